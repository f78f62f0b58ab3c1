/*
 * Shows a dialog that collects a six-digit SMS code to bind a bank card to a channel. The code
 * button posts the stored user id, the card number and the channel acquirer code to ask for a
 * message. The submit button checks only the typed code's length, posts it with the same fields,
 * and closes the dialog at once. Outcomes come back as toasts or through
 * OnClickCallBackListener.Ok(), which must be registered before a successful response can arrive.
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
 * 渠道验证码
 */
public class ChannelCodeDialog extends Dialog {
    /**
     * Button that requests the code; the countdown timer below rewrites its label and re-enables
     * it.
     */
    private CountdownView  btn_get_code;
    private  Context context;
    private  EditText mEt_code;
    private OnClickCallBackListener callBackListener;
    private String phoneNumber;
    String bankNumber;
    String channelAcqCode;

    /**
     * bankNumber and channelAcqCode are sent unchanged in both requests, so they must already
     * identify the card and channel when the dialog is built.
     */
    public ChannelCodeDialog(Context context,String phoneNumber,String bankNumber,String channelAcqCode) {
        super(context, R.style.dialog);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.bankNumber = bankNumber;
        this.channelAcqCode = channelAcqCode;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_code);
        // Must follow setContentView, because initView looks up views in the inflated channel_code
        // layout.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogIOSAnim);
        }

        final TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        final TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        mEt_code = (EditText) findViewById(R.id.et_code);
        btn_get_code = (CountdownView) findViewById(R.id.btn_get_code);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                    placeAnOrder();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only the length is checked: "12345" shows a toast and keeps the dialog open,
                // while "123456" or any six characters is submitted.
                if (mEt_code.getText().toString().length() != 6){
                    ViewUtils.makeToast(context, "验证码错误", 1500);
                }else {
                    submit();
                    // The dialog closes right after the request is queued, so the result is shown
                    // later through toasts or Ok() rather than in this dialog.
                    dismiss();
                }
            }
        });
    }

    /**
     * 请求发送绑卡验证码
     */
    private void placeAnOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("bankAccount", bankNumber);
        map.put("acqCode", channelAcqCode);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/bindAcqSendMessage", map, "RepaymentActivity", false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("ChannelCode-response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // Code "200" with message "SUCCESS" means the message was sent. Otherwise the
                    // message "绑定成功!" means the card is bound, so the dialog closes and the
                    // listener is notified. Any other reply, including "200" with a different
                    // message, is only shown as a toast.
                    if (code.equals("200")&&message.equals("SUCCESS")){//发送验证码
                        ViewUtils.makeToast(context, "发送验证码成功", 1500);
                    }else//绑定卡
                        if (message.equals("绑定成功!")){
                            dismiss();
                            callBackListener.Ok();
                    } else ViewUtils.makeToast(context, message, 1500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void errored(String message) {
                // Transport failures show the app's generic server-error string instead of the
                // message passed in.
                ViewUtils.makeToast(context,context.getString(R.string.server_error), 1500);
            }
            @Override
            public void loading() {

            }
        });
    }

    /**
     * 下卡提交验证码
     */
    private void submit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acqCode", channelAcqCode);
        map.put("code", mEt_code.getText().toString());
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("bankAccount", bankNumber);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/bindAcqSubmit", map, "RepaymentActivity",false, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("ChannelCode-response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // Only the code is checked here, and the message is used just for the failure
                    // toast.
                    if (code.equals("200")){
                        callBackListener.Ok();
                    }else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                // Unlike the code request, this shows the error message exactly as the network
                // layer passes it.
                ViewUtils.makeToast(context, message, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    //创建计时器对象
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 59400 ms left shows "59秒后重新获取".
            btn_get_code.setText((millisUntilFinished / 1000) + "秒后重新获取");//显示倒数秒数
        }
        @Override
        public void onFinish() {
            // When the 60-second countdown ends, the button becomes clickable again and its label
            // returns to the request text.
            btn_get_code.setEnabled(true);//倒数完成  启用按钮
            btn_get_code.setText("获取验证码");//显示 获取验证码
        }
    };
    /**
     * Both success paths call Ok() on this listener, so it has to be set before the user can
     * trigger a request.
     */
    public void setCallBackListener(OnClickCallBackListener callBackListener){
        this.callBackListener =callBackListener;
    }
    public  interface OnClickCallBackListener{
        void Ok();
    }
}
