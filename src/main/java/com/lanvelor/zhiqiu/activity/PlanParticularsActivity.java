/*
 * Shows the details of one plan and lets the user continue or suspend it. `findViews` reads
 * `planId` and `type` from the launching intent and shows the continue row, the termination row or
 * neither. `requestPlanItem` then posts the plan id and stored user id, and on a "200" code fills
 * the two amounts and the item list. The buttons route through `onClick` to `restartPlan` or
 * `suspendPlan`. These post the same two parameters and only toast the outcome; the shown details
 * are not reloaded afterwards.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.PlanParticularsAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.PlanParticularsData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses itself as the single click listener for the back area and both action buttons, so `onClick`
 * dispatches on the view id.
 */
public class PlanParticularsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView tvPlanNumber;
    private RecyclerView rvPlanList;
    private PlanParticularsAdapter mPlanParticularsAdapter;
    /**
     * Filled only by a successful `requestPlanItem` response; the adapter gets this list when it
     * is built.
     */
    private List<PlanParticularsData.ListBean> mPlanItems;
    private TextView hKMoney;
    private TextView tXfMoney;
    private LinearLayout llContinue;
    private Button btContinue;
    private String planId;
    /**
     * Raw text of the response's "data" field; it is parsed as a JSON object only when the code is
     * "200".
     */
    private String mData;
    private LinearLayout llTermination;
    private Button btTermination;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_particulars);
        findViews();
        requestPlanItem();
    }

    private void findViews() {
        // Must be read before `requestPlanItem` runs, because all three requests send this value
        // as "planId".
        planId = getIntent().getStringExtra("planId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.ll_back).setOnClickListener(this);
        title = findViewById(R.id.tv_title_zq);
        title.setText("计划详情");
        hKMoney = findViewById(R.id.t_hk_money);
        tvPlanNumber = findViewById(R.id.tv_plan_number);
        tvPlanNumber.setText(planId);
        tXfMoney = findViewById(R.id.t_xf_money);
        rvPlanList = findViewById(R.id.rv_planList);
        rvPlanList.setLayoutManager(new FullyLinearLayoutManager(context));
        llContinue = findViewById(R.id.ll_continue);
        btContinue = findViewById(R.id.bt_continue);
        llTermination =findViewById(R.id.ll_termination);
        btTermination =findViewById(R.id.bt_termination);
        // `type` is the one-based tab index from the plan list screen. "1" (first tab) shows only
        // the termination row, "2" hides both rows and "3" shows only the continue row; any other
        // value leaves the layout's default visibility.
        switch (type){
            case "1":
                llTermination.setVisibility(View.VISIBLE);
                llContinue.setVisibility(View.GONE);
                break;
            case "2"://完成
                llContinue.setVisibility(View.GONE);
                llTermination.setVisibility(View.GONE);
                break;
            case "3":
                llContinue.setVisibility(View.VISIBLE);
                llTermination.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        btContinue.setOnClickListener(this);
        btTermination.setOnClickListener(this);
    }

    private void requestPlanItem() {
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        // The user id comes from locally stored app info, not from the intent, and is sent with
        // every request on this screen.
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/getPlanItem", params, PlanParticularsActivity.class.getSimpleName(), true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                LogUtil.i("PlanParticularsActivity-response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    mData = jsonObject.optString("data");
                    // `optString` returns an empty string for a missing key, so a response without
                    // "code" takes the else branch and toasts its "message" (possibly empty).
                    if (code.equals("200")) {
                        JSONObject dataJson = new JSONObject(mData);
                        hKMoney.setText(dataJson.optString("payMoney"));
                        tXfMoney.setText(dataJson.optString("saleMoney"));
                        // fastjson maps each element of the "list" array onto a `ListBean`; a new
                        // adapter is built for each successful response rather than updating an
                        // existing one.
                        mPlanItems = JSONArray.parseArray(dataJson.optString("list"), PlanParticularsData.ListBean.class);
                        mPlanParticularsAdapter = new PlanParticularsAdapter(context, mPlanItems);
                        rvPlanList.setAdapter(mPlanParticularsAdapter);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.bt_continue:
                restartPlan();
                break;
            case R.id.bt_termination:
                suspendPlan();
                break;
            default:
                break;

        }
    }

    /**
     * Posts `planId` and `userId` to the restart endpoint. On code "200" it shows a fixed success
     * toast, otherwise the server message; the details and button rows are not refreshed.
     */
    private void restartPlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("userId",StorageAppInfoUtil.getInfo("userId",context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/restartPlan",params, PlanParticularsActivity.class.getSimpleName(), true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                LogUtil.i("PlanParticularsActivity-restartPlan",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if(code.equals("200")){
                        ViewUtils.makeToast(context,"操作成功",1500);
                    }else{
                        ViewUtils.makeToast(context,message,1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
            }
        });
    }
   /**
    * Mirrors `restartPlan` but targets the suspend endpoint, with the same parameters and the same
    * toast-only handling of the result.
    */
   private void suspendPlan() {
       HashMap<String, String> params = new HashMap<>();
       params.put("planId", planId);
       params.put("userId",StorageAppInfoUtil.getInfo("userId",context));
       NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/suspendPlan",params, PlanParticularsActivity.class.getSimpleName(), true, new NetUtils.RequestCallBack() {
           @Override
           public void loading() {

           }

           @Override
           public void successful(String response) {
               LogUtil.i("PlanParticularsActivity-suspendPlan",response);
               try {
                   JSONObject jsonObject = new JSONObject(response);
                   String code = jsonObject.optString("code");
                   String message = jsonObject.optString("message");
                   if(code.equals("200")){
                       ViewUtils.makeToast(context,"操作成功",1500);
                   }else{
                       ViewUtils.makeToast(context,message,1500);
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           @Override
           public void errored(String message) {
               ViewUtils.makeToast(context, message, 1500);
           }
       });
        }

}
