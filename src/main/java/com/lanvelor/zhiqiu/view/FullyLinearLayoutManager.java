package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager that measures every row, so a RecyclerView with
 * wrap_content height shows all its rows inside a ScrollView.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure lets a wrap_content RecyclerView take the height of all its rows.
        setAutoMeasureEnabled(true);
    }
}
