package com.lanvelor.zhiqiu.adapter;

import android.support.v7.widget.CardView;

/**
 * A pager adapter of cards, as ShadowTransformer reads it: the card shown at a position
 * (null while not created) and the elevation of a card at rest.
 */
public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 4;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
