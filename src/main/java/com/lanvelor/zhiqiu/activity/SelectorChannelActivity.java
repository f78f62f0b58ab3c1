/*
 * Shows the payment channels available for one bank card, and lets the user either bind the card
 * to a channel or pick a channel to go on to a repayment plan. onCreate reads the card number from
 * the launching intent and the repayment type from stored customer info, then posts a request
 * whose JSON response fills mChannelInfoItems. AccountAdapter reads that field on every call, so
 * replacing the list and notifying the adapter redraws the rows. Tapping bind opens
 * ChannelCodeDialog, and a successful bind reloads the list. Confirm opens one of two planning
 * screens, but only for a bound channel.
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
import com.lanvelor.zhiqiu.model.ChannelInfoItem;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StorageCustomerInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ChannelCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择通道
 */
public class SelectorChannelActivity extends BaseActivity implements View.OnClickListener{
	
	//ListView数据源
	private List<ChannelInfoItem> mChannelInfoItems = new ArrayList<>();
	
	//控件
	private ListView lv;
	private TextView title;
	private TextView tv_right;
	/**
	 * Single holder shared by all rows; getView reassigns it for whichever row it is binding, so
	 * it only points at the row most recently bound.
	 */
	private AccountViewHodler mViewHodler;
	/**
	 * Kept as a field so the dialog's Ok callback can dismiss the instance that was shown.
	 */
	private ChannelCodeDialog mChannelCodeDialog;
	
	//Adapter
	private AccountAdapter myAdapter;
	
	/**
	 * Card number passed in by the caller as "bankNumber"; sent with the channel request and
	 * handed to the bind dialog.
	 */
	private String mBankNumber;
	/**
	 * Repayment type read from stored customer info; "0" routes confirm to SetThePlanActivity, any
	 * other value to PlanCustomActivity.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before initData, because requestData reads mBankNumber and the
		// response handler uses lv.
		setContentView(R.layout.activity_selector_channel);
		
		findViews();
		initData();
	}
	
	/**
	 * 控件对象
	 */
	private void findViews(){
		
		//还款类型
		type = StorageCustomerInfoUtil.getInfo("RepayMentType",context);
		// Null if the caller sent no "bankNumber" extra; the value is still put into the request
		// map.
		mBankNumber = getIntent().getStringExtra("bankNumber");
		
		lv = (ListView) findViewById(R.id.lv);
		title = (TextView) findViewById(R.id.tv_title_des);
		tv_right = (TextView) findViewById(R.id.tv_right);
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		
		title.setText("选择通道");
		tv_right.setVisibility(View.GONE);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		requestData();
	}

	/**
	 * 网络请求获取数据
	 */
	private void requestData() {
		// Form fields for the channel list request: a fixed acqType of "1", the card number, and
		// the stored userId.
		final HashMap<String, String> map = new HashMap<>();
		map.put("acqType","1");
		map.put("bankAccount",mBankNumber);//卡号
		map.put("userId",StorageAppInfoUtil.getInfo("userId",context));//userId
		NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080//acq/getAcqList", map, "RepaymentActivity", true,
				new NetUtils.RequestCallBack() {
					@Override
					public void loading() {
					
					}

					@Override
					public void successful(String response) {
					
					    LogUtil.i("SelectorChannelActivity-response",response);
						try {
							JSONObject mObject = new JSONObject(response);
							String code = mObject.optString("code");
							String message = mObject.optString("message");
							String data = mObject.optString("data");
							// Emptying the list first means a non-200 reply leaves the rows blank
							// once the adapter is notified, instead of showing stale channels.
							mChannelInfoItems.clear();
							if (code.equals("200")){
								// Replaces the list reference instead of filling it; this works
								// because the adapter always reads the field, not a copy.
								mChannelInfoItems = JSONArray.parseArray(data,ChannelInfoItem.class);
								// fastjson returns null for empty data, so this keeps getCount
								// from dereferencing null.
								if (mChannelInfoItems == null) mChannelInfoItems = new ArrayList<>();
								// The adapter is created on the first successful response; later
								// responses, such as the reload after a bind, only notify it.
								if(myAdapter == null){
									myAdapter = new AccountAdapter();
									lv.setAdapter(myAdapter);
								}else {
									myAdapter.notifyDataSetChanged();

								}
							}else {
								// The adapter is still null if no request has succeeded yet, so
								// there are no rows to refresh.
								if (myAdapter != null) myAdapter.notifyDataSetChanged();
								ViewUtils.makeToast(context, message, 1500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void errored(String errorMsg) {
						ViewUtils.makeToast(context, errorMsg, 1500);
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				ViewUtils.overridePendingTransitionBack(this);
				break;
		}
	}
	////////////////////////////////
	//////内部类///////AccountAdapter
	//////////////////////////////
	
	//AccountAdapter
	private class AccountAdapter extends BaseAdapter {
		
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
			if (convertView == null) {
				mViewHodler = new AccountViewHodler();
				// Inflated with a null parent, so the row's root layout parameters from XML are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.selector_channel_adapter, null);
				
				mViewHodler.chargeType = (TextView)convertView.findViewById(R.id.charge_type);
				mViewHodler.tvLookBankList = (TextView)convertView.findViewById(R.id.tv_lookBankList);
				mViewHodler.tvMessage = (TextView)convertView.findViewById(R.id.tv_message);
				mViewHodler.tvXianZhi = (TextView)convertView.findViewById(R.id.tv_xianZhi);
				mViewHodler.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
				mViewHodler.tvBangDing = (TextView)convertView.findViewById(R.id.tv_bangDing);
				mViewHodler.tvFeiLv = (TextView)convertView.findViewById(R.id.tv_feiLv);
				mViewHodler.tvBiMoney = (TextView)convertView.findViewById(R.id.tv_biMoney);
				mViewHodler.btConfirm = (Button) convertView.findViewById(R.id.bt_confirm);
				
				convertView.setTag(mViewHodler);
			}else{
				mViewHodler = (AccountViewHodler) convertView.getTag(); // 重获取ViewHolder
			}
			
			/**
			 * 此处进行真实数据设置操作
			 */

			mViewHodler.chargeType.setText(mChannelInfoItems.get(position).getAcq().getAcqName());
			mViewHodler.tvXianZhi.setText(mChannelInfoItems.get(position).getAcq().getAcqLimit());
			mViewHodler.tvTime.setText(mChannelInfoItems.get(position).getAcq().getAcqTime());

			mViewHodler.tvBiMoney.setText(mChannelInfoItems.get(position).getAcq().getAcqPro() + "元/笔");
			
			try {
				JSONObject mObject = new JSONObject(mChannelInfoItems.get(position).getAcq().getAcqRate());
				// acqRate holds a JSON object keyed by user level. For example, with level "2" and
				// acqRate {"2":"0.6"} this shows "0.6%"; if the key is missing, optString gives ""
				// and the row shows just "%".
				mViewHodler.tvFeiLv.setText(mObject.optString(StorageAppInfoUtil.getInfo("level",context)) + "%");
			} catch (JSONException e) {
				// Unparseable rate text clears the field so a recycled row does not keep the
				// previous channel's rate.
				mViewHodler.tvFeiLv.setText("");
				e.printStackTrace();
			}

			// bindStatus "1" means bound. Disabling the view also stops its click listener, so a
			// bound channel cannot reopen the bind dialog.
			if (mChannelInfoItems.get(position).getBindStatus().equals("1")){
				mViewHodler.tvBangDing.setText("已银联绑卡");
				mViewHodler.tvBangDing.setEnabled(false);
			}else {
				mViewHodler.tvBangDing.setText("未银联绑卡");
				mViewHodler.tvBangDing.setEnabled(true);
			}

			//弹出绑卡验证码对话框
			mViewHodler.tvBangDing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChannelCodeDialog = new ChannelCodeDialog(context,
							StorageAppInfoUtil.getInfo("loginPhone",context), mBankNumber,mChannelInfoItems.get(position).getAcq().getAcqCode());
					mChannelCodeDialog.setCanceledOnTouchOutside(false); //用户接触非dialog区域不能取消
					mChannelCodeDialog.show();

					mChannelCodeDialog.setCallBackListener(new ChannelCodeDialog.OnClickCallBackListener() {
						@Override
						public void Ok() {
							ViewUtils.makeToast(context, "绑定成功", 1000);
							mChannelCodeDialog.dismiss();
							// Reloads the channels so the new bind status comes from the server;
							// the successful callback notifies the adapter again when the reply
							// arrives.
							requestData();
							
							myAdapter.notifyDataSetChanged();
							
						}
					});
				}
			});

			mViewHodler.tvLookBankList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ViewUtils.showChannelPhotos(context,mChannelInfoItems.get(position).getAcq().getAcqCode());

				}
			});
			mViewHodler.btConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a bound channel may continue; both planning screens receive the
					// channel's acqCode as "selectedChannel".
					if (mChannelInfoItems.get(position).getBindStatus().equals("1")){
						if (type.equals("0")){
							startActivity(new Intent(context, SetThePlanActivity.class).putExtra("selectedChannel",mChannelInfoItems.get(position).getAcq().getAcqCode()));
						}else {
							startActivity(new Intent(context, PlanCustomActivity.class).putExtra("selectedChannel",mChannelInfoItems.get(position).getAcq().getAcqCode()));
						}
					}else {
						ViewUtils.makeToast(context, "未银联绑卡,请先绑卡", 1500);

					}
				}
			});
			return convertView;
		}
	}
	
	
	//Holder
	public class AccountViewHodler {
		//控件
		public TextView chargeType;
		/**
		 * Opens the list of banks the channel supports, looked up by acqCode.
		 */
		public TextView tvLookBankList;//查看支持列表
		public TextView tvMessage;
		public TextView tvXianZhi; //限额
		public TextView tvTime; //到账时间
		public TextView tvBangDing; //绑定
		public TextView tvFeiLv; //费率
		public TextView tvBiMoney; //每笔费用
		
		public Button btConfirm; //确定

	}
	
}
