/*
 * Fragment for the series-course tab that only inflates its static layout.
 */
package com.lanvelor.zhiqiu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.zhiqiu.R;

/**
 * 知秋课堂: 系列课
 */
public class CollegeSeriesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.college_series_fragment, container, false);
    }
}
