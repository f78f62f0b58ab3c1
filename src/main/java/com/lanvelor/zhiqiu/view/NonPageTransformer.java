/*
 * A ViewPager page transformer, shared through INSTANCE, that sets a fixed scale just under 1 on
 * every page regardless of its position.
 */
package com.lanvelor.zhiqiu.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
