/*
 * A splash screen that fades the launch image from 60% to full opacity and then opens
 * MainActivity. The activity listens to its own animation. When the fade ends, it starts the main
 * screen with a custom transition and finishes itself.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * APP启动页面
 */
public class LaunchActivity extends BaseActivity implements Animation.AnimationListener {

    private ImageView mIv_launch;
    /**
     * Base time in milliseconds; the fade runs for twice this, 2400 ms.
     */
    private static final int ANIM_TIME = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Makes the status bar translucent so the launch image can reach beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        initView();
        initData();
    }

    public void initView() {
        mIv_launch = (ImageView) findViewById(R.id.iv_launcher_bg);
        initAnimation();

    }

    private void initAnimation() {
        //渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimation.setDuration(ANIM_TIME * 2);
        // Registering this activity as the listener is what moves it on to MainActivity when the
        // fade ends.
        alphaAnimation.setAnimationListener(this);
        mIv_launch.startAnimation(alphaAnimation);

    }

    public void initData() {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // The transition override comes right after startActivity so that it applies to this
        // switch.
        ViewUtils.overridePendingTransitionCome(this);
        // Finishing removes the splash, so pressing Back in MainActivity does not return here.
        finish();

    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
