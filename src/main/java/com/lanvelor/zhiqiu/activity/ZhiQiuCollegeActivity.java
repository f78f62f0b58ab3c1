/*
 * Shows two tabbed pages, a course fragment and a series fragment, in a ViewPager driven by a
 * MagicIndicator tab strip. onCreate first makes the status bar transparent with dark icons, then
 * finds the views, builds the pager adapter and finally builds the tab navigator. The navigator is
 * bound to the pager last, so tab taps and swipes keep each other in step. Tab titles and
 * fragments are parallel lists: tab i selects fragment i, so both must stay the same length.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.fragment.CollegeCurriculumFragment;
import com.lanvelor.zhiqiu.fragment.CollegeSeriesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 *  学院页面
 */

public class ZhiQiuCollegeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private MagicIndicator mMagicIndicator;
    public ViewPager mViewPager;

    /**
     * Titles padded with spaces; their order must match the fragments added in viewPagerAdapter.
     */
    private static final String[] CHANNELS = new String[]{"  课程  ", " 系列课 "};

    /**
     * Arrays.asList gives a fixed-size view, so titles cannot be added or removed at runtime.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

/**
 * Filled once in viewPagerAdapter; calling that method again would add duplicate fragments.
 */
ArrayList<Fragment> mFragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhiqiu_college);


        // Runs before initView so the window flags are in place before layout.
        initImmersiveStatusBar();

        initView();
        initData();
        initMagicIndicator();
    }


    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);

        findViewById(R.id.ll_back).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);




    }
    private void initData() {


        viewPagerAdapter();

        // The three page listener methods are empty; the indicator gets page events through
        // ViewPagerHelper instead.
        mViewPager.addOnPageChangeListener(this);

    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                finish();
                break;

        }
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

    /**
     * On Lollipop and later it clears translucent flags and lays content under the status bar. It
     * asks for dark icons there and paints the bar transparent. On KitKat it only sets a
     * translucent status bar. The light-status-bar flag takes effect only from Marshmallow on.
     */
    public void initImmersiveStatusBar() {
        Window window = getWindow();

        //必须设置状态栏文字以及图标颜色为深色，否则状态栏文字及图标和app的背景色和为一体

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private  void viewPagerAdapter(){

        mFragmentList.add(new CollegeCurriculumFragment());
        mFragmentList.add(new CollegeSeriesFragment());

        // getItem returns the same two instances from mFragmentList rather than creating new ones.
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // With a limit equal to the fragment count (2), both pages stay alive, so switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
    }
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge container. The color-transition title fades
                // between gray and red as the pager scrolls.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#CBCBCB"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FE5252"));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that index, and the bound indicator
                        // follows.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A line indicator in the same red as the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FE5252"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent ColorDrawable whose intrinsic width is 35dp acts as spacing. With
        // SHOW_DIVIDER_MIDDLE it appears only between titles, so two tabs get one gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(ZhiQiuCollegeActivity.this, 35);
            }
        });
        // Links pager scroll and selection events to the indicator so both move together.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }
}
