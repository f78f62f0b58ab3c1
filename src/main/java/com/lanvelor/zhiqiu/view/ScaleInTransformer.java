/*
 * Scales each ViewPager page between mMinScale and full size by its scroll position, pivoting on
 * the edge that faces the centred page. The minimum defaults to 0.85. Constructors can also store
 * a wrapped page transformer in the inherited mPageTransformer field, and the float-only
 * constructor supplies NonPageTransformer.INSTANCE.
 */
package com.lanvelor.zhiqiu.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer extends BasePageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;

    private float mMinScale = DEFAULT_MIN_SCALE;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float minScale, ViewPager.PageTransformer transformer) {
        mMinScale = minScale;
        mPageTransformer = transformer;
    }

    public ScaleInTransformer(float minScale) {
        this(minScale, NonPageTransformer.INSTANCE);
    }

    public ScaleInTransformer(ViewPager.PageTransformer transformer) {
        this(DEFAULT_MIN_SCALE, transformer);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pageTransform(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        view.setPivotY(pageHeight / 2);
        view.setPivotX(pageWidth / 2);
        // Pages more than one width away stay at the minimum scale. This one pivots on its right
        // edge, the side nearest the visible page.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 ~ -1 ；b页从1 ~ 0.0

            if (position < 0) {    //[-1，0)
                // Linear ramp from mMinScale at -1 up to 1 at 0. With 0.85 and position -0.5 this
                // gives 0.5 * 0.15 + 0.85 = 0.925.
                float scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale; //0.85~1
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // The pivot slides from the centre at 0 to the right edge at -1, for example 0.75
                // of the width at -0.5.
                view.setPivotX((pageWidth * (0.5f + 0.5f * (-position))));
            } else {
                float scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale;//1~0.85
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Mirror of the left case: the pivot slides from the centre at 0 to the left edge
                // at 1.
                view.setPivotX((pageWidth * (0.5f * (1 - position))));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
        }
    }
}
