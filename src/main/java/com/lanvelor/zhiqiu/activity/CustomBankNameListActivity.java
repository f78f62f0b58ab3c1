/*
 * Shows a fixed list of bank names and returns the tapped name to the calling activity. The "type"
 * extra picks the list: "bankCard" gives a 13-name list, and any other value gives a 19-name list.
 * A tap sets RESULT_OK with the name under "selectBankname" and finishes.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.CommonUtils;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 银行名称列表界面
 */
public class CustomBankNameListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The same array backs the adapter and the click lookup, so a row position indexes it
	 * directly.
	 */
	private String[] mDatas;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_name_list);
		String type = getIntent().getStringExtra("type");
		findViewById(R.id.ll_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_des);
		tv_title.setText("银行列表");
		ListView lv_listview = (ListView) findViewById(R.id.lv_banklist);
		// The "type" extra must be present, because a null value throws here.
		if (type.equals("bankCard")) {
			mDatas = new String[] { "北京银行", "光大银行","广发银行", "中国建设银行",
					"交通银行", "中国农业银行", "平安银行", "招商银行", "中国工商银行", "中国银行", "中信银行",
					"兴业银行", "华夏银行" };
		} else {
			mDatas = new String[] { "北京银行", "光大银行","广发银行", "中国建设银行",
					"交通银行", "民生银行", "中国农业银行", "平安银行", "浦发银行",
					"中国邮政储蓄银行", "招商银行", "中国工商银行", "中国银行", "中信银行",
					"上海银行", "杭州银行", "兴业银行", "华夏银行", "城市商业银行" };
		}
		lv_listview.setAdapter(new ArrayAdapter(this,
				R.layout.select_list_item, mDatas));
		lv_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String selectBankname = mDatas[position];
		Intent intent = new Intent();
		intent.putExtra("selectBankname", selectBankname);
		// The result only reaches a caller that started this activity for a result.
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps before handling the back action.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.ll_back)
			ViewUtils.overridePendingTransitionBack(this);
	}

}
