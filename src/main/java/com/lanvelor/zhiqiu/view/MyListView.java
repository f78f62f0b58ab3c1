/*
 * A ListView that adds a footer row unless its tag is "noLoadMore". It measures itself at full
 * content height, so every row is laid out when it sits inside a scrolling parent.
 */
package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lanvelor.zhiqiu.R;

/**
 * @describe 重写ListView
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The View constructor has already read any XML android:tag, so this check sees it. The
        // one-argument constructor has no tag, so it always adds the footer.
        if (!"noLoadMore".equals(getTag())) {
            this.addFooterView(View.inflate(context, R.layout.item_look_more, null));
        }
    }

    /**
     * @describe 重写onMeasure方法，使ListView全部展开并可以和其它ListView的拥有ScrollView
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size is shifted to fit the
        // remaining bits. AT_MOST with this huge size makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
