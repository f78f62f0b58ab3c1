/*
 * Shows the user's plans in three tabs and loads them page by page. The segment control sets the
 * one-based `type` and resets paging, and `requestPlanList` posts `type`, a fixed plan type, the
 * user id and the page. It appends parsed items to `planListItems`, the single list shared with
 * the adapter. The first successful response creates the adapter and its load-more hook; later
 * ones refresh it. Tapping a row opens `PlanParticularsActivity` with the plan id and current tab
 * type, and `onRestart` reloads page 1 when the screen returns.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.PlanListItem;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.FullyLinearLayoutManager;
import com.lanvelor.zhiqiu.view.SegmentControlView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划清单
 */

public class PlansListActivity extends BaseActivity {
    private static final String[] CHANNELS = new String[]{"进行中", "已完成", "失 败"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private RecyclerView listView;

    private SegmentControlView mSegmentControlView;
    /**
     * Next page to request. It starts at 1, is incremented after each successful page, and is
     * reset to 1 on a tab change or restart.
     */
    private int mPage = 1;
    private PlanListAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter displays.
     */
    private List<PlanListItem> planListItems;
    //当前选中的分段，从1开始
    private int type = 1;
    /**
     * Index of the segment highlighted at start-up (the first tab), which matches the initial
     * `type` of 1.
     */
    private int mChanger = 0;
    /**
     * Row count of the most recent page. The load-more listener uses it to decide whether another
     * page can exist.
     */
    private int listSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);
        findViews();
        requestPlanList(String.valueOf(mPage));
    }

    private void findViews() {

        planListItems = new ArrayList<>();

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(context);
            }
        });
        listView = findViewById(R.id.recyclerView);
        listView.setLayoutManager(new FullyLinearLayoutManager(context));
        mSegmentControlView = findViewById(R.id.segmentControlView);
        // Segment sizes are given in dp and converted for the device; for example, 80 dp at
        // density 2.0 becomes 160 px.
        mSegmentControlView.setViewWidthPx(dp2px(80));
        mSegmentControlView.setViewHeightPx(dp2px(35));
        mSegmentControlView.initData(new String[]{"进行中", "已完成", "失 败"});
        mSegmentControlView.btnClick(mChanger);
        mSegmentControlView.setSegmentControlViewViewOnClickListener(new SegmentControlView.SegmentControlViewOnClickListener() {
            @Override
            public void onBtnClickReturn(int position) {
                // A tab change restarts from page 1 and converts the zero-based position to the
                // one-based `type`; for example, tapping the second segment gives position 1 and
                // type 2.
                mPage = 1;
                type = position + 1;
                // Clearing and notifying before the request removes the previous tab's rows at
                // once, instead of leaving them visible until the new page arrives.
                planListItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestPlanList(String.valueOf(mPage));
            }
        });
    }

    private void requestPlanList(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("planType", "10A");
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("page", page);
        // `planType` is fixed to "10A" here, while `type` carries the selected tab.
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/getPlanList", params, PlansListActivity.class.getSimpleName(), false, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                LogUtil.i("PlansListActivity-requestPlanList", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        String data = jsonObject.optString("data");
                        LogUtil.d("requestPlanList.size()", String.valueOf(planListItems.size()));
                        JSONArray jsonArray = new JSONArray(data);
                        // Saved so the load-more check can tell whether this page was full.
                        listSize = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ljson = jsonArray.getJSONObject(i);
                            PlanListItem planListItem = new PlanListItem();
                            planListItem.setFirstBankAccount(ljson.optString("firstBankAccount"));
                            planListItem.setPlanMoney(ljson.optInt("planMoney"));
                            planListItem.setSaleMoney(ljson.optInt("saleMoney"));
                            planListItem.setCreateTime(ljson.optLong("createTime"));
                            planListItem.setFailReason(ljson.optString("failReason"));
                            planListItem.setId(ljson.optInt("id"));
                            planListItem.setType(ljson.optString("type"));
                            planListItem.setStatus(ljson.optString("status"));
                            planListItem.setPayFree(ljson.optInt("payFree"));
                            planListItem.setAcqname(ljson.optString("acqname"));
                            // Amounts and fees are read with `optInt`/`optDouble`, so missing
                            // fields become 0 rather than throwing; only `saleFree` keeps a
                            // fractional part.
                            planListItem.setSaleFree(ljson.optDouble("saleFree"));
                            planListItems.add(planListItem);
                        }
                        LogUtil.d("requestPlanList.size()1", String.valueOf(planListItems.size()));
                        // Advanced only after a "200" response has been parsed, so a failed
                        // request retries the same page on the next load-more.
                        mPage++;
                        // The adapter is bound to the RecyclerView once, so the load-more listener
                        // is registered a single time and reused across tabs and restarts.
                        if (adapter == null) {
                            adapter = new PlanListAdapter(planListItems);
                            adapter.bindToRecyclerView(listView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A page with fewer than 20 rows is treated as the last one;
                                    // for example, a page of 12 rows ends loading, while a page of
                                    // 20 rows requests `mPage`.
                                    if (listSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        requestPlanList(String.valueOf(mPage));
                                    }
                                }
                            });
                        } else {
                            LogUtil.d("requestPlanList.size()2", String.valueOf(planListItems.size()));
                            // Passes the same accumulated list back to the adapter, so it shows
                            // every row loaded so far for the current tab. It then marks the
                            // load-more attempt as complete.
                            adapter.setNewData(planListItems);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // The adapter may still be null if the very first request fails, hence the
                        // check before marking the load-more attempt as failed.
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Binds one plan per row: a status label, and a failure reason only for the failed and
     * manually paused states. It also shows the creation time, bank fields, amounts and fees, and
     * opens the details screen on tap.
     */
    private class PlanListAdapter extends BaseQuickAdapter<PlanListItem, BaseViewHolder> {
        public PlanListAdapter(@Nullable List<PlanListItem> data) {
            super(R.layout.plan_list_item, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, final PlanListItem item) {
            // The failure-reason view is shown or hidden per status, because recycled rows would
            // otherwise keep the previous row's visibility.
            TextView tvFailure = helper.getView(R.id.tv_cause_failure);
            switch (item.getStatus()) {
                case "10A"://等待执行
                    helper.setText(R.id.tv_status, "等待执行");
                    tvFailure.setVisibility(View.GONE);
                    break;
                case "10C"://失败
                    helper.setText(R.id.tv_status, "失败");
                    tvFailure.setVisibility(View.VISIBLE);
                    tvFailure.setText(item.getFailReason());
                    break;
                case "10B"://执行中
                    helper.setText(R.id.tv_status, "执行中");
                    tvFailure.setVisibility(View.GONE);
                    break;
                case "10E"://已完成
                    helper.setText(R.id.tv_status, "已完成");
                    tvFailure.setVisibility(View.GONE);
                    break;
                case "10D"://手动暂停
                    helper.setText(R.id.tv_status, "手动暂停");
                    tvFailure.setVisibility(View.VISIBLE);
                    tvFailure.setText(item.getFailReason());

                    break;

                default:
                    break;
            }
            TextView tvData = helper.getView(R.id.tv_data);
            tvData.setText(longToDate(item.getCreateTime()));
            // `firstBankAccount` is split at its first comma: the text after it becomes the bank
            // name and the text before it the account number. For example, "A,B" gives name "B"
            // and number "A".
            helper.setText(R.id.tv_bank_name, item.getFirstBankAccount().substring(item.getFirstBankAccount().indexOf(",") + 1))
                    .setText(R.id.tv_bank_number, item.getFirstBankAccount().substring(0, item.getFirstBankAccount().indexOf(",")))
                    .setText(R.id.tv_xf_je, String.valueOf(item.getSaleMoney()))
                    .setText(R.id.tv_hk_je, String.valueOf(item.getPlanMoney()))
                    .setText(R.id.tv_xf_sxf, String.valueOf(item.getSaleFree()))
                    .setText(R.id.tv_channel_name,item.getAcqname())
                    .setText(R.id.tv_hk_sxf, String.valueOf(item.getPayFree()));

            helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current tab's `type`, which the details screen uses to decide
                    // whether the continue or the termination button row is shown.
                    startActivity(new Intent(context,PlanParticularsActivity.class)
                            .putExtra("planId",String.valueOf(item.getId()))
                            .putExtra("type",String.valueOf(type))
                    );
                }
            });

        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. A new formatter is created on
     * each call.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * dp转px
     *
     * @param dipValue dp
     * @return px
     */
    public int dp2px(float dipValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 35 dp at
        // density 3.0 gives 105.5, which becomes 105.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Runs when the user comes back to this screen, for example from the details screen after a
     * restart or suspend. It reloads the current tab from page 1 so status changes appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mPage=1;
        planListItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestPlanList(String.valueOf(mPage));
    }
}
