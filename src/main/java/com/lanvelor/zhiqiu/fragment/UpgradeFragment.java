/*
 * Shows the user's membership tier label and a swipeable pager of upgrade tiers loaded from the
 * server. onCreateView registers with EventBus, finds the views and starts the POST request, then
 * sets the label from the stored level. On a successful response the tiers are rebuilt, and the
 * card adapter, transformers and indicator are attached. The pager then jumps to the page for the
 * stored level. A refresh event re-reads the level and updates only the label; the tier cards are
 * not reloaded.
 */
package com.lanvelor.zhiqiu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.CardPagerUpGradeAdapter;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.model.UpgradeData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.ScaleInTransformer;
import com.lanvelor.zhiqiu.view.ShadowTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeFragment extends Fragment implements ViewPager.OnPageChangeListener {


    private ViewPager mViewPager;
    
    private CardPagerUpGradeAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private List<CardView> mViews = new ArrayList<>();
    private List<UpgradeData> mUpgradeData = new ArrayList<>();
    /**
     * Host activity cached in onCreate and used for storage reads, the request and toasts.
     */
    Activity context;
    private String level;
    private TextView tvLevel;
    private ViewPagerIndicator mIndicatorLine;
    private Integer mInteger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.upgrade_pager_fragment, null);
        // The isRegistered guard matters because onCreateView can run again for the same instance,
        // for example on return from the back stack, while onDestroy unregisters only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(v);
        refreshUi();
        return v;
    }

    private void refreshUi() {
        // Kept in a field so the response handler can pick the page matching this level.
        level = StorageAppInfoUtil.getInfo("level", context);
        // Values "1" to "5" map to tier names; anything else falls back to the first tier name.
        switch (level) {
            case "1": tvLevel.setText("会员"); break;
            case "2": tvLevel.setText("VIP"); break;
            case "3": tvLevel.setText("区域代理"); break;
            case "4": tvLevel.setText("市级代理"); break;
            case "5": tvLevel.setText(" 省级代理"); break;
            default: tvLevel.setText("会员"); break;
        }
    }

    private void initView(View v) {
        tvLevel = ((TextView) v.findViewById(R.id.tv_level));
        mViewPager = ((ViewPager) v.findViewById(R.id.vp_upgrade));
        mIndicatorLine = (ViewPagerIndicator) v.findViewById(R.id.vp_indicator);
        mViewPager.setOnPageChangeListener(this);
        initData();
    }

    private void initData() {
        HashMap<String,String> params = new HashMap<>();
        // A six-character stored userId adds loginWay=1 to the request; otherwise the parameter
        // map is sent empty.
        if (StorageAppInfoUtil.getInfo("userId",context).length()==6)
            params.put("loginWay","1");
        NetUtils.sendStringRequest_Post(
                context,
                "http://203.0.113.10:8080/user/getUpGradeConfig",
                params,
                "UpgradeFragment",
                true,
                new NetUtils.RequestCallBack() {
                    @Override
                    public void successful(String result) {
                        LogUtil.i("UpgradeFragment-initData",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            String data = jsonObject.optString("data");
                            // The status code is compared as a string; any other code shows the
                            // server's message and leaves the pager as it was.
                            if (code.equals("200")){
                                JSONArray jsonArray = new JSONArray(data);
                                // Both lists are cleared first so a repeated response replaces the
                                // tiers instead of appending to them.
                                mUpgradeData.clear();
                                mViews.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject levelJson = jsonArray.getJSONObject(i);
                                    UpgradeData upgradeData = new UpgradeData();
                                    upgradeData.setLevel(levelJson.optString("level"));
                                    upgradeData.setBigRate(levelJson.optString("bigRate"));
                                    upgradeData.setSmallRate(levelJson.optString("smallRate"));
                                    upgradeData.setKongkaBigRate(levelJson.optString("kongkaBigRate"));
                                    upgradeData.setKongkaSmallRate(levelJson.optString("kongkaSmallRate"));
                                    upgradeData.setWkA(levelJson.optString("wkA"));
                                    upgradeData.setWkB(levelJson.optString("wkB"));
                                    upgradeData.setImg(levelJson.optString("img"));
                                    upgradeData.setUp(levelJson.optString("up"));
                                    upgradeData.setMoney(levelJson.optString("money"));
                                    mUpgradeData.add(upgradeData);
                                    // One null slot per tier keeps mViews the same length as
                                    // mUpgradeData; the adapter receives both lists.
                                    mViews.add(null);
                                }
                                mCardAdapter = new CardPagerUpGradeAdapter(mUpgradeData,mViews,context);
                                mViewPager.setAdapter(mCardAdapter);
                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Levels "1" to "5" select pages 0 to 4, so a stored "3" opens the
                                // third card; ViewPager clamps the index if the server returned
                                // fewer tiers.
                                switch (level) {
                                    case "1": mViewPager.setCurrentItem(0); break;
                                    case "2": mViewPager.setCurrentItem(1); break;
                                    case "3": mViewPager.setCurrentItem(2); break;
                                    case "4": mViewPager.setCurrentItem(3); break;
                                    case "5": mViewPager.setCurrentItem(4); break;
                                    default:  mViewPager.setCurrentItem(0); break;
                                }
                                // Keeps up to three pages on each side of the current one alive,
                                // so at most seven cards exist at once.
                                mViewPager.setOffscreenPageLimit(3);
                                mViewPager.setPageTransformer(true, new ScaleInTransformer());
                                // The indicator is given the tier count so its marks match the
                                // pages.
                                mIndicatorLine.setViewPager(mViewPager,mUpgradeData.size());
                            }else {
                                ViewUtils.makeToast(getContext(),message,1500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loading() {

                    }

                    @Override
                    public void errored(String error) {
                        // Network failures show the error text supplied by NetUtils as a toast.
                        ViewUtils.makeToast(context, error, 1500);
                    }
                }
        );

    }

    /**
     * Delivered on the main thread, so touching the label is allowed; only an event whose info is
     * "shuaxin" re-reads the stored level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (msg.info.equals("shuaxin")){
            refreshUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus no longer holds this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
