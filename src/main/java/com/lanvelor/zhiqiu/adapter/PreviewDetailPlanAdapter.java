/*
 * Lists a previewed repayment plan. Each outer row shows a repayment amount and date and nests the
 * consumption entries tied to that repayment. Those entries come from parsing the row's sale JSON
 * string into MakeBillDataSubclass objects, which MakeBillAdapter displays. The outer list is the
 * caller's list, held by reference. Each bind creates a new layout manager and inner adapter for
 * the recycled holder.
 */
package com.lanvelor.zhiqiu.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.MakeBillData;
import com.lanvelor.zhiqiu.model.MakeBillDataSubclass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewDetailPlanAdapter extends RecyclerView.Adapter<PreviewDetailPlanAdapter.ViewHolder> {
    private List<MakeBillData> mMakeBillData;
    private Context mContext;
    private MakeBillAdapter mRvAdapter;

    /**
     * Holds the parsed consumption entries for the row currently bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private List<MakeBillDataSubclass> makeBillDataSubclasses = new ArrayList<>();
        TextView tvHkMoney, tvHkdata;
        RecyclerView rv_xiaoFei;

        ViewHolder(View view) {
            super(view);
            tvHkMoney = view.findViewById(R.id.tv_hkMoney);
            tvHkdata = view.findViewById(R.id.tv_hkDate);
            rv_xiaoFei = view.findViewById(R.id.rv_xiaoFei);

        }
    }

    public PreviewDetailPlanAdapter(Context context, List<MakeBillData> mMakeBillData) {
        this.mContext = context;
        this.mMakeBillData = mMakeBillData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_detail_plan, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //刷新时把数据清除

        holder.tvHkMoney.setText(String.valueOf(mMakeBillData.get(position).getMoney()));
        // Parsing and formatting with the day pattern keeps only year-month-day. On a parse
        // failure only the stack trace is printed, and the date view keeps whatever text it
        // already had.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(mMakeBillData.get(position).getTime());
            String time = simpleDateFormat.format(date);
            holder.tvHkdata.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.makeBillDataSubclasses.clear();
        // The parsed result replaces the holder's list, so the clear above only affects the
        // previous bind's list.
        holder.makeBillDataSubclasses = JSONArray.parseArray(mMakeBillData.get(position).getSale(), MakeBillDataSubclass.class);

        // A fresh manager and adapter are set on every bind so the nested list matches this row.
        holder.rv_xiaoFei.setLayoutManager(new LinearLayoutManager(mContext));
        mRvAdapter = new MakeBillAdapter(holder.makeBillDataSubclasses);
        holder.rv_xiaoFei.setAdapter(mRvAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mMakeBillData == null ? 0 : mMakeBillData.size();
    }
}
