/*
 * Shows a horizontally paged carousel of six poster images for sharing. When the "next" title
 * action is tapped, it passes the selected poster's drawable id to ShareNextActivity. The pager is
 * found in onViewCreated and given its adapter and transformers in onActivityCreated, which runs
 * afterward. The fragment also listens to page changes and records the poster id of each newly
 * selected page.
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
import com.lanvelor.zhiqiu.activity.ShareNextActivity;
import com.lanvelor.zhiqiu.adapter.CardPagerAdapter;
import com.lanvelor.zhiqiu.view.ScaleInTransformer;
import com.lanvelor.zhiqiu.view.ShadowTransformer;

import java.util.ArrayList;
import java.util.List;

public class ShareMainFragment extends Fragment implements ViewPager.OnPageChangeListener {
    ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    Activity context;
    private List<Integer> mPosterIds;
    /**
     * Updated only in onPageSelected, so it holds the last page the pager reported as selected.
     */
    private Integer mSelectedPosterId;
    private ViewPagerIndicator mIndicatorLine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    private List<CardView> mViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_min, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title_des);
        tvTitle.setText("分享");
        view.findViewById(R.id.back).setVisibility(View.GONE);
        TextView right = view.findViewById(R.id.tv_right);
        mViewPager = view.findViewById(R.id.viewPager);
        mIndicatorLine = (ViewPagerIndicator) view.findViewById(R.id.indicator_line);
        mViewPager.setOnPageChangeListener(this);
        right.setText("下一步");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment as the launcher, along with the currently recorded poster
                // id.
                ShareNextActivity.launch(ShareMainFragment.this, mSelectedPosterId);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPosterIds = new ArrayList<>();
        mPosterIds.add(R.mipmap.icon_down_four);
        mPosterIds.add(R.mipmap.icon_down_five);
        mPosterIds.add(R.mipmap.icon_down_six);
        mPosterIds.add(R.mipmap.icon_down_seven);
        mPosterIds.add(R.mipmap.icon_down_eight);
        mPosterIds.add(R.mipmap.icon_down_nine);

        // Adds one empty slot per poster id (six in each list) for the adapter to use.
        for (int i = 0; i < 6; i++) {
            mViews.add(null);
        }

        mCardAdapter = new CardPagerAdapter(mPosterIds, mViews, context);
        mViewPager.setAdapter(mCardAdapter);
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        // ViewPager holds one page transformer, so the ScaleInTransformer set below is the one
        // applied while scrolling.
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Starts on the second poster. A limit of 3 keeps three pages on each side of the current
        // one alive.
        mViewPager.setCurrentItem(1);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new ScaleInTransformer());
        // The indicator is told the page count directly from the size of the poster list.
        mIndicatorLine.setViewPager(mViewPager, mPosterIds.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes straight into mPosterIds, matching the order in which the ids were
        // added.
        mSelectedPosterId = mPosterIds.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
