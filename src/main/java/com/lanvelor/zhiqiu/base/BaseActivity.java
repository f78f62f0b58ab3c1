/*
 * Base of the app's screens. onCreate gives each subclass a context, a string cache and a loading
 * dialog, and pushes the screen onto ActivityManager's stack; onDestroy undoes both. Subclasses
 * must call super in both methods, or the stack keeps a finished screen.
 */
package com.lanvelor.zhiqiu.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.ActivityManager;
import com.lanvelor.zhiqiu.utils.ViewUtils;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity context;
    protected Dialog loadingDialog;
    protected ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mCache = ACache.get(this);
        loadingDialog = ViewUtils.createLoadingDialog(this, getString(R.string.loading_wait), false);
        ActivityManager.addActivity(this);
    }

    /**
     * 沉浸式状态栏
     */
    public void initImmersiveStatusBar() {
        // The layout then draws under a see-through status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window isn't left attached to a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
