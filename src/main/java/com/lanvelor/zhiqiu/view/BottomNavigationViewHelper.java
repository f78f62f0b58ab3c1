/*
 * Forces a BottomNavigationView to always label its items and turns off shifting on each item,
 * using the design library's internal menu and item views.
 */
package com.lanvelor.zhiqiu.view;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import static android.support.design.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED;

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView navigationView) {
        // Assumes the first child is the menu view; a failed cast here happens outside the try and
        // is not caught.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        // Any exception in this block is swallowed silently, and items already changed before the
        // failure stay changed.
        try {
            menuView.setLabelVisibilityMode(LABEL_VISIBILITY_LABELED);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setShifting(false);
            }
        } catch (Exception e) {
        }
    }
}
