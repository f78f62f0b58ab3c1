/*
 * Robolectric tests for the launch screen and the bottom-tab main screen, each run after
 * TestSupport.signIn. The launch test builds LaunchActivity only as far as create, checks its fade
 * before any time passes, then advances the main looper past the fade and expects MainActivity to
 * be started and the launch screen to be finishing. The tab test clicks every bottom item, records
 * the one unhidden fragment in the content container each time, and finally goes back to the first
 * tab to show that fragments are kept and reused.
 */
package com.lanvelor.zhiqiu;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lanvelor.zhiqiu.activity.LaunchActivity;
import com.lanvelor.zhiqiu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void setUp() {
        TestSupport.signIn();
    }

    @Test
    public void launchFadesInThenOpensMain() {
        // Stopping after create lets the test check the animation and that nothing has been
        // started yet, before start and resume.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).create();
        LaunchActivity launch = controller.get();
        Animation fade = launch.findViewById(R.id.iv_launcher_bg).getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(2400, fade.getDuration());
        assertNull(shadowOf(launch).getNextStartedActivity());

        controller.start().resume().visible();

        // The main looper is paused, so nothing posted runs until idled; 2500 ms goes past the
        // 2400 ms fade, and idling less would leave next null and fail at the next line.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void eachBottomItemShowsItsTabAndKeepsTheOthers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // Share comes first and home last, so the later click on share has to bring back a
        // fragment hidden three switches ago.
        int[] tabs = {R.id.tab_share, R.id.tab_upgrade, R.id.tab_my, R.id.tab_home};
        List<Fragment> shown = new ArrayList<>();
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            TestSupport.idle();
            assertEquals(tab, navigation.getSelectedItemId());
            shown.add(visibleTab(main));
        }
        // Four fragments after four tabs means each tab created exactly one and none was replaced
        // on reselection.
        assertEquals(4, tabs(main).size());
        main.findViewById(R.id.tab_share).performClick();
        TestSupport.idle();
        // assertSame checks identity, so a rebuilt share fragment would fail even if it looked the
        // same.
        assertSame(shown.get(0), visibleTab(main));
    }

    /** The tab fragments in the container (Glide adds fragments of its own). */
    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_content) {
                tabs.add(fragment);
            }
        }
        return tabs;
    }

    /**
     * Scans only fl_content fragments and returns the unhidden one, or null if all are hidden; a
     * second unhidden one fails the test at once.
     */
    private static Fragment visibleTab(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : tabs(main)) {
            if (!fragment.isHidden()) {
                assertNull("only one tab shows", visible);
                visible = fragment;
            }
        }
        return visible;
    }
}
