/*
 * Pops up a centered window that binds a bank account by SMS verification code, sending bankNumber
 * and channelAcqCode with both requests. The constructor inflates the layout, wires the buttons,
 * shows the window and dims the host activity. The get-code button posts a send-message request,
 * and the submit button posts the entered code. Both replies can call the listener given to
 * setCallBackListener, so it must be set before either button is tapped. Dismissing cancels the
 * countdown and restores the activity's full opacity.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCode extends PopupWindow {

    /**
     * Custom view used as the get-code button; the timer writes its text and re-enables it.
     */
    private CountdownView btn_get_code;

    private final EditText mEt_code;
    private String phoneNumber; //该笔订单的手机号码
    private String mOrderNumber; //该笔订单编号
    private String mCustomerNum; //该笔订单客户编号
    private Context context;
    private OnClickCallBackListener callBackListener;
    /**
     * Account and acqCode sent in both the send-message and submit requests.
     */
    String bankNumber, channelAcqCode;

    /**
     * 获取验证码60s倒计时
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            btn_get_code.setClickable(true);
            btn_get_code.setText("获取验证码");
        }
    };

    /**
     * context must be an Activity, because backgroundAlpha casts it. layoutId is inflated only to
     * supply the parent view for showAtLocation.
     */
    public ChannelCode(final Context context, String phoneNumber,String bankNumber,String channelAcqCode,int layoutId) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.bankNumber = bankNumber;
        this.channelAcqCode = channelAcqCode;
        View v = View.inflate(context, R.layout.channel_code, null);
        TextView tv_submit = (TextView) v.findViewById(R.id.tv_submit);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        mEt_code = (EditText) v.findViewById(R.id.et_code);
        btn_get_code = (CountdownView) v.findViewById(R.id.btn_get_code);
        setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the window or the back key dismiss
        // it, which runs the dismiss listener below.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A fully transparent background; PopupWindow needs a non-null background for
        // outside-touch dismissal on older platform versions.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        /**
         * 返回
         */
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelCode.this.dismiss();
            }
        });

        /**
         * 获取验证码
         */
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeAnOrder();
            }
        });

        /**
         * 验证验证码
         */
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any six characters pass.
                if (mEt_code.getText().toString().length() != 6) {
                    ViewUtils.makeToast(context, "验证码格式不对", 1500);
                    return;
                }
                /**
                 * 提交服务器验证
                 */
                submit();
                // The window closes as soon as the request is sent, without waiting. The reply
                // still arrives later and may call Ok or show a toast after the window is gone.
                ChannelCode.this.dismiss();

            }
        });

        // Registered in the constructor, so every way of closing the window stops the countdown
        // and removes the dimming.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                timer.cancel();
                ChannelCode.this.backgroundAlpha(context, 1f);
            }
        });
        View view = View.inflate(context, layoutId, null);
        showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the activity to half opacity while the window is shown; the dismiss listener sets
        // it back to 1.
        backgroundAlpha(context, 0.5f);
    }

    /**
     * 点击获取验证码下单接口
     */
    private void placeAnOrder() {
        // userId comes from stored app info; account and acqCode come from the constructor
        // arguments.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("bankAccount", bankNumber);
        map.put("acqCode", channelAcqCode);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/credit/bindAcqSendMessage", map, "RepaymentActivity", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String json) {
                LogUtil.i("ChannelCode-response", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Three outcomes are possible. Code "200" with message "SUCCESS" means the
                    // code was sent. A message of "绑定成功!", whatever the code, closes the window
                    // and calls Ok. Anything else shows the server message.
                    if (code.equals("200") && message.equals("SUCCESS")) {
                        ViewUtils.makeToast(context, "发送验证码成功", 1500);
                    } else if (message.equals("绑定成功!")) {
                        dismiss();
                        // Throws NullPointerException if setCallBackListener was never called.
                        callBackListener.Ok();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String message) {
                // Unlike submit, a network error here shows the app's generic server_error string
                // instead of the message passed in.
                ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
            }

            @Override
            public void loading() {

            }
        });
    }


    private void submit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acqCode", channelAcqCode);
        // Sends the entered text as is; the only check on it was the six-character length test.
        map.put("code", mEt_code.getText().toString());
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("bankAccount", bankNumber);

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/credit/bindAcqSubmit", map, "RepaymentActivity", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String json) {
                LogUtil.i("ChannelCode-response", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only code "200" triggers Ok; the message is not examined. Ok needs the
                    // listener to be set.
                    if (code.equals("200")) {
                        callBackListener.Ok();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                ViewUtils.makeToast(context, message, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }
    /**
     * 设置接口回调
     */
    public void setCallBackListener(OnClickCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Implemented by the caller to react once the account binding succeeds.
     */
    public interface OnClickCallBackListener {
        void Ok();
    }

    /**
     * 设置背景颜色变暗
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Context context, float bgAlpha) {
        // Throws ClassCastException if the context is not an Activity.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window alpha ranges from 0 (transparent) to 1 (opaque); this code uses 0.5 to dim
        // and 1 to restore.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
