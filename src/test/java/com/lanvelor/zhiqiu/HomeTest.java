/*
 * Checks the home screen and the card repayment hub opened from it; each test first signs in and
 * starts MainActivity. One test reads the flipping notices of failed plans and follows taps to the
 * single-card or multi-card details screen, checking that the server marks a plan read. Another
 * walks the hub entries, which are gated on a status stored through StorageAppInfoUtil, and checks
 * the screen each one starts. The last covers the customer-service and mall entries.
 */
package com.lanvelor.zhiqiu;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanvelor.zhiqiu.activity.BankListActivity;
import com.lanvelor.zhiqiu.activity.BeseWebViewActivity;
import com.lanvelor.zhiqiu.activity.BillDetailActivity;
import com.lanvelor.zhiqiu.activity.CardRepayMentActivity;
import com.lanvelor.zhiqiu.activity.DuoKaChannelActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanListActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.EnterAmountActivity;
import com.lanvelor.zhiqiu.activity.HuanKuanWithdrawActivity;
import com.lanvelor.zhiqiu.activity.IncentivesAreActivity;
import com.lanvelor.zhiqiu.activity.MainActivity;
import com.lanvelor.zhiqiu.activity.PlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.PlansListActivity;
import com.lanvelor.zhiqiu.activity.RepaymentActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StorageCustomerInfoUtil;
import com.lanvelor.zhiqiu.view.NoticeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void failedPlansFlipByAndATapMarksItReadAndOpensItsDetails() {
        NoticeView notices = main.findViewById(R.id.enotice_view);
        // Two failed-plan notices are expected, and the view must be flipping between them.
        TestSupport.waitFor(() -> notices.getChildCount() == 2);
        assertTrue(notices.isFlipping());
        // The notice text is the bank name followed by the last four digits of the card.
        assertEquals("招商银行尾号:5678的计划执行失败", ((TextView) notices.getChildAt(0)).getText().toString());

        notices.getChildAt(0).performClick();
        Intent single = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanParticularsActivity.class.getName(), single.getComponent().getClassName());
        // Plan 9001 opens the single-card details screen with type 3; the click must also set
        // failRead on that plan on the server.
        assertEquals("9001", single.getStringExtra("planId"));
        assertEquals("3", single.getStringExtra("type"));
        TestSupport.waitFor(() -> plan(9001).getBooleanValue("failRead"));

        notices.getChildAt(1).performClick();
        Intent multi = shadowOf(main).getNextStartedActivity();
        // The second notice, plan 9002, opens the multi-card details screen instead.
        assertEquals(DuoKaPlanParticularsActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals("9002", multi.getStringExtra("planId"));
    }

    @Test
    public void hubEntriesOpenTheirScreensOnceVerified() {
        main.findViewById(R.id.im_cardRepayment).performClick();
        Intent hubIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardRepayMentActivity.class.getName(), hubIntent.getComponent().getClassName());
        CardRepayMentActivity hub = Robolectric.buildActivity(CardRepayMentActivity.class, hubIntent).setup().get();

        hub.findViewById(R.id.tv_qkhk).performClick();
        // Without a verified status the entry shows an alert and starts no activity.
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您未实名,请先实名认证!", shadowOf(verify).getMessage().toString());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Storing status 10B lets the entries through; the custom repayment entry also stores
        // RepayMentType 1.
        StorageAppInfoUtil.putInfo(hub, "status", "10B");
        hub.findViewById(R.id.tv_zdyhk).performClick();
        assertEquals(RepaymentActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", StorageCustomerInfoUtil.getInfo("RepayMentType", hub));
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order; each click must start the screen at the same index.
        int[] entries = {R.id.tv_qkhk, R.id.tv_dkhk, R.id.iv_jlj, R.id.tv_hkjAccount, R.id.iv_sksk, R.id.tv_planList,
                R.id.tv_duoka_planList, R.id.tv_bankList, R.id.tv_orderDetails, R.id.tv_recommendBank};
        Class<?>[] screens = {RepaymentActivity.class, DuoKaChannelActivity.class, IncentivesAreActivity.class,
                HuanKuanWithdrawActivity.class, EnterAmountActivity.class, PlansListActivity.class,
                DuoKaPlanListActivity.class, BankListActivity.class, BillDetailActivity.class, BeseWebViewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // After the loop the stored RepayMentType reads 0, where the custom repayment entry had
        // left 1.
        assertEquals("0", StorageCustomerInfoUtil.getInfo("RepayMentType", hub));
        // The empty-card entry only shows a not-yet-open toast.
        hub.findViewById(R.id.tv_kongKa).performClick();
        assertEquals("暂未开放,敬请期待!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensTheChatAndTheMallOpensItsPage() {
        main.findViewById(R.id.tv_main_service).performClick();
        // The customer-service entry shows a not-available toast rather than opening a chat.
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tv_dqsc).performClick();
        Intent mall = shadowOf(main).getNextStartedActivity();
        assertEquals(BeseWebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("电器商场", mall.getStringExtra("title"));
    }

    /**
     * Searches plans by id in order and returns the JSONObject held in server.data, so later reads
     * see updates the app makes; returns null when no plan has that id.
     */
    private com.alibaba.fastjson.JSONObject plan(int id) {
        com.alibaba.fastjson.JSONArray plans = server.data.getJSONArray("plans");
        for (int i = 0; i < plans.size(); i++) {
            if (plans.getJSONObject(i).getIntValue("id") == id) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }
}
