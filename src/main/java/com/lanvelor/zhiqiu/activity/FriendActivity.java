/*
 * Moments screen with only a title and a back row, which runs ViewUtils' back transition for this
 * activity.
 */
package com.lanvelor.zhiqiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * 朋友圈
 */
public class FriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        ((TextView) findViewById(R.id.tv_title_des)).setText("朋友圈");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FriendActivity.this is needed because a plain this inside the anonymous listener
                // would be the listener, not the activity.
                ViewUtils.overridePendingTransitionBack(FriendActivity.this);
            }
        });
    }
}
