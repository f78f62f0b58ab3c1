/*
 * Shows a centered dialog where the user picks level 4 or 3 for a lower-level user and posts the
 * change to the server. The constructor keeps the target id and its current level. onCreate then
 * builds the views and attaches the radio listener. The confirm button sends the request only if
 * the choice is below the logged-in user's stored level and above the target's current level. A
 * reply with code "200" notifies the caller's AdjustCallBack and closes the dialog; any other
 * reply shows the server message.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentManageDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Value picked in the radio group: 4 for rb_shiJi, 3 for rb_quJi. It stays 0 until a button is
     * checked, and with 0 nothing is sent unless the stored target level is negative.
     */
    private int selector;
    private RadioGroup groupLink;
    private RadioButton rvShiJi, rvQuJi;
    private String id;
    /**
     * Logged-in user's level, read from storage in initListener.
     */
    private int level;
    /**
     * Target user's current level, parsed in the constructor.
     */
    private int ueseLevel;
    AdjustCallBack mStatesCallBack;

    public AgentManageDialog(Context context, String id, String level, AdjustCallBack CallBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.id = id;
        this.mStatesCallBack = CallBack;
        // Integer.parseInt throws NumberFormatException on a non-numeric level, so the dialog
        // cannot be built from one.
        ueseLevel = Integer.parseInt(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentmanage_dialog);

        // initView must run first, because initListener uses groupLink, which initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画

        }
        groupLink = findViewById(R.id.groupLink);
        rvShiJi = findViewById(R.id.rb_shiJi);
        rvQuJi = findViewById(R.id.rb_quJi);
        findViewById(R.id.bt_yes).setOnClickListener(this);
        findViewById(R.id.bt_no).setOnClickListener(this);
        // This runs before initListener attaches the change listener, so it never sets selector.
        groupLink.check(0);

    }

    private void initListener() {
        // Throws NumberFormatException if the stored "level" is missing or not numeric.
        level = Integer.parseInt(StorageAppInfoUtil.getInfo("level", context));
        groupLink.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rvShiJi.getId()) {
                    selector = 4;
                } else if (checkedId == rvQuJi.getId()) {
                    selector = 3;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_no:
                dismiss();
                break;
            case R.id.bt_yes: //修改用户等级
                // Example: user level 5, target level 3. Choosing 4 passes both checks (5 <= 4 and
                // 3 >= 4 are false) and sends the request. Choosing 3 fails the second check (3 >=
                // 3) and shows the no-downgrade toast.
                if (level <= selector) {
                    ViewUtils.makeToast(context, "不允许调整大于或等级自身等级用户", 1500);
                } else if (ueseLevel >= selector) {
                    ViewUtils.makeToast(context, "不允许给用户降级", 1500);
                } else {
                    requestAdjust(selector);
                }
                break;
        }
    }

    private void requestAdjust(int seLevel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        map.put("lowerId", id);
        // Any value other than 3 goes out as "4".
        if (seLevel==3){
            map.put("level", "3");
        }else {
            map.put("level", "4");
        }

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/updateLowerLevel", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String json) {
                LogUtil.i("RepaymentActivity-response", json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only code "200" counts as success. If the JSON does not parse, only the
                    // stack trace is printed and the dialog stays open with no message.
                    if (code.equals("200")) {
                        mStatesCallBack.getStates();
                        dismiss();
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
     * Implemented by the caller to react after a successful level change, just before the dialog
     * closes.
     */
    public interface AdjustCallBack {
        void getStates();
    }
}
