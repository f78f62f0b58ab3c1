/*
 * Lists the members on one level of a team, page by page, for the user id and level passed in the
 * launching Intent. The first successful response creates the adapter and binds it to the
 * RecyclerView; each later page is appended when the adapter asks for more. mPage and mListSize
 * carry paging state between responses, and a page shorter than 20 rows ends loading. Each row
 * masks phone numbers unless isShowPhone is "true", and its examine button posts the member's ids
 * on EventBus and goes back, so MyTeamActivity reloads with that member's team.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.model.MyTeamListData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamListActivity extends BaseActivity {

    /**
     * All three values come from Intent string extras; isShowPhone is compared with the literal
     * "true", so any other value masks phone numbers.
     */
    private String isShowPhone,userId,level;
    /**
     * mPage is the next page to request, starting at 1; mListSize holds the row count of the
     * latest successful page and decides whether another page is asked for.
     */
    private int mPage = 1, mListSize;

    private MyTeamListAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_list);
        initView();
    }

    private void initView() {
        isShowPhone = getIntent().getStringExtra("isShowPhone");
        userId = getIntent().getStringExtra("userId");
        level = getIntent().getStringExtra("level");
        ((TextView) findViewById(R.id.tv_title_des)).setText("我的团队");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The first page is requested as soon as the views are ready; later pages are requested
        // only from the load-more listener.
        requestData(String.valueOf(mPage));
    }

    /**
     * 请求数据
     */
    private void requestData(String page) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        hashMap.put("level", level);
        hashMap.put("page", page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/getMyChildListByLevel", hashMap, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String request) {
                LogUtil.i("RepaymentActivity-response", request);
                try {
                    JSONObject msg = new JSONObject(request);
                    String code = msg.optString("code");
                    String message = msg.optString("message");
                    String data = msg.optString("data");
                    if (code.equals("200")) {
                        // The envelope is read with org.json, but the data array is mapped to
                        // model objects with fastjson.
                        List<MyTeamListData> list = JSONArray.parseArray(data, MyTeamListData.class);
                        mListSize = list.size();
                        // The page number advances only after a successful parse, so after a
                        // failure the next load-more asks for the same page again.
                        mPage++;
                        // Only the first response builds the adapter and its listeners; every
                        // later response appends rows to the existing one.
                        if (adapter == null) {
                            adapter = new MyTeamListAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // Pages are taken as full at 20 rows. Example: page 1 returns
                                    // 20 rows, so mPage becomes 2 and scrolling to the end
                                    // requests page 2; if page 2 returns 7, mListSize becomes 7
                                    // and the next request ends loading instead.
                                    if (mListSize < 20) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        requestData(String.valueOf(mPage));
                                    }
                                }
                            });
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                }
                            });
                        } else {
                            adapter.addData(list);
                            // Marks the pending load-more as done so the adapter can trigger the
                            // next one.
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // Before the first success there is no adapter and no load-more in
                        // progress, so only the message is shown.
                        if (adapter != null) adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String request) {
                ViewUtils.makeToast(context, request, 1500);
                if (adapter != null) adapter.loadMoreFail();
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * 列表适配器
     */
    private class MyTeamListAdapter extends BaseQuickAdapter<MyTeamListData, BaseViewHolder> {

        public MyTeamListAdapter(@Nullable List<MyTeamListData> data) {
            super(R.layout.item_my_teamlist, data);
        }

        @RequiresApi(api = 24)
        @Override
        protected void convert(BaseViewHolder helper, final MyTeamListData item) {
            TextView tv_name = helper.getView(R.id.tv_name);
            TextView tv_phone = helper.getView(R.id.tv_phone);
            // Masking keeps the first three and last four characters. Example: "13812345678"
            // becomes "138****5678".
            String szPhoneLast4 = item.getPhone().substring(item.getPhone().length() - 4, item.getPhone().length());
            String szPhoneFront = item.getPhone().substring(0, 3);
            if (isShowPhone.equals("true")){
                tv_phone.setText(item.getPhone());
            }else {
                tv_phone.setText(szPhoneFront + "****" + szPhoneLast4);
            }
            // Merchant names longer than five characters are not shown; the phone number takes
            // their place, full or masked under the same isShowPhone rule.
            if (item.getMerchantname().length()>5){
                if (isShowPhone.equals("true")){
                    tv_name.setText(item.getPhone());
                }else {
                    tv_name.setText(item.getPhone().substring(0, 3)+"****"+item.getPhone().substring(item.getPhone().length() - 4, item.getPhone().length()));
                }
            }else {
                tv_name.setText(item.getMerchantname());
            }
            // The creation time is passed as milliseconds and shown as a date only, next to the
            // member's team size.
            helper.setText(R.id.tv_date, longToDate(item.getCreatetime()))
                    .setText(R.id.tv_team_number, "团队人数"+":"+String.valueOf(item.getCount()) + "人");
            LinearLayout layout = helper.getView(R.id.tv_examine);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MyTeamActivity receives this event on the main thread, takes the ids as its
                    // new user id and requests that member's team summary.
                    EventBus.getDefault().post(new EventMsg(String.valueOf(item.getIds())));
                    ViewUtils.overrideBack(context);
                }
            });
        }
    }
    @RequiresApi(api = 24)
    public static String longToDate(long time) {
        Date date = new Date(time);
        // java.text.SimpleDateFormat formats in the device's default time zone, so the same
        // timestamp can fall on a different calendar day on devices set to different zones.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        return sd.format(date);
    }
}
