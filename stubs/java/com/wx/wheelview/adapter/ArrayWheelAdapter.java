package com.wx.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the WheelView library's text adapter (the library is not served): only the
 * members the app calls. It shows each item of the wheel's data as one line of text.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> data = new ArrayList<>();
    private int selected = -1;
    private int textColor = Color.GRAY, selectedTextColor = Color.BLACK;
    private float selectedTextSize = 16;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by WheelView.setWheelData. */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Called by WheelView when an item is picked or its style changes. */
    public void setSelected(int position, int textColor, int selectedTextColor, float selectedTextSize) {
        this.selected = position;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedTextSize = selectedTextSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setText(String.valueOf(data.get(position)));
        boolean isSelected = position == selected;
        view.setTextColor(isSelected ? selectedTextColor : textColor);
        view.setTextSize(isSelected ? selectedTextSize : 16);
        return view;
    }
}
