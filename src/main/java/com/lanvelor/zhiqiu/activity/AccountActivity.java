/*
 * Account management screen: it sets the title and one click listener routes the back row to
 * ViewUtils' back transition and the bank card row to BankListActivity.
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
 * 账户管理: 结算银行卡
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ((TextView) findViewById(R.id.tv_title_des)).setText("账户管理");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_bankCard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreate reach this listener; any other id falls
        // through the switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tv_bankCard:
                startActivity(new Intent(context, BankListActivity.class));
                break;
        }
    }
}
