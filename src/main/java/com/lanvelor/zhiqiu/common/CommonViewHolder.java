/*
 * Row holder for adapter lists. get inflates a row and its holder only when no recycled view is
 * offered; otherwise it returns the holder kept in the recycled view's tag. getView looks each
 * child id up once per row and serves later calls from the cache.
 */
package com.lanvelor.zhiqiu.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row holder of CommonAdapter: inflates the row once, keeps it in the row's tag and caches
 * the views looked up in it.
 */
public class CommonViewHolder {

    /**
     * Child views keyed by id, belonging to one row, so they stay valid while that row is reused.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, int position, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // A recycled convertView must have been made by this class, since its tag is cast to
        // CommonViewHolder.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int id, String text) {
        // Throws ClassCastException when the view with this id is not a TextView.
        TextView view = getView(id);
        view.setText(text);
        // Returns the holder so that calls can be chained.
        return this;
    }
}
