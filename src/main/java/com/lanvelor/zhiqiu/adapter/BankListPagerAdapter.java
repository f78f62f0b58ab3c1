/*
 * Supplies a pager with one CardView per BankListData entry, showing bank name, account number and
 * holder. Each created card is stored in mViews at its position so ShadowTransformer can fetch it
 * through getCardViewAt, and the slot is reset to null when the pager destroys that page. The
 * first card's elevation becomes the base for every card's maximum elevation.
 */
package com.lanvelor.zhiqiu.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.BankListData;
import com.lanvelor.zhiqiu.view.ShadowTransformer;

import java.util.List;

/**
 * The user's credit cards as a pager of cards: bank, number and holder. mViews holds the card
 * shown at each position (null until created).
 */
public class BankListPagerAdapter extends PagerAdapter implements ShadowTransformer.CardAdapter {

    private final List<BankListData> mData;
    private final List<CardView> mViews;
    /**
     * 0 until the first card is inflated, then that layout's card elevation.
     */
    private float mBaseElevation;

    public BankListPagerAdapter(List<BankListData> data, List<CardView> views) {
        this.mData = data;
        this.mViews = views;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Positions beyond mViews return null instead of throwing, so mViews may be shorter than
        // the data.
        return position < mViews.size() ? mViews.get(position) : null;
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
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager rebuild all pages after
        // notifyDataSetChanged, so changed card data is redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardView cardView = (CardView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_bank_card, container, false);
        BankListData card = mData.get(position);
        ((TextView) cardView.findViewById(R.id.tv_bank_name)).setText(card.getBankName());
        ((TextView) cardView.findViewById(R.id.tv_bank_number)).setText(card.getBankAccount());
        ((TextView) cardView.findViewById(R.id.tv_bank_holder)).setText(card.getBankAccountName());
        container.addView(cardView);
        // Read only from the first inflated card; later cards reuse it.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // Each card's maximum elevation is the base elevation times MAX_ELEVATION_FACTOR from
        // ShadowTransformer.CardAdapter.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // The card is recorded only when a slot already exists; mViews is never grown here.
        if (position < mViews.size()) {
            mViews.set(position, cardView);
        }
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (position < mViews.size()) {
            mViews.set(position, null);
        }
    }
}
