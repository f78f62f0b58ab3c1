/*
 * Main screen with a four-tab bottom navigation bar. Each tab id in TAB_IDS maps by its index to a
 * fragment built by createFragment. showFragment adds a fragment the first time its tab is chosen
 * and afterwards only hides and shows it, so a tab keeps its state when the user switches away.
 * fragments and currentIndex together record what is on screen, and onCreate opens tab 0.
 */
package com.lanvelor.zhiqiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.base.BaseActivity;
import com.lanvelor.zhiqiu.fragment.ShareMainFragment;
import com.lanvelor.zhiqiu.fragment.UpgradeFragment;
import com.lanvelor.zhiqiu.fragment.MainPageFragment;
import com.lanvelor.zhiqiu.fragment.MyFragment;
import com.lanvelor.zhiqiu.view.BottomNavigationViewHelper;

/**
 * 主界面: 首页 / 分享 / 升级 / 我的
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Order matters: index i here must match case i in createFragment, e.g. tab_upgrade at index 2
     * creates UpgradeFragment.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_share, R.id.tab_upgrade, R.id.tab_my};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means nothing is shown yet, so the first showFragment call has nothing to hide.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        BottomNavigationViewHelper.disableShiftMode(navigationView);
        navigationView.setOnNavigationItemSelectedListener(this);
        showFragment(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new MainPageFragment();
            case 1:
                return new ShareMainFragment();
            case 2:
                return new UpgradeFragment();
            // Index 3, tab_my, lands here, as would any other index.
            default:
                return new MyFragment();
        }
    }

    /**
     * 每个页面只添加一次, 之后只显示或隐藏
     */
    private void showFragment(int index) {
        // Reselecting the visible tab returns before any transaction is started.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss still commits after the activity's state has been saved, where
        // commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The menu item id is matched against TAB_IDS, e.g. tab_share is found at i = 1 and shows
        // ShareMainFragment; returning true marks the item as selected.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == item.getItemId()) {
                showFragment(i);
                return true;
            }
        }
        // Unknown ids return false, so the bar does not select that item.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
