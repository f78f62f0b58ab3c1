/*
 * Lets the user pick a province, then a city, then a merchant entry, all from one list, and
 * returns the three picks to the caller. Provinces load first. A tap on a province loads its
 * cities into the same list, and a tap on a city loads the merchant entries. A tap on one of those
 * sends the picks back as the activity result and closes the screen. The counter flag decides what
 * each tap means, areaList feeds MyAdapter, and selectedArea gathers the picks. Each tap detaches
 * the list's item listener until the answer arrives, and a failed city or merchant request steps
 * flag back so the same level can be picked again.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanEPlanArea extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Read from the launching intent's "acqCode" extra and sent with every request this screen
	 * makes.
	 */
	private String acqCode;
	ListView lv_list;
	/**
	 * Replaced with a new list on every successful response. MyAdapter reads this field on each
	 * call and keeps no copy, so reassigning it and then notifying the adapter is enough to show
	 * the new level.
	 */
	private List<Area> areaList = new ArrayList<>();
	private MyAdapter myAdapter;
	/**
	 * Holds the picks under the keys "province", "city" and "mer", and is sent back whole as the
	 * result's "data" extra.
	 */
	private HashMap<String, Area> selectedArea = new HashMap<>();
	// Selection step: 1 = province, 2 = city, 3 = merchant
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_name_list);
		initView();
		// Must be read before requestData runs, because the request puts it in its parameters.
		acqCode = getIntent().getStringExtra("acqCode");
		// The "0" argument marks the first load, so the success handler attaches the adapter to
		// the list instead of only notifying it.
		requestData("0");
	}

	private void initView() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_des)).setText("选择商户");
		lv_list = (ListView) findViewById(R.id.lv_banklist);
		myAdapter = new MyAdapter();
	}

	private void requestData(final String title) {
		HashMap<String, String> params = new HashMap<>();
		params.put("acqCode", acqCode);
		NetUtils.sendStringRequest_Post(context,
				"http://203.0.113.10:8080/plan/getProvinces",
				params, "RepaymentActivity", true,
				new NetUtils.RequestCallBack() {

					@Override
					public void successful(String result) {
						LogUtil.i("QuanEPlanArea-requestData",
								result);
						try {
							JSONObject json = new JSONObject(result);

							String code = json.optString("code");
							String message = json.optString("message");
							if (code.equals("200")) {
								// Item taps are switched on only once a list has loaded, so a tap
								// always indexes data that is on screen.
								lv_list.setOnItemClickListener(QuanEPlanArea.this);
								areaList.clear();
								String data = json.optString("data");
								areaList = JSONArray.parseArray(data,
										Area.class);
								// On the first load the adapter is set on the list. Any other
								// title only refreshes the adapter that is already attached.
								if (title.equals("0")) {
									lv_list.setAdapter(myAdapter);
								} else {
									myAdapter.notifyDataSetChanged();
								}
							} else {
								ViewUtils.makeToast(context, message, 1500);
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
					}
				});
	}

	/**
	 * Second level: loads the cities of the tapped province into the shared list. On a non-200
	 * code or a network error it undoes the increment made in onItemClick and turns taps back on,
	 * so the province list stays usable.
	 */
	private void requestCity(final String provinceCode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("provinceCode", provinceCode);
		params.put("acqCode", acqCode);
		NetUtils.sendStringRequest_Post(context,
				"http://203.0.113.10:8080/plan/getCity",
				params, "QuanEPlanArea", true,
				new NetUtils.RequestCallBack() {
					
					@Override
					public void successful(String result) {
						LogUtil.i("QuanEPlanArea-requestCity",
								result);
						try {
							JSONObject json = new JSONObject(result);

							String code = json.optString("code");
							String message = json.optString("message");
							if (code.equals("200")) {
								lv_list.setOnItemClickListener(QuanEPlanArea.this);
								areaList.clear();
								String data = json.optString("data");
								areaList = JSONArray.parseArray(data,
										Area.class);
								myAdapter.notifyDataSetChanged();
							} else {
								ViewUtils.makeToast(context, message, 1500);
								// Example: a province tap raises flag from 0 to 1, and this
								// request fails, so flag drops back to 0 and the next tap is again
								// handled as a province pick.
								flag--;
								lv_list.setOnItemClickListener(QuanEPlanArea.this);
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
						flag--;
						lv_list.setOnItemClickListener(QuanEPlanArea.this);
					}
				});
	}
	
	/**
	 * Third level: loads the merchant entries for the chosen province and city. Its failure
	 * handling mirrors requestCity and moves flag back from 2 to 1.
	 */
	private void requestIndustry(final String provinceCode, final String cityCode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("provinceCode", provinceCode);
		params.put("cityCode", cityCode);
		params.put("acqCode", acqCode);
		NetUtils.sendStringRequest_Post(context,
				"http://203.0.113.10:8080/plan/getMcc",
				params, "QuanEPlanArea", true,
				new NetUtils.RequestCallBack() {
					
					@Override
					public void successful(String result) {
						LogUtil.i("QuanEPlanArea-requestCity",
								result);
						try {
							JSONObject json = new JSONObject(result);

							String code = json.optString("code");
							String message = json.optString("message");
							if (code.equals("200")) {
								lv_list.setOnItemClickListener(QuanEPlanArea.this);
								areaList.clear();
								String data = json.optString("data");
								areaList = JSONArray.parseArray(data,
										Area.class);
								myAdapter.notifyDataSetChanged();
							} else {
								ViewUtils.makeToast(context, message, 1500);
								flag--;
								lv_list.setOnItemClickListener(QuanEPlanArea.this);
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
						flag--;
						lv_list.setOnItemClickListener(QuanEPlanArea.this);
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Further taps are ignored until the request just started answers. Every callback path of
		// requestCity and requestIndustry attaches the listener again.
		lv_list.setOnItemClickListener(null);
		Area area = areaList.get(position);
		// The increment comes before the switch, so the first tap moves flag from 0 to 1 and lands
		// in case 1.
		flag++;
		switch (flag) {
		case 1:
			selectedArea.put("province", area);
			requestCity(area.getCode());
			break;
		case 2:
			selectedArea.put("city", area);
			// This request receives the names stored for the chosen province and city, not their
			// codes.
			requestIndustry(selectedArea.get("province").getName(),selectedArea.get("city").getName());
			break;
		case 3:
			selectedArea.put("mer", area);
			// Step three needs no request: the map now holds all three picks, and it goes back to
			// the caller with RESULT_OK before the screen closes.
			Intent intent = new Intent();
			intent.putExtra("data", selectedArea);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Shows each area's name in a one-text row and uses the row position as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A new row is inflated only when the list has no recycled view to reuse.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_item_text_black, null);
			}

			TextView tv_text = (TextView) view.findViewById(R.id.text1);
			tv_text.setText(areaList.get(position).getName());
			return view;
		}
	}
}
