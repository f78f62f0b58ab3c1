/*
 * Shows the user's withdrawal records in a paged list that loads more pages as the user scrolls.
 * requestData posts the user id and a page number. The first successful response creates the
 * adapter and binds it to the RecyclerView, and each later response appends to it. mPage and
 * mListSize carry paging state between calls, and load-more stops once a page comes back with
 * fewer than 20 records.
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
import com.lanvelor.zhiqiu.adapter.WithdrawalAdapter;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.Withdrawal;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private WithdrawalAdapter adapter;
    /**
     * Next page to request; it starts at 1 and is incremented only after a response with code
     * "200".
     */
    private int mPage = 1;
    /**
     * Size of the most recently returned page, not a running total, and it is read by the
     * load-more listener.
     */
    private int mListSize;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_list);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title_des);
        title.setText("提现记录");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Loads page 1; later pages are requested only from the load-more listener.
        requestData(String.valueOf(mPage));
    }

    private void requestData(String page) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("page", page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/reward/rewardList", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void errored(String errMsg) {
                ViewUtils.makeToast(context, errMsg, 1500);
                // The adapter is null if the first page fails, so there is no load-more state to
                // reset yet.
                if (adapter != null) adapter.loadMoreFail();
            }

            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");
                    if (code.equals("200")) {
                        // Parsed with fastjson from the raw data string, while the envelope is
                        // parsed with org.json.
                        final List<Withdrawal> list = JSONArray.parseArray(data, Withdrawal.class);
                        mListSize = list.size();
                        mPage++;
                        // The first success builds the adapter and registers the listeners once;
                        // every later success only appends rows and ends the load-more spinner.
                        if(adapter==null){
                            adapter = new WithdrawalAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // Example: page 1 returns 20 rows, so mPage becomes 2 and
                                    // scrolling requests page 2; page 2 returns 7 rows, so
                                    // mListSize is 7 and the next request calls loadMoreEnd. If
                                    // page 1 returns 0 rows, the list stays empty and load-more
                                    // ends at once.
                                    if (mListSize<20){//当总条数小于分页条数时，不执行加载。
                                        adapter.loadMoreEnd();
                                    }else{
                                        requestData(String.valueOf(mPage));
                                    }
                                }
                            });
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                }
                            });
                        }else{
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
