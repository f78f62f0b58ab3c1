/*
 * Shows the user's credit cards, fetched from a server, as a swipeable card pager, with the
 * selected card's bill day and repayment day shown below it. onCreate registers with EventBus,
 * binds views in findViews, then calls initData, which posts the user id and rebuilds
 * mBankListData, the pager adapter and the selection fields from the JSON reply. Both the first
 * load and page swipes write the selection fields, and the confirm, unbind and edit actions read
 * them. Unbinding, the edit dialog's callback and a "refreshCardIfon" event all reload through
 * initData, and the EventBus registration is undone in onDestroy.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.BankListPagerAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.BankListData;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StorageCustomerInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ShadowTransformer;
import com.lanvelor.zhiqiu.view.WheelviewDiyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 添加还款信息
 */

public class RepaymentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private ViewPager viewPager;
    private TextView tvCheckDay, tvDueDate, tvUnbundleBank, tvInfoChange;
    private Button btConfirm;
    private BankListPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    //bankInfo
    private List<BankListData> mBankListData = new ArrayList<>();
    /**
     * These fields describe the currently selected card. The one exception is type, which is read
     * once from customer storage and picks the confirm branch in onClick.
     */
    private String mBillday, mRepaymentday, mBankNumber, type, mBankName, bindStatus, cardId;
    private ACache mCache;
    private RelativeLayout rvAddBank, rvNobank;
    private WheelviewDiyDialog mWheelviewDiyDialog;
    /**
     * One null entry is appended here for each parsed card, and the list is handed to
     * BankListPagerAdapter together with mBankListData.
     */
    private List<CardView> mViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView ( R.layout.activity_repayment );
        //注册eventbus
        EventBus.getDefault ().register ( this );
        // findViews must run before initData, because initData's callback writes to mCache and to
        // the day labels that are bound there.
        findViews ();
        initData ();
    }

    private void findViews() {
        mCache = ACache.get ( this );
        // onClick compares this stored value with "0" to decide whether the bill and repayment
        // days are also saved to app storage.
        type = StorageCustomerInfoUtil.getInfo ( "RepayMentType", context );
        findViewById ( R.id.ll_back ).setOnClickListener ( this );
        rvNobank = ( RelativeLayout ) findViewById ( R.id.rv_nobank );
        viewPager = ( ViewPager ) findViewById ( R.id.viewPager );
        rvAddBank = ( RelativeLayout ) findViewById ( R.id.rv_addBank );
        rvAddBank.setOnClickListener ( this );
        tvCheckDay = ( TextView ) findViewById ( R.id.tv_checkDay );
        tvDueDate = ( TextView ) findViewById ( R.id.tv_dueDate );
        tvInfoChange = ( TextView ) findViewById ( R.id.tv_info_change );
        btConfirm = ( Button ) findViewById ( R.id.bt_confirm );
        tvUnbundleBank = ( TextView ) findViewById ( R.id.tv_unbundleBank );
        tvInfoChange.setOnClickListener ( this );
        btConfirm.setOnClickListener ( this );
        tvUnbundleBank.setOnClickListener ( this );
        //添加轮转图
        viewPager.setPageMargin ( 10 );
        // ViewPager keeps up to three pages on each side of the current one alive, so nearby cards
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit ( 3 );
        viewPager.setOnPageChangeListener ( new ViewPager.OnPageChangeListener ( ) {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Copies the swiped-to card's fields into the selection fields that the buttons
                // read. bindStatus is not updated here, so it keeps the value set for the first
                // card in initData.
                mBillday = mBankListData.get ( position ).getBillday ();
                mRepaymentday = mBankListData.get ( position ).getRepaymentday ();
                mBankNumber = mBankListData.get ( position ).getBankAccount ();
                mBankName = mBankListData.get ( position ).getBankName ();
                cardId = String.valueOf ( mBankListData.get ( position ).getId () );
                tvCheckDay.setText ( mBillday );
                tvDueDate.setText ( mRepaymentday );
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        } );
    }

    private void initData() {
        //获取卡信息
        HashMap<String, String> param = new HashMap<> ();
        // The stored user id is the only request parameter, and the server returns every card for
        // that user.
        param.put ( "userId", StorageAppInfoUtil.getInfo ( "userId", context ) );
        NetUtils.sendStringRequest_Post ( context, "http://203.0.113.1:8080/credit/getMyCreditCard", param, "RepaymentActivity", true, new NetUtils.RequestCallBack ( ) {
            @Override
            public void successful(String response) {
                LogUtil.i ( "RepaymentActivity-response", response );
                try {
                    JSONObject jsonObject = new JSONObject ( response );
                    // optString returns an empty string for a missing key, so a reply without a
                    // code fails the "200" test and goes to the toast branch.
                    String code = jsonObject.optString ( "code" );
                    String message = jsonObject.optString ( "message" );
                    String data = jsonObject.optString ( "data" );
                    if (code.equals ( "200" )) {
                        // If data is not a JSON array, this throws JSONException. That exception
                        // is caught below and only printed, which leaves the list and the pager
                        // unchanged.
                        JSONArray jsonArray = new JSONArray ( data );
                        //缓存数据
                        mCache.put ( "bankInfo", data );
                        //清除数据
                        mBankListData.clear ();
                        // Compares the array length, as text, against "0" to find an empty card
                        // list. The adapter, if one exists, is told to refresh and both day labels
                        // are blanked. The old selection fields are kept, but onClick only uses
                        // them when the list is non-empty.
                        if (String.valueOf ( jsonArray.length () ).equals ( "0" )) {
                            // the last card is gone: the pager and the days show none
                            if (mCardAdapter != null) mCardAdapter.notifyDataSetChanged ();
                            tvCheckDay.setText ( "" );
                            tvDueDate.setText ( "" );
                            return;
                        }
                        // Each array element becomes one BankListData. Missing keys give empty
                        // strings, and a missing id gives 0 from optInt.
                        for (int i = 0; i < jsonArray.length (); i++) {
                            JSONObject object = jsonArray.getJSONObject ( i );
                            BankListData bankListData = new BankListData ();
                            bankListData.setBankAccount ( object.optString ( "bankAccount" ) );
                            bankListData.setBankAccountIdCardNumber ( object.optString ( "bankAccountIdCardNumber" ) );
                            bankListData.setBankAccountName ( object.optString ( "bankAccountName" ) );
                            bankListData.setBankAccountPhone ( object.optString ( "bankAccountPhone" ) );
                            bankListData.setBankName ( object.optString ( "bankName" ) );
                            bankListData.setBindStatus ( object.optString ( "bindStatus" ) );
                            bankListData.setBillday ( object.optString ( "billday" ) );
                            bankListData.setRepaymentday ( object.optString ( "repaymentday" ) );
                            bankListData.setId ( object.optInt ( "id" ) );
                            mViews.add ( null );
                            mBankListData.add ( bankListData );
                        }
                        // The first card is made the selection here so that the labels and fields
                        // match setCurrentItem(0), without relying on onPageSelected firing for
                        // the initial page.
                        mBillday = mBankListData.get ( 0 ).getBillday ();
                        mRepaymentday = mBankListData.get ( 0 ).getRepaymentday ();
                        mBankNumber = mBankListData.get ( 0 ).getBankAccount ();
                        bindStatus = mBankListData.get ( 0 ).getBindStatus ();
                        mBankName = mBankListData.get ( 0 ).getBankName ();
                        cardId = String.valueOf ( mBankListData.get ( 0 ).getId () );
                        tvCheckDay.setText ( mBillday );
                        tvDueDate.setText ( mRepaymentday );
                        // A new adapter and a new shadow transformer are built on every successful
                        // load. The transformer is given both the pager and the adapter.
                        mCardAdapter = new BankListPagerAdapter ( mBankListData, mViews );
                        mCardShadowTransformer = new ShadowTransformer ( viewPager, mCardAdapter );
                        mCardAdapter.notifyDataSetChanged ();
                        viewPager.setAdapter ( mCardAdapter );
                        viewPager.setCurrentItem ( 0 );
                        viewPager.setPageTransformer ( false, mCardShadowTransformer );

                    } else {
                        // Any code other than "200" shows the server's message for 1500 ms.
                        ViewUtils.makeToast ( context, message, 1500 );
                    }
                } catch (JSONException e) {
                    e.printStackTrace ( );
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast ( context, message, 1500 );
            }

            @Override
            public void loading() {

            }
        } );

    }

    @Override
    public void onClick(View view) {
        // Confirm, unbind and edit each need at least one loaded card, and otherwise show the same
        // "add a credit card first" toast. Back and add-card work even with no cards.
        switch (view.getId ()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack ( this );
                break;
            case R.id.bt_confirm:
                //确定
                if (mBankListData.size () > 0) {
                    // When type is "0", the selected bill day and repayment day are also saved to
                    // app storage. For any other type, only the bank name, number and cardId go to
                    // the cache. Both branches open SelectorChannelActivity with type and the
                    // selected bank number.
                    if (type.equals ( "0" )) {
                        StorageAppInfoUtil.putInfo ( context, "billday", mBillday );
                        StorageAppInfoUtil.putInfo ( context, "repaymentday", mRepaymentday );
                        mCache.put ( "selectedBankName", mBankName );
                        mCache.put ( "selectedBankNumber", mBankNumber );
                        mCache.put ( "cardId", cardId );
                        startActivity ( new Intent ( context, SelectorChannelActivity.class ).putExtra ( "type", type ).putExtra ( "bankNumber", mBankNumber ) );
                    } else {
                        mCache.put ( "selectedBankName", mBankName );
                        mCache.put ( "selectedBankNumber", mBankNumber );
                        mCache.put ( "cardId", cardId );
                        startActivity ( new Intent ( context, SelectorChannelActivity.class ).putExtra ( "type", type ).putExtra ( "bankNumber", mBankNumber ) );
                    }
                } else {
                    ViewUtils.makeToast ( context, "请先添加信用卡", 1000 );
                }
                break;
            case R.id.tv_unbundleBank:
                //解绑该卡
                if (mBankListData.size () > 0) {
                    unbundleBankDialog ();
                } else {
                    ViewUtils.makeToast ( context, "请先添加信用卡", 1000 );
                }
                break;
            case R.id.tv_info_change:
                //修改信息
                if (mBankListData.size () > 0) {
                    showChangeDialog ();
                } else {
                    ViewUtils.makeToast ( context, "请先添加信用卡", 1000 );
                }
                break;
            case R.id.rv_addBank:
                // The add-card screen is always opened with type "0", regardless of this screen's
                // own type.
                startActivity ( new Intent ( context, AddBankActivity.class ).putExtra ( "type", "0" ) );
                break;
        }
    }

    private void showChangeDialog() {
        // The dialog gets the selected card's cardId. Its callback ignores the two dates it
        // receives and reloads every card from the server instead.
        mWheelviewDiyDialog = new WheelviewDiyDialog ( context, cardId, new WheelviewDiyDialog.TimeCallBack ( ) {
            @Override
            public void getIndate(String mChecktime, String mDuedate) {
                initData ();
            }
        } );
        mWheelviewDiyDialog.show ();
    }


    private void unbundleBankDialog() {
        // Tapping outside or pressing cancel dismisses the dialog. Submit starts the unbind
        // request and dismisses the dialog at once, without waiting for the reply.
        final Dialog mDialog = new Dialog ( context, R.style.MyProgressDialog1 );
        mDialog.setContentView ( R.layout.unbundle_bank_dialog );
        TextView tvCancel = ( TextView ) mDialog.findViewById ( R.id.tv_cancel );
        TextView tvSubmit = ( TextView ) mDialog.findViewById ( R.id.tv_submit );
        mDialog.setCanceledOnTouchOutside ( true );

        tvCancel.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {

                mDialog.dismiss ();
            }
        } );

        tvSubmit.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                //调用解绑银行卡接口
                unbundleBank ();
                mDialog.dismiss ();
            }
        } );
        mDialog.show ();
    }

    private void unbundleBank() {
        //解绑信用卡
        HashMap<String, String> param = new HashMap<> ();
        param.put ( "userId", StorageAppInfoUtil.getInfo ( "userId", context ) );
        // The card to unbind is identified by the selected card's account number, not by cardId.
        param.put ( "bankAccount", mBankNumber );
        NetUtils.sendStringRequest_Post ( context, "http://203.0.113.1:8080/credit/unBindCreditCard", param, "RepaymentActivity", true, new NetUtils.RequestCallBack ( ) {
            @Override
            public void successful(String response) {
                LogUtil.i ( "RepaymentActivity-unBindCreditCard-response", response );
                try {
                    JSONObject jsonObject = new JSONObject ( response );
                    String code = jsonObject.optString ( "code" );
                    String message = jsonObject.optString ( "message" );
                    if (code.equals ( "200" )) {
                        ViewUtils.makeToast ( context, "解绑成功", 1000 );
                        // initData only starts an asynchronous request, so the notify on the next
                        // line runs against the current adapter before the reload arrives. The
                        // reloaded list is refreshed again inside initData's callback.
                        initData ();
                        mCardAdapter.notifyDataSetChanged ();
                    } else {
                        ViewUtils.makeToast ( context, message, 1500 );
                    }
                } catch (JSONException e) {
                    e.printStackTrace ( );
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast ( context, message, 1500 );
            }

            @Override
            public void loading() {

            }
        } );

    }


    /**
     * 接收到分线程发送的消息, 并进行处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        //刷新卡信息
        if (msg.info.equals ( "refreshCardIfon" )) {
            // As with unbinding, the reload finishes later. The null check covers an event that
            // arrives before any successful load has created the adapter.
            initData ();
            // 尚未加载过卡时适配器还未创建
            if (mCardAdapter != null) {
                mCardAdapter.notifyDataSetChanged ();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy ( );
        // Unregistering pairs with the register call in onCreate, so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault ().unregister ( this );
    }
}
