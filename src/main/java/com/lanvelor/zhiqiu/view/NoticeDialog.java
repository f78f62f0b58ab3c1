/*
 * A centered dialog that lists Gonggao notices in a vertical RecyclerView through
 * IndexNoticeAdapter, with a button that dismisses it. The adapter is created in onCreate and
 * holds the same list the dialog appends to, so data can only be pushed after the dialog has been
 * created.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.adapter.IndexNoticeAdapter;
import com.lanvelor.zhiqiu.model.Gonggao;

import java.util.ArrayList;
import java.util.List;

public class NoticeDialog extends Dialog {

    private Context context;

    private RecyclerView rvList;
    private Button tvSubmit;
    /**
     * The same instance is given to the adapter at creation and again on every update.
     */
    private List<Gonggao> mList = new ArrayList<>();
    private IndexNoticeAdapter mNoticeAdapter;

    public NoticeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Appends rather than replaces, so passing the same notices twice shows them twice. It needs
     * mNoticeAdapter, which is null until onCreate runs on the first show.
     */
    public void updateData(List<Gonggao> gongggaos) {
        mList.addAll(gongggaos);
        mNoticeAdapter.setNewData(mList);
    }

    /**
     * Only delegates to Dialog.show.
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        initView();
        initListener();
    }

    private void initView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        tvSubmit = (Button) findViewById(R.id.bn_submit);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A null typeface keeps the default family and applies the bold-italic style to it.
        tv_title.setTypeface(null, Typeface.BOLD_ITALIC);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogScaleAnim);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(linearLayoutManager);
        // Binding to the RecyclerView lets setNewData refresh the displayed rows later.
        mNoticeAdapter = new IndexNoticeAdapter(mList);
        mNoticeAdapter.bindToRecyclerView(rvList);
    }

    private void initListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
