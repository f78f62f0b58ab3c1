/*
 * Replacement of the hlq ImageViewBound widget (not served by a registry): an image with a red
 * unread-count badge at its top right corner; only the members the app calls.
 */
package hlq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewBound extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMessageNum;

    public ImageViewBound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The count in the badge; 0 hides the badge. */
    public void setMessageNum(int num) {
        mMessageNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMessageNum <= 0) {
            return;
        }
        float radius = 8 * getResources().getDisplayMetrics().density;
        float cx = getWidth() - radius;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(cx, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(radius * 1.3f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text = mMessageNum > 99 ? "99+" : String.valueOf(mMessageNum);
        canvas.drawText(text, cx, radius - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
