/*
 * Pager of share posters: each Integer in mData is a drawable resource shown in its own CardView.
 * Created cards are stored in mViews at their position for ShadowTransformer, and the slot is
 * reset to null on destroy.
 */
package com.lanvelor.zhiqiu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.view.ShadowTransformer;

import java.util.List;

/**
 * 分享海报卡片
 */
public class CardPagerAdapter extends PagerAdapter implements ShadowTransformer.CardAdapter {
    private final List<Integer> mData;
    private final List<CardView> mViews;
    private final Context mContext;

    public CardPagerAdapter(List<Integer> data, List<CardView> views, Context context) {
        mData = data;
        mViews = views;
        mContext = context;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // mViews must hold a slot for every position, or get throws IndexOutOfBoundsException.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardView cardView = (CardView) LayoutInflater.from(mContext).inflate(R.layout.item_share_card, container, false);
        ((ImageView) cardView.findViewById(R.id.iv_poster)).setImageResource(mData.get(position));
        container.addView(cardView);
        // set replaces an existing slot and throws when the list is shorter than position + 1.
        mViews.set(position, cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // With the slot nulled, getCardViewAt reports a destroyed page as null.
        mViews.set(position, null);
    }
}
