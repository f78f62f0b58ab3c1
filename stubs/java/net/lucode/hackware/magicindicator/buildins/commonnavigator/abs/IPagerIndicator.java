/*
 * Replacement of MagicIndicator (the library is not served by a registry): only the members the app
 * calls, written from its callers (ZhiQiuCollegeActivity).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the selected title: given the titles' bounds and the pager's moves. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Rects here, where the library passes its PositionData list.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
