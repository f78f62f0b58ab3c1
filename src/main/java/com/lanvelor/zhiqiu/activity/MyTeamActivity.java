/*
 * Shows a team summary for one member: onCreate reads the stored user id, binds the views, then
 * requests the member's team counts and writes them into the headcount, direct-count and six level
 * rows. Tapping a level row opens MyTeamListActivity for that level, passing the current id, the
 * level number and whether phone numbers may be shown in full. The activity stays registered on
 * EventBus from onCreate to onDestroy, so an EventMsg posted from the list screen replaces the
 * current id and reloads the summary for the chosen member.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick switch serves the back button, all six level rows
 * and the superior link.
 */
public class MyTeamActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Id of the member whose team is displayed; it starts as the stored login id and is replaced
     * by each non-empty EventMsg, and every request and every Intent started from here uses the
     * current value.
     */
    private String userId;
    private LinearLayout viewUser;
    private TextView tvHeadcount, tvDirectCount;
    private TextView tvShiming, tvYeZi, tvVipUser, tvDistrictUser, tvCityUser, tvProvinceUser;
    private TextView tvShimingNumber, tvYeZiNumber, tvVipUserNumber, tvDistrictUserNumber, tvCityUserNumber, tvProvinceUserNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        // Registered before any list screen can be opened, so an EventMsg posted while this
        // activity sits in the back stack reaches onEvent.
        EventBus.getDefault().register(this);
        userId = StorageAppInfoUtil.getInfo("userId",context);
        // Views must be bound before requestData, because the response handler writes straight
        // into these TextView fields.
        findViews();
        requestData();
    }
    private void findViews() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        viewUser = (LinearLayout)findViewById(R.id.view_user);
        tvHeadcount = (TextView)findViewById(R.id.tv_headcount);
        tvDirectCount = (TextView)findViewById(R.id.tv_directCount);
        findViewById(R.id.rv_shiming).setOnClickListener(this);
        tvShiming = (TextView)findViewById(R.id.tv_shiming);
        tvShimingNumber =  (TextView)findViewById(R.id.tv_shiming_number);
        findViewById(R.id.rv_yeZi).setOnClickListener(this);
        tvYeZi =   (TextView)findViewById(R.id.tv_yeZi);
        tvYeZiNumber = (TextView)findViewById(R.id.tv_yeZi_number);
        findViewById(R.id.rv_vipUser).setOnClickListener(this);
        tvVipUser = (TextView)findViewById(R.id.tv_vipUser);
        tvVipUserNumber = (TextView)findViewById(R.id.tv_vipUser_number);
        findViewById(R.id.rv_districtUser).setOnClickListener(this);
        tvDistrictUser = (TextView)findViewById(R.id.tv_districtUser);
        tvDistrictUserNumber = (TextView)findViewById(R.id.tv_districtUser_number);
        findViewById(R.id.rv_cityUser).setOnClickListener(this);
        tvCityUser = (TextView)findViewById(R.id.tv_cityUser);
        tvCityUserNumber = (TextView)findViewById(R.id.tv_cityUser_number);
        findViewById(R.id.rv_provinceUser).setOnClickListener(this);
        tvProvinceUser = (TextView)findViewById(R.id.tv_provinceUser);
        tvProvinceUserNumber = (TextView)findViewById(R.id.tv_provinceUser_number);
        findViewById(R.id.tv_look_superior).setOnClickListener(this);
    }
    /**
     * 请求数据
     */
    private void requestData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId",userId);
        // The response arrives through the callback, not as a return value; the loading hook is
        // left empty, so only the success and error paths change the screen.
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/user/getMyTeam", hashMap, "MyTeamActivity", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String request) {
                LogUtil.i("MyTeamActivity-response", request);
                try {
                    JSONObject msg = new JSONObject(request);
                    String code = msg.optString("code");
                    String message = msg.optString("message");
                    // The status code is compared as a string, so a response whose code is "200"
                    // fills the counts, while any other code, or a missing one (optString gives
                    // ""), only shows the server message for 1500 ms.
                    if (code.equals("200")) {
                        // The data member is read as a string and parsed again as an object; a
                        // missing count key gives "" from optString, so that row shows only the
                        // unit suffix. Example: lowerCount 35 and childCount 8 put 35 in the
                        // headcount row and 8 in the direct-count row, each followed by the unit
                        // character.
                        JSONObject dataJson = new JSONObject(msg.optString("data"));
                        tvHeadcount.setText(dataJson.optString("lowerCount")+"人");
                        tvDirectCount.setText(dataJson.optString("childCount")+"人");
                        tvShimingNumber.setText(dataJson.optString("noDebitCard")+"人");
                        tvYeZiNumber.setText(dataJson.optString("childLevel1")+"人");
                        tvVipUserNumber.setText(dataJson.optString("childLevel2")+"人");
                        tvDistrictUserNumber.setText(dataJson.optString("childLevel3")+"人");
                        tvCityUserNumber.setText(dataJson.optString("childLevel4")+"人");
                        tvProvinceUserNumber.setText(dataJson.optString("childLevel5")+"人");
                    }else {
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void errored(String request) {
                // The error string from NetUtils is shown to the user unchanged.
                ViewUtils.makeToast(context, request, 1500);
            }
            @Override
            public void loading() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row maps to a level number from 0 to 5; rows for levels 0 and 1 pass isShowPhone
        // "true", while levels 2 to 5 pass "false", which makes the list mask phone numbers.
        switch (v.getId()){
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(this);
                break;
            case R.id.rv_shiming:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","0")
                        .putExtra("isShowPhone","true")
                );
                break;
            case R.id.rv_yeZi:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","1")
                        .putExtra("isShowPhone","true")
                );
                break;
            case R.id.rv_vipUser:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","2")
                        .putExtra("isShowPhone","false")
                );
                break;
            case R.id.rv_districtUser:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","3")
                        .putExtra("isShowPhone","false")
                );
                break;
            case R.id.rv_cityUser:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","4")
                        .putExtra("isShowPhone","false")
                );
                break;
            case R.id.rv_provinceUser:
                startActivity(new Intent(context, MyTeamListActivity.class)
                        .putExtra("userId",userId)
                        .putExtra("level","5")
                        .putExtra("isShowPhone","false")
                );
                break;
            case R.id.tv_look_superior:
                //查看上级
                startActivity(new Intent(context, LookSuperiorInfoActivity.class)
                        .putExtra("userId",userId));
                break;
        }
    }
    /**
     * 切换到所选成员的团队并重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // The list adapter posts the tapped member's ids here; only the field changes, the stored
        // id is not rewritten, so a freshly created instance starts again from the logged-in user.
        if (!msg.info.equals("")) {
            userId = msg.info.toString();
            requestData();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
