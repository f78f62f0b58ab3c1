/*
 * Lets the user give each non-main card a repayment amount and a repayment date range, checks
 * them, and then starts plan creation. findViews reads the day range from ACache and reads the
 * card list and the day list from the Intent. filterBank then keeps the cards whose isMain is "0"
 * and binds them to the inner adapter. The adapter's TextWatcher writes each typed amount into its
 * DuoKaBankList item, and the date dialog's callback checks that amount against the channel code
 * and the cached reserved money before it stores the chosen days. The make-plan button needs both
 * fields filled on every row and each amount within the cached main-card total before it calls
 * DuoKaPlanCreateActivity.launch with the other cached values.
 */
package com.lanvelor.zhiqiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.DuoKaDialog;
import com.lanvelor.zhiqiu.view.SelectorPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DuoKaSetPlanActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private DuoKaSetPlanAdapter mAdapter;
    private SelectorPopWin mPopWindows;
    private Button btMakePlan;
    private List<DuoKaBankList> bankLists = new ArrayList<>();
    /**
     * Backing list of the adapter; the adapter's rows are the same DuoKaBankList objects, so edits
     * made through the rows change these items and later reach getData() in onClick.
     */
    private List<DuoKaBankList> bankListsNoMain = new ArrayList<>();
    private List<String> huanKuanDataList = new ArrayList<>();   //未还天数

    /**
     * Row of the most recent child-view tap, or -1 before any tap; the TextWatcher refreshes this
     * row when it rejects an amount.
     */
    private int clickPosition = -1;

    /**
     * When this cache entry is absent, the date dialog is not opened at all.
     */
    private String huankuanData;     //还款天数区间
    private EditText edCity, edSelectorBank, edBankMoney;
    private RecyclerView mRecyclerView;
    private String mAcqCode, selectorBankNumber, acpCode, selectorCardId;

    private HashMap<String, Area> area = new HashMap<>();
    private List<DuoKaBankList> filterBankLists = new ArrayList<>();

    TextView tv_title_des, tv_right;
    public ACache mCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoka_set_plan);
        // The cache must exist before findViews runs, because findViews reads "huankuanData" from
        // it.
        mCache=ACache.get(this);
        this.initImmersiveStatusBar();
        findViews();
    }

    public void initImmersiveStatusBar() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // KitKat has no setStatusBarColor, so a translucent status bar is used there instead.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void findViews() {
        //还款天数区间
        huankuanData = mCache.getAsString("huankuanData");
        mAcqCode = getIntent().getStringExtra("acqCode");
        // filterBank iterates this list, so the launching Intent is expected to carry it under
        // "seletorBank".
        bankLists = (List<DuoKaBankList>) getIntent().getSerializableExtra("seletorBank");
        huanKuanDataList = (List<String>) getIntent().getSerializableExtra("huanKuanDataList");

        tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title_des.setText("多卡还款");
        tv_right.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btMakePlan = (Button) findViewById(R.id.bt_make_plan);
        // Must run after mRecyclerView is looked up, because filterBank attaches the adapter to
        // it.
        filterBank();
        findViewById(R.id.ll_back).setOnClickListener(this);
        btMakePlan.setOnClickListener(this);


    }

    /**
     * 过滤掉主卡,只保留非主卡
     */
    private void filterBank() {
        for (int i = 0; i < bankLists.size(); i++) {
            DuoKaBankList duoKaBankList = bankLists.get(i);
            LogUtil.i("dfdsfff222", duoKaBankList.getIsMain());
            // Only an isMain of exactly "0" is kept, and any other value drops the card; the kept
            // cards stay in their original order.
            if (duoKaBankList.getIsMain().equals("0")) {
                bankListsNoMain.add(duoKaBankList);
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new DuoKaSetPlanAdapter(bankListsNoMain));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Only the views registered with addOnClickListener in convert report taps here.
        mAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored for every registered view, including the amount field, so the TextWatcher can
        // later refresh this row.
        clickPosition = position;
        DuoKaBankList item = (DuoKaBankList) adapter.getItem(position);
        if (adapter instanceof DuoKaSetPlanAdapter && view.getId() == R.id.tv_repayment_Date) {
            if (huankuanData == null) return;
            // The dialog gets the cached range, the day list and the card's own bill and repayment
            // days, and reports back the chosen day label, a count (limited) and the date text.
            DuoKaDialog dialog = new DuoKaDialog(DuoKaSetPlanActivity.this, huankuanData, huanKuanDataList, item.getBillday(), item.getRepaymentday());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnClickDataCallBack(new DuoKaDialog.OnClickDataCallBack() {
                @Override
                public void onDataCallBackClick(String huanDay, int limited, String countDay) {
                    // Channel "8088" also caps each charge at 2000. For example, with money 5000,
                    // limited 3 and DkReservedMoney "2000": 5000/3 is 1666 in integer division,
                    // which is below 2000; 3*2000 = 6000 is above 5000; and 5000 is above 100, so
                    // the days are accepted. With limited 2, 2500 is not below 2000, so the last
                    // branch clears the dates.
                    if (mAcqCode.equals("8088")) {//输入一个数后,比较

                        if (item.getHuanKuanMoney() == null || item.getHuanKuanMoney().equals("")) {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "请先输入还款金额", 1500);
                            return;
                        }

                        //每笔限额为:2000
                        int money = Integer.parseInt(item.getHuanKuanMoney());

                        // Integer division; a limited of 0 throws ArithmeticException. A money of
                        // exactly 100 fails both this test and the next one and ends in the "not
                        // enough days" branch.
                        if (money / limited < Integer.parseInt(mCache.getAsString("DkReservedMoney")) && limited * 2000 > money && money > 100) {
                            item.setHuanKuanDanDay(huanDay);
                            item.setHuanKuanDate(countDay);
                            adapter.notifyItemChanged(position);
                        } else if (money < 100) {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "请仔细检查还款金额!", 1500);
                            // Clears the date text and the amount; the day label stays, so the row
                            // still shows the last label chosen.
                            item.setHuanKuanDate("");
                            item.setHuanKuanMoney("");
                            adapter.notifyItemChanged(position);
                        } else {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "选择的还款日不足,请重新选择!", 1500);
                            item.setHuanKuanDanDay("");
                            item.setHuanKuanDate("");
                            adapter.notifyItemChanged(position);
                        }
                    } else {//其他通道   输入一个数以后  比较
                        if (item.getHuanKuanMoney() == null || item.getHuanKuanMoney().equals("")) {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "请先输入还款金额", 1500);
                            return;
                        }
                        //每笔限额
                        int money = Integer.parseInt(item.getHuanKuanMoney());
                        // Other channels have no per-charge cap and need more than 200. For
                        // example, with money 3000, limited 2 and reserved "2000", 1500 is below
                        // 2000, so the days are accepted. Exactly 200 lands in the last branch.
                        if (money / limited < Integer.parseInt(mCache.getAsString("DkReservedMoney")) && money > 200) {
                            item.setHuanKuanDanDay(huanDay);
                            item.setHuanKuanDate(countDay);
                            adapter.notifyItemChanged(position);
                        } else if (money < 200) {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "请仔细检查还款金额!", 1500);
                            item.setHuanKuanDate("");
                            item.setHuanKuanMoney("");
                            adapter.notifyItemChanged(position);
                        } else {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "选择的还款日不足,请重新选择!", 1500);
                            item.setHuanKuanDate("");
                            item.setHuanKuanDanDay("");
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_make_plan: // 制定计划
                List<DuoKaBankList> data = mAdapter.getData();
                // Stops at the first row that is missing a value, and checks the date before the
                // amount on each row; an empty list skips straight to the total check.
                for (int i=0;i<data.size();i++) {
                    DuoKaBankList duoKaBankList = data.get(i);
                    if (TextUtils.isEmpty(duoKaBankList.getHuanKuanDate())) {
                        ViewUtils.makeToast(this, "还款日期未选择", 1000);
                        return;
                    }
                    if (TextUtils.isEmpty(duoKaBankList.getHuanKuanMoney())) {
                        ViewUtils.makeToast(this, "还款金额未填写", 1000);
                        return;
                    }
                }

                if (isWithinMainTotal(data)) {
                    // Apart from the row list, every argument comes from cache entries written by
                    // an earlier screen, not from this screen's state.
                    DuoKaPlanCreateActivity.launch(this, mCache.getAsString("DkAcqCode"), mCache.getAsString("DkReservedMoney"), mCache.getAsString("DkSelectorBankNumber"), data, mCache.getAsString("Dkcity"), mCache.getAsString("DkProvince"),mCache.getAsString("DkSelectorCardId"));
                } else {
                    ViewUtils.makeToast(DuoKaSetPlanActivity.this, "还款总金额必须小于主卡还款总金额", 1500);
                }
                break;

        }
    }

    /**
     * 确认每张卡的还款金额不超过主卡还款总金额
     */
    public boolean isWithinMainTotal(List<DuoKaBankList> data) {
        // Each amount is compared alone, not summed. With mainBankedRepayment "5000", amounts 3000
        // and 4000 both pass and the method returns true; an amount equal to the total also
        // passes.
        int mainTotal = Integer.parseInt(mCache.getAsString("mainBankedRepayment"));
        for (int i = 0; i < data.size(); i++) {
            int money = Integer.parseInt(data.get(i).getHuanKuanMoney());
            if (money > mainTotal) return false;
        }
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Replaced whenever result data arrives, whatever the request code.
        area = (HashMap<String, Area>) data.getSerializableExtra("data");
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // edCity is never assigned in this class, so this line would throw if it were
            // reached.
            edCity.setText(area.get("province").getName() + "-" + area.get("city").getName());
            edCity.setTextColor(getResources().getColor(R.color.black));
            return;
        }
    }

    /**
     * Binds each non-main card row and keeps the row's amount field tied to its item through a
     * TextWatcher stored in the view's tag.
     */
    public class DuoKaSetPlanAdapter extends BaseQuickAdapter<DuoKaBankList, BaseViewHolder> {

        public DuoKaSetPlanAdapter(List<DuoKaBankList> data) {
            super(R.layout.item_duoka_set_plan, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DuoKaBankList item) {
            // Registering these two views routes their taps to onItemChildClick in the activity.
            helper.addOnClickListener(R.id.et_money);
            helper.addOnClickListener(R.id.tv_repayment_Date);
            // Shows the first and last four characters around fixed stars, for example
            // "6222000011112222" becomes "6222  ****  ****  2222"; the account must have at least
            // four characters.
            String lastFour = item.getBankAccount().substring(item.getBankAccount().length() - 4, item.getBankAccount().length());
            String firstFour = item.getBankAccount().substring(0, 4);
            helper.setText(R.id.tv_bankName, item.getBankName()).setText(R.id.tv_bank_number, firstFour + "  ****  ****  " + lastFour).setText(R.id.tv_zhangDan, "账单日:" + item.getBillday()).setText(R.id.tv_huanKuan, "还款日:" + item.getRepaymentday());
            helper.setText(R.id.tv_repayment_Date, item.getHuanKuanDanDay() == null || item.getHuanKuanDanDay().equals("") ? "请选择还款日期" : item.getHuanKuanDanDay());
            EditText editText = helper.getView(R.id.et_money);

            // A recycled view still carries the previous row's watcher in its tag. That watcher is
            // removed before setText, so filling in this row's amount does not write into the
            // other item and watchers do not pile up.
            if (editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }
            // The amount is shown as the item holds it; a null amount shows as empty.
            editText.setText(item.getHuanKuanMoney() == null ? "" : item.getHuanKuanMoney());
            // Captures this row's item, so typed text is stored straight into it.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        int mainTotal = Integer.parseInt(mCache.getAsString("mainBankedRepayment"));
                        if (Integer.parseInt(s.toString()) > mainTotal) {
                            ViewUtils.makeToast(DuoKaSetPlanActivity.this, "还款总金额必须小于主卡还款总金额", 1500);
                            // A rejected amount is cleared in the item, and rebinding the row then
                            // empties the field, because convert copies the item's amount into it.
                            item.setHuanKuanMoney("");
                            mAdapter.notifyItemChanged(clickPosition);
                        } else {
                            item.setHuanKuanMoney(s.toString());


                        }
                    } else {
                        // A cleared field stores "" so that the make-plan check reports the
                        // missing amount.
                        item.setHuanKuanMoney("");
                    }
                }
            };
            editText.addTextChangedListener(textWatcher);
            editText.setTag(textWatcher);
        }


        @Override
        public @NonNull
        List<DuoKaBankList> getData() {
            return super.getData();
        }
    }
}
