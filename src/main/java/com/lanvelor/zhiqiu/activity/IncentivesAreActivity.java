/*
 * Shows the user's reward summary and links it to related detail screens. On creation it binds the
 * three amount labels and the click rows, then posts the stored user id to a reward endpoint. A
 * response whose code is "200" fills the labels from the nested data object, each with a yuan sign
 * in front. Any other code shows the server message as a toast. The bare reward string is kept in
 * a field for the wallet row, while the trade and incentive rows pass on the label text with its
 * sign.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switches on the view id for every row
 * registered in findViews.
 */
public class IncentivesAreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvWalletNumber;
    private TextView tvTotalTrade;
    private TextView tvStimulate;
    /**
     * Holds the reward exactly as returned, without the currency sign. It stays null until a
     * successful response arrives, so a wallet tap before then sends a null extra.
     */
    private String reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentivesare);

        // Views are bound before the request because the callback writes into these labels.
        findViews();
        requestMoney();
    }

    private void findViews() {
        tvWalletNumber = (TextView) findViewById(R.id.tv_walletNumber);
        tvTotalTrade = (TextView) findViewById(R.id.tv_total_trade);
        tvStimulate = (TextView) findViewById(R.id.tv_stimulate);

        // Each id registered here needs a matching case in onClick, or taps on it do nothing.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_wallet).setOnClickListener(this);
        findViewById(R.id.rl_transaction).setOnClickListener(this);
        findViewById(R.id.rl_incentiversDetail).setOnClickListener(this);
        findViewById(R.id.rl_bankDetail).setOnClickListener(this);
        findViewById(R.id.rl_loansDetail).setOnClickListener(this);
        findViewById(R.id.rl_integralDetail).setOnClickListener(this);
    }

    private void requestMoney() {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));

        // The callback handles the response: successful gets the raw body, and errored gets a
        // message that is shown as it is.
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/reward/getMyReward", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String s) {

                LogUtil.i("RepaymentActivity-response", s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // match here.
                    if (code.equals("200")) {
                        // data is a nested object that optString serialises back to text, and it
                        // is then parsed again. For example, data {"reward":"12.5"} sets reward to
                        // "12.5" and the label to "￥12.5". A missing key gives an empty string, so
                        // the label shows only the sign.
                        String data = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);

                        reward = dataObject.optString("reward");
                        tvWalletNumber.setText("￥" + reward);
                        tvTotalTrade.setText("￥" + dataObject.optString("allOrderMoney"));
                        tvStimulate.setText("￥" + dataObject.optString("allProfitMoney"));
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String s) {

                ViewUtils.makeToast(context, s, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.rl_wallet:
                // Sends the bare reward string, not the label text.
                startActivity(new Intent(context, CommissionWithdrawalActivity.class).putExtra("money", reward));
                break;
            case R.id.rl_transaction:
                // Sends the displayed text with the sign, not a raw number.
                startActivity(new Intent(context, TotalMoneyDetailActivity.class).putExtra("totalMoney", tvTotalTrade.getText().toString()));
                break;
            case R.id.rl_incentiversDetail:
                // The label text keeps its leading currency sign, which IncentivesDetailActivity
                // removes with substring(1) before showing it.
                startActivity(new Intent(context, IncentivesDetailActivity.class).putExtra("totalMoney", tvStimulate.getText().toString()));
                break;
            case R.id.rl_bankDetail:
                // The three detail rows share one target screen and differ only in the type extra.
                startActivity(new Intent(context, RecommendDetailActivity.class).putExtra("type", "BK"));
                break;
            case R.id.rl_loansDetail:
                startActivity(new Intent(context, RecommendDetailActivity.class).putExtra("type", "DK"));
                break;
            case R.id.rl_integralDetail:
                startActivity(new Intent(context, RecommendDetailActivity.class).putExtra("type", "JF"));
                break;
        }
    }
}
