/*
 * Builds its buttons from a text array in initData and recolours them in btnClick, which both taps
 * and host code call. Width and height must be set before initData, because each button copies
 * mViewWidthPx and mViewHeightPx when it is made. No button is selected until btnClick runs.
 */
package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;

/**
 * A row of segment buttons (tabs) of which one is selected; a tap selects it and reports its
 * position (from 0) to the listener.
 */
public class SegmentControlView extends LinearLayout {

    public interface SegmentControlViewOnClickListener {
        void onBtnClickReturn(int position);
    }

    /**
     * Stays WRAP_CONTENT unless a pixel size is set before initData.
     */
    private int mViewWidthPx = LayoutParams.WRAP_CONTENT;
    private int mViewHeightPx = LayoutParams.WRAP_CONTENT;
    private SegmentControlViewOnClickListener mListener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewWidthPx(int px) {
        mViewWidthPx = px;
    }

    public void setViewHeightPx(int px) {
        mViewHeightPx = px;
    }

    public void initData(String[] texts) {
        // Calling initData again replaces every earlier button.
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            // Each listener captures its own index, so a tap on the third button reports 2.
            final int position = i;
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            button.setGravity(Gravity.CENTER);
            button.setLayoutParams(new LayoutParams(mViewWidthPx, mViewHeightPx));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClick(position);
                }
            });
            addView(button);
        }
    }

    /** Selects the button at position and tells the listener, if one is set. */
    public void btnClick(int position) {
        int blue = getResources().getColor(R.color.colorPrimary);
        // Every child is cast to TextView and coloured; a position outside 0..count-1 leaves all
        // of them white but is still reported.
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            button.setBackgroundColor(i == position ? blue : Color.WHITE);
            button.setTextColor(i == position ? Color.WHITE : blue);
        }
        // Calls from code reach the listener too, not only taps.
        if (mListener != null) {
            mListener.onBtnClickReturn(position);
        }
    }

    public void setSegmentControlViewViewOnClickListener(SegmentControlViewOnClickListener listener) {
        mListener = listener;
    }
}
