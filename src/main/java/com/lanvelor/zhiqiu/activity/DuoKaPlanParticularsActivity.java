/*
 * Shows the details of one multi-card plan, chosen by the "planId" intent extra, and lets the user
 * terminate or restart it. onCreate binds the views, and the "type" extra decides which action bar
 * is visible. requestPlanItem then posts planId with the stored userId and fills the two money
 * totals and the step list from the response. Button taps go through onClick to suspendPlan or
 * restartPlan, which post the same two parameters and only toast the result. The inner adapter
 * turns each step record into a row with date, kind, coloured status, card tail and amount.
 */
package com.lanvelor.zhiqiu.activity;

import android.graphics.Color;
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
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.DuoKaPlanParticularsData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoKaPlanParticularsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * planId and type come from the launching intent; mData keeps the raw "data" string of the
     * last details response that was parsed.
     */
    private String planId, type, mData;
    private TextView title, hKMoney, tvPlanNumber, tXfMoney;
    private List<DuoKaPlanParticularsData> duoKaPlanParticularsDatas;
    private RecyclerView rvPlanList;
    private DuoKaPlanParticularsAdapter duoKaPlanParticularsAdapter;
    private LinearLayout llContinue, llTermination;
    private Button btContinue, btTermination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up views, and findViews must run before
        // requestPlanItem because the request callback writes into hKMoney, tXfMoney and
        // rvPlanList.
        setContentView(R.layout.activity_duoka_plan_particulars);
        findViews();
        requestPlanItem();
    }

    private void findViews() {
        planId = getIntent().getStringExtra("planId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.ll_back).setOnClickListener(this);
        title = findViewById(R.id.tv_title_zq);
        title.setText("多卡计划详情");
        hKMoney = findViewById(R.id.t_hk_money);
        tvPlanNumber = findViewById(R.id.tv_plan_number);
        tvPlanNumber.setText(planId);
        tXfMoney = findViewById(R.id.t_xf_money);
        rvPlanList = findViewById(R.id.rv_planList);
        rvPlanList.setLayoutManager(new FullyLinearLayoutManager(context));

        llContinue = findViewById(R.id.ll_continue);
        btContinue = findViewById(R.id.bt_continue);
        llTermination = findViewById(R.id.ll_termination);
        btTermination = findViewById(R.id.bt_termination);
        // Type "1" shows only the termination bar, "3" only the continue (restart) bar, and "2"
        // hides both; any other value leaves both bars as the layout declares them.
        switch (type) {
            case "1":
                llTermination.setVisibility(View.VISIBLE);
                llContinue.setVisibility(View.GONE);
                break;
            case "2":
                llContinue.setVisibility(View.GONE);
                llTermination.setVisibility(View.GONE);
                break;
            case "3":
                llContinue.setVisibility(View.VISIBLE);
                llTermination.setVisibility(View.GONE);
                break;
        }

        // Both listeners are attached even when a bar is hidden; a GONE button cannot be tapped,
        // so only the visible action can reach onClick.
        btContinue.setOnClickListener(this);
        btTermination.setOnClickListener(this);
    }


    /**
     * 获取计划详情
     */
    private void requestPlanItem() {
        // restartPlan and suspendPlan post this same two-key body (planId plus the stored userId)
        // to their own endpoints.
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", this.context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/getPlanItem", params, "DuoKaPlanParticularsActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void successful(String result) {
                LogUtil.i("DuoKaPlanParticularsActivity-requestPlanItem", result);
                try {
                    JSONObject jb = new JSONObject(result);
                    String code = jb.optString("code");
                    String message = jb.optString("message");
                    mData = jb.optString("data");
                    // Only the code "200" counts as success; optString returns an empty string for
                    // a missing key, so a body without a code also falls to the toast branch.
                    if (code.equals("200")) {
                        JSONObject data = new JSONObject(mData);
                        hKMoney.setText(data.optString("payMoney"));
                        tXfMoney.setText(data.optString("saleMoney"));
                        // The step list is parsed with fastjson's JSONArray while the envelope
                        // uses org.json; elements are mapped to DuoKaPlanParticularsData by field
                        // name, and each successful response builds a fresh adapter.
                        duoKaPlanParticularsDatas = JSONArray.parseArray(data.optString("list"), DuoKaPlanParticularsData.class);
                        duoKaPlanParticularsAdapter = new DuoKaPlanParticularsAdapter(duoKaPlanParticularsDatas);
                        rvPlanList.setAdapter(duoKaPlanParticularsAdapter);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the totals and list keep
                    // whatever they showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String exception) {
                // Transport failures show the text that NetUtils passes to errored.
                ViewUtils.makeToast(context, exception, 1500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back leaves through the ViewUtils transition helper rather than a plain
                // finish().
                ViewUtils.overridePendingTransitionBack(DuoKaPlanParticularsActivity.this);
                break;
            case R.id.bt_termination://终止计划
                suspendPlan();
                break;
            case R.id.bt_continue://重启计划
                restartPlan();
                break;
        }
    }

    /**
     * 重启计划
     */
    private void restartPlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", this.context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/restartPlan", params, "DuoKaPlanParticularsActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void successful(String result) {
                LogUtil.i("DuoKaPlanParticularsActivity-restartPlan", result);
                try {
                    JSONObject jb = new JSONObject(result);
                    String code = jb.optString("code");
                    String message = jb.optString("message");
                    // On success only a fixed "operation succeeded" toast is shown; the details,
                    // totals and visible bars are not reloaded here.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "操作成功", 1500);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String exception) {
                ViewUtils.makeToast(context, exception, 1500);
            }
        });
    }

    /**
     * 终止计划
     */
    private void suspendPlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", this.context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/suspendPlan", params, "DuoKaPlanParticularsActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void successful(String result) {
                LogUtil.i("DuoKaPlanParticularsActivity-suspendPlan", result);
                try {
                    JSONObject jb = new JSONObject(result);
                    String code = jb.optString("code");
                    String message = jb.optString("message");
                    if (code.equals("200")) {
                        // As in restartPlan, success only toasts, so the termination bar stays on
                        // screen until the activity is reopened.
                        ViewUtils.makeToast(context, "操作成功", 1500);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String exception) {
                ViewUtils.makeToast(context, exception, 1500);
            }
        });
    }

    /**
     * Binds plan steps to item_duoka_plan_create rows, using the list handed in at construction.
     */
    private class DuoKaPlanParticularsAdapter extends BaseQuickAdapter<DuoKaPlanParticularsData, BaseViewHolder> {
        public DuoKaPlanParticularsAdapter(@Nullable List<DuoKaPlanParticularsData> data) {
            super(R.layout.item_duoka_plan_create, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, DuoKaPlanParticularsData item) {
            // Parsing and then formatting with the same pattern keeps only the year-month-day
            // part, because parse reads just the leading text that matches and ignores the rest.
            // If the text does not start that way, the ParseException leaves tv_time unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                helper.setText(R.id.tv_time, sdf.format(sdf.parse(item.getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only "sale" (consumption) and "payment" (repayment) get a label; any other type
            // leaves tv_type as it was.
            switch (item.getType()) {
                case "sale"://消费
                    helper.setText(R.id.tv_type, "消费");
                    break;
                case "payment"://还款
                    helper.setText(R.id.tv_type, "还款");
                    break;
            }

            TextView textView = helper.getView(R.id.tv_status);
            // Status codes map to text and colour: 10A waiting, 10B succeeded, 10C failed, 10D
            // running, SDHK manual repayment. An unknown code leaves the previous text and colour
            // in place.
            switch (item.getStatus()) {
                case "10A"://待执行
                    textView.setText("等待执行");
                    textView.setTextColor(Color.parseColor("#E3C848"));
                    break;
                case "10B"://执行成功
                    textView.setText("执行成功");
                    textView.setTextColor(mContext.getResources().getColor(R.color.background_color_blue));
                    break;
                case "10C"://执行失败
                    textView.setText("执行失败");
                    textView.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                case "10D"://正在执行
                    textView.setText("正在执行");
                    textView.setTextColor(mContext.getResources().getColor(R.color.orange_color));
                    break;
                case "SDHK"://手动还款
                    textView.setText("手动还款");
                    textView.setTextColor(mContext.getResources().getColor(R.color.background_color_blue));
                    break;
            }

            // A null account clears the field; otherwise only its last four characters follow the
            // "tail number" prefix. For example, an account ending in 5678 shows "尾号:5678".
            if (item.getBankAccount() == null) {
                helper.setText(R.id.tv_bank_number, "");
            } else {
                String number = item.getBankAccount().substring(item.getBankAccount().length() - 4, item.getBankAccount().length());
                helper.setText(R.id.tv_bank_number, "尾号:" + number);
            }

            // The amount is shown as the server returned it, with the yuan unit appended.
            helper.setText(R.id.tv_bank_name, item.getBankName())
                    .setText(R.id.tv_money, item.getMoney() + "元");
        }
    }
}
