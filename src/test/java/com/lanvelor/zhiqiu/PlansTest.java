/*
 * Robolectric tests for the repayment plan screens: the tabbed plan list, a plan's day-by-day
 * details, pausing and resuming a plan, the order list and retrying a failed next page. Tests read
 * rows through the text helper, which returns null until a row and view exist, so waitFor
 * conditions keep polling instead of throwing. The pause test keeps its ActivityController so the
 * list screen can be cycled through its lifecycle after each change, and checks plan 9003 in the
 * server's plans array after each button press.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.zhiqiu.activity.BillDetailActivity;
import com.lanvelor.zhiqiu.activity.PlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.PlansListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Returned by signIn; its plans array is read to check plan status and extended with extra
     * plans.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
    }

    @Test
    public void plansAreListedByTab() {
        PlansListActivity activity = Robolectric.buildActivity(PlansListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Tab 0 shows running plans; the first row is read only once it shows the running status.
        waitFor(() -> "执行中".equals(text(list, 0, R.id.tv_status)));
        assertEquals("招商银行", text(list, 0, R.id.tv_bank_name));
        assertEquals("6225880112345678", text(list, 0, R.id.tv_bank_number));
        assertEquals("3000", text(list, 0, R.id.tv_hk_je));
        assertEquals("快捷还款A", text(list, 0, R.id.tv_channel_name));

        tab(activity, 1);
        waitFor(() -> "已完成".equals(text(list, 0, R.id.tv_status)));
        // Tab 2 lists the paused plan first and the failed one second, with its failure reason.
        tab(activity, 2);
        waitFor(() -> "手动暂停".equals(text(list, 0, R.id.tv_status)));
        assertEquals("失败", text(list, 1, R.id.tv_status));
        assertEquals("余额不足,消费失败", text(list, 1, R.id.tv_cause_failure));
    }

    @Test
    public void detailsShowTheItemsByDay() {
        Activity activity = Robolectric.buildActivity(PlanParticularsActivity.class, new Intent()
                .putExtra("planId", "9001").putExtra("type", "3")).setup().get();
        RecyclerView days = activity.findViewById(R.id.rv_planList);
        // Two day groups are expected; each day row holds its own nested list of items.
        waitFor(() -> days.getChildCount() == 2);
        assertEquals("2000.00", ((TextView) activity.findViewById(R.id.t_hk_money)).getText().toString());
        assertEquals("2018-08-03", text(days, 1, R.id.tv_data));
        RecyclerView items = days.getChildAt(1).findViewById(R.id.rv_jiHua);
        waitFor(() -> items.getChildCount() == 2);
        assertEquals("消费", text(items, 0, R.id.tv_type));
        assertEquals("失败", text(items, 0, R.id.tv_status));
        assertEquals("等待执行", text(items, 1, R.id.tv_status));
        assertEquals("1000.00元", text(items, 1, R.id.tv_money));
    }

    @Test
    public void aRunningPlanIsPausedAndResumed() {
        // The controller is kept so the list screen can be paused and resumed later in the test.
        ActivityController<PlansListActivity> controller = Robolectric.buildActivity(PlansListActivity.class).setup();
        PlansListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "执行中".equals(text(list, 0, R.id.tv_status)));

        openAndPress(activity, list, 0, R.id.bt_termination);
        // Pausing changes plan 9003's server status from 10B to 10D.
        assertEquals("10D", plan9003().getString("status"));
        // Cycling the lifecycle is what makes the list load again with the new status, as when
        // coming back from the details screen.
        controller.pause().stop().restart().start().resume();
        tab(activity, 2);
        // In the paused tab plan 9003 is now the second row.
        waitFor(() -> "手动暂停".equals(text(list, 1, R.id.tv_status)));

        openAndPress(activity, list, 1, R.id.bt_continue);
        assertEquals("10B", plan9003().getString("status"));
        controller.pause().stop().restart().start().resume();
        // After continuing, the second row of the paused tab shows the failed plan, so plan 9003
        // left that tab and is back under running.
        waitFor(() -> "失败".equals(text(list, 1, R.id.tv_status)));
        tab(activity, 0);
        waitFor(() -> "执行中".equals(text(list, 0, R.id.tv_status)));
    }

    @Test
    public void ordersAreListedNewestFirst() {
        Activity activity = Robolectric.buildActivity(BillDetailActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("中国建设银行", text(list, 0, R.id.tv_bank_name));
        assertEquals("无卡支付 失败", text(list, 0, R.id.tv_type));
        assertEquals("1200.00元", text(list, 0, R.id.tv_money));
        assertEquals("2018-07-21", text(list, 1, R.id.tv_data));
        // The third child is the end-of-list footer text, not an order row.
        waitFor(() -> "没有更多数据".equals(((TextView) list.getChildAt(2)).getText().toString()));
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        // with the seeded plan 9003, a full first page of 20 running plans
        for (int i = 0; i < 19; i++) {
            // Ids 9200 to 9218 with createTime 0 to 18, all running, fill the first page beside
            // plan 9003.
            server.data.getJSONArray("plans").add(com.alibaba.fastjson.JSON.parseObject("{id:" + (9200 + i) + ",userId:'20180001',"
                    + "planType:'10A',status:'10A',acqname:'快捷还款A',createTime:" + i + ",failReason:'',"
                    + "firstBankAccount:'6225880112345678,招商银行',planMoney:1500,saleMoney:1530,payFree:1,saleFree:14.5,items:[]}"));
        }
        PlansListActivity activity = Robolectric.buildActivity(PlansListActivity.class).setup().get();
        // 20 is the page size that makes the list ask for a second page.
        TestSupport.nextPageAfterDrop(activity.findViewById(R.id.recyclerView), 20);
    }

    /** Opens plan 9003's details from its row and presses the given button there. */
    private void openAndPress(Activity activity, RecyclerView list, int row, int button) {
        list.getChildAt(row).findViewById(R.id.ll_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("9003", intent.getStringExtra("planId"));
        Activity details = Robolectric.buildActivity(PlanParticularsActivity.class, intent).setup().get();
        // The button is shown through its parent container, so the parent's visibility is checked.
        assertEquals(View.VISIBLE, ((View) details.findViewById(button).getParent()).getVisibility());
        // Clearing toasts first stops an earlier success toast from ending the wait below.
        ShadowToast.reset();
        details.findViewById(button).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Linear search for plan 9003 in the server's plans; failing to find it fails the test.
     */
    private com.alibaba.fastjson.JSONObject plan9003() {
        for (Object o : server.data.getJSONArray("plans")) {
            if (((com.alibaba.fastjson.JSONObject) o).getIntValue("id") == 9003) {
                return (com.alibaba.fastjson.JSONObject) o;
            }
        }
        throw new AssertionError("no plan 9003");
    }

    private static void tab(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.segmentControlView)).getChildAt(position).performClick();
    }

    /**
     * Returns null when the row is not yet laid out or has no such view, which keeps waitFor
     * polling instead of throwing.
     */
    private static String text(RecyclerView list, int row, int id) {
        View child = list.getChildAt(row);
        TextView view = child == null ? null : (TextView) child.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
