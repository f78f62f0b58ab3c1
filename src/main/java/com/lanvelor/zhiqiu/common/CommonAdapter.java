/*
 * Generic list adapter base class. It keeps a list of items and a row layout, and answers count
 * and item lookups from that list. For each row it gets a holder from CommonViewHolder.get, then
 * passes the holder and the item to the subclass's convert method to fill in.
 */
package com.lanvelor.zhiqiu.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutResId;

    public CommonAdapter(Context context, List<T> datas, int layoutResId)
    {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutResId = layoutResId;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is replaced. No change notification is sent here, so visible rows
     * update only once the adapter is notified elsewhere.
     */
    public void setListData(List<T> l_data){
        this.mDatas= l_data;
    }

    public int getCount()
    {
        return mDatas.size();
    }

    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final CommonViewHolder viewHolder = CommonViewHolder.get(mContext,
                convertView, position, parent, mLayoutResId);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Subclasses bind one item into the row's views. This runs on every getView call, including
     * for reused rows.
     */
    public abstract void convert(CommonViewHolder viewHolder, T item);

}
