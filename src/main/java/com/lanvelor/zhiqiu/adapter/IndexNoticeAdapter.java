/*
 * Binds each Gonggao notice to item_index_notice, putting its content into tv_content;
 * BaseQuickAdapter does the view creation and holder reuse.
 */
package com.lanvelor.zhiqiu.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.Gonggao;

import java.util.List;

/**
 * 公告列表
 */
public class IndexNoticeAdapter extends BaseQuickAdapter<Gonggao, BaseViewHolder> {

    public IndexNoticeAdapter(@Nullable List<Gonggao> data) {
        super(R.layout.item_index_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Gonggao item) {
        helper.setText(R.id.tv_content, item.getContent());
    }
}
