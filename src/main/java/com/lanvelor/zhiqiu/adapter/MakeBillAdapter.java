/*
 * Plain RecyclerView adapter over MakeBillDataSubclass entries. Each row shows the amount as 消费
 * followed by the money and 元, then the time and the merchant category (mcc). ViewHolder looks up
 * the three TextViews once, so binding only sets text.
 */
package com.lanvelor.zhiqiu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.MakeBillDataSubclass;

import java.util.List;

/**
 * The consumptions (消费) that fund one repayment of a plan preview.
 */
public class MakeBillAdapter extends RecyclerView.Adapter<MakeBillAdapter.ViewHolder> {

    private final List<MakeBillDataSubclass> mData;

    /**
     * The three text views are found once when the holder is created, so onBindViewHolder does no
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvXfMoney, tvXfTime, tvXfMcc;

        ViewHolder(View view) {
            super(view);
            tvXfMoney = view.findViewById(R.id.tv_xfMoney);
            tvXfTime = view.findViewById(R.id.tv_xfTime);
            tvXfMcc = view.findViewById(R.id.tv_xfMcc);
        }
    }

    public MakeBillAdapter(List<MakeBillDataSubclass> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_make_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MakeBillDataSubclass sale = mData.get(position);
        holder.tvXfMoney.setText("消费 " + sale.getMoney() + "元");
        holder.tvXfTime.setText(sale.getTime());
        holder.tvXfMcc.setText(sale.getMcc());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }
}
