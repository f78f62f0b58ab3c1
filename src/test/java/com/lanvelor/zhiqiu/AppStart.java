/*
 * Drives the app under Robolectric as a runnable start. It launches the splash activity and
 * advances the main looper so that MainActivity is started. Then it taps the four bottom tabs in
 * turn and, for each screen, prints its visible texts and saves a PNG. Real time is allowed to
 * pass between tab taps, because replies arrive on other threads and reach the UI only when the
 * looper is idled.
 */
package com.lanvelor.zhiqiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.zhiqiu.activity.LaunchActivity;
import com.lanvelor.zhiqiu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: `mvn -B test -Dtest=AppStart`. Robolectric is the host here. It starts
 * the backend stand-in, signs its registered user in, launches LaunchActivity as the launcher
 * would, lets its fade end so that MainActivity opens, then shows each bottom tab, prints the
 * texts on screen and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.signIn();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        screen("launch", launch.getWindow().getDecorView());
        // Moves the looper clock 2.5 s forward so the delayed work after the splash fade runs and
        // records the next activity start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(launch).getNextStartedActivity();
        // Robolectric only records started activities, so MainActivity is built here from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] names = {"home", "share", "upgrade", "my"};
        int[] tabs = {R.id.tab_home, R.id.tab_share, R.id.tab_upgrade, R.id.tab_my};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // About one second of real time in 20 ms steps, idling the looper each time so results
            // posted from network threads run before the screenshot.
            for (int wait = 0; wait < 50; wait++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            screen(names[i], main.getWindow().getDecorView());
        }
    }

    private static void screen(String name, View root) throws Exception {
        // Exact 1080×1920 specs give the view tree a phone-sized layout whatever the window
        // reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        // Prints one line per screen in the form "== name: [text] [text]".
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so their texts are collected as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
