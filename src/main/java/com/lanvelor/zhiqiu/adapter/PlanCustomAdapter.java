/*
 * Binds editable plan rows into a list where every tappable field is registered as a child click,
 * so the hosting screen handles the editing. A row is either a sale with time, amount, province,
 * city and industry, or a repayment with only time and amount. convert picks the layout from the
 * item's type, cuts the stored timestamp down to minutes and rounds the amount to two decimals.
 * checkPlanComplete should run before the plan is submitted. It walks the rows in order, scrolls
 * to the first one missing a required field, and uses the constructor flag to decide whether
 * region and industry are required.
 */
package com.lanvelor.zhiqiu.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.CardPlanList;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PlanCustomAdapter extends BaseQuickAdapter<CardPlanList, BaseViewHolder> {
    public int count = 1;
    private boolean isGroundPlan;
    private BigDecimal mSumDecimal;

    public PlanCustomAdapter(boolean isGroundPlan) {
        super(R.layout.item_plan_custom);
        this.isGroundPlan = isGroundPlan;
    }

    public PlanCustomAdapter() {
        super(R.layout.item_plan_custom);
    }


    /**
     * Returns true only when every row has its required fields, so an empty list returns true. It
     * stops at the first incomplete row, scrolls there and returns false. indexOf finds the first
     * equal item, so when two items are equal the scroll goes to the earlier one.
     */
    public boolean checkPlanComplete() {
        for (CardPlanList item : getData()) {
            // The rule follows the constructor flag, not each item's type, so with the flag set
            // even repayment rows need province, city and industry.
            if (isGroundPlan) {
                if (TextUtils.isEmpty(item.getTime()) || item.getMoney() == null || TextUtils.isEmpty(item.getProvince())
                        || TextUtils.isEmpty(item.getCity()) || TextUtils.isEmpty(item.getMcc())) {
                    this.getRecyclerView().smoothScrollToPosition(this.getData().indexOf(item));
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(item.getTime()) || item.getMoney() == null) {
                    this.getRecyclerView().smoothScrollToPosition(this.getData().indexOf(item));
                    return false;
                }
            }

        }
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPlanList item) {
        helper.addOnClickListener(R.id.delete_btn);
        helper.addOnClickListener(R.id.time);
        helper.addOnClickListener(R.id.money);

        // Region and industry clicks are registered only for sale rows, and other rows hide that
        // layout. Because holders are recycled, the visibility is set in both branches.
        LinearLayout industryLayout = helper.getView(R.id.industry_layout);
        if (TextUtils.equals("sale", item.getType())) {
            helper.addOnClickListener(R.id.province);
            helper.addOnClickListener(R.id.city);
            helper.addOnClickListener(R.id.industry);
            industryLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.province, item.getProvince())
                    .setText(R.id.city, item.getCity())
                    .setText(R.id.industry, item.getMcc());
        } else {
            industryLayout.setVisibility(View.GONE);
        }

        // The stored value carries seconds and the shown one drops them. Text that does not start
        // with the stored pattern lands in the catch and shows an empty time.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            helper.setText(R.id.time, TextUtils.isEmpty(item.getTime()) ? "" : shownFormat.format(storedFormat.parse(item.getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.time, "");
        }

        TextView tv_type = helper.getView(R.id.type);

        if (TextUtils.equals("sale", item.getType())) {
            tv_type.setText("消费账单");
            tv_type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_xiaofei, 0, 0, 0);
        } else {
            tv_type.setText("还款账单");
            tv_type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_huankuan, 0, 0, 0);
        }
        // The amount passes through a double and is rounded half-up to two places, so 100.5 shows
        // as "100.50" and 3 shows as "3.00". A null amount shows empty.
        helper.setText(R.id.money, item.getMoney() == null ? "" : new BigDecimal(item.getMoney().doubleValue()).
                setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Delegates to the base list and marks it non-null for callers such as checkPlanComplete.
     */
    @NonNull
    @Override
    public List<CardPlanList> getData() {
        return super.getData();
    }


}
