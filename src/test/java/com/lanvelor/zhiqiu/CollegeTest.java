/*
 * Drives the course list screen under Robolectric against the data held by the server from
 * TestSupport.signIn(). It checks the first page of courses and the web-page intent a course row
 * fires. It then removes the server's courses entry so the next-page load fails, restores it, and
 * retries through the footer until the list reports no more data. Last, it clicks a tab title in
 * the indicator and checks that the pager and the title colour follow.
 */
package com.lanvelor.zhiqiu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.zhiqiu.activity.BeseWebViewActivity;
import com.lanvelor.zhiqiu.activity.ZhiQiuCollegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollegeTest {

    @Test
    public void coursesComePageByPageAndOpenTheirPage() {
        StandInServer server = TestSupport.signIn();
        ZhiQiuCollegeActivity college = Robolectric.buildActivity(ZhiQiuCollegeActivity.class).setup().get();
        RecyclerView list = college.findViewById(R.id.rv_college);
        // page 1: 20 courses and the load-more footer
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        assertEquals("信用卡基础知识", ((TextView) list.getChildAt(0).findViewById(R.id.tv_courseName)).getText().toString());
        assertEquals("137人在学", ((TextView) list.getChildAt(0).findViewById(R.id.tv_study_nm)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ll_table).performClick();
        Intent web = shadowOf(college).getNextStartedActivity();
        assertEquals(BeseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://course.example/zhiqiu/1.html", web.getStringExtra("url"));
        assertEquals("知秋课堂", web.getStringExtra("title"));

        // reaching the end asks for page 2 (one course), after which there are no more; a failed
        // request for it is asked again with a tap on the footer
        Object courses = server.data.remove("courses");
        list.scrollToPosition(20);
        TestSupport.toast("服务器异常(500)");
        server.data.put("courses", courses);
        TestSupport.waitFor(() -> TestSupport.footerSays(list, 20, "加载失败，点击重试"));
        list.findViewHolderForAdapterPosition(20).itemView.performClick();
        // 22 items means 21 courses plus the footer, so page 2 held a single course.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        TestSupport.waitFor(() -> TestSupport.footerSays(list, 21, "没有更多数据"));
        // The one page-2 course now sits at position 20, where the footer used to be, and the
        // footer has moved to 21.
        assertEquals("知秋学院结业课", ((TextView) list.findViewHolderForAdapterPosition(20).itemView
                .findViewById(R.id.tv_courseName)).getText().toString());

        // the 系列课 tab title turns the pager to its page
        ViewPager pager = college.findViewById(R.id.view_pager);
        ArrayList<View> titles = new ArrayList<>();
        college.findViewById(R.id.magic_indicator2).findViewsWithText(titles, "系列课", View.FIND_VIEWS_WITH_TEXT);
        titles.get(0).performClick();
        // Idling lets the pager finish its page change before the current item and title colour
        // are read.
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        // Expected colour of the selected tab title, as an opaque ARGB int.
        assertEquals(0xFFFE5252, ((TextView) titles.get(0)).getCurrentTextColor());
    }
}
