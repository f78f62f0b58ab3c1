/*
 * Keeps a RelativeLayout's height tied to its width: onMeasure swaps the parent's height for the
 * width times a ratio. OcrActivity crops captured photos to this frame's edges and sets the ratio
 * to 1.3 for type "3".
 */
package com.garrator.ocrsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CropRelativeLayout extends RelativeLayout {
    private float rate = 0.62666667F;

    public CropRelativeLayout(Context context) {
        super(context);
    }

    public CropRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRate() {
        return rate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The incoming height is read but never used. Example: width 1080 gives 1080 × 0.62666667
        // + 0.5 = 677.3, truncated to an exact height of 677, so the +0.5 rounds to the nearest
        // pixel.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Height follows the width scaled by the crop rate
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * rate + 0.5f),MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }
}
