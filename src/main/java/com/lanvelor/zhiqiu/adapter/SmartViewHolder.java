/*
 * Provides a general RecyclerView holder that forwards item clicks to an
 * AdapterView.OnItemClickListener. Clicks report the adapter position, or else a position stored
 * earlier through setPosition. Chainable setters look up a child by id and change its text,
 * colour, image or visibility. Each setter acts only when the found view has the needed type, and
 * otherwise does nothing.
 */
package com.lanvelor.zhiqiu.adapter;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 对RecyclerView.ViewHolder的封装
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * May be null, and clicks are then ignored.
     */
    private final AdapterView.OnItemClickListener mListener;
    /**
     * -1 means no fallback position has been set.
     */
    private int mPosition = -1;

    /**
     *
     * @param itemView          View
     * @param listener 设置该ViewHolder的监听器
     */
    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        // Only item views without their own background get the theme's selectable background.
        // Padding is saved first and restored afterwards, because setting a background resource
        // can replace padding with the drawable's.
        if (itemView.getBackground() == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme theme = itemView.getContext()
                    .getTheme();
            int paddingTop = itemView.getPaddingTop();
            int paddingBottom = itemView.getPaddingBottom();
            int paddingLeft = itemView.getPaddingLeft();
            int paddingRight = itemView.getPaddingRight();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
                itemView.setBackgroundResource(outValue.resourceId);
            }
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition gives a negative value while the holder has no current position,
            // and the stored fallback is used then. The AdapterView argument is always passed as
            // null.
            int position = getAdapterPosition();
            if (position >= 0) {
                mListener.onItemClick(null, v, position, getItemId());
            } else if (mPosition > -1) {
                mListener.onItemClick(null, v, mPosition, getItemId());
            }
        }
    }

    /**
     * 获取该ViewHolder所在的View的对象
     *
     * @param resId 要获取的view的id
     * @return 上面声明的View从上面约定的View对象中找那个带resId这个id的view
     */
    private View findViewById(int resId) {
        // Id 0 targets the item view itself, so for example text(0, ...) sets the root's text when
        // the root is a TextView.
        return 0 == resId ? itemView : itemView.findViewById(resId);
    }

    public SmartViewHolder text(int resId, CharSequence charSequence) {
        View v = findViewById(resId);
        if (v instanceof TextView) {
            ((TextView) v).setText(charSequence);
        }
        return this;
    }

    /**
     * Same as the other text method, but takes a string resource id.
     */
    public SmartViewHolder text(int resId, @StringRes int stringResId) {
        View v = findViewById(resId);
        if (v instanceof TextView) {
            ((TextView) v).setText(stringResId);
        }
        return this;
    }

    /**
     * colorId is a colour resource id resolved through ContextCompat, not a colour value.
     */
    public SmartViewHolder textColorId(int resId, int colorId) {
        View v = findViewById(resId);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), colorId));
        }
        return this;
    }

    public SmartViewHolder image(int resId, int imageResId) {
        View v = findViewById(resId);
        if (v instanceof ImageView)
            ((ImageView) v).setImageResource(imageResId);
        return this;
    }

    /**
     * Unknown ids give null and are ignored, which also applies to visible.
     */
    public SmartViewHolder gone(int resId) {
        View v = findViewById(resId);
        if (null != v)
            v.setVisibility(View.GONE);
        return this;
    }

    public SmartViewHolder visible(int resId) {
        View v = findViewById(resId);
        if (null != v)
            v.setVisibility(View.VISIBLE);
        return this;
    }
}
