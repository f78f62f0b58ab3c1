/*
 * Replacement of MagicIndicator (the library is not served by a registry): only the members the app
 * calls, written from its callers (ZhiQiuCollegeActivity).
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * Unlike the library, this interface has no onDetachFromMagicIndicator or notifyDataSetChanged.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
