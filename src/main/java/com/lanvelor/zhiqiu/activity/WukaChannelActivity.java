/*
 * Lists the payment channels for the card passed in the intent and places an order on the one the
 * user picks. On create it reads the amount and the bound card, posts a channel-list request and
 * fills the list from the returned array. A bound row's confirm button stores its channel code and
 * opens an area picker for a result. When the picker returns OK, the order request sends the
 * chosen areas, amount and stored code. The response then leads to a toast, an SMS dialog or a web
 * page.
 */
package com.lanvelor.zhiqiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.model.BankListData;
import com.lanvelor.zhiqiu.model.ChannelInfoItem;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ChannelCodeDialog;
import com.lanvelor.zhiqiu.view.WuKaOrderDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 刷信用卡通道选择的页面
 *
 */

public class WukaChannelActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv;
    private TextView title;
    private TextView tv_right;
    private WuKaAdapter myAdapter;
    /**
     * Replaced as a whole on each successful fetch rather than edited in place; the adapter reads
     * this field on every call, so it always sees the latest list.
     */
    private List<ChannelInfoItem> mChannelInfoItems = new ArrayList<>();
    /**
     * One holder shared by all rows and reassigned on each getView call; row listeners capture
     * position, not this field.
     */
    private WuKaViewHodler mViewHodler;
    private  ChannelCodeDialog mChannelCodeDialog;
    /**
     * Set only when a bound row's confirm button is tapped, and sent later as acqCode in the order
     * request, so that tap must come first.
     */
    private String selectAcqCode;//通道编码


    /**
     * Amount string from the intent, passed unchanged into the order request.
     */
    private String money;
    /**
     * Read from the intent and used without a null check in both requests, so callers must supply
     * it.
     */
    private BankListData  bindCard;

    /**
     * Replaced by the area picker's result; the order request expects the keys "province", "city"
     * and "mer".
     */
    private HashMap<String,Area> area = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuka_channel);
        // Must run before initData, which reads bindCard.
        findViews();
        initData();



    }

    private  void  findViews(){
        money = getIntent().getStringExtra("money");
        bindCard = (BankListData) getIntent().getSerializableExtra("bindCard");
         lv = (ListView) findViewById(R.id.lv);

        title = (TextView) findViewById(R.id.tv_title_des);
        tv_right = (TextView) findViewById(R.id.tv_right);

        findViewById(R.id.ll_back).setOnClickListener(this);

        title.setText("选择通道");
        tv_right.setVisibility(View.GONE);

    }
    private void  initData(){

        // Channel list parameters: acqType fixed at "0", the card account and the stored userId.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("acqType","0");
        hashMap.put("bankAccount",bindCard.getBankAccount());
        hashMap.put("userId",StorageAppInfoUtil.getInfo("userId",context));

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/acq/getAcqList", hashMap, "WukaChannelActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                  LogUtil.i("WukaChannelActivity-initData",response);
                try {
                    JSONObject json = new JSONObject(response);
                      String code = json.optString("code");
                      String message = json.optString("message");
                      String data = json.optString("data");
                    // Clearing first means a non-200 response leaves an empty list, which the
                    // notify in the else branch then shows.
                    mChannelInfoItems.clear();
                      if (code.equals("200")){
                        // The data field holds a JSON array string; a null parse result becomes an
                        // empty list so getCount never sees null.
                        mChannelInfoItems = JSONArray.parseArray(data, ChannelInfoItem.class);
                        if (mChannelInfoItems == null) mChannelInfoItems = new ArrayList<>();


                          // The adapter is created on the first successful load only; later loads
                          // just notify, because getCount reads the replaced field directly.
                          if (myAdapter == null) {
                              myAdapter = new WuKaAdapter();
                              lv.setAdapter(myAdapter);
                          } else {
                              myAdapter.notifyDataSetChanged();
                          }

                    }else {
                          if (myAdapter != null) myAdapter.notifyDataSetChanged();
                          ViewUtils.makeToast(context,message,1500);
                      }

                } catch (JSONException e) {
                    // A malformed response is only logged, and the list keeps whatever it held.
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context,error,1500);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;

        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns no data, and nothing happens.
        if (data  == null) return;

         // The map is read before the request code is checked, but the order is placed only for
         // request code 1 with RESULT_OK.
         area = (HashMap<String, Area>) data.getSerializableExtra("data");
        if (requestCode == 1 && resultCode == RESULT_OK){
            requestWuKaOrder(area,bindCard.getBankAccount());
        }


    }




    /**
     * Builds the order from the picker's areas and the channel chosen earlier; each of province,
     * city and mer must be present in the map, or get returns null before getName.
     */
    private void requestWuKaOrder(HashMap<String,Area>area,final String  account){

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("userId",StorageAppInfoUtil.getInfo("userId",context));
        hashMap.put("bankAccount",account);
        hashMap.put("province",area.get("province").getName());
        hashMap.put("city",area.get("city").getName());
        hashMap.put("mcc",area.get("mer").getName());
        hashMap.put("money",money);
        hashMap.put("acqCode",selectAcqCode);


        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/order/sendWKOrder", hashMap, "WukaChannelActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                LogUtil.i("WukaChannelActivity-requestWuKaOrder",response);
                try {
                     JSONObject json  = new JSONObject(response);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    String data =  json.optString("data");


                    // Any code other than "200" shows the server message and stops here.
                    if (!code.equals("200")){
                        ViewUtils.makeToast(context,message,1500);
                        return;
                    }
                    // The data field is itself a JSON object string holding the order number, the
                    // page link and the SMS flag.
                    JSONObject jsonObject = new JSONObject(data);
                    //订单号
                    String orderNo = jsonObject.optString("orderNo");
                    //h5跳转链接
                    String html = jsonObject.optString("html");
                    //是否需要短信0:否，1:是
                    String isSendMessage = jsonObject.optString("isSendMessage");

                      //下单成功请稍等，交易是否成功以您信用卡的扣款为准
                    if (isSendMessage.equals("0") && TextUtils.isEmpty(html)){

                        // No SMS step and no page link: the order needs nothing more from the
                        // user, so only a notice is shown.
                        ViewUtils.makeToast(context,"下单成功请稍等，交易是否成功以您信用卡的扣款为准",1500);

                        }else if (!isSendMessage.equals("0") || !TextUtils.isEmpty(html)){

                       //弹出信息输入框
                          if (isSendMessage.equals("1") && !TextUtils.isEmpty(orderNo)) {
                              // SMS needed and an order number present: the dialog gets the order
                              // number, account and channel code, and tapping outside cannot close
                              // it.
                              WuKaOrderDialog mWuKaOrderDialog = new WuKaOrderDialog(context, orderNo, account, selectAcqCode);
                              mWuKaOrderDialog.setCanceledOnTouchOutside(false);
                              mWuKaOrderDialog.show();
                          } else if (!TextUtils.isEmpty(html)) {
                              // Reached when a link exists and the SMS dialog case did not apply.
                              // For example, isSendMessage "0" with a non-empty html opens the web
                              // page. So does "1" with an empty orderNo, provided html is set.
                              startActivity(new Intent(context, BeseWebViewActivity.class).putExtra("url", html).putExtra("title", "支付"));
                          }
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context,error,1500);
            }
        });

    }


    /**
     * Caches one row's child views; it is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    public class  WuKaViewHodler{
        public TextView chargeType;
        public TextView tvLookBankList;
        public TextView tvMessage;
        public TextView tvTime;
        public TextView tvBangDing;
        public TextView tvFeiLv;
        public TextView tvBiMoney;
        public TextView tvXianZhi;
        public  Button btConfirm;
    }


    /**
     * Rows read mChannelInfoItems directly by position, so getItem and getItemId carry no data.
     */
    private class WuKaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChannelInfoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A new row is inflated only when the list gives no recycled view; otherwise the
            // holder comes back from the tag.
            if (view == null) {
                mViewHodler = new WuKaViewHodler();
                view = LayoutInflater.from(context).inflate(R.layout.selector_channel_adapter, null);
                mViewHodler.chargeType = view.findViewById(R.id.charge_type);
                mViewHodler.tvLookBankList = view.findViewById(R.id.tv_lookBankList);
                mViewHodler.tvMessage = view.findViewById(R.id.tv_message);
                mViewHodler.tvXianZhi = view.findViewById(R.id.tv_xianZhi);
                mViewHodler.tvTime = view.findViewById(R.id.tv_time);
                mViewHodler.tvBangDing = view.findViewById(R.id.tv_bangDing);
                mViewHodler.tvFeiLv = view.findViewById(R.id.tv_feiLv);
                mViewHodler.tvBiMoney = view.findViewById(R.id.tv_biMoney);
                mViewHodler.btConfirm =view.findViewById(R.id.bt_confirm);
                view.setTag(mViewHodler);

            } else {

                mViewHodler = (WuKaViewHodler) view.getTag();
            }

            mViewHodler.chargeType.setText(mChannelInfoItems.get(position).getAcq().getAcqName());
            mViewHodler.tvXianZhi .setText(mChannelInfoItems.get(position).getAcq().getAcqLimit());
            mViewHodler.tvTime.setText(mChannelInfoItems.get(position).getAcq().getAcqTime());
            // Per-transaction fee with a unit suffix, e.g. acqPro "2" shows "2元/笔".
            mViewHodler.tvBiMoney.setText(mChannelInfoItems.get(position).getAcq().getAcqPro()+"元/笔");

        try {
            // acqRate is a JSON object keyed by user level, and the stored "level" value picks the
            // entry. For example, {"1":"0.6"} with level "1" shows "0.6%". A missing key shows
            // just "%", and invalid JSON clears the text.
            JSONObject json = new JSONObject(mChannelInfoItems.get(position).getAcq().getAcqRate());

            mViewHodler.tvFeiLv.setText(json.optString(StorageAppInfoUtil.getInfo("level",context)) +"%");

        } catch (JSONException e) {
            mViewHodler.tvFeiLv.setText("");
            e.printStackTrace();
        }



        // bindStatus "1" means bound; the label is then disabled, so it ignores taps, while an
        // unbound label stays tappable.
        if (mChannelInfoItems.get(position).getBindStatus().equals("1")){
            mViewHodler.tvBangDing.setText("已银联绑定卡");
            mViewHodler.tvBangDing.setEnabled(false);
        }else{
            mViewHodler.tvBangDing.setText("未银联绑定卡");
            mViewHodler.tvBangDing.setEnabled(true);
        }

            mViewHodler.tvBangDing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps bindType to a case: "1" gives 0 and opens the code dialog, "2" gives 1
                    // and does nothing, and any other value stays -1 and does nothing.
                    int select = -1;
                    switch (mChannelInfoItems.get(position).getAcq().getBindType()) {
                        case "1":
                            select = 0;
                            break;
                        case "2":
                            select = 1;
                            break;

                    }
                    switch (select) {
                        case 0:

                            // The dialog gets the stored login phone, the card account and this
                            // row's channel code.
                            mChannelCodeDialog = new ChannelCodeDialog(context, StorageAppInfoUtil.getInfo("loginPhone",context), bindCard.getBankAccount(), mChannelInfoItems.get(position).getAcq().getAcqCode());
                            mChannelCodeDialog.setCanceledOnTouchOutside(false);
                            mChannelCodeDialog.show();

                            mChannelCodeDialog.setCallBackListener(new ChannelCodeDialog.OnClickCallBackListener() {
                                @Override
                                public void Ok() {
                                    ViewUtils.makeToast(context,"绑定成功",1000);
                                    mChannelCodeDialog.dismiss();
                                    // After binding, the list is fetched again; initData refreshes
                                    // the adapter when that response arrives.
                                    initData();
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        case 1:

                            break;

                    }
                }
            });

        mViewHodler.tvLookBankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows this channel's supported-bank pictures, keyed by its channel code.
                ViewUtils.showChannelPhotos(context,mChannelInfoItems.get(position).getAcq().getAcqCode());
            }
        });

        mViewHodler.btConfirm .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only bound channels go on, and the code is stored before the picker opens so the
                // later order uses this row's channel.
                if (mChannelInfoItems.get(position).getBindStatus().equals("1")){
                    selectAcqCode = mChannelInfoItems.get(position).getAcq().getAcqCode();

                    Intent intent =  new Intent(context,QuanEPlanArea.class);

                    intent.putExtra("acqCode",selectAcqCode);

                    // Request code 1 must match the check in onActivityResult, or the order is
                    // never sent.
                    startActivityForResult(intent,1);
                }
                else ViewUtils.makeToast(context,"未银联绑定卡,请先绑卡",1500);

            }
        });




            return view;
        }
    }
}
