/*
 * Hub screen for card repayment features, where each tappable view routes through one onClick
 * switch. Some entries open another screen directly, and several first check that the customer's
 * real-name information is complete, showing a verification dialog when it is not. Some entries
 * only show a toast saying the feature is not yet available. The two quick-repay entries open the
 * same RepaymentActivity and differ only in the "RepayMentType" value stored just before launch.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StorageCustomerInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

public class CardRepayMentActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardrepayment);
        findViews();
    }

    /**
     * Every view registered here routes to the single onClick below, which tells them apart by
     * view id.
     */
    private void findViews() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.iv_sksk).setOnClickListener(this);
        findViewById(R.id.iv_jlj).setOnClickListener(this);
        findViewById(R.id.tv_qkhk).setOnClickListener(this);
        findViewById(R.id.tv_zdyhk).setOnClickListener(this);
        findViewById(R.id.tv_dkhk).setOnClickListener(this);
        findViewById(R.id.tv_planList).setOnClickListener(this);
        findViewById(R.id.tv_bankList).setOnClickListener(this);
        findViewById(R.id.tv_hkjAccount).setOnClickListener(this);
        findViewById(R.id.tv_recommendBank).setOnClickListener(this);
        findViewById(R.id.tv_jifenStore).setOnClickListener(this);
        findViewById(R.id.tv_orderDetails).setOnClickListener(this);
        findViewById(R.id.tv_kongKa).setOnClickListener(this);
        findViewById(R.id.tv_duoka_planList).setOnClickListener(this);
        findViewById(R.id.tv_kongka_planList).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.iv_sksk:
                startActivity(new Intent(context, EnterAmountActivity.class));
                break;
            case R.id.tv_planList:
                startActivity(new Intent(context, PlansListActivity.class));
                break;
            case R.id.tv_bankList:
                startActivity(new Intent(context, BankListActivity.class));
                break;


            case R.id.tv_qkhk:
                // When the real-name check fails, a dialog with cancel and verify buttons is shown
                // and no screen is opened.
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    // "0" here and "1" in the next case are the only difference between the two
                    // RepaymentActivity entries; the value is written before the activity starts.
                    StorageCustomerInfoUtil.putInfo(context, "RepayMentType", "0");
                    startActivity(new Intent(context, RepaymentActivity.class));
                }
                break;
            case R.id.tv_zdyhk:
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    StorageCustomerInfoUtil.putInfo(context, "RepayMentType", "1");
                    startActivity(new Intent(context, RepaymentActivity.class));
                }
                break;
            case R.id.tv_dkhk:
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    startActivity(new Intent(context, DuoKaChannelActivity.class));
                }
                break;
            case R.id.tv_recommendBank:
                // The web page address gets the stored merchantNo appended as a query parameter,
                // and the screen title is passed as a separate extra.
                startActivity(new Intent(context, BeseWebViewActivity.class)
                        .putExtra("url", "http://203.0.113.10:8080/demo.html?merchantNo=" +
                                StorageAppInfoUtil.getInfo("merchantNo", context))
                        .putExtra("title", "极速办卡"));
                break;
            case R.id.tv_hkjAccount:
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    startActivity(new Intent(context, HuanKuanWithdrawActivity.class));
                }
                break;
            case R.id.tv_orderDetails:
                startActivity(new Intent(context,BillDetailActivity.class));
                break;
            case R.id.iv_jlj:
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                } else {
                    startActivity(new Intent(context, IncentivesAreActivity.class));
                }
                break;
            case R.id.tv_jifenStore:
                // No screen opens; the toast says the feature is not yet available, and the same
                // applies to the two later toast-only entries.
                ViewUtils.makeToast(context, "暂未开放,敬请期待!", 1500);
                break;
            case R.id.tv_kongKa:
                ViewUtils.makeToast(context, "暂未开放,敬请期待!", 1500);
                break;
            case R.id.tv_duoka_planList:
                startActivity(new Intent(context, DuoKaPlanListActivity.class));
                break;
            case R.id.tv_kongka_planList:
                ViewUtils.makeToast(context, "暂未开放,敬请期待!", 1500);
                break;

        }
    }

}
