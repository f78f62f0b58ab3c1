/*
 * Shows a paged list of daily profit totals and lets the user open one day. The overall total
 * comes in as an intent extra and is shown with its first character dropped. The list is fetched
 * page by page with the stored user id. The first successful page builds the adapter and its
 * load-more listener, and later pages are appended. Each page updates the page counter and the
 * last-page size, which decide whether another request is made. Each row opens
 * IncentivesDayDetailActivity with that row's date and amount.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.TotalMoneyData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncentivesDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String data;
    /**
     * Next page to ask for. It advances only on a parsed "200" response, so a failed page is tried
     * again with the same number.
     */
    private int mPage = 1;
    /**
     * Row count of the latest page, checked against 20 when the list reaches its end.
     */
    private int mListSize;
    private IncentivesDetailAdapter adapter;
    private String totalMoney;
    private TextView tv_total_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentives_detail);

        initView();
    }

    private void initView() {

        // Expects the label text from IncentivesAreActivity, which starts with a currency sign.
        totalMoney = getIntent().getStringExtra("totalMoney");

        ((TextView) findViewById(R.id.tv_title_des)).setText("总交易金额");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        // substring(1) removes that leading sign; for example, "￥356.00" shows as "356.00".
        tv_total_money.setText(totalMoney.substring(1));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        requestData(String.valueOf(mPage));
    }

    private void requestData(String page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("page", page);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/profit/getProfitList", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String s) {

                LogUtil.i("IncentivesDetailActivity-requestData", s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");
                    if (code.equals("200")) {

                        // An empty data array gives an empty page, and its size below 20 stops
                        // loading at the next end-of-list.
                        List<TotalMoneyData> list = JSONArray.parseArray(data, TotalMoneyData.class);
                        mListSize = list.size();
                        mPage++;
                        // Only the first successful page builds the adapter and registers its
                        // listeners; later pages go to the else branch.
                        if (adapter == null) {
                            adapter = new IncentivesDetailAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A page of 20 rows counts as full, and a full page leads to a
                                    // request for mPage, which already moved forward after the
                                    // last response. Example: after pages 1 and 2 each return 20
                                    // rows, mPage is 3 and the next end-of-list asks for page 3.
                                    if (mListSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        requestData(String.valueOf(mPage));
                                    }
                                }
                            });
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                                }
                            });
                        } else {
                            adapter.addData(list);
                            // Calling loadMoreComplete after appending lets the adapter ask for
                            // more again.
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // Before the adapter exists there is no load-more footer to mark as
                        // failed.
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

    private class IncentivesDetailAdapter extends BaseQuickAdapter<TotalMoneyData, BaseViewHolder> {

        public IncentivesDetailAdapter(@Nullable List<TotalMoneyData> data) {
            super(R.layout.item_incentives_detai, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TotalMoneyData item) {

            // The date string is shown as it is and also serves as the key for the day screen.
            helper.setText(R.id.tv_data, item.getDate()).
                    setText(R.id.tv_money, item.getMoney() + "元");
            helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The day screen sends the date back to the server and shows the amount as its
                    // header total.
                    startActivity(new Intent(context, IncentivesDayDetailActivity.class)
                            .putExtra("date", item.getDate())
                            .putExtra("itemMoney", String.valueOf(item.getMoney())));
                }
            });
        }
    }
}
