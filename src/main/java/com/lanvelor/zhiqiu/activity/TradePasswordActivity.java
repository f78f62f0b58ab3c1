/*
 * Lets the logged-in user set a trade password confirmed by an SMS code. The "get code" button
 * checks the phone and password fields and asks the server to send a code. Once the send succeeds,
 * a countdown disables that button for about a minute. The confirm button checks every field and
 * copies the inputs into the activity's fields. requestData then posts the new password and code
 * with the stored userId, and closes the screen when the server replies with code "200".
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.CheckOutMessage;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePasswordActivity extends BaseActivity {

    private TextView title;
    private LinearLayout back;
    private EditText phone_et, code_et,  tradePassword_et, tradePasswordAgain_et;
    private Button bt_get_check_code;
    /**
     * Input values copied by isShowConfirmButton; requestData sends tradepwd and check_codeValue
     * from here, not from the views directly.
     */
    private String phoneNum,loginPhone, check_codeValue, tradepwd,confirmPwdValue;
    private Button success;
    /**
     * Created afresh by each countdown and cancelled when it ends or the activity is destroyed.
     */
    Timer timer;
    /**
     * Countdown seconds remaining, reset to 60 by time() and decremented once per tick.
     */
    int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_password);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.tv_title_zq);
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        tradePassword_et = (EditText) findViewById(R.id.tradePassword_et);
        tradePasswordAgain_et = (EditText) findViewById(R.id.tradePasswordAgain_et);
        bt_get_check_code = (Button) findViewById(R.id.bt_get_check_code);
        success = (Button) findViewById(R.id.success);
        back = (LinearLayout) findViewById(R.id.ll_back);
    }

    private void initData() {
        title.setText("设置交易密码");

        // Pre-fills the phone field with the number saved at login; the user can still edit it.
        loginPhone = StorageAppInfoUtil.getInfo("loginPhone", TradePasswordActivity.this);
        phone_et.setText(loginPhone);


        success.setClickable(false);
        // Opens the soft keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        //读取输入并设置点击事件
        isShowConfirmButton();
        OnClick();

    }

    /**
     * Despite its name, only copies the current text of the four inputs into fields. It must run
     * before requestData, which reads those fields.
     */
    private void isShowConfirmButton() {
        tradepwd = tradePassword_et.getText().toString();
        confirmPwdValue = tradePasswordAgain_et.getText().toString();
        check_codeValue = code_et.getText().toString();
        phoneNum = phone_et.getText().toString();
    }

    private void OnClick() {
        //更改交易密码
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String tradepassword = tradePassword_et.getText().toString();
                String tradepasswordAgain = tradePasswordAgain_et.getText().toString();

                String phone = phone_et.getText().toString();
                String code = code_et.getText().toString();

                //若手机号码框为空
                if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "手机号", phone)) return;
                //若密码框为空
                if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "密码", tradepassword)) return;
                //若确认密码框为空
                if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "确认密码", tradepasswordAgain)) return;

                //若验证码框为空
                if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "验证码", code)) return;
                // The SMS code must be exactly 6 characters; "12345" or "1234567" is rejected.
                if (6 != code.length()) {
                    ViewUtils.makeToast(TradePasswordActivity.this, "验证码输入有误", 1000);
                    return;
                }
                // Accepts lengths 6 to 16 inclusive: 5 characters fails, while 6 or 16 passes.
                if (tradepassword.length() < 6 || tradepassword.length() > 16) {
                    ViewUtils.makeToast(TradePasswordActivity.this, "密码格式输入有误", 1000);
                    return;

                }
                if (!tradepassword.equals(tradepasswordAgain)) {
                    ViewUtils.makeToast(TradePasswordActivity.this, "两次新密码输入不一致", 1000);
                    return;
                }
                //读取输入后提交
                isShowConfirmButton();
                // Reached only when every check above has passed, so the fields copied on the line
                // before hold validated input.
                requestData();

            }
        });
        // 获取验证码
        bt_get_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Applies the same phone and password rules as the confirm button but does not check the code
     * field, then asks for an SMS code.
     */
    private void checkInfo() {
            /*
             * 如果输入不合格则弹出提示
             */
        phoneNum = phone_et.getText().toString().trim();
        String tradepassword = tradePassword_et.getText().toString();
        String tradepasswordAgain = tradePasswordAgain_et.getText().toString();

        String code = code_et.getText().toString();


        //若手机号码框为空
        if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "手机号", phoneNum)) return;
        //若密码框为空
        if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "密码", tradepassword)) return;
        //若确认密码框为空
        if (CheckOutMessage.isEmpty(TradePasswordActivity.this, "确认密码", tradepasswordAgain)) return;


        if (tradepassword.length() < 6 || tradepassword.length() > 16) {
            ViewUtils.makeToast(TradePasswordActivity.this, "密码格式输入有误", 1000);
            return;
        }
        if (!tradepassword.equals(tradepasswordAgain)) {
            ViewUtils.makeToast(TradePasswordActivity.this, "两次新密码输入不一致", 1000);
            return;
        }

        sendCheckCode(phoneNum); // 获取验证码
    }

    //重设交易密码
    public void requestData() {

        HashMap<String, String> params = new HashMap<String, String>();

        // The server identifies the account by the stored userId; the phone field is not sent with
        // this request.
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("password", tradepwd);
        params.put("code", check_codeValue);


        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/reward/updateTradePassword", params, "LoginPasswordActivity", true, new NetUtils.RequestCallBack() {

            @Override
            public void loading() {
            }

            @Override
            public void successful(String result) {

                LogUtil.i("LoginPasswordActivity-requestData", result);


                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String message = json.optString("message");

                    // Only the string "200" counts as success. Any other code shows the server's
                    // message and keeps the screen open for another try.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "设置交易密码成功", 1500);
                        TradePasswordActivity.this.finish();

                    } else {
                        ViewUtils.makeToast(context, message, 1500);

                    }

                } catch (JSONException e) {
                    // An unparseable response is only logged, so the user sees no toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context, error, 1500);

            }

        });
    }

    //获取验证码
    private void sendCheckCode(String phone) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("phone", phone);
        // Fixed request type sent with every code request from this screen.
        params.put("type", "3");


        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/sendMsg", params, "LoginPasswordActivity", true, new NetUtils.RequestCallBack() {

            @Override
            public void loading() {
            }

            @Override
            public void successful(String result) {


                LogUtil.i("LoginPasswordActivity-sendCheckCode", result);

                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    String message = json.optString("message");

                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "验证码发送成功", 1500);

                        // Starts the countdown only after the server confirms the send. A failed
                        // send leaves the button usable at once.
                        toast("00");  //倒计时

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

        });
    }



    //倒计时
    public void toast(final String message) {
        // Timer ticks arrive on a background thread, so all button changes are posted to the UI
        // thread. Any message other than "00" or "01" is shown as a toast.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                /* 00 是验证码发送成功后调用的  01是 Timer 调用的 */
                if ("00".equals(message)) {
                    time();
                } else if ("01".equals(message)) {
                    // With time at 60, ticks at 0.5 s, 1.5 s and so on show 60, 59, … 1. The tick
                    // at 60.5 s finds 0 and restores the button.
                    if (time == 0) {
                        timer.cancel();
                        bt_get_check_code.setText("获取验证码");
                        bt_get_check_code.setBackgroundResource(R.drawable.button_style);
                        bt_get_check_code.setClickable(true);
                    } else {
                        bt_get_check_code.setText(time + "秒后可重新发送");
                        bt_get_check_code.setBackgroundResource(R.drawable.gray_shape);
                        bt_get_check_code.setClickable(false);
                        // Decremented after display, so the label shows the value before the
                        // decrement.
                        time--;
                    }
                } else {
                    ViewUtils.makeToast(TradePasswordActivity.this, message, 1500);
                }

            }
        });
    }

    public void time() {
        // Cancels any running countdown, so a second successful send restarts from 60 instead of
        // running two timers.
        if (timer != null) timer.cancel();
        timer = new Timer();
        time = 60;
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                toast("01");

            }
        };
        // First tick after 500 ms, then one every 1000 ms, each posting "01" back through toast.
        timer.schedule(task, 500, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks after the activity is gone, so they no longer touch its views.
        if (timer != null) timer.cancel();
    }

}
