/*
 * Last step of real-name verification. It prefills name, ID number, bank card, bank, issuing
 * authority and validity from values kept in ACache, and lets the user edit them and add the bank
 * phone. The button snapshots all fields and requires each to be non-empty and the bank name to
 * map to a code in MyApplication.bankNameList. uploadInfo then posts the fields together with
 * three image addresses read from the cache. On a "200" reply it saves status "10B", posts a
 * "shiming" event and calls ActivityManager.finishActivity(4).
 */
package com.lanvelor.zhiqiu.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.ActivityManager;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//认证 核实信息页面
public class AuthenticationHeShiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The bank phone is the only field not prefilled from the cache, so it is always typed in
     * here.
     */
    String stringPhone;
    /**
     * Bank code looked up from the bank name text when the button is pressed; null means the name
     * is not a key in bankNameList.
     */
    String bank_name_code;
    private ACache mCache;
    private EditText ed_name;
    private EditText ed_number;
    private EditText ed_banknumber;
    private EditText ed_opening;
    private EditText ed_qf;
    private EditText ed_yxq;
    private EditText ed_phone_heshi;
    private Button btnHeshiNext;
    /**
     * Field text snapshots taken on each button press; uploadInfo reads these rather than the
     * views.
     */
    private String stringName;
    private String stringNumber;
    private String stringBanknumber;
    private String stringOpenig;
    private String stringQf;
    private String stringYxq;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authentication_heshi);
        mCache = ACache.get(this);
        initdata();
        initImmersiveStatusBar();
    }

    private void initdata() {
        TextView tv = (TextView) findViewById(R.id.tv_title_des);
        tv.setText("核实用户信息");
        // 返回键
        findViewById(R.id.ll_back).setOnClickListener(this);
        btnHeshiNext = (Button) findViewById(R.id.btn_heshi_next);
        btnHeshiNext.setOnClickListener(this);

        ed_name = (EditText) findViewById(R.id.ed_name_heshi);
        ed_number = (EditText) findViewById(R.id.ed_number_heshi);
        ed_banknumber = (EditText) findViewById(R.id.ed_banknumber_heshi);
        ed_opening = (EditText) findViewById(R.id.ed_opening_heshi);
        ed_qf = (EditText) findViewById(R.id.ed_qf_heshi);
        ed_yxq = (EditText) findViewById(R.id.ed_yxq_heshi);
        ed_phone_heshi = (EditText) findViewById(R.id.ed_phone_heshi);
        // Each field starts from the cached value under its key and can still be edited before
        // submitting.
        ed_name.setText(mCache.getAsString("name"));
        ed_number.setText(mCache.getAsString("id"));
        ed_banknumber.setText(mCache.getAsString("card_Number"));
        ed_opening.setText(mCache.getAsString("tv_bankName"));
        ed_qf.setText(mCache.getAsString("Authority"));
        ed_yxq.setText(mCache.getAsString("ValidDate"));

    }


    @Override
    public void initImmersiveStatusBar() {
        Window window = getWindow();
        // From Lollipop on, the translucent flags are cleared and the status bar is painted
        // transparent over the content. On KitKat only the translucent status flag is set, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar, and
            // LIGHT_STATUS_BAR asks for dark status icons.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // This flag is needed for setStatusBarColor to take effect; without it the transparent
            // color would be ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.btn_heshi_next:
                stringName = ed_name.getText().toString();
                stringNumber = ed_number.getText().toString();
                stringBanknumber = ed_banknumber.getText().toString();
                stringOpenig = ed_opening.getText().toString();
                stringQf = ed_qf.getText().toString();
                stringYxq = ed_yxq.getText().toString();
                stringPhone = ed_phone_heshi.getText().toString();

                // The lookup needs an exact match of the bank name text, so edited spelling or
                // extra spaces give a null code.
                bank_name_code = MyApplication.bankNameList.get(stringOpenig);
                // Constant-first equals keeps these comparisons null-safe. The empty-field message
                // takes priority, so the unsupported-bank message appears only when all seven
                // fields are filled.
                if ("".equals(stringName)||"".equals(stringNumber)||"".equals(stringBanknumber)
                    || "".equals(stringOpenig)|| "".equals(stringQf)|| "".equals(stringYxq)||"".equals(stringPhone)) {
                    ViewUtils.makeToast(AuthenticationHeShiActivity.this,"有信息未填写", 1000);
                } else if(bank_name_code == null) {
                    ViewUtils.makeToast(AuthenticationHeShiActivity.this, "暂不支持该开户行!", 1500);
                } else {
                    uploadInfo();
                }
                break;
        }
    }

    private void uploadInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("userName", stringName);
        params.put("idCardNumber", stringNumber);
        params.put("bankAccount", stringBanknumber);
        params.put("bankCode", bank_name_code);
        params.put("bankPhone", stringPhone);
        // The three image addresses come only from the cache under these keys and cannot be
        // changed on this screen.
        params.put("idCardFront", mCache.getAsString("AuthenticationOne"));//身份证正面图片地址
        params.put("idCardBack", mCache.getAsString("AuthenticationVersoTwo"));//身份证反面图片地址
        params.put("bankFront", mCache.getAsString("AuthenticationTwo"));//银行卡图片地址

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/debitCard/authentication", params, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("AuthenticationHeShiActivity-uploadInfo", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        ViewUtils.makeToast(AuthenticationHeShiActivity.this, "实名认证成功", 1500);
                        // On success the local status is saved and the "shiming" event posted, so
                        // other screens can react, before ActivityManager.finishActivity is
                        // called.
                        StorageAppInfoUtil.putInfo(context, "status", "10B");
                        EventBus.getDefault().post(new EventMsg("shiming"));
                        ActivityManager.finishActivity(4);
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
}
