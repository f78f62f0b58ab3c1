/*
 * Lists the single profit records for one day, fetched page by page. The date and that day's total
 * arrive as intent extras. The total is shown directly, and the date goes to the server with the
 * stored user id and the page number. The first successful page builds the adapter and sets up
 * load-more, and later pages are appended to it. A page counter and the size of the last page
 * decide whether reaching the end asks for another page or ends loading. Tapping a row opens a
 * trading detail screen for that record's id.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.IncentivesDayDetailDate;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncentivesDayDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String date;
    /**
     * Next page to fetch, starting at 1. It moves forward only after a page parses with code
     * "200", so a failed page is asked for again with the same number.
     */
    private int mPage = 1;
    /**
     * Size of the latest page; below 20 means there are no more pages.
     */
    private int mListSize;
    private IncentivesDayDetailAdapter adapter;
    private TextView tv_total_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentives_detail);

        initView();
    }

    private void initView() {

        // The date string as the rows of IncentivesDetailActivity send it; it goes to the server
        // unchanged.
        date = getIntent().getStringExtra("date");
        String itemMoney = getIntent().getStringExtra("itemMoney");

        ((TextView) findViewById(R.id.tv_title_des)).setText("总交易金额");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money.setText(itemMoney);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        requestData(String.valueOf(mPage), date);
    }

    /**
     * date is final because the load-more listener built inside this callback keeps it for later
     * calls.
     */
    private void requestData(String page, final String date) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("date", date);
        params.put("page", page);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/profit/getProfitListByDate", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String s) {

                LogUtil.i("IncentivesDayDetailActivity-requestData", s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");
                    if (code.equals("200")) {

                        // fastjson maps each element of the data array to the model. An empty
                        // array gives size 0, so the next load-more call ends paging at once.
                        List<IncentivesDayDetailDate> list = JSONArray.parseArray(data, IncentivesDayDetailDate.class);
                        mListSize = list.size();
                        mPage++;
                        // The adapter is built once, from the first successful page, and its
                        // load-more listener then calls this method for later pages.
                        if (adapter == null) {
                            adapter = new IncentivesDayDetailAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // Example: a first page of 20 rows sets mPage to 2 and
                                    // mListSize to 20, so reaching the end asks for page 2. If
                                    // that page returns 7 rows, the next end-of-list marks loading
                                    // as finished.
                                    if (mListSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        requestData(String.valueOf(mPage), date);
                                    }
                                }
                            });
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                                }
                            });
                        } else {
                            // Appending the rows and then calling loadMoreComplete lets the
                            // adapter fire the load-more listener again.
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // A failure before the adapter exists has no load-more state to reset,
                        // hence the null check.
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String s) {

                ViewUtils.makeToast(context, s, 1500);
                if (adapter != null) adapter.loadMoreFail();
            }

            @Override
            public void loading() {

            }
        });
    }

    private class IncentivesDayDetailAdapter extends BaseQuickAdapter<IncentivesDayDetailDate, BaseViewHolder> {

        public IncentivesDayDetailAdapter(@Nullable List<IncentivesDayDetailDate> data) {
            super(R.layout.item_incentives_detai, data);
        }

        /**
         * Carries the same API requirement as longToDate, which it calls.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, final IncentivesDayDetailDate item) {

            // createtime is a millisecond timestamp shown as a date, and money gets a unit suffix.
            helper.setText(R.id.tv_data, longToDate(item.getCreatetime())).
                    setText(R.id.tv_money, item.getMoney() + "元");
            helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The record id is sent as a string extra.
                    startActivity(new Intent(context, TradingDetails.class)
                            .putExtra("id", String.valueOf(item.getIds())));
                }
            });
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, so one timestamp can show a
     * different day in a different zone. For example, 0 gives 1970-01-01 in UTC. Each call builds
     * its own formatter, so no formatter instance is shared.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        return sd.format(date);
    }
}
