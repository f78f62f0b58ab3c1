/*
 * Pager of upgrade-level cards built from UpgradeData. Each card shows an optional image loaded
 * with Glide, the level name, six rates and the up text. When the level has a price, the card also
 * has a pay button that opens VipPayActivity with that price. Cards are tracked in mViews by
 * position for ShadowTransformer and cleared when destroyed.
 */
package com.lanvelor.zhiqiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.activity.VipPayActivity;
import com.lanvelor.zhiqiu.model.UpgradeData;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.view.ShadowTransformer;

import java.util.List;

/**
 * 升级等级卡片: 每个等级一张, 有价格的等级可以付费升级
 */
public class CardPagerUpGradeAdapter extends PagerAdapter implements ShadowTransformer.CardAdapter {
    private final List<UpgradeData> mData;
    private final List<CardView> mViews;
    private final Context mContext;

    public CardPagerUpGradeAdapter(List<UpgradeData> data, List<CardView> views, Context context) {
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
        final UpgradeData data = mData.get(position);
        CardView cardView = (CardView) LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_card, container, false);
        // No image request is made for a null or empty img, so the card keeps whatever image its
        // layout has.
        if (!TextUtils.isEmpty(data.getImg())) {
            // Using the application context ties the Glide request to the application's lifetime
            // rather than to an activity; the image path goes through NetUtils.resolve first.
            Glide.with(mContext.getApplicationContext()).load(NetUtils.resolve(data.getImg())).into((ImageView) cardView.findViewById(R.id.iv_card));
        }
        String[] levels = mContext.getResources().getStringArray(R.array.upgrade_levels);
        // Level is 1-based numeric text: "1" picks levels[0], and a level outside the array shows
        // the raw level text instead. Non-numeric text makes parseInt throw NumberFormatException.
        int index = Integer.parseInt(data.getLevel()) - 1;
        ((TextView) cardView.findViewById(R.id.tv_card_level)).setText(index >= 0 && index < levels.length ? levels[index] : data.getLevel());
        ((TextView) cardView.findViewById(R.id.tv_rates)).setText(mContext.getString(R.string.upgrade_rates, data.getBigRate(),
                data.getSmallRate(), data.getKongkaBigRate(), data.getKongkaSmallRate(), data.getWkA(), data.getWkB()));
        ((TextView) cardView.findViewById(R.id.tv_up)).setText(data.getUp());
        TextView upgrade = (TextView) cardView.findViewById(R.id.btn_upgrade);
        // A null or empty price hides the pay button; otherwise the price is filled into
        // upgrade_pay.
        if (TextUtils.isEmpty(data.getMoney())) {
            upgrade.setVisibility(View.GONE);
        } else {
            upgrade.setText(mContext.getString(R.string.upgrade_pay, data.getMoney()));
            upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final so each card's listener keeps its own level; the price travels
                    // as the "money" string extra.
                    Intent intent = new Intent(mContext, VipPayActivity.class);
                    intent.putExtra("money", data.getMoney());
                    mContext.startActivity(intent);
                }
            });
        }
        container.addView(cardView);
        mViews.set(position, cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }
}
