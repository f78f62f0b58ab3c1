/*
 * Shows a centered dialog for a no-card order, where the user requests an SMS verification code
 * and then submits it to place the order. Tapping the get-code button posts the user id, bank
 * account and acqCode; tapping submit checks the entered code is six characters and posts it with
 * the order number. Both requests read the server's JSON reply, show its message as a toast, and
 * only a successful submit closes the dialog. The views are looked up in onCreate, so the click
 * handlers and the timer rely on the layout having been set first.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无卡下单获取验证码dialog
 */

public class WuKaOrderDialog extends Dialog {
    /**
     * Used for toasts, string resources and the stored user id lookup.
     */
    private Context context;

    private EditText mEt_code;
    private CountdownView btn_get_code;
    /**
     * Sent only with the submit request, while bankNumber goes only with the code request and
     * acqCode with both.
     */
    String orderNo;
    String acqCode;
    String bankNumber;

    /**
     * The parameters come in the order orderNo, bankNumber, acqCode, which differs from the field
     * order, so callers must match this signature.
     */
    public WuKaOrderDialog(Context context, String orderNo, String bankNumber, String acqCode) {
        super(context, R.style.dialog);
        this.context = context;
        this.orderNo = orderNo;
        this.acqCode = acqCode;
        this.bankNumber = bankNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null until a
        // content view exists.
        setContentView(R.layout.channel_code);
        initView();
    }

    private void initView() {
        Window window = this.getWindow();
        // getWindow can be null, so gravity and animation are applied only when a window is
        // present.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogIOSAnim);
        }
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        mEt_code = (EditText) findViewById(R.id.et_code);
        btn_get_code = (CountdownView) findViewById(R.id.btn_get_code);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeAnOrder();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any code not exactly six characters long, for example "12345", stops here with a
                // toast and sends no request.
                if (mEt_code.getText().toString().length() != 6) {
                    ViewUtils.makeToast(context, "验证码格式不对", 1500);
                    return;
                }
                submit();
            }
        });
    }


    //获取验证码
    private void placeAnOrder() {
        HashMap<String, String> parmar = new HashMap<>();
        parmar.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        parmar.put("bankAccount", bankNumber);
        parmar.put("acqCode", acqCode);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/bindAcqSendMessage", parmar, "WuKaOrderDialog", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("WuKaOrderDialog-placeAnOrder", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so the equals checks
                    // below cannot throw on an incomplete reply.
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // A code request counts as sent only when the code is "200" and the message is
                    // exactly "SUCCESS"; otherwise the server's message is shown as is.
                    if (code.equals("200") && message.equals("SUCCESS")) {
                        ViewUtils.makeToast(context, "发送验证码成功", 1500);
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, with no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                // Network failures show a generic server error from resources, unlike submit,
                // which shows the raw error text.
                ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    private void submit() {
        HashMap<String, String> parmar = new HashMap<>();
        parmar.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        parmar.put("code", mEt_code.getText().toString());
        parmar.put("orderNo", orderNo);
        parmar.put("acqCode", acqCode);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/order/sendWKMessage", parmar, "WuKaOrderDialog", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("WuKaOrderDialog-submit", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Submit checks only the code, not the message.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "下单成功请稍等，交易是否成功以您信用卡的扣款为准", 1500);
                        // The dialog closes only on success, so after a failed submit the user can
                        // correct the code and try again.
                        dismiss();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }


    /**
     * Counts down 60 seconds, ticking once a second, then re-enables the get-code button.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows as 59 seconds.
            btn_get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            btn_get_code.setEnabled(true);
            btn_get_code.setText("获取验证码");
        }
    };
}
