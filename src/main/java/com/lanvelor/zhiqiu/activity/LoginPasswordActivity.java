/*
 * Lets the user set a login password. The phone field is pre-filled from stored app info. Tapping
 * the code button checks the phone, a password of 6–16 characters and a matching confirmation,
 * then asks the server to send a verification code. Tapping confirm repeats those checks and also
 * requires a 6-character code. It then copies the inputs into fields with isShowConfirmButton, and
 * requestData posts those fields. A successful code request calls toast("00"), which starts a
 * Timer. The Timer posts toast("01") to the UI thread every second, counting the code button down
 * from 60 until it is enabled again; onDestroy cancels the timer.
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

public class LoginPasswordActivity extends BaseActivity {
    private TextView title;
    private EditText phone_et;
    private EditText code_et;
    private EditText loginPassword_et;
    private EditText loginPasswordAgain_et;
    /**
     * Snapshot of the inputs that requestData sends. They are filled by isShowConfirmButton, not
     * read live from the views, so they are only current right after that call.
     */
    private String pwdValue;
    private String confirmPwdValue;
    private String check_codeValue;
    private Button bt_get_check_code;
    /**
     * Also overwritten by checkInfo, so it holds whichever phone text was read last.
     */
    private String phoneNum;
    private Button success;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title_zq);
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        loginPassword_et = (EditText) findViewById(R.id.loginPassword_et);
        loginPasswordAgain_et = (EditText) findViewById(R.id.loginPasswordAgain_et);
        bt_get_check_code = (Button) findViewById(R.id.bt_get_check_code);
        success = (Button) findViewById(R.id.success);
        back = (LinearLayout) findViewById(R.id.ll_back);
    }

    private void initData() {
        title.setText("设置登录密码");
        // Fills the phone field from the value stored under "loginPhone", so the user normally
        // starts with their phone already filled in.
        phone_et.setText(StorageAppInfoUtil.getInfo("loginPhone", LoginPasswordActivity.this));
        success.setClickable(false);
        //弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //读取四个输入框的内容
        isShowConfirmButton();

        OnClick();
    }

    /**
     * Copies the current text of all four inputs into the fields. At startup this captures only
     * the pre-filled phone; the confirm handler calls it again after validation so the request
     * carries the checked values.
     */
    private void isShowConfirmButton() {
        pwdValue = loginPassword_et.getText().toString();
        confirmPwdValue = loginPasswordAgain_et.getText().toString();
        check_codeValue = code_et.getText().toString();
        phoneNum = phone_et.getText().toString();

    }


    private void OnClick() {
        //确认
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String pwdValue = loginPassword_et.getText().toString();
                String confirmPwdValue = loginPasswordAgain_et.getText().toString();
                String phone = phone_et.getText().toString();
                String codeNum = code_et.getText().toString();
                // Checks run in field order and stop at the first one CheckOutMessage.isEmpty
                // reports empty, so the user sees one complaint at a time.
                if (CheckOutMessage.isEmpty(LoginPasswordActivity.this, "手机号", phone)) {
                    return;
                }
                if (CheckOutMessage.isEmpty(LoginPasswordActivity.this, "密码", pwdValue)) {
                    return;
                }
                if (CheckOutMessage.isEmpty(LoginPasswordActivity.this, "确认密码", confirmPwdValue)) {
                    return;
                }
                if (CheckOutMessage.isEmpty(LoginPasswordActivity.this, "验证码", codeNum)) {
                    return;
                }

                // The code must be exactly 6 characters; "12345" or "1234567" are rejected before
                // any request.
                if (codeNum.length() != 6) {
                    ViewUtils.makeToast(LoginPasswordActivity.this, "验证码输入有误", 1000);
                    return;
                }
                // The allowed length is 6 to 16 inclusive: "abc12" (5) fails, "abc123" (6) passes,
                // and a 17-character value fails.
                if (pwdValue.length() < 6 || pwdValue.length() > 16) {
                    ViewUtils.makeToast(LoginPasswordActivity.this, "密码格式输入有误", 1000);
                    return;
                }
                if (!pwdValue.equals(confirmPwdValue)) {
                    ViewUtils.makeToast(LoginPasswordActivity.this, "两次新密码输入不一致", 1000);
                    return;
                }
                // The snapshot is taken only after every check passes, because requestData reads
                // the fields rather than the views.
                isShowConfirmButton();
                requestData();
            }
        });

        //验证码
        bt_get_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInfo();
            }
        });

        //退出
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs the same phone and password checks as confirm but not the code check. A code is
     * therefore only requested once the password is already acceptable; it also refreshes the
     * phoneNum field.
     */
    private void checkInfo() {
        phoneNum = phone_et.getText().toString();
        String pwd = loginPassword_et.getText().toString();
        String confirmPwd = loginPasswordAgain_et.getText().toString();

        if (CheckOutMessage.isEmpty(context, "手机号", phoneNum)) {
            return;
        }
        if (CheckOutMessage.isEmpty(context, "密码", pwd)) {
            return;
        }
        if (CheckOutMessage.isEmpty(context, "确认密码", confirmPwd)) {
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            ViewUtils.makeToast(context, "密码格式输入有误", 1000);
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            ViewUtils.makeToast(context, "两次新密码输入不一致", 1000);
            return;
        }
        sendCheckCode(phoneNum);
    }

    /**
     * Posts the snapshot fields. A "200" response shows a success toast and closes the screen; any
     * other code shows the server's message. A response that fails to parse is only printed, so
     * the user sees nothing.
     */
    public void requestData() {
        final HashMap<String, String> ajaxParams = new HashMap<String, String>();
        ajaxParams.put("phone", phoneNum);
        ajaxParams.put("password", pwdValue);
        ajaxParams.put("code", check_codeValue);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/user/updateLoginPassword", ajaxParams, "LoginPasswordActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("LoginPasswordActivity-requestData", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // The code is compared as a string. optString returns "" when "code" is
                    // absent, which falls into the else branch.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(LoginPasswordActivity.this, "设置登录密码成功", 1500);
                        finish();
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
     * Requests a verification code for the given phone. Only a "200" reply starts the resend
     * countdown, so a failed send leaves the button usable.
     */
    private void sendCheckCode(String phoneNum) {
        final HashMap<String, String> ajaxParams = new HashMap<String, String>();
        ajaxParams.put("phone", phoneNum);
        ajaxParams.put("type", "2");
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/user/sendMsg", ajaxParams, "LoginPasswordActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("LoginPasswordActivity-sendCheckCode", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "验证码发送成功", 1500);
                        toast("00");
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
     * Runs the resend countdown; it is replaced each time time() starts a new one.
     */
    Timer timer;
    /**
     * Seconds left before a resend is allowed; time() resets it to 60.
     */
    int time = 60;

    /**
     * Dispatches on message, always on the UI thread, because the timer ticks arrive from the
     * Timer's own thread and views may only be touched on the UI thread. "00" starts the
     * countdown, "01" is one tick, and any other string is shown as a toast.
     */
    public void toast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if ("00".equals(message)) {
                    time();
                } else if ("01".equals(message)) {
                    // The first tick shows 60 and decrements. After ticks showing 60 down to 1,
                    // the 61st tick sees 0, cancels the timer and restores the button, about 60.5
                    // seconds after the start.
                    if (time == 0) {
                        timer.cancel();
                        bt_get_check_code.setText("获取验证码");
                        bt_get_check_code.setBackgroundResource(R.drawable.button_style);
                        bt_get_check_code.setClickable(true);
                    } else {
                        bt_get_check_code.setText(time + "秒后可重新发送");
                        bt_get_check_code.setBackgroundResource(R.drawable.gray_shape);
                        bt_get_check_code.setClickable(false);
                        time--;
                    }
                } else {
                    ViewUtils.makeToast(LoginPasswordActivity.this, message, 1500);
                }
            }
        });
    }

    public void time() {
        // Cancels any earlier countdown so two timers never decrement the same counter at double
        // speed.
        if (timer != null) timer.cancel();
        timer = new Timer();
        time = 60;
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // 更新倒计时
                toast("01");
            }
        };

        // The first tick comes after 500 ms, then one every 1000 ms.
        timer.schedule(task, 500, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no UI updates are posted after the screen is destroyed.
        if (timer != null) timer.cancel();
    }
}
