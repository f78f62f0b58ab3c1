/*
 * Shows a paged list of orders of one type for the stored user. The first successful response
 * builds the adapter and binds it to the RecyclerView. Later pages come through the adapter's
 * load-more callback, which requests the page number held in mPage. Each successful response
 * updates mPage and mListSize, and the load-more listener reads them: after a full page it fetches
 * the next one, and after a short page it ends loading. Each row's label depends on the "type"
 * extra, and each date is formatted from epoch milliseconds.
 */
package com.lanvelor.zhiqiu.activity;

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
import com.lanvelor.zhiqiu.model.RecommendDetailData;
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

public class RecommendDetailActivity extends BaseActivity {
    private RecommendDetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Taken from the launching intent. It is sent as a request parameter and chooses the row label
     * in convert.
     */
    private String type;

    /**
     * The next page to request. It starts at 1 and advances only after a successful response, so a
     * failed page is asked for again with the same number.
     */
    private int mPage = 1;
    /**
     * The size of the last page received. The load-more listener compares it with 20 to decide
     * whether more pages exist.
     */
    private int mListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");

        ((TextView) findViewById(R.id.tv_title_des)).setText("总交易金额");

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The first page is requested once the RecyclerView and its layout manager are ready to
        // take the adapter.
        requestData(String.valueOf(mPage));
    }

    private void requestData(final String page) {
        HashMap<String, String> params = new HashMap<>();
        // Identifies the signed-in user from the app's stored info.
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("type", type);
        params.put("page", page);
        NetUtils.sendStringRequest_Post(context,
                "http://203.0.113.10:8080/order/getOrderListByType",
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
                                List<RecommendDetailData> list = JSONArray.parseArray(data, RecommendDetailData.class);
                                // Both values are recorded before the adapter branch, so the
                                // load-more listener sees the state of this page.
                                mListSize = list.size();
                                mPage++;
                                // A null adapter means this is the first page, so it is built and
                                // bound here. Every later page is appended in the else branch.
                                if (adapter == null) {
                                    adapter = new RecommendDetailAdapter(list);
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
                                    // The page is appended, and loadMoreComplete lets the adapter
                                    // fire the load-more callback again when the user reaches the
                                    // end.
                                    adapter.addData(list);
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                ViewUtils.makeToast(context, message, 1500);
                                // A failure marks load-more as failed only if an adapter exists. A
                                // failed first page just shows the message and leaves the list
                                // empty.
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
                        ViewUtils.makeToast(context, message, 1500);
                        if (adapter != null) adapter.loadMoreFail();
                    }
                });
    }

    /**
     * Binds each order to a row: the business label comes from the activity's type, and the date,
     * merchant name and profit come from the order.
     */
    private class RecommendDetailAdapter extends BaseQuickAdapter<RecommendDetailData, BaseViewHolder> {

        public RecommendDetailAdapter(@Nullable List<RecommendDetailData> data) {
            super(R.layout.item_recommend_detail, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, RecommendDetailData data) {
            TextView tvBusinessType = helper.getView(R.id.tv_business_type);
            // Only "BK", "DK" and "JF" set a label. Any other type leaves the text as the layout
            // provides it.
            switch (type) {
                case "BK":
                    tvBusinessType.setText("办卡推荐");
                    break;
                case "DK":
                    tvBusinessType.setText("贷款明细");
                    break;
                case "JF":
                    tvBusinessType.setText("积分兑换");
                    break;
            }
            // The profit is shown with String.valueOf and no formatting, and the completion time
            // goes through longToDate.
            helper.setText(R.id.tv_data, longToDate(data.getCompletiontime()))
                    .setText(R.id.tv_user_name, data.getMerchantname())
                    .setText(R.id.tv_money, String.valueOf(data.getProfit()));
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it as year-month-day in the device's
     * default time zone. Example: 0 gives "1970-01-01" in a UTC zone. A new formatter is made on
     * each call.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
