package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * 设置: 设置登录密码 / 设置交易密码
 */
public class ShezhiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);
        ((TextView) findViewById(R.id.tv_title_des)).setText("设置");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_loginPassword).setOnClickListener(this);
        findViewById(R.id.tv_tradePassword).setOnClickListener(this);
    }

    /**
     * Back leaves with the back transition. The two rows open the login password screen and the
     * trade password screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tv_loginPassword:
                startActivity(new Intent(context, LoginPasswordActivity.class));
                break;
            case R.id.tv_tradePassword:
                startActivity(new Intent(context, TradePasswordActivity.class));
                break;
        }
    }
}
