/*
 * Base ViewPager transformer that first runs the delegate held in mPageTransformer, if any, and
 * then calls the subclass's pageTransform on the same page and position.
 */
package com.lanvelor.zhiqiu.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * PageTransformer 基类
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * 视图中心值
     */
    public static final float DEFAULT_CENTER = 0.5f;
    /**
     * 继承者可以继续实现新的条目切换动画
     */
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View page, float position) {
        // Subclasses may set the delegate to null to skip it.
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
        // Runs after the delegate, so values the subclass sets on the page override those the
        // delegate set.
        pageTransform(page, position);
    }

    /**
     * 页面切换监听方法
     */
    protected abstract void pageTransform(View page, float position);
}
