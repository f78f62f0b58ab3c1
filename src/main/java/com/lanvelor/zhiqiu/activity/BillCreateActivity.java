/*
 * Builds a repayment plan preview and submits it. The launching intent and a cached card id supply
 * the plan inputs, and requestBillInfo posts them and fills the totals and the item list from the
 * reply. Reset repeats that request, and confirm opens a dialog whose button calls
 * determineThePlan. The mData field carries the raw "data" string from the latest preview reply
 * into the submit request, so a plan can be submitted only as the last preview fetched.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.PreviewDetailPlanAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.MakeBillData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillCreateActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llBack;
    private TextView tvTotalMoney, tvBiShu, tvSxf;
    private RecyclerView rvBillList;
    private Button btReset, btConfirm;


    private PreviewDetailPlanAdapter mPreviewDetailPlanAdapter;
    /**
     * Items parsed from the latest preview reply; it is replaced as a whole on each successful
     * request, not merged.
     */
    private List<MakeBillData> makeBillData;
    /**
     * These are the request inputs, read once in initView. The last field holds the raw "data"
     * text of the most recent preview reply.
     */
    private String paymentMoney, cardMoney, mcc, province, city, dateString, cardId, acqCode, mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_create);
        initView();
        // The preview is fetched right away, so the list fills without any user action.
        requestBillInfo();
    }

    private void initView() {
        // Every input comes from intent extras except cardId, which comes from mCache. A missing
        // extra leaves its field null, and the null is passed on as a request parameter.
        paymentMoney = getIntent().getStringExtra("paymentMoney");
        cardMoney = getIntent().getStringExtra("cardMoney");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        mcc = getIntent().getStringExtra("mcc");
        dateString = getIntent().getStringExtra("dateString");
        LogUtil.d("dateString", dateString);
        cardId = mCache.getAsString("cardId");
        acqCode = getIntent().getStringExtra("acqCode");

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
        // FullyLinearLayoutManager is used instead of the stock LinearLayoutManager for this list.
        rvBillList.setLayoutManager(new FullyLinearLayoutManager(context));
        btReset.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(BillCreateActivity.this);
                break;
            case R.id.bt_confirm:
                confirmDialog();
                break;
            case R.id.bt_reset:
                // Reset does not clear anything locally. It asks the server again with the same
                // inputs and replaces the totals and list when the reply arrives.
                requestBillInfo();
                break;
        }
    }

    private void confirmDialog() {
        final Dialog dialog = new Dialog(context, R.style.MyProgressDialog1);
        dialog.setContentView(R.layout.confirm_huankuan_dialog);

        TextView tv_huanKuan_money = dialog.findViewById(R.id.tv_huanKuan_money);
        TextView tv_bankName = dialog.findViewById(R.id.tv_bankName);
        TextView tv_bankNumber = dialog.findViewById(R.id.tv_bankNumber);
        Button btConfirm = (Button) dialog.findViewById(R.id.bt_confirm);
        // The dialog copies the displayed total text, including the "元" suffix added in
        // requestBillInfo, rather than a number.
        tv_huanKuan_money.setText(tvTotalMoney.getText());
        tv_bankName.setText(mCache.getAsString("selectedBankName"));
        String bankNumber = mCache.getAsString("selectedBankNumber");
        // Only the last four characters of the cached card number are shown, e.g.
        // "6222020012345678" becomes "5678".
        bankNumber = bankNumber.substring(bankNumber.length() - 4);
        tv_bankNumber.setText("尾号" + bankNumber);

        // Tapping outside closes the dialog without submitting; only its confirm button calls
        // determineThePlan.
        dialog.setCanceledOnTouchOutside(true);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                determineThePlan();
                // The dialog is dismissed right after the request is started, not when the reply
                // comes back.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void determineThePlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        // The items value is the unparsed "data" string taken from the preview reply, not a string
        // rebuilt from makeBillData.
        params.put("items", mData);
        params.put("acqCode", acqCode);




        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080//plan/submitPlan", params, "BillCreateActivity-determineThePlan", false, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String str) {
                LogUtil.i("BillCreateActivity-determineThePlan", str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    // The server reports its status as a string "code" in the body. optString
                    // returns "" when the key is missing, so a missing code takes the error
                    // branch.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "计划制定成功", 1500);
                        // After a successful submit the screen closes with the back transition,
                        // returning to the previous screen.
                        ViewUtils.overridePendingTransitionBack(context);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorstr) {
                ViewUtils.makeToast(context, errorstr, 1500);
            }
        });
    }

    private void requestBillInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("province", province);
        params.put("city", city);
        params.put("mcc", mcc);
        params.put("paymentMoney", paymentMoney);
        params.put("cardMoney", cardMoney);
        params.put("dateString", dateString);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("acqCode", acqCode);
        params.put("cardId", cardId);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/createQuanEPlan", params, "BillCreateActivity-requestBillInfo", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String str) {
                LogUtil.i("BillCreateActivity-requestBillInfo", str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // mData is assigned before the status check, so a non-200 reply also replaces
                    // it with whatever its "data" field holds.
                    mData = jsonObject.optString("data");


                    if (code.equals("200")) {
                        // The "data" string is itself a JSON object holding the totals and a
                        // nested "array" string of plan items.
                        JSONObject dataObject = new JSONObject(mData);

                        String surMoney = dataObject.optString("surMoney");
                        String allCharge = dataObject.optString("allCharge");
                        String proCount = dataObject.optString("proCount");
                        String array = dataObject.optString("array");

                        // The three values are shown as the server sent them, with only a unit
                        // suffix added ("元" for money, "笔" for count).
                        tvTotalMoney.setText(surMoney+"元");
                        tvSxf.setText(allCharge+"元");
                        tvBiShu.setText(proCount+"笔");


                        // fastjson turns the "array" text into MakeBillData objects. A new adapter
                        // is built on every successful reply, so reset replaces the list rather
                        // than appending to it.
                        makeBillData = JSONArray.parseArray(array, MakeBillData.class);
                        mPreviewDetailPlanAdapter = new PreviewDetailPlanAdapter(context, makeBillData);
                        rvBillList.setAdapter(mPreviewDetailPlanAdapter);

                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorstr) {
                ViewUtils.makeToast(context, errorstr, 1500);
            }
        });
    }
}
