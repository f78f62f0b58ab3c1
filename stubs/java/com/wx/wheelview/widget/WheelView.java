package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Replacement of the WheelView library's picker wheel (the library is not served): only the
 * members the app calls. It is a scrolling list; tapping an item selects it, highlights it with
 * the style's colours and reports it to the OnWheelItemSelectedListener. The extra text is shown
 * as the wheel's header.
 */
public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Colours and size of the items; the fields are set by the caller. */
    public static class WheelViewStyle {
        public int selectedTextColor = Color.BLACK;
        public int textColor = Color.GRAY;
        public float selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int selection = 0;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here a tap picks the item, while the library's wheel picks the item scrolled to its
        // centre.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position - getHeaderViewsCount());
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        setBackgroundColor(skin == Skin.Holo ? Color.WHITE : Color.TRANSPARENT);
    }

    public void setWheelData(List<T> data) {
        adapter.setData(data);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        restyle();
    }

    public void setExtraText(String text, int textColor, int textSize, int margin) {
        android.widget.TextView header = new android.widget.TextView(getContext());
        header.setText(text);
        header.setTextColor(textColor);
        header.setPadding(margin, 8, 0, 8);
        addHeaderView(header, null, false);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selection = position;
        restyle();
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    private void restyle() {
        if (adapter != null) {
            adapter.setSelected(selection, style.textColor, style.selectedTextColor, style.selectedTextSize);
        }
    }
}
