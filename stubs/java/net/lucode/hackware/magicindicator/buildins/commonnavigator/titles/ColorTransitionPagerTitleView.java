/*
 * Replacement of MagicIndicator (the library is not served by a registry): only the members the app
 * calls, written from its callers (ZhiQiuCollegeActivity).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** The same as its parent here: the colour changes when the page is selected. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * Unlike the library, no colour blending while scrolling.
     */
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
