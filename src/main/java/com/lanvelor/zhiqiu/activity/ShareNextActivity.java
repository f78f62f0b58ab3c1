package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * 分享下一步: 显示选中的海报
 */
public class ShareNextActivity extends BaseActivity {

    private static final String EXTRA_POSTER = "poster";

    /**
     * The screen reads the poster back with getIntExtra defaulting to 0. A null id therefore
     * reaches setImageResource as 0.
     */
    public static void launch(Fragment from, Integer posterResId) {
        Intent intent = new Intent(from.getActivity(), ShareNextActivity.class);
        intent.putExtra(EXTRA_POSTER, posterResId);
        from.startActivity(intent);
        // The transition is applied right after startActivity so it affects this launch.
        ViewUtils.overridePendingTransitionCome(from.getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_next);
        ((TextView) findViewById(R.id.tv_title_des)).setText("分享");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.overridePendingTransitionBack(ShareNextActivity.this);
            }
        });
        ((ImageView) findViewById(R.id.iv_poster)).setImageResource(getIntent().getIntExtra(EXTRA_POSTER, 0));
    }
}
