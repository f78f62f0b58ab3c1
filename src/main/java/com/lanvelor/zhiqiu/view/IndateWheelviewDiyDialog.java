/*
 * Shows a bottom-anchored picker dialog with a month wheel ("01" to "12") and a two-digit year
 * wheel ("19" to "39"). Each wheel's selection listener copies the chosen string into a field. The
 * confirm button sends both fields to the callback given at construction and then dismisses. The
 * cancel button only dismisses. Both lists are built during onCreate, and the listeners index into
 * those same lists.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.lanvelor.zhiqiu.R;

import java.util.ArrayList;

public class IndateWheelviewDiyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private WheelView monthWheelview;
    private WheelView yearWheelview;
    /**
     * Filled by createMonth and also passed to the wheel as its data, so a wheel position indexes
     * this list directly.
     */
    private ArrayList<String> mMonthList;
    /**
     * Starts at the wheels' first items, which they show before any scroll.
     */
    private String stringMonth = "01";
    /**
     * Matches the first year item, so confirming without scrolling reports "19".
     */
    private String stringYear = "19";
    /**
     * Called only on confirm and never null-checked, so the constructor must receive a non-null
     * callback.
     */
    IndateWheelviewCallBack mIndateWheelviewCallBack;
    /**
     * Built by createYear and shared with the year wheel the same way as the month list.
     */
    private ArrayList<String> mYearList;

    public IndateWheelviewDiyDialog(@NonNull Context context, IndateWheelviewCallBack callBack) {
        super(context, R.style.dialog);
        this.context=context;
        this.mIndateWheelviewCallBack=callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheelview_dialog);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
        }
        // Cancel and confirm both route to onClick, which tells them apart by view id.
        findViewById(R.id.btn_quxiao).setOnClickListener(this);
        findViewById(R.id.btn_queding).setOnClickListener(this);
        monthWheelview =(WheelView )findViewById(R.id.month_wheelview);
        monthWheelview.setWheelAdapter(new ArrayWheelAdapter(context));
        monthWheelview.setSkin(WheelView.Skin.Holo);
         monthWheelview.setWheelData(createMonth());
        monthWheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                stringMonth = mMonthList.get(position);
            }
        });
        // One style object is applied to both wheels, so a change here affects both.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#0288ce");
        style.textColor = Color.GRAY;
        style.selectedTextSize=20;
        monthWheelview.setStyle(style);
        monthWheelview.setExtraText("月份", Color.parseColor("#0288ce"), 40, 70);
        yearWheelview = (WheelView)findViewById(R.id.year_wheelview);
        yearWheelview.setWheelAdapter(new ArrayWheelAdapter(context));
        yearWheelview.setSkin(WheelView.Skin.Holo);
        yearWheelview.setWheelData(createYear());
        yearWheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                stringYear = mYearList.get(position);
            }
        });
        yearWheelview.setStyle(style);
        yearWheelview.setExtraText("年份", Color.parseColor("#0288ce"), 40, 70);
    }

    private ArrayList<String> createMonth() {
        mMonthList = new ArrayList<>();
        // Runs i = 1 to 12 and pads single digits, so i = 3 gives "03" and i = 11 gives "11",
        // twelve items in all.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                mMonthList.add("0" + i);
            } else {
                mMonthList.add(""+i);
            }
        }
        return mMonthList;
    }

    private ArrayList<String> createYear() {
        mYearList = new ArrayList<>();
        // Runs i = 19 to 39, giving 21 items. All are already two digits, so no padding is needed.
        for (int i = 19; i < 40; i++) {
            mYearList.add(""+i);
        }
        return mYearList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quxiao:
                dismiss();
                break;
            case R.id.btn_queding:
                // Sends whatever the listeners last stored, or the field defaults if a wheel was
                // never moved.
                mIndateWheelviewCallBack.getIndate(stringMonth,stringYear);
                dismiss();

                break;
        }
    }
    public interface IndateWheelviewCallBack {
        void getIndate(String month, String year);
    }
}
