/*
 * Shows the merchant's profile entirely from values saved on the device, with no network call.
 * initView loads the saved avatar URL through Glide with a circular transform. initData fills the
 * phone, merchant name and number, and the verification status. It also formats the stored
 * creation timestamp into both date fields.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.view.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInformationActivity extends BaseActivity {
    private LinearLayout back;
    private TextView title;
    private TextView huankuan_fee, little_huankuan_fee, quickly_huankuan_fee, prefect_huankuan_fee;
    private TextView username, phone, shanghuhao, register_time, realname_time;
    private TextView realname_status;
    private ImageView userhead;

    private Dialog loadingDialog;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        initView();
        initData();
    }

    private void initView() {
        username = (TextView) findViewById(R.id.userName);
        title = (TextView) findViewById(R.id.tv_title_zq);
        phone = (TextView) findViewById(R.id.phone);
        shanghuhao = (TextView) findViewById(R.id.shanghuhao);
        register_time = (TextView) findViewById(R.id.register_time);
        realname_time = (TextView) findViewById(R.id.realname_time);
        realname_status = (TextView) findViewById(R.id.realname_status);
        userhead = (ImageView) findViewById(R.id.userHead);
        //获取头像
        Glide.with(context)
                .load(StorageAppInfoUtil.getInfo("imageUrl", context))
                .transform(new GlideCircleTransform(context))
                .into(userhead);
        back = (LinearLayout) findViewById(R.id.ll_back);

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        title.setText("商户资料");
        phone.setText(StorageAppInfoUtil.getInfo("loginPhone", context));
        username.setText(StorageAppInfoUtil.getInfo("merchantName", context));
        shanghuhao.setText(StorageAppInfoUtil.getInfo("merchantNo", context));

        String status = StorageAppInfoUtil.getInfo("status",context);
        // Only "10A" and "10B" change the label; any other status leaves the layout's default
        // text.
        switch (status) {
            case "10A" :
                realname_status.setText("未实名");
                break;
            case "10B" :
                realname_status.setText("已实名");
                break;
        }
        // The stored createTime must be a decimal count of milliseconds, since parseLong accepts
        // nothing else.
        long time = Long.parseLong(StorageAppInfoUtil.getInfo("createTime", context));
        String createTime = longToDate(time);
        register_time.setText(createTime);
        // The verification time is shown with the same value as the registration time.
        realname_time.setText(createTime);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //时间戳转换
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate(long time) {
        Date date = new Date(time);
        // 24-hour format in the default time zone, e.g. 0 in UTC gives "1970-01-01 00:00:00".
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

}
