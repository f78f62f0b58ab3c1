/*
 * Shows the VIP upgrade amount passed in by the caller and lets the user pay for level "2" with
 * Alipay or WeChat. Checking a payment radio button posts an order request to the upGrade
 * endpoint, and the response fields are stored in the activity for later use. Pressing submit
 * reads those stored fields: the Alipay path runs PayTask on a worker thread and returns its
 * result to the main thread through mHandler, while the WeChat path hands the stored fields to
 * WXPayUtils. A payment method's order request must have succeeded before its submit does anything
 * useful.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.pay.PayResult;
import com.lanvelor.zhiqiu.utils.Constant;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.utils.WXPayUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, tvMoney, tv_right;
    private RadioButton rbWeChat, rbAliPay;
    private Button btnSubmit;
    /**
     * Filled in by the two order-request callbacks and read only when submit is pressed, so they
     * always hold whatever the last successful response for each method returned.
     */
    private String payType, money, ipAddress, mPackage, appId, sign, prepayid, partnerId, timeStamp, nonceStr, mAliInfoResponse;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created in a field initializer, which runs on the main thread, so this no-argument Handler
     * is bound to the main looper and can show toasts and finish the activity for results sent
     * from the payment thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map that PayTask.payV2 returned on the worker thread in
                    // alPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ViewUtils.makeToast(context, "支付成功", Toast.LENGTH_SHORT);
                        ViewUtils.overridePendingTransitionBack(VipPayActivity.this);
                        // Stores level "2", the same value sent as upLevel in both order requests,
                        // then posts an event so that subscribers elsewhere can react to the
                        // upgrade.
                        StorageAppInfoUtil.putInfo(VipPayActivity.this, "level", "2");
                        EventBus.getDefault().post(new EventMsg("shuaxin"));
                    } else {
                        ViewUtils.makeToast(context, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        findViews();
    }

    private void findViews() {
        // The amount is shown exactly as the caller passed it, with no parsing or formatting.
        money = getIntent().getStringExtra("money");
        title = (TextView) findViewById(R.id.tv_title_des);
        tv_right = (TextView) findViewById(R.id.tv_right);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回
                finish();
            }
        });
        title.setText("银联快捷支付");
        tv_right.setVisibility(View.GONE);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMoney.setText(money);
        rbWeChat = (RadioButton) findViewById(R.id.rb_weChat);
        rbAliPay = (RadioButton) findViewById(R.id.rb_aliPay);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // Fires each time WeChat becomes checked, so every switch back to WeChat requests a new
        // order and overwrites the stored WeChat fields on success.
        rbWeChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "WX";
                    // The device IP is read at selection time and sent with the WeChat order only;
                    // the Alipay request has no ip field.
                    ipAddress = ViewUtils.getIPAddress(context);
                    //获取微信支付信息
                    getWeChatOrder(ipAddress, payType);
                }
            }
        });
        rbAliPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "ZFB";
                    //获取支付宝支付信息
                    getOrderInfo(payType);
                }
            }
        });
        btnSubmit.setOnClickListener(this);
        // Must come after both listeners are registered: checking Alipay here fires its listener,
        // which sets payType to "ZFB" and requests the Alipay order as soon as the screen opens.
        rbAliPay.setChecked(true);
    }

    //获取微信支付信息
    private void getWeChatOrder(String ipAddress, String payType) {
        // Both order requests go to the same endpoint and differ only in type ("WX" or "ZFB") and
        // the extra ip field.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("upLevel", "2");
        map.put("type", payType);
        map.put("ip", ipAddress);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/upGrade", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void errored(String errMsg) {
                ViewUtils.makeToast(context, errMsg, 1500);
            }

            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        // The data field arrives as a JSON string, so it is parsed a second time
                        // to read the WeChat payment parameters.
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        timeStamp = data.optString("timeStamp");
                        mPackage = data.optString("package");
                        appId = data.optString("appId");
                        sign = data.optString("sign");
                        prepayid = data.optString("prepayid");
                        // Unlike the optString calls around it, getString throws JSONException
                        // when partnerId is absent; the catch below is then reached and nonceStr
                        // keeps its previous value.
                        partnerId = data.getString("partnerId");
                        nonceStr = data.optString("nonceStr");
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取支付宝支付信息
    private void getOrderInfo(String payType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("upLevel", "2");
        map.put("type", payType);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/upGrade", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void errored(String errMsg) {
                ViewUtils.makeToast(context, errMsg, 1500);
            }

            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        // The whole data string is kept unparsed because it is passed as-is to
                        // PayTask.payV2 as the order info.
                        mAliInfoResponse = jsonObject.optString("data");
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // payType holds whichever radio button was checked most recently, and it decides
                // which stored response is used.
                if (payType.equals("ZFB")) {//支付宝支付
                    // Empty means no successful Alipay order response has arrived yet, or the last
                    // one had an empty data field.
                    if (TextUtils.isEmpty(mAliInfoResponse)) {
                        ViewUtils.makeToast(context, "支付宝支付异常", 1500);
                    } else {
                        alPay();
                    }
                } else {//微信支付
                    // Builds the WeChat request from the fields stored by getWeChatOrder and signs
                    // it with Constant.WX_APP_KEY.
                    WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                    builder.setAppId(appId)
                            .setPartnerId(partnerId)
                            .setPrepayId(prepayid)
                            .setPackageValue(mPackage)
                            .setNonceStr(nonceStr)
                            .setTimeStamp(timeStamp)
                            .setSign(sign)
                            .build()
                            .toWXPayAndSign(this, appId, Constant.WX_APP_KEY);
                }
                break;
        }
    }

    /**
     * 支付宝支付业务
     */
    private void alPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow finishes, which is why this runs on its own
                // thread and not the main thread.
                PayTask alipay = new PayTask(VipPayActivity.this);
                Map<String, String> result = alipay.payV2(mAliInfoResponse, true);
                // The result map goes back through mHandler so that the success or failure
                // handling runs on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
