/*
 * Shows the user's order history as an endlessly scrolling list. requestData posts a page number,
 * and the first successful page creates the adapter and its load-more handler. Later pages are
 * appended through that same adapter. mPage and mListSize are shared between the network callback
 * and the load-more listener: mPage names the next page to fetch, and mListSize is the size of the
 * last page received.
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
import com.lanvelor.zhiqiu.model.BillDetailData;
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

public class BillDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BillDetailAdapter adapter;
    /**
     * mPage starts at 1 and moves forward only after a successful reply; mListSize is the item
     * count of the last page.
     */
    private int mPage=1,mListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title_zq)).setText("账单明细");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        requestData(String.valueOf(mPage));
    }

    private void requestData(final String page){
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId",context));
        params.put("page", page);




        // The logging tag here is "RepaymentActivity", so log output from this screen appears
        // under that name.
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/order/getMyOrderList", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {

            @Override
            public void loading() {

            }

            @Override
            public void successful(String str) {
                LogUtil.i("RepaymentActivity-response", str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");


                    if (code.equals("200")) {
                        final List<BillDetailData> list = JSONArray.parseArray(data, BillDetailData.class);
                        // These two are updated before the adapter work, so the load-more check
                        // below always sees the size of the newest page.
                        mListSize = list.size();
                        mPage++;
                        // A null adapter means this is the first successful page, so the adapter
                        // and its listeners are set up only once.
                        if (adapter ==null) {
                            adapter = new BillDetailAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A page of fewer than 20 items is taken as the last one. For
                                    // example, if page 2 returns 13 items, the next scroll calls
                                    // loadMoreEnd; if it returns 20, page 3 is requested.
                                    if(mListSize < 20){
                                        adapter.loadMoreEnd();
                                    }else {
                                        requestData(String.valueOf(mPage));
                                    }
                                }
                            });
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                }
                            });
                        }else {
                            // Later pages are added to the existing list, and loadMoreComplete
                            // lets the adapter fire another load-more.
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                    } else {

                        ViewUtils.makeToast(context, message, 1500);
                        // On a failed page the adapter shows its load-more failure state. If the
                        // first page fails, no adapter exists yet and only the toast is shown.
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorstr) {
                ViewUtils.makeToast(context, errorstr, 1500);
                if (adapter != null) adapter.loadMoreFail();
            }
        });
    }
    /**
     * Binds each BillDetailData to one row of item_bill_detai: the date, bank name, type, and
     * amount with a "元" suffix.
     */
    private class BillDetailAdapter extends BaseQuickAdapter<BillDetailData,BaseViewHolder>{

        public BillDetailAdapter(@Nullable List<BillDetailData> data) {
            super(R.layout.item_bill_detai, data);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, BillDetailData item) {
            helper.setText(R.id.tv_data,longToDate(item.getCreatetime()))
            .setText(R.id.tv_bank_name,item.getBankname())
            .setText(R.id.tv_type,item.getType())
            .setText(R.id.tv_money,item.getMoney()+"元");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(date);
    }
}
