/*
 * A single-line TextView that scrolls overlong text as a marquee with no repeat limit. Each of the
 * three constructors applies that setup. It always reports itself as focused, because a marquee
 * only runs on a focused view, so several of these can scroll at once.
 */
package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextview extends TextView{
    public MarqueeTextview(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    // 设置跑马灯效果
    private void initMarquee(){
        setFocusable(true);
        setSingleLine();
        setFocusableInTouchMode( true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }
    //重写获得焦点事件，返回true
    @Override
    public boolean isFocused() {

        return true;
    }
}
