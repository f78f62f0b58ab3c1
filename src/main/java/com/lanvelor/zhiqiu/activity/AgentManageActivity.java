/*
 * Paged list of the current user's direct users, fetched by posting userId and a page number. The
 * first successful reply creates and binds the adapter, and later replies append to it. Scrolling
 * asks for more until a page returns fewer than 20 items. Each row masks the user name and turns
 * the level code into a label. Its adjust button opens AgentManageDialog only for users whose
 * stored level is above 3. A successful adjustment clears the list and reloads it from page 1.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.AgentManageData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.AgentManageDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentManageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AgentManageAdapter adapter;
    /**
     * The next page to request. It starts at 1, rises only after a successful reply, and is reset
     * to 1 after an adjustment.
     */
    private int mPage = 1;
    /**
     * Item count of the most recent page; the load-more listener reads it to decide whether
     * another page can exist.
     */
    private int mListSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_manage);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentManageActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Initial load of page 1; later pages are requested only through the adapter's load-more
        // listener.
        requestData(String.valueOf(mPage));
    }

    private void requestData(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("page", page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/user/getDirectUser", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    String data = object.optString("data");
                    if (code.equals("200")) {
                        // The "data" string is parsed by fastjson into the row model list.
                        List<AgentManageData> list = JSONArray.parseArray(data, AgentManageData.class);
                        mListSize = list.size();
                        // Incremented only on success, so a failed page is requested again with
                        // the same number on the next load-more.
                        mPage++;
                        // The adapter is null only before the first successful reply. It is
                        // created and bound once with the load-more and click listeners, and every
                        // later page goes through addData.
                        if (adapter == null) {
                            adapter = new AgentManageAdapter(list);
                            adapter.bindToRecyclerView(recyclerView);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A page shorter than 20 marks the end. For example, pages of
                                    // 20 and then 7 items: after the 7, the next scroll calls
                                    // loadMoreEnd instead of requesting page 3.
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
                            // Completing the load lets the adapter fire onLoadMoreRequested again
                            // when the user reaches the bottom.
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        // On the first request no adapter exists yet, so a failure there only
                        // shows the toast.
                        if (adapter != null)
                            adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
                if (adapter != null) adapter.loadMoreFail();
            }

            @Override
            public void loading() {
            }
        });
    }

    private class AgentManageAdapter extends BaseQuickAdapter<AgentManageData, BaseViewHolder> {

        public AgentManageAdapter(@Nullable List<AgentManageData> data) {
            super(R.layout.item_agent_manage, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AgentManageData item) {
            TextView tvUese = (TextView) helper.getView(R.id.tv_uese);
            // Names longer than 5 characters show the first 3, four asterisks and the last 4, e.g.
            // "13812345678" becomes "138****5678"; shorter names are shown unchanged.
            if (item.getMerchantname().length() > 5) {
                tvUese.setText(item.getMerchantname().substring(0, 3) + "****" + item.getMerchantname().substring(item.getMerchantname().length() - 4, item.getMerchantname().length()));
            }else{
                tvUese.setText(item.getMerchantname());
            }
            TextView tvLevel = (TextView) helper.getView(R.id.tv_level);
            // Level codes "1" to "5" map to the five labels; any other value falls to the default
            // label.
            switch (item.getLevel()) {
                case "1":
                    tvLevel.setText("会员");
                    break;
                case "2":
                    tvLevel.setText("VIP");
                    break;
                case "3":
                    tvLevel.setText("区域代理");
                    break;
                case "4":
                    tvLevel.setText("市级代理");
                    break;
                case "5":
                    tvLevel.setText("省级代理");
                    break;
                default:
                    tvLevel.setText("未实名");
            }

            Button btn = (Button) helper.getView(R.id.bt_adjust);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current user's own level is read from local storage and parsed as an
                    // integer; only a value above 3 opens the adjust dialog.
                    if (Integer.parseInt(StorageAppInfoUtil.getInfo("level", context)) > 3) {
                        showAdjustDialog(String.valueOf(item.getIds()), item.getLevel());
                    }else{
                        // Without permission, the toast depends on the target's level: below 2
                        // says the target must be VIP or above, otherwise it says the current user
                        // lacks permission.
                        if(Integer.parseInt(item.getLevel())<2)
                            ViewUtils.makeToast(context,"调整的用户必须为VIP及以上等级!",1500);
                        else
                            ViewUtils.makeToast(context,"没有权限调整,请升级!",1500);

                    }
                }
            });
        }
    }

    private void showAdjustDialog(String ids, String level) {
        AgentManageDialog dialog = new AgentManageDialog(context, ids, level, new AgentManageDialog.AdjustCallBack() {
            @Override
            public void getStates() {
                ViewUtils.makeToast(context,"调整成功",1500);
                // The page counter is reset before the list is cleared and page 1 is requested. A
                // successful reply then moves mPage to 2 and rebuilds the rows through addData.
                mPage = 1;
                adapter.setNewData(null);
                requestData("1");
            }
        });
        dialog.show();
    }
}
