/*
 * Shows plan details grouped by day. Each outer row displays an address and a date and hosts a
 * nested vertical list. That list is built by parsing the row's planItems JSON string with
 * fastjson into PlanParticularsDataItem objects and handing them to PlanParticularsItemAdapter.
 * The outer list is the caller's own list, held by reference, so changes to it appear after the
 * caller notifies the adapter. Every bind gives the recycled holder a fresh layout manager and
 * inner adapter.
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
import com.lanvelor.zhiqiu.model.PlanParticularsData;
import com.lanvelor.zhiqiu.model.PlanParticularsDataItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanParticularsAdapter extends RecyclerView.Adapter<PlanParticularsAdapter.ViewHolder> {
    private List<PlanParticularsData.ListBean> mListBeans;
    private Context mContext;
    private PlanParticularsItemAdapter mRvAdapter;

    /**
     * Holds the inner items parsed for the row currently bound to this holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private List<PlanParticularsDataItem> planItems = new ArrayList<>();
        TextView tvData, tvArea;
        RecyclerView rv_jiHua;

        ViewHolder(View view) {
            super(view);
            tvData = view.findViewById(R.id.tv_data);
            tvArea = view.findViewById(R.id.tv_area);
            rv_jiHua = view.findViewById(R.id.rv_jiHua);

        }
    }

    public PlanParticularsAdapter(Context context, List<PlanParticularsData.ListBean> listBeans) {
        this.mContext = context;
        this.mListBeans = listBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_particulars_plan, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //刷新时把数据清除

        holder.tvArea.setText(String.valueOf(mListBeans.get(position).getAddress()));
        // Parsing and then formatting with the same day pattern reduces the value to
        // year-month-day and drops any trailing part the pattern does not read. Text that fails to
        // parse is shown unchanged by the catch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(mListBeans.get(position).getData());
            String time = simpleDateFormat.format(date);
            holder.tvData.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvData.setText(mListBeans.get(position).getData());
        }
        holder.planItems.clear();
        // parseArray returns a new list that replaces the holder's field. The clear above
        // therefore only empties the list from the previous bind.
        holder.planItems = JSONArray.parseArray(mListBeans.get(position).getPlanItems(), PlanParticularsDataItem.class);

        // A new manager and adapter are set on each bind, because the recycled holder may still be
        // showing another row's items.
        holder.rv_jiHua.setLayoutManager(new LinearLayoutManager(mContext));
        mRvAdapter = new PlanParticularsItemAdapter(holder.planItems);
        holder.rv_jiHua.setAdapter(mRvAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListBeans == null ? 0 : mListBeans.size();
    }
}
