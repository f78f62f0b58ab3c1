/*
 * Shows a paged list of plans split across three status tabs. The selected tab index plus one is
 * sent as "type" with a fixed planType, the user id and a page number. Each successful page is
 * appended to planListItems, which is the adapter's data list, and advances mPage. The adapter is
 * created on the first success, and its load-more listener fetches further pages until a page
 * comes back with fewer than 20 entries. Switching tabs or returning to the screen clears the list
 * and reloads from page 1; tapping a row opens DuoKaPlanParticularsActivity with the plan id and
 * the current type.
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
import com.lanvelor.zhiqiu.model.DuoKaPlanListItem;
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

public class DuoKaPlanListActivity extends BaseActivity {

    /**
     * CHANNELS is static and so is initialized when the class loads, before this instance field,
     * which means the list is filled even though CHANNELS is declared later.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private SegmentControlView mSegmentControlView;
    private static final String[] CHANNELS = new String[]{"进行中", "已完成", "失 败"};
    private DuoKaPlanListAdapter adapter;
    private RecyclerView listView;
    private List<DuoKaPlanListItem> planListItems;
    /**
     * mPage is the next page to request. It starts at 1 and increases only after a page is parsed
     * successfully, so a failed load retries the same page.
     */
    private int mPage = 1;
    /**
     * type is 1, 2 or 3, following the selected tab. listSize is the entry count of the latest
     * page and drives the load-more decision.
     */
    private int type = 1, listSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoka_plan_list);
        findViews();
        requestPlanList(String.valueOf(mPage));
    }

    private void findViews() {
        // Created before the first request. The same list object is handed to the adapter, so
        // clearing it here also empties what the adapter shows.
        planListItems = new ArrayList<>();
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.overridePendingTransitionBack(context);
            }
        });
        listView = (RecyclerView) findViewById(R.id.recyclerView);
        listView.setLayoutManager(new FullyLinearLayoutManager(context));
        mSegmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        // dp2px turns 80dp and 35dp into pixels for the current screen density.
        mSegmentControlView.setViewWidthPx(dp2px(80));
        mSegmentControlView.setViewHeightPx(dp2px(35));
        mSegmentControlView.initData(new String[]{"进行中", "已完成", "失 败"});
        // Selects the first tab before any listener is set, so this selection cannot start a
        // second request alongside the one in onCreate.
        mSegmentControlView.btnClick(0);
        mSegmentControlView.setSegmentControlViewViewOnClickListener(new SegmentControlView.SegmentControlViewOnClickListener() {
            @Override
            public void onBtnClickReturn(int currentSelect) {
                mPage = 1;
                // Tab indexes 0, 1, 2 become type 1, 2, 3, matching the initial type of 1 for the
                // first tab.
                type = currentSelect + 1;
                // The list is cleared and redrawn before the request, so rows from the previous
                // tab never mix with the new ones.
                planListItems.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestPlanList(String.valueOf(mPage));
            }
        });
    }

    /**
     * Posts one page request and appends the parsed entries. The first success builds the adapter,
     * and later successes refresh it and end the loading state.
     */
    private void requestPlanList(String page) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("type", String.valueOf(type));
        parmas.put("planType", "10C");
        parmas.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        parmas.put("page", page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/getPlanList", parmas, "PlansListActivity", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("PlansListActivity-requestPlanList", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        String data = jsonObject.optString("data");
                        LogUtil.d("requestPlanList.size()", String.valueOf(planListItems.size()));
                        JSONArray jsonArray = new JSONArray(data);
                        listSize = jsonArray.length();
                        // optInt, optLong and optDouble give 0 and optString gives an empty string
                        // for missing fields, so a partial entry still becomes a row.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            DuoKaPlanListItem item = new DuoKaPlanListItem();
                            item.setFirstBankAccount(jo.optString("firstBankAccount"));
                            item.setPlanMoney(jo.optInt("planMoney"));
                            item.setSaleMoney(jo.optInt("saleMoney"));
                            item.setCreateTime(jo.optLong("createTime"));
                            item.setFailReason(jo.optString("failReason"));
                            item.setId(jo.optInt("id"));
                            item.setType(jo.optString("type"));
                            item.setStatus(jo.optString("status"));
                            item.setPayFree(jo.optInt("payFree"));
                            item.setAcqname(jo.optString("acqname"));
                            item.setSaleFree(jo.optDouble("saleFree"));
                            planListItems.add(item);
                        }
                        LogUtil.d("requestPlanList.size()1", String.valueOf(planListItems.size()));
                        mPage++;
                        if (adapter == null) {
                            // bindToRecyclerView also sets the adapter on listView, so no separate
                            // setAdapter call is made.
                            adapter = new DuoKaPlanListAdapter(planListItems);
                            adapter.bindToRecyclerView(listView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // a page shorter than 20 entries is the last one
                                    if (listSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        // With 20 entries on page 1, mPage is 2 and scrolling to
                                        // the end requests page 2. If that page returns 7 entries,
                                        // the list holds 27, listSize becomes 7, and the next
                                        // load-more call ends loading.
                                        requestPlanList(String.valueOf(mPage));
                                    }
                                }
                            });
                        } else {
                            LogUtil.d("requestPlanList.size()2", String.valueOf(planListItems.size()));
                            // setNewData receives the same list object that was just appended to,
                            // so the adapter redraws all rows, and loadMoreComplete clears the
                            // loading footer.
                            adapter.setNewData(planListItems);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // On a non-"200" code or a network error, an existing adapter switches its
                        // footer to the failed state so the user can retry the same page.
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; mPage does not advance and the loading
                    // state is not reset here.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void loading() {

            }
        });
    }

    private class DuoKaPlanListAdapter extends BaseQuickAdapter<DuoKaPlanListItem, BaseViewHolder> {

        public DuoKaPlanListAdapter(@Nullable List<DuoKaPlanListItem> data) {
            super(R.layout.plan_list_item, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, DuoKaPlanListItem item) {
            TextView tv_cause_failure = helper.getView(R.id.tv_cause_failure);
            // Each known status code gets its own label, and only the last two cases show the
            // failure reason. The reason view's visibility is set in every case because row views
            // are reused. A status not listed leaves both views as the reused row left them.
            switch (item.getStatus()) {
                case "10A":
                    helper.setText(R.id.tv_status, "等待执行");
                    tv_cause_failure.setVisibility(View.GONE);
                    break;
                case "10B":
                    helper.setText(R.id.tv_status, "执行中");
                    tv_cause_failure.setVisibility(View.GONE);
                    break;
                case "10E":
                    helper.setText(R.id.tv_status, "已完成");
                    tv_cause_failure.setVisibility(View.GONE);
                    break;
                case "10C":
                    helper.setText(R.id.tv_status, "失败");
                    tv_cause_failure.setVisibility(View.VISIBLE);
                    tv_cause_failure.setText(item.getFailReason());
                    break;
                case "10D":
                    helper.setText(R.id.tv_status, "手动暂停");
                    tv_cause_failure.setVisibility(View.VISIBLE);
                    tv_cause_failure.setText(item.getFailReason());
                    break;
            }
            TextView tvData = helper.getView(R.id.tv_data);
            tvData.setText(longToDate(item.getCreateTime()));
            // firstBankAccount is split at its first comma: the text after it is shown as the bank
            // name and the text before it as the card number, so "NUM,NAME" gives NAME and 卡号:NUM.
            helper.setText(R.id.tv_bank_name, item.getFirstBankAccount().substring(item.getFirstBankAccount().indexOf(",") + 1))
                    .setText(R.id.tv_bank_number, "卡号:" + item.getFirstBankAccount().substring(0, item.getFirstBankAccount().indexOf(",")))
                    .setText(R.id.tv_xf_je, String.valueOf(item.getSaleMoney()))
                    .setText(R.id.tv_hk_je, String.valueOf(item.getPlanMoney()))
                    .setText(R.id.tv_xf_sxf, String.valueOf(item.getSaleFree()))
                    .setText(R.id.tv_channel_name, item.getAcqname())
                    .setText(R.id.tv_hk_sxf, String.valueOf(item.getPayFree()));

            // The listener is set again on every bind, so it always refers to the item now shown
            // in that row.
            helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // type is read when the row is tapped, so it is the currently selected tab.
                    startActivity(new Intent(context, DuoKaPlanParticularsActivity.class)
                            .putExtra("planId", String.valueOf(item.getId()))
                            .putExtra("type", String.valueOf(type)));
                }
            });
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 35dp gives
        // 96.25 + 0.5 = 96.75, which becomes 96.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPage = 1;
        planListItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestPlanList(String.valueOf(mPage));
    }
}
