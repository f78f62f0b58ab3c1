/*
 * Repayment-fund account screen: it sets the title and sends the back row to ViewUtils' back
 * transition and the withdrawal-list row to ReimbursementListActivity.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * 还款金账户: 还款金的提现记录
 */
public class HuanKuanWithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huankuan_withdraw);
        ((TextView) findViewById(R.id.tv_title_des)).setText("还款金账户");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_withdrawList).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that were not registered in onCreate fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tv_withdrawList:
                startActivity(new Intent(context, ReimbursementListActivity.class));
                break;
        }
    }
}
