/*
 * Shows the current user's superior. The screen reads "userId" from the launching intent and posts
 * it to the server. From a "200" response it fills the name, phone and level texts using the
 * "data" object. Tapping the call row dials whatever number tvPhone currently shows, so it depends
 * on the request having filled it. On API 23 and above, dialing happens only if CALL_PHONE is
 * already granted; otherwise the permission is requested.
 */
package com.lanvelor.zhiqiu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看上级详情
 */

public class LookSuperiorInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the intent extra "userId"; getStringExtra gives null if the extra is absent, and
     * that value is sent as is.
     */
    private String userId;
    private TextView tvLevel;
    private TextView tvName;
    private TextView tvPhone;

    private RelativeLayout rvCallPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_superior);
        //绑定View
        findViews();
        //请求数据
        requestData();
    }

    /**
     * Besides binding views, this reads userId, so it must run before requestData.
     */
    private void findViews() {
        userId = getIntent().getStringExtra("userId");
        TextView titleText = (TextView) findViewById(R.id.tv_title_des);
        titleText.setText("查看上级");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        rvCallPhone = (RelativeLayout) findViewById(R.id.rv_call_phone);
        rvCallPhone.setOnClickListener(this);
    }


    /**
     * 查看上级
     */
    private void requestData() {
        final HashMap<String, String> ajaxParams = new HashMap<>();
        ajaxParams.put("userId", userId);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/user/getHigherUser", ajaxParams, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String result) {
                LogUtil.i("LookSuperiorInfoActivity-requestData", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        // "data" is read as a string and parsed again. If it is missing, optString
                        // returns "" and the JSONObject constructor throws JSONException, which is
                        // caught below and leaves the texts unchanged.
                        String data = object.optString("data");
                        JSONObject userData = new JSONObject(data);
                        tvName.setText(userData.optString("merchantName"));
                        tvPhone.setText(userData.optString("phone"));
                        // Maps level strings "1" to "5" to display names; any other value leaves
                        // tvLevel as it was.
                        switch (userData.optString("level")) {
                            case "1":
                                tvLevel.setText("会员");
                                break;
                            case "2":
                                tvLevel.setText("VIP");
                                break;
                            case "3":
                                tvLevel.setText("区级代理");
                                break;
                            case "4":
                                tvLevel.setText("市级代理");
                                break;
                            case "5":
                                tvLevel.setText("省级代理");
                                break;
                        }
                    } else {
                        ViewUtils.makeToast(LookSuperiorInfoActivity.this.context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(LookSuperiorInfoActivity.this.context, error, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * Shared handler for views registered with this activity; only the call row reacts.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_call_phone) {
            requestCallPhone();
        }
    }

    /**
     * The loop ANDs the grant state of every listed permission, so one missing permission is
     * enough to request instead of call. The request uses code 3.
     */
    private void requestCallPhone() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // Below API 23 permissions are granted at install time, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isHasPermission = true;
            for (String permission : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                isHasPermission = isHasPermission && granted;
            }
            if (isHasPermission) {
                callPhone();
            } else {
                requestPermissions(permissions, 3);
            }
        } else {
            callPhone();
        }
    }

    private void callPhone() {
        // ACTION_CALL places the call immediately with a tel: URI built from the displayed phone
        // text.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvPhone.getText().toString()));
        startActivity(intent);
    }
}
