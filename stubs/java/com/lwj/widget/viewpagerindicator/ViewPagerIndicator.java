package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lanvelor.zhiqiu.R;

/**
 * Replacement of the ViewPagerIndicator library (not served by a registry): a row of marks, one a
 * page of a ViewPager, the current one in the selected colour. Only what the app uses: XML
 * construction with the vpi_* attributes (declared in the app's values, hence the app's R) and
 * setViewPager(ViewPager, count).
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int TYPE_CIRCLE = 0;
    private static final int DISTANCE_BY_RADIUS = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int selectedColor, defaultColor, indicatorType;
    private final float radius, length, distance;
    private final boolean animation;
    private int count;
    private int position;
    private float offset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        selectedColor = a.getColor(R.styleable.ViewPagerIndicator_vpi_selected_color, 0xFFFFFFFF);
        defaultColor = a.getColor(R.styleable.ViewPagerIndicator_vpi_default_color, 0xFF888888);
        radius = a.getDimension(R.styleable.ViewPagerIndicator_vpi_radius, 4 * getResources().getDisplayMetrics().density);
        length = a.getDimension(R.styleable.ViewPagerIndicator_vpi_length, 4 * radius);
        indicatorType = a.getInt(R.styleable.ViewPagerIndicator_vpi_indicatorType, TYPE_CIRCLE);
        distance = a.getInt(R.styleable.ViewPagerIndicator_vpi_distanceType, DISTANCE_BY_RADIUS) == DISTANCE_BY_RADIUS
                ? 3 * radius : a.getDimension(R.styleable.ViewPagerIndicator_vpi_distance, 3 * radius);
        count = a.getInt(R.styleable.ViewPagerIndicator_vpi_num, 0);
        animation = a.getBoolean(R.styleable.ViewPagerIndicator_vpi_animation, true);
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        position = viewPager.getCurrentItem();
        offset = 0;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    private float markWidth() {
        return indicatorType == TYPE_CIRCLE ? 2 * radius : length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * markWidth() + Math.max(0, count - 1) * distance) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = markWidth() + distance;
        float left = (getWidth() - (count * step - distance)) / 2;
        float top = (getHeight() - 2 * radius) / 2;
        paint.setColor(defaultColor);
        for (int i = 0; i < count; i++) {
            drawMark(canvas, left + i * step, top);
        }
        if (count > 0) {
            paint.setColor(selectedColor);
            drawMark(canvas, left + (position + (animation ? offset : 0)) * step, top);
        }
    }

    private void drawMark(Canvas canvas, float x, float y) {
        rect.set(x, y, x + markWidth(), y + 2 * radius);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (animation) {
            this.position = position;
            offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!animation) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
