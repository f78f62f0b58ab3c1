/*
 * Fetches the list of payment channels from the server and shows one row per channel. requestData
 * posts acqType "2" with the stored userId. On code "200", the "data" array is parsed with
 * fastjson into DuoKaChannelInfo objects that replace mChannelInfoItems. The adapter is created on
 * the first success and notified on later ones. Each row shows the channel name, limit, time,
 * per-transaction fee and a rate chosen by the user's stored level. Its link shows the channel
 * photos, and its button opens DuoKaRepaymentActivity with the channel code.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.DuoKaChannelInfo;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多卡  通道
 */
public class DuoKaChannelActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private TextView title;
    private DuoKaChanneAdapter myAdapter;
    private TextView tv_right;
    /**
     * A single holder field that getView reassigns on every call to the holder of the row being
     * bound. Row listeners capture position, not this field.
     */
    private DuoKaViewHodler mViewHodler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoka_channel);
        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        title = (TextView) findViewById(R.id.tv_title_des);
        tv_right = (TextView) findViewById(R.id.tv_right);
        findViewById(R.id.ll_back).setOnClickListener(this);
        title.setText("选择通道");
        tv_right.setVisibility(View.GONE);
        // This is the only call to requestData, so the list loads once per activity creation.
        requestData();
    }

    private void requestData() {

        HashMap<String,String> params = new HashMap<>();
        params.put("acqType","2");
        params.put("userId", StorageAppInfoUtil.getInfo("userId",context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/acq/getDKAcqList", params, "DuoKaChannelActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("DuoKaChannelActivity-requestData",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");
                    // The old list is emptied before the code check, so it stays empty after a
                    // non-200 reply.
                    mChannelInfoItems.clear();
                    if (code.equals("200")){
                        // This assigns a new list rather than filling the old one. That works
                        // because the adapter reads the mChannelInfoItems field on every call. The
                        // null check below keeps getCount from failing when parsing yields null.
                        mChannelInfoItems = JSONArray.parseArray(data, DuoKaChannelInfo.class);
                        if (mChannelInfoItems == null) mChannelInfoItems = new ArrayList<>();
                        // The adapter is attached on the first successful reply, so the ListView
                        // has no adapter until then.
                        if (myAdapter == null) {
                            myAdapter = new DuoKaChanneAdapter();
                            lv.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    }else {
                        ViewUtils.makeToast(context,message,1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorMessage) {
                ViewUtils.makeToast(context,errorMessage,1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * Initialized at construction, so it is non-null before onCreate and before any reply arrives.
     */
    private List<DuoKaChannelInfo> mChannelInfoItems =new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
        }
    }

    public class DuoKaViewHodler {//viewHodler

        public TextView chargeType , tvLookBankList ,tvMessage,tvBiMoney,tvBangDing,tvFeiLv,tvTime,tvXianZhi;

        public Button btConfirm;
    }

    /**
     * Reads the outer mChannelInfoItems directly, and getCount follows its current size.
     */
    private class DuoKaChanneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChannelInfoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its holder stored as the tag. A recycled view gets
            // its holder back from the tag instead of repeating findViewById.
            if (convertView == null){
                mViewHodler = new DuoKaViewHodler();
                convertView =LayoutInflater.from(context).inflate(R.layout.selector_channel_adapter,null);
                mViewHodler.chargeType = (TextView) convertView.findViewById(R.id.charge_type);
                mViewHodler.tvLookBankList = (TextView) convertView.findViewById(R.id.tv_lookBankList);
                mViewHodler.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
                mViewHodler.tvXianZhi = (TextView) convertView.findViewById(R.id.tv_xianZhi);
                mViewHodler.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                mViewHodler.tvBangDing = (TextView) convertView.findViewById(R.id.tv_bangDing);
                mViewHodler.tvFeiLv = (TextView) convertView.findViewById(R.id.tv_feiLv);
                mViewHodler.tvBiMoney = (TextView) convertView.findViewById(R.id.tv_biMoney);
                mViewHodler.btConfirm = (Button) convertView.findViewById(R.id.bt_confirm);
                convertView.setTag(mViewHodler);
            }else {
                mViewHodler = (DuoKaViewHodler) convertView.getTag();
            }
            // The binding label is hidden on every bind, so recycled rows never show it.
            mViewHodler.tvBangDing.setVisibility(View.GONE);
            mViewHodler.chargeType.setText(mChannelInfoItems.get(position).getAcqName());
            mViewHodler.tvXianZhi.setText(mChannelInfoItems.get(position).getAcqLimit());
            mViewHodler.tvTime.setText(mChannelInfoItems.get(position).getAcqTime());
            mViewHodler.tvBiMoney.setText(mChannelInfoItems.get(position).getAcqPro()+"元/笔");
            try {
                // getAcqRate holds a JSON object keyed by level. For example, a rate of
                // {"1":"0.5"} with level "1" shows "0.5%". A missing key gives an empty string, so
                // only "%" is shown, and unparsable JSON clears the text.
                JSONObject jsonObject = new JSONObject(mChannelInfoItems.get(position).getAcqRate());
                mViewHodler.tvFeiLv.setText(jsonObject.optString(StorageAppInfoUtil.getInfo("level",context))+"%");
            } catch (JSONException e) {
                mViewHodler.tvFeiLv.setText("");
                e.printStackTrace();
            }
            // Both listeners are replaced on every bind, so a recycled row acts on its current
            // position.
            mViewHodler.tvLookBankList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.showChannelPhotos(context,mChannelInfoItems.get(position).getAcqCode());
                }
            });
            mViewHodler.btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the channel's acqCode under the extra key "seletorAcpCode".
                    startActivity(new Intent(context, DuoKaRepaymentActivity.class).putExtra("seletorAcpCode",mChannelInfoItems.get(position).getAcqCode()));
                }
            });


            return convertView;
        }

    }
}
