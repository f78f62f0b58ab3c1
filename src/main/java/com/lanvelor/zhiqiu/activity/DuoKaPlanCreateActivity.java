/*
 * Builds a repayment plan preview across several cards and then submits it. The extras passed to
 * launch are read back in initView. requestBillInfo posts them with two cached values and the
 * stored user id, fills the summary texts and the row list from the reply, and keeps the reply's
 * data text in account. The confirm button opens a dialog showing the total, and its button calls
 * determineThePlan, which sends account back unchanged and closes the screen when the reply code
 * is "200". Submitting therefore relies on an earlier successful preview having set account.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.model.DuoKaPlanCreataData;
import com.lanvelor.zhiqiu.utils.Constant;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoKaPlanCreateActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTotalMoney, tvBiShu, tvSxf;
    private RecyclerView rvBillList;
    /**
     * acqCode holds the extra stored under the key "acpCode" and is sent as "acqCode". account
     * holds the JSON text of the preview reply's data object, which is later submitted exactly as
     * received.
     */
    private String acqCode, balance, selectorBankNumber, city, province, cardId, account;
    private Button btReset, btConfirm;
    private DuoKaPlanCreateAdapter mDuoKaPlanCreateAdapter;
    private List<DuoKaPlanCreataData> mDuoKaPlanCreataData;
    /**
     * Starts as an empty list and is replaced in initView by the card list passed to launch; Gson
     * turns it into the "subcount" field.
     */
    private List<DuoKaBankList> data = new ArrayList<>();


    /**
     * Packs each argument into an extra under the key that initView reads back. The list is cast
     * to Serializable, so a list object that does not implement it fails here with a
     * ClassCastException.
     */
    public static void launch(Context context, String acpCode, String balance, String selectorBankNumber, List<DuoKaBankList> data, String city, String province, String cardId) {
        Intent mIntent = new Intent(context, DuoKaPlanCreateActivity.class);
        mIntent.putExtra("acpCode", acpCode);
        mIntent.putExtra("balance", balance);
        mIntent.putExtra("selectorBankNumber", selectorBankNumber);
        mIntent.putExtra("data", (Serializable) data);
        mIntent.putExtra("city", city);
        mIntent.putExtra("province", province);
        mIntent.putExtra("cardId", cardId);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoka_plan_create);
        // initView must run before requestBillInfo, because the request reads the fields set there
        // and its callback writes to the views found there.
        initView();
        requestBillInfo();
    }

    private void initView() {
        acqCode = getIntent().getStringExtra("acpCode");
        balance = getIntent().getStringExtra("balance");
        selectorBankNumber = getIntent().getStringExtra("selectorBankNumber");
        // Unchecked cast of the serialized extra back to the card list type.
        data = (List<DuoKaBankList>) getIntent().getSerializableExtra("data");
        city = getIntent().getStringExtra("city");
        province = getIntent().getStringExtra("province");
        cardId = getIntent().getStringExtra("cardId");
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        tvTotalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tvBiShu = (TextView) findViewById(R.id.tv_biShu);
        tvSxf = (TextView) findViewById(R.id.tv_sxf);
        rvBillList = (RecyclerView) findViewById(R.id.rv_billList);
        btReset = (Button) findViewById(R.id.bt_reset);
        btReset.setOnClickListener(this);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        rvBillList.setLayoutManager(new FullyLinearLayoutManager(context));


        btReset.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_reset:
                // Reset repeats the whole preview request, and the reply installs a fresh adapter,
                // so the old rows are replaced rather than appended to.
                requestBillInfo();
                break;
            case R.id.bt_confirm:
                confirmDialog();
                break;
        }
    }

    private void requestBillInfo() {
        Gson gson = new Gson();
        // The whole card list goes into one JSON string, which is sent as a single form value
        // among the other plain string parameters.
        String jsonData = gson.toJson(data);
        HashMap<String, String> params = new HashMap<>();
        params.put("acqCode", acqCode);
        params.put("balance", balance);
        // Both values come from mCache under these keys and are sent as they are, including a null
        // result if nothing is stored.
        params.put("zhuKaHuanKuanDate", mCache.getAsString("huankuanData"));
        params.put("zhuKaHuanKuanMoney", mCache.getAsString("mainBankedRepayment"));
        params.put("bank", selectorBankNumber);
        params.put("subcount", jsonData);
        params.put("city", city);
        params.put("province", province);
        params.put("cardId", cardId);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        Constant.getUrl2(params);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/createDKPlan", params, "DuoKaPlanCreateActivity", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("DuoKaPlanCreateActivity-requestBillInfo", result);
                try {
                    // Only a reply whose code is the string "200" counts as success; any other
                    // code shows the server's message and leaves the screen as it was.
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        // optString returns the JSON text of the data value even when it is a
                        // nested object, so it can be parsed again below and kept in account for
                        // submission.
                        account = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(account);
                        tvTotalMoney.setText(dataObject.optString("payMoney"));
                        tvBiShu.setText(dataObject.optString("groupNumber"));
                        tvSxf.setText(dataObject.optString("allCharge"));
                        // fastjson maps each element of the "array" field to a DuoKaPlanCreataData
                        // row.
                        mDuoKaPlanCreataData = JSONArray.parseArray(dataObject.optString("array"), DuoKaPlanCreataData.class);
                        mDuoKaPlanCreateAdapter = new DuoKaPlanCreateAdapter(mDuoKaPlanCreataData);
                        rvBillList.setAdapter(mDuoKaPlanCreateAdapter);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * Submits the plan previewed last, identified only by the user id, the stored account text and
     * acqCode; on success it shows a toast and finishes the activity.
     */
    private void determineThePlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("account", account);
        params.put("acqCode", acqCode);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/submitDKPlan", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("RepaymentActivity-response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "计划制定成功", 1500);
                        finish();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);
            }

            @Override
            public void loading() {
            }
        });

    }

    /**
     * 确认制定计划
     */
    private void confirmDialog() {
        // Shows a confirmation dialog whose amount is copied from the preview total, so it matches
        // whatever requestBillInfo last displayed.
        Dialog dialog = new Dialog(context, R.style.MyProgressDialog1);
        dialog.setContentView(R.layout.confirm_huankuan_dialog);
        TextView tv_huanKuan_money = (TextView) dialog.findViewById(R.id.tv_huanKuan_money);
        LinearLayout ll_no = (LinearLayout) dialog.findViewById(R.id.ll_no);
        // Hides the ll_no part of the dialog layout, leaving only the confirm button; the dialog
        // can still be closed with back because dialogs are cancelable by default.
        ll_no.setVisibility(View.GONE);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        tv_huanKuan_money.setText(tvTotalMoney.getText());

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is sent, without waiting for the
                // reply; the result appears only as a toast.
                determineThePlan();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Binds each plan row: date, a label for the row type, the last four characters of the card
     * account, the bank name, and the amount with the 元 suffix.
     */
    private class DuoKaPlanCreateAdapter extends BaseQuickAdapter<DuoKaPlanCreataData, BaseViewHolder> {

        public DuoKaPlanCreateAdapter(@Nullable List<DuoKaPlanCreataData> data) {
            super(R.layout.item_duoka_plan_create, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, DuoKaPlanCreataData item) {
            // Parsing then formatting cuts any trailing text such as a time part, because
            // parse(String) can stop before the end of the input and only yyyy-MM-dd is written
            // back.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = dateFormat.parse(item.getTime());
                helper.setText(R.id.tv_time, dateFormat.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only "sale" and "payment" set a label; any other type leaves tv_type with whatever
            // text the view already had.
            switch (item.getType()) {
                case "sale":
                    helper.setText(R.id.tv_type, "消费");
                    break;
                case "payment":
                    helper.setText(R.id.tv_type, "还款");
                    break;
            }
            // Takes the last four characters of the account, so "ABCD5678" is shown as 尾号:5678.
            helper.setText(R.id.tv_bank_number, "尾号:" + item.getBankaAcount().substring(item.getBankaAcount().length() - 4, item.getBankaAcount().length()))
                    .setText(R.id.tv_bank_name, item.getBankName())
                    .setText(R.id.tv_money, item.getMoney() + "元");


        }
    }
}
