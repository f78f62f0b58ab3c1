/*
 * Application entry point. A static table from a bank's display name to its short code is filled
 * once when the class loads, and onCreate initialises NetUtils with the application before any
 * activity is created.
 */
package com.lanvelor.zhiqiu.activity;

import android.app.Application;

import com.lanvelor.zhiqiu.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    /** 开户行名称 -> 银行编码 */
    public static Map<String, String> bankNameList = new HashMap<>();

    static {
        // Keys must match the exact name text; HashMap.get returns null for any bank not listed
        // here.
        bankNameList.put("北京银行", "BOB");
        bankNameList.put("光大银行", "CEB");
        bankNameList.put("广发银行", "GDB");
        bankNameList.put("中国建设银行", "CCB");
        bankNameList.put("交通银行", "BCM");
        bankNameList.put("民生银行", "CMBC");
        bankNameList.put("中国农业银行", "ABC");
        bankNameList.put("平安银行", "PAB");
        bankNameList.put("浦发银行", "SPDB");
        bankNameList.put("中国邮政储蓄银行", "PSBC");
        bankNameList.put("招商银行", "CMB");
        bankNameList.put("中国工商银行", "ICBC");
        bankNameList.put("中国银行", "BOC");
        bankNameList.put("中信银行", "CITIC");
        bankNameList.put("上海银行", "BOS");
        bankNameList.put("杭州银行", "HZB");
        bankNameList.put("兴业银行", "CIB");
        bankNameList.put("华夏银行", "HXB");
        bankNameList.put("城市商业银行", "CCCB");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // NetUtils is given the application object, which outlives every activity.
        NetUtils.init(this);
    }
}
