/*
 * Lets the user withdraw part or all of a balance that arrives as the "money" intent extra. A
 * TextWatcher keeps the amount field to at most two decimal places and strips leading zeros. On
 * submit, the amount is checked against a minimum of 20 and against the balance. A valid amount
 * opens PayFragment, which calls back into onInputFinish through PayPwdView.InputCallBack. That
 * method posts the userId, password and amount to the server. On a reply with code "200" it shows
 * a success toast; on the wrong-trade-password message it opens a dialog to reset the password or
 * retry; on any other message it shows that message.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.fragment.PayFragment;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.PayPwdView;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionWithdrawalActivity  extends AppCompatActivity implements View.OnClickListener, PayPwdView.InputCallBack {


    /**
     * tv_qbtx copies the whole balance into et_money when clicked, and tv_right opens the
     * withdrawal record list.
     */
    TextView tv_title_des,tv_right,tv_qbtx;
    EditText et_money;
    TextView tv_money;
    /**
     * Raw balance string from the intent. It is shown with a ￥ prefix and parsed as the upper
     * bound on submit. If the extra is missing it is null, so the BigDecimal parse throws and the
     * catch shows the error toast.
     */
    private String totalMoney;
    /**
     * Holds the password sheet created on the latest valid submit. onInputFinish and its response
     * callback dismiss this instance, so it must be set before a password can be entered.
     */
    private PayFragment fragment;
    Button btn_submi;
    /**
     * Maximum number of digits the watcher allows after the decimal point.
     */
    private int digits = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commisson_withdrawal);
        initImmersiveStatusBar();
        initView();
    }

    public void initView(){
        tv_qbtx = findViewById(R.id.tv_qbtx);
        tv_money = findViewById(R.id.tv_money);
        tv_title_des = findViewById(R.id.tv_title_des);
        tv_right = findViewById(R.id.tv_right);
        et_money = findViewById(R.id.et_money);
        // Normalizes the text on every keystroke. Each setText call re-enters this watcher with
        // the corrected text.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // For example, "12.345" has length 6 and '.' at index 2, so 6-1-2=3 > 2. It is
                    // cut to subSequence(0, 5) = "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + digits + 1);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so only a lone "." matches. It becomes
                // "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }

                // "05" starts with 0 and its second character is not '.', so the field is reset to
                // "0" and the typed digit is dropped. "0.5" passes because its second character is
                // '.'.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_money.setText(s.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_submi = findViewById(R.id.btn_submit);
        tv_title_des.setText("零钱提现");
        tv_right.setText("提现记录");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_qbtx.setOnClickListener(this);
        btn_submi.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Read once here. Later clicks on tv_qbtx and submit reuse this value.
        totalMoney = getIntent().getStringExtra("money");
        tv_money.setText("￥"+totalMoney);
    }






    /**
     * On Lollipop and above, the layout extends under a transparent status bar and requests dark
     * status icons. On KitKat only the translucent status flag is set, and earlier versions are
     * left unchanged.
     */
    private void initImmersiveStatusBar() {
        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT );
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.tv_qbtx:
                // Setting the full balance also runs the watcher, so a balance with more than two
                // decimals is truncated in the field.
                et_money.setText(totalMoney);
                break;
            case R.id.btn_submit:
                // Rejects an empty field before parsing, so BigDecimal is never given an empty
                // string.
                if (TextUtils.isEmpty(et_money.getText().toString())){
                    ViewUtils.makeToast(this, "请输入提现金额", 1000);
                    return;
                }
                try {
                    // The rounded value is used only for the two comparisons. The unrounded field
                    // text is what gets passed on and sent.
                    BigDecimal bigDecimal = new BigDecimal(et_money.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // For example, 19.99 is rejected and 20.00 passes, because compareTo ignores
                    // scale.
                    if (bigDecimal.compareTo(new BigDecimal(20)) < 0){
                        ViewUtils.makeToast(this, "提现金额不小于20", 1000);
                        return;
                    }
                    // An amount equal to the balance passes; only a strictly larger amount is
                    // refused.
                    if (bigDecimal.compareTo(new BigDecimal(totalMoney)) > 0){
                        ViewUtils.makeToast(this, "提现金额超出可提现金额", 1000);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_content", et_money.getText().toString());
                    fragment = new PayFragment();
                    fragment.setArguments(bundle);
                    // Registers this activity as the receiver of the finished password, which
                    // arrives in onInputFinish.
                    fragment.setPaySuccessCallBack(this);
                    fragment.show(getSupportFragmentManager(), "cardBind");
                }catch (Exception e){
                    ViewUtils.makeToast(this, "提现金额有误", 1000);
                }

                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, WithdrawalListActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onInputFinish(String psw) {
        String url = "http://203.0.113.1:8080/reward/rewardTiXian";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",StorageAppInfoUtil.getInfo("userId",this));
        params.put("password",psw);
        params.put("money",et_money.getText().toString());
        NetUtils.sendStringRequest_Post(this, url, params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("CommissionWithdrawalActivity-onInputFinish", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // optString returns an empty string for a missing key, so a reply without
                    // "code" falls into the failure branch.
                    if (code.equals("200")) {
                        ViewUtils.makeToast(CommissionWithdrawalActivity.this,"提现成功",1500);
                    } else {
                        // The forgot-password dialog is chosen by an exact match on the server
                        // message text. Any other failure message is toasted.
                        if (message.equals("交易密码错误!")){
                            fragment.dismiss();
                            showForgetPsw();
                        }else {
                            fragment.dismiss();
                            ViewUtils.makeToast(CommissionWithdrawalActivity.this,message,1500);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorMessage) {
                ViewUtils.makeToast(CommissionWithdrawalActivity.this,errorMessage,1500);
            }

            @Override
            public void loading() {

            }
        });
        // Dismisses the sheet once the request call returns, independently of the dismiss calls in
        // the response branches.
        fragment.dismiss();
    }
    /**
     * Offers two choices after a wrong password: open TradePasswordActivity, or close the dialog
     * so the user can submit again. A touch outside the dialog also closes it.
     */
    private void showForgetPsw(){
        final Dialog dialog = new Dialog(this, R.style.MyProgressDialog1);
        dialog.setContentView(R.layout.show_forget_psw);//自定义布局应该在这里添加，要在dialog.show()的前面
        TextView forgetPasswordView = (TextView) dialog.findViewById(R.id.tv_forgetPassword);
        TextView retryView = (TextView) dialog.findViewById(R.id.tv_retry);
        dialog.setCanceledOnTouchOutside(true);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(CommissionWithdrawalActivity.this,TradePasswordActivity.class));
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
