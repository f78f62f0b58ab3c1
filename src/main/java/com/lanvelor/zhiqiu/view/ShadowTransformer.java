package com.lanvelor.zhiqiu.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.lanvelor.zhiqiu.adapter.CardAdapter;

/**
 * Page transformer of a card pager: the card in the middle is shown full size and raised, its
 * neighbours smaller and flat.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - 0.1f * offset);
        page.setScaleY(1f - 0.1f * offset);
        if (page instanceof CardView) {
            float base = mAdapter.getBaseElevation();
            ((CardView) page).setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1f - offset));
        }
    }
}
