/*
 * Lists the stored user's withdrawal records page by page, with rows drawn by
 * ReimbursementAdapter. The first successful response creates and binds the adapter. Later pages
 * are appended when the adapter's load-more callback fires, and a page of fewer than 20 records
 * ends loading. mPage and mListSize carry the paging state from each response to the next
 * load-more request.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.ReimbursementAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.ReimbursementData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReimbursementListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ReimbursementAdapter adapter;

    /**
     * The next page number to request. It starts at 1 and rises only on success, so a failed page
     * is retried with the same number.
     */
    private int mPage = 1;
    /**
     * The number of records in the last page received, which the load-more listener reads.
     */
    private int mListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_list);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_des)).setText("提现记录");

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The first page is requested only after the layout manager is set, so the adapter built
        // on success can bind at once.
        requestData(String.valueOf(mPage));
    }

    private void requestData(final String page) {
        HashMap<String, String> params = new HashMap<>();
        // Requests are made for the user id kept in the app's stored info.
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("page", page);
        NetUtils.sendStringRequest_Post(context,
                "http://203.0.113.10:8080/user/getPaymentOrderList",
                params, "RepaymentActivity", true,
                new NetUtils.RequestCallBack() {

                    @Override
                    public void successful(String result) {
                        LogUtil.i("RepaymentActivity-response",
                                result);

                        try {
                            JSONObject json = new JSONObject(result);

                            String code = json.optString("code");
                            String message = json.optString("message");
                            String data = json.optString("data");
                            if (code.equals("200")) {
                                List<ReimbursementData> list = JSONArray.parseArray(data, ReimbursementData.class);
                                mListSize = list.size();
                                mPage++;
                                // The first page creates and binds the adapter. Every later
                                // response goes to the else branch instead.
                                if (adapter == null) {
                                    adapter = new ReimbursementAdapter(list);
                                    adapter.bindToRecyclerView(recyclerView);
                                    adapter.setEnableLoadMore(true);
                                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // A page with fewer than 20 items is the last one
                                            if (mListSize < 20) {
                                                adapter.loadMoreEnd();
                                            } else
                                                requestData(String.valueOf(mPage));
                                        }
                                    });
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                        }
                                    });
                                } else {
                                    // New records are appended, and load-more is reset so the next
                                    // page can be requested when the user reaches the end.
                                    adapter.addData(list);
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                ViewUtils.makeToast(context, message, 1500);
                                // Before any adapter exists, a failure only shows the message, and
                                // the list stays empty.
                                if (adapter != null) adapter.loadMoreFail();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loading() {
                    }

                    @Override
                    public void errored(String message) {
                        // A network error puts the load-more footer into its failed state, and
                        // mPage is unchanged, so the same page is requested again.
                        ViewUtils.makeToast(context, message, 1500);
                        if (adapter != null) adapter.loadMoreFail();
                    }
                });
    }
}
