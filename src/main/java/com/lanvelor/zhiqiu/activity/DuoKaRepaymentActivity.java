/*
 * Lists the user's cards for the channel code in the "seletorAcpCode" extra so several can be
 * chosen for a multi-card repayment. initData posts that code with the stored userId, rebuilds
 * datas from the response and creates or refreshes the adapter. Tapping a row flips that card's
 * tag, where "2" means selected. Confirm gathers the "2" cards into seletorBank, requires two to
 * four of them that are all bound, and hands them with the code to SelectorMainCardActivtity. An
 * EventBus "refreshDuoCardIfon" message or a successful bind in ChannelCodeDialog reloads the
 * list.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.common.CommonAdapter;
import com.lanvelor.zhiqiu.common.CommonViewHolder;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ChannelCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuoKaRepaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, tv_right;
    private LinearLayout llAddBank;
    private ListView lvBankList;
    private Button btConfirm;
    private String seletorAcpCode;
    /**
     * datas holds every card from the last load and backs the adapter; seletorBank is refilled
     * from it by getSeletorBankList on each confirm.
     */
    private ArrayList<DuoKaBankList> datas = new ArrayList<>();
    private ArrayList<DuoKaBankList> seletorBank = new ArrayList<>();

    private DuoKaBankAdapter myAdapter;
    /**
     * Kept in a field so the dialog's Ok callback can dismiss it.
     */
    private ChannelCodeDialog mChannelCodeDialog;

    int selectPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoka_repayment);
        // Registration is paired with the unregister in onDestroy, so onEvent receives refresh
        // messages only while the activity exists.
        EventBus.getDefault().register(this);
        findViews();
        initData();
    }

    private void findViews() {
        seletorAcpCode = getIntent().getStringExtra("seletorAcpCode");
        title = findViewById(R.id.tv_title_des);
        tv_right = findViewById(R.id.tv_right);
        findViewById(R.id.ll_back).setOnClickListener(this);
        title.setText("多卡还款");
        tv_right.setVisibility(View.GONE);
        llAddBank = findViewById(R.id.ll_add_bank);
        llAddBank.setOnClickListener(this);
        lvBankList = findViewById(R.id.lv_bankList);
        btConfirm = findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        lvBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row is toggled, so several cards can be selected at once.
                setOtherState(position);
                selectPos = position;
            }
        });
    }

    /**
     * Flips only the item at pos: "1" becomes "2" and any other tag becomes "1", so a tag outside
     * those two values turns unselected on its first tap. Afterwards every row is redrawn.
     */
    private void setOtherState(int pos) {
        for (int i = 0; i < datas.size(); i++) {
            DuoKaBankList controlBankData = datas.get(i);
            if (pos == i) {
                if (controlBankData.getTag().equals("1")) {
                    controlBankData.setTag("2");
                } else {
                    controlBankData.setTag("1");
                }
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("acqCode", seletorAcpCode);
        params.put("userId", StorageAppInfoUtil.getInfo("userId", this.context));

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/acq/getBankList", params, "DuoKaRepaymentActivity"
                , true, new NetUtils.RequestCallBack() {
                    @Override
                    public void loading() {
                    }

                    @Override
                    public void successful(String result) {
                        LogUtil.i("DuoKaRepaymentActivity-initData", result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            String message = json.optString("message");
                            String data = json.optString("data");
                            if (code.equals("200")) {
                                JSONArray jsonArray = new JSONArray(data);

                                // The list is cleared and refilled with new objects, so selection
                                // tags from an earlier load are not carried over to the reloaded
                                // cards.
                                datas.clear();
                                // This is a length check against zero. An empty response redraws
                                // an existing adapter against the emptied list; if no adapter
                                // exists yet, none is created.
                                if (String.valueOf(jsonArray.length()).equals("0")) {
                                    if (myAdapter != null) myAdapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        DuoKaBankList duoKaBankList = new DuoKaBankList();
                                        duoKaBankList.setBankAccount(obj.optString("bankAccount"));
                                        duoKaBankList.setBankAccountIdCardNumber(obj.optString("bankAccountIdCardNumber"));
                                        duoKaBankList.setBankAccountName(obj.optString("bankAccountName"));
                                        duoKaBankList.setBankAccountPhone(obj.optString("bankAccountPhone"));
                                        duoKaBankList.setBankName(obj.optString("bankName"));
                                        duoKaBankList.setBindStatus(obj.optString("bindStatus"));
                                        duoKaBankList.setBillday(obj.optString("billday"));
                                        duoKaBankList.setRepaymentday(obj.optString("repaymentday"));
                                        // optInt yields 0 when "id" is missing.
                                        duoKaBankList.setId(obj.optInt("id"));
                                        datas.add(duoKaBankList);

                                    }
                                    // The adapter is created once; later loads hand it the same
                                    // datas list and redraw it.
                                    if (myAdapter == null) {
                                        myAdapter = new DuoKaBankAdapter(DuoKaRepaymentActivity.this, datas, R.layout.item_lv_channel);
                                        lvBankList.setAdapter(myAdapter);
                                    } else {
                                        myAdapter.setListData(datas);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ViewUtils.makeToast(context, message, 1500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errored(String exception) {
                        ViewUtils.makeToast(context, exception, 1500);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_add_bank:
                startActivity(new Intent(context, AddBankActivity.class)
                        .putExtra("type", "1"));
                break;
            case R.id.bt_confirm:
                // getSeletorBankList must run before isBangDing, because isBangDing reads the
                // seletorBank list that this call just refilled.
                ArrayList<DuoKaBankList> seletorBankList = getSeletorBankList();
                // Checks run in order: none selected, exactly one, more than four, then any
                // unbound. With five cards selected, the "at most four" toast appears even if some
                // are unbound; only two to four bound cards proceed.
                if (seletorBankList.size() == 0) {
                    ViewUtils.makeToast(this, "请选择信用卡", 1500);
                    return;
                } else if (seletorBankList.size() == 1) {
                    ViewUtils.makeToast(this, "最少选择两张信用卡", 1500);
                    return;
                } else if (seletorBankList.size() > 4) {
                    ViewUtils.makeToast(this, "最多选择四张信用卡", 1500);
                    return;
                } else if (!isBangDing()) {
                    ViewUtils.makeToast(this, "有信用卡未绑卡", 1500);
                    return;
                } else {
                    // The shared seletorBank list itself is passed, going into the intent as a
                    // Serializable ArrayList extra.
                    startActivity(new Intent(context, SelectorMainCardActivtity.class)
                            .putExtra("seletorBank", seletorBankList)
                            .putExtra("acqCode", seletorAcpCode)
                    );
                }
                break;
        }
    }

    /**
     * 判断所选的卡是否绑卡
     */
    private boolean isBangDing() {
        for (int i = 0; i < seletorBank.size(); i++) {
            DuoKaBankList duoKaBankList = seletorBank.get(i);
            // Only a bindStatus of "0" blocks the confirm; any other value counts as bound here,
            // while the adapter labels a card bound only for "1".
            if (duoKaBankList.getBindStatus().equals("0")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取已选择的信用卡
     */
    private ArrayList<DuoKaBankList> getSeletorBankList() {
        seletorBank.clear();
        for (int i = 0; i < datas.size(); i++) {
            DuoKaBankList duoKaBankList = datas.get(i);
            // Tag "2" marks a selected card; the method returns the shared field, not a copy.
            if (duoKaBankList.getTag().equals("2")) {
                seletorBank.add(duoKaBankList);
            }
        }
        return seletorBank;
    }

    /**
     * 接收刷新信用卡列表消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg event) {
        switch (event.info) {
            case "refreshDuoCardIfon":
                // Reloads the card list; the notify that follows redraws whatever datas currently
                // holds.
                initData();
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                break;
        }
    }

    class DuoKaBankAdapter extends CommonAdapter<DuoKaBankList> {

        public DuoKaBankAdapter(Context mContext, List<DuoKaBankList> mDatas, int mItemLayoutId) {
            super(mContext, mDatas, mItemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, final DuoKaBankList item) {
            /**
             * 设置银行卡号，用****代替
             */
            TextView tv_bankAccount = helper.getView(R.id.tv_bank_number);
            // Shows the first and last four characters with fixed masks between them. For example,
            // "6222001234565678" becomes "6222  ****  ****  5678".
            String firstFour = item.getBankAccount().substring(0, 4);
            String lastFour = item.getBankAccount().substring(item.getBankAccount().length() - 4, item.getBankAccount().length());
            tv_bankAccount.setText(firstFour + "  ****  ****  " + lastFour);

            helper.setText(R.id.tv_bankName, item.getBankName())
                    .setText(R.id.tv_zhangDan, "账单日:" + item.getBillday())
                    .setText(R.id.tv_huanKuan, "还款日:" + item.getRepaymentday());
            /**
             * 设置选中状态
             */
            ImageView iv_cycle = helper.getView(R.id.iv_circle);
            // The selected drawable appears only for tag "2", matching what getSeletorBankList
            // collects.
            if (item.getTag().equals("2")) {
                iv_cycle.setBackgroundResource(R.drawable.agent_true);
            } else {
                iv_cycle.setBackgroundResource(R.drawable.agent_false);
            }

            /**
             * 提示是否绑卡
             */
            TextView tvBangDing = helper.getView(R.id.tv_bangDing);
            // A bound card's label is disabled, so it does not respond to taps; only unbound cards
            // can open the bind dialog.
            if (item.getBindStatus().equals("1")) {
                tvBangDing.setText("已银联绑卡");
                tvBangDing.setEnabled(false);
            } else {
                tvBangDing.setText("未银联绑卡");
                tvBangDing.setEnabled(true);
            }

            tvBangDing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.makeToast(context, "未绑定银行卡", 1500);
                }
            });

            // Tapping an unbound card's label opens a ChannelCodeDialog for that account, the
            // stored login phone and the channel code; an outside touch does not close it.
            tvBangDing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChannelCodeDialog = new ChannelCodeDialog(context, StorageAppInfoUtil.getInfo("loginPhone", context), item.getBankAccount(), seletorAcpCode);
                    mChannelCodeDialog.setCanceledOnTouchOutside(false);
                    mChannelCodeDialog.show();
                    mChannelCodeDialog.setCallBackListener(new ChannelCodeDialog.OnClickCallBackListener() {
                        @Override
                        public void Ok() {
                            // After a successful bind the dialog closes and the list is reloaded
                            // so the new bind status is shown.
                            ViewUtils.makeToast(context, "绑定成功", 1000);
                            mChannelCodeDialog.dismiss();
                            initData();
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering refresh messages to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
