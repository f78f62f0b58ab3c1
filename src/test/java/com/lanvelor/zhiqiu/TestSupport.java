package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.squareup.okhttp.Interceptor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and signs its registered user in, as the app's missing login
 * would: the user's values go into the app's stored info.
 */
public class TestSupport {

    private static final String[] USER_KEYS = {"userId", "loginPhone", "merchantName", "merchantNo",
            "imageUrl", "createTime", "level", "status"};

    public static StandInServer signIn() {
        StandInServer server = StandInServer.start();
        freshEventBus();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject user = server.user();
        for (String key : USER_KEYS) {
            StorageAppInfoUtil.putInfo(context, key, user.getString(key));
        }
        return server;
    }

    /** Each test starts with a new default bus, as a new app process would: screens of earlier tests stay registered. */
    private static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the action with the network down, as on a dropped connection, until the app says so. */
    public static void offline(Runnable action) {
        Interceptor down = chain -> {
            throw new IOException("network down");
        };
        NetUtils.client.interceptors().add(down);
        try {
            ShadowToast.reset();
            action.run();
            toast("网络异常,请检查网络后重试");
        } finally {
            NetUtils.client.interceptors().remove(down);
        }
    }

    /** Scrolls a paged list of `rows` rows to its footer while the network is down; the footer says the page failed, and a tap on it asks again and ends the list. */
    public static void nextPageAfterDrop(RecyclerView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows + 1);
        offline(() -> {
            list.scrollToPosition(rows);
            idle();
        });
        waitFor(() -> footerSays(list, rows, "加载失败，点击重试"));
        list.findViewHolderForAdapterPosition(rows).itemView.performClick();
        waitFor(() -> footerSays(list, rows, "没有更多数据"));
    }

    /** Whether the list's row at the position is laid out and shows the text (the load-more footer). */
    static boolean footerSays(RecyclerView list, int position, String text) {
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(position);
        return footer != null && text.equals(((TextView) footer.itemView).getText().toString());
    }

    /** Opens the screen that the given one started, which must be of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list's rows and returns the row that shows the text. */
    public static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View[] found = new View[1];
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> views = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
