/*
 * Home-screen fragment that links its tiles to activities. It also shows a rotating notice of
 * failed plans fetched from the server and an unread customer-service message count from the Udesk
 * SDK. onCreateView registers it on the default EventBus and onDestroy unregisters it; a
 * "refresh_message" event re-reads the unread count. Tapping a notice may first report the plan as
 * read, then opens a plan detail screen chosen by plan type. A six-character userId gives the
 * repayment tile a different image, hides the tv_xykpc tile and blocks the repayment screen.
 */
package com.lanvelor.zhiqiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.PreferenceHelper;
import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.activity.BeseWebViewActivity;
import com.lanvelor.zhiqiu.activity.CardRepayMentActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.FriendActivity;
import com.lanvelor.zhiqiu.activity.PlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.ZhiQiuCollegeActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.model.FailureData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.NoticeView;

import hlq.ImageViewBound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate. Every request, Glide load and intent here uses it.
     */
    Activity context;
    private NoticeView enoticeView;
    /**
     * Replaced as a whole by each successful getFailPlan reply.
     */
    private List<FailureData> failureDatas = new ArrayList<>();
    private ImageView ivKeTang;
    private ImageView ivCardRepayment;
    private ImageViewBound tv_main_service;
    private TextView tv_xykpc;
    private LinearLayout llDot;
    private TextView tv_tj;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_pager_fragment, null);
        // Unregistering happens only in onDestroy, not when the view is torn down. The check stops
        // a recreated view from registering the fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(view);
        return view;
    }

    private void initData(View view) {
        ivKeTang = (ImageView) view.findViewById(R.id.iv_ke_tang);
        Glide.with(context).load(NetUtils.resolve("http://203.0.113.10/image/zhiqiuxueyuan.png")).into(ivKeTang);
        ivKeTang.setOnClickListener(this);
        enoticeView = (NoticeView) view.findViewById(R.id.enotice_view);
        tv_tj = (TextView) view.findViewById(R.id.tv_tj);
        // A null typeface with BOLD_ITALIC applies the default typeface in that style.
        tv_tj.setTypeface(null, Typeface.BOLD_ITALIC);
        enoticeView.setOnNoticeClickListener(new NoticeView.OnNoticeClickListener() {
            @Override
            public void onNotieClick(int position, String planId, String planType,String bankName) {
                // A non-empty bankName reports the plan as read on the server before any
                // navigation.
                if (!bankName.equals("")){
                    planVanish(planId);
                }
                // Plan type "10A" always opens PlanParticularsActivity, even with an empty
                // bankName. Other types open DuoKaPlanParticularsActivity only when bankName is
                // non-empty and otherwise do nothing.
                if (planType.equals("10A")) {
                    startActivity(new Intent(context, PlanParticularsActivity.class).putExtra("planId", planId)
                            .putExtra("type", "3"));
                }else {
                    if (bankName.equals("")){
                        return;
                    }
                    startActivity(new Intent(context,DuoKaPlanParticularsActivity.class).putExtra("planId", planId)
                            .putExtra("type", "3"));
                }
            }
        });
        ivCardRepayment = (ImageView) view.findViewById(R.id.im_cardRepayment);
        view.findViewById(R.id.tv_pyq).setOnClickListener(this);
        view.findViewById(R.id.tv_dqsc).setOnClickListener(this);
        tv_xykpc = (TextView) view.findViewById(R.id.tv_xykpc);
        tv_xykpc.setOnClickListener(this);
        // Six-character userIds get the zhiqiu_loginway image on the repayment tile and have
        // tv_xykpc hidden. onClick also stops them from opening the repayment screen.
        if (StorageAppInfoUtil.getInfo("userId", context).length()==6){
            ivCardRepayment.setImageResource(R.mipmap.zhiqiu_loginway);
            tv_xykpc.setVisibility(View.GONE);
        }
        tv_main_service = (ImageViewBound) view.findViewById(R.id.tv_main_service);
        tv_main_service.setOnClickListener(this);
        ivCardRepayment.setOnClickListener(this);
        // Both calls depend on the views looked up above, so they must run after them.
        refreshUi();
        initFailureData();
    }

    /**
     * Posts the plan id to readFailPlan. Only a non-200 code is shown, as a toast; a success
     * changes nothing locally.
     */
    private void planVanish(String mplanId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("planId", mplanId);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/readFailPlan", map, "RepaymentActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");

                    if (!code.equals("200")) {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void errored(String s) {
                ViewUtils.makeToast(context, s, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * Sends the stored userId to getFailPlan. On code 200, the data array is parsed into
     * FailureData, handed to the notice view, and flipping starts. Other codes show the message
     * instead.
     */
    private void initFailureData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/plan/getFailPlan", map, "MainPageFragment", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("MainPageFragment-initFailureData", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        String data = object.optString("data");
                        failureDatas = JSONArray.parseArray(data, FailureData.class);
                        enoticeView.addNotice(failureDatas);
                        enoticeView.startFlipping();
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String s) {
                ViewUtils.makeToast(context, s, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }

    /**
     * Delivered on the main thread, so refreshUi can touch views. Events with any other info
     * string are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg eMsg) {
        if (eMsg.info.equals("refresh_message")) {
            refreshUi();
        }
    }

    /**
     * Reads the unread count for the connection named by the stored init_base_name preference,
     * which defaults to "sdktoken". The count is shown on the service button.
     */
    public void refreshUi() {
        int unReadMsgCount = UdeskSDKManager.getInstance()
                .getCurrentConnectUnReadMsgCount(getActivity(), PreferenceHelper.readString(getActivity(), "init_base_name", "sdktoken"));
        // This is the same as unReadMsgCount != 0. A count of 0 leaves any earlier badge as it
        // was; only a tap on the service button clears it.
        if (!String.valueOf(unReadMsgCount).equals("0")) {
            tv_main_service.setMessageNum(unReadMsgCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ke_tang:
                // Taps that ViewUtils.isFastDoubleClick flags are dropped before navigating.
                if (ViewUtils.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(context, ZhiQiuCollegeActivity.class));
                break;
            case R.id.im_cardRepayment:
                if (ViewUtils.isFastDoubleClick()) {
                    return;
                }
                // Six-character userIds cannot reach CardRepayMentActivity, which matches the
                // swapped tile image set in initData.
                if (StorageAppInfoUtil.getInfo("userId", context).length()==6) {
                    return;
                }
                startActivity(new Intent(context, CardRepayMentActivity.class));
                break;
            case R.id.tv_xykpc:
                // This tile only shows a fixed toast and opens nothing.
                ViewUtils.makeToast(context, "暂未开放,敬请期待!", 1500);
                break;
            case R.id.tv_dqsc:
                // Opens the mall page in the shared web view activity with a fixed URL and title.
                startActivity(new Intent(context, BeseWebViewActivity.class)
                        .putExtra("url", "http://mall.example/cn/index.jsp?promoteMemberId=211")
                        .putExtra("title", "电器商场"));
                break;
            case R.id.tv_pyq:
                startActivity(new Intent(context, FriendActivity.class));
                break;
            case R.id.tv_main_service:
                // Clears the badge before entering chat, which is keyed by the stored loginPhone
                // with the default Udesk config.
                tv_main_service.setMessageNum(0);
                String loginPhone = StorageAppInfoUtil.getInfo("loginPhone", context);
                UdeskSDKManager.getInstance().entryChat(context, UdeskConfig.createDefualt(), loginPhone);
                break;
        }
    }
}
