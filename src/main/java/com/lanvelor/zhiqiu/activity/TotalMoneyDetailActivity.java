/*
 * Shows the total transaction amount passed in and a paged list of daily amounts. requestData
 * posts the user id and page number. On success, the first page creates and binds
 * TotalMoneyAdapter with a load-more listener, and later pages are appended to it. mPage advances
 * after each successful page, and mListSize, the size of the latest page, decides whether
 * load-more fetches again or ends the list.
 */
package com.lanvelor.zhiqiu.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 总交易金额: extra totalMoney ("￥"+金额), 按日汇总的交易金额
 */
public class TotalMoneyDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it is incremented only after a response with code
     * "200".
     */
    private int mPage = 1;
    /**
     * Size of the latest page; fewer than 20 rows tells the load-more listener that no pages
     * remain.
     */
    private int mListSize;
    private TotalMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentives_detail);
        ((TextView) findViewById(R.id.tv_title_des)).setText("总交易金额");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_total_money)).setText(getIntent().getStringExtra("totalMoney").replace("￥", ""));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This first call runs while adapter is still null, so its success is what creates and
        // binds the adapter.
        requestData(String.valueOf(mPage));
    }

    private void requestData(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("page", page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/order/getOrderMoneyList", params, "TotalMoneyDetailActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String s) {
                LogUtil.i("TotalMoneyDetailActivity-requestData", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString renders both the number 200 and the string "200" as the text
                    // "200", so either form passes.
                    if (jsonObject.optString("code").equals("200")) {
                        // The data field's JSON text is parsed into TotalMoneyData objects.
                        List<TotalMoneyData> list = JSONArray.parseArray(jsonObject.optString("data"), TotalMoneyData.class);
                        mListSize = list.size();
                        mPage++;
                        if (adapter == null) {
                            adapter = new TotalMoneyAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A full page of 20 rows triggers a request for mPage when the
                                    // user reaches the end of the list; a page of 7 ends loading
                                    // for good.
                                    if (mListSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        requestData(String.valueOf(mPage));
                                    }
                                }
                            });
                        } else {
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, jsonObject.optString("message"), 1500);
                        // If the first page fails there is no adapter yet, so only the toast is
                        // shown.
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the list and its load-more state are
                    // left as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String s) {
                ViewUtils.makeToast(context, s, 1500);
                if (adapter != null) adapter.loadMoreFail();
            }

            // Nothing is done while the request is in progress.
            @Override
            public void loading() {
            }
        });
    }

    /**
     * Binds each daily total to item_incentives_detai, with the date in tv_data.
     */
    private class TotalMoneyAdapter extends BaseQuickAdapter<TotalMoneyData, BaseViewHolder> {

        TotalMoneyAdapter(@Nullable List<TotalMoneyData> data) {
            super(R.layout.item_incentives_detai, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TotalMoneyData item) {
            // The money is shown with 元 appended directly after it.
            helper.setText(R.id.tv_data, item.getDate()).setText(R.id.tv_money, item.getMoney() + "元");
        }
    }
}
