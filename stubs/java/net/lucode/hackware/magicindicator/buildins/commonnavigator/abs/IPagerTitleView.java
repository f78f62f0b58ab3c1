/*
 * Replacement of MagicIndicator (the library is not served by a registry): only the members the app
 * calls, written from its callers (ZhiQiuCollegeActivity).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** One tab title: told when its page is selected or left. */
public interface IPagerTitleView {

    /**
     * Has no onEnter or onLeave, which the library calls while scrolling.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
