/*
 * Sets each CardView's elevation as the ViewPager scrolls: the card being left sinks while the
 * next one rises, in proportion to the scroll offset. The constructor registers this object with
 * the pager, and onPageScrolled does all the work through raise.
 */
package com.lanvelor.zhiqiu.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * 卡片翻页阴影: 当前卡片抬高, 两侧卡片放低, 随滑动渐变
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * 卡片适配器: 按位置取已创建的卡片
     */
    public interface CardAdapter {
        int MAX_ELEVATION_FACTOR = 4;

        CardView getCardViewAt(int position);

        int getCount();
    }

    private final CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At offset 0.25 the current card gets amount 0.75 and the next card gets 0.25.
        raise(position, 1 - positionOffset);
        // Skipped on the last page, which has no next card.
        if (position + 1 < mAdapter.getCount()) {
            raise(position + 1, positionOffset);
        }
    }

    private void raise(int position, float amount) {
        CardView card = mAdapter.getCardViewAt(position);
        // A card not yet created comes back null and is left alone.
        if (card != null) {
            float base = card.getContext().getResources().getDisplayMetrics().density * 2;
            // Elevation runs from 2 dp at amount 0 to 8 dp at amount 1; at density 3, amount 0.75
            // gives 6 + 18 × 0.75 = 19.5 px.
            card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * amount);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
