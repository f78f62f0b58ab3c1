/*
 * Checks the share and upgrade tabs of the main screen and paying for a higher level, with the
 * PayTask answer set per test. setUp signs in, makes PayTask answer unpaid and opens MainActivity,
 * and tearDown sets the answer back so a paid answer never carries over. A tab is shown by tapping
 * its button and taking the view of the first fragment that is not hidden, and upgrade cards are
 * found among the pager's laid-out pages by their level text. Orders the pay screen places are
 * read from the server's upgradeOrders array.
 */
package com.lanvelor.zhiqiu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.lanvelor.zhiqiu.activity.MainActivity;
import com.lanvelor.zhiqiu.activity.ShareNextActivity;
import com.lanvelor.zhiqiu.activity.VipPayActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUpgradeTest {

    private StandInServer server;
    /**
     * Shared by the helpers: tab taps and getNextStartedActivity read this one activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
        // Every test starts unpaid; only the paid test switches the answer.
        PayTask.answerPaid(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PayTask.answerPaid(false);
    }

    @Test
    public void pickedPosterOpensInTheNextStep() {
        View share = tab(R.id.tab_share);
        ViewPager pager = share.findViewById(R.id.viewPager);
        // Six poster pages; idling after picking page 3 lets the change settle before the
        // next-step button reads it.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        TestSupport.idle();
        share.findViewById(R.id.tv_right).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        ShareNextActivity shown = Robolectric.buildActivity(ShareNextActivity.class, next).setup().get();
        ImageView poster = shown.findViewById(R.id.iv_poster);
        // The next screen must show the resource of the picked page, icon_down_seven for page 3.
        assertEquals(R.mipmap.icon_down_seven, shadowOf(poster.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void upgradeTabShowsMyLevelAndOneCardALevel() {
        View upgrade = tab(R.id.tab_upgrade);
        ViewPager pager = pager(upgrade);
        // The signed-in user has the base member level, and the pager starts at the first of five
        // cards.
        assertEquals("会员", ((TextView) upgrade.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View vip = card(pager, "VIP");
        assertTrue(((TextView) vip.findViewById(R.id.tv_rates)).getText().toString().contains("大额费率 0.55%"));
        // The card of the user's own level hides its upgrade button.
        assertEquals(View.GONE, card(pager, "会员").findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void payingForVipFailsUnpaidThenRaisesTheLevelWhenPaid() {
        View upgrade = tab(R.id.tab_upgrade);
        // Upgrading from the VIP card passes its 99.00 price; opening the pay screen places one
        // order, of type ZFB by default.
        card(pager(upgrade), "VIP").findViewById(R.id.btn_upgrade).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("99.00", next.getStringExtra("money"));
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, next).setup().get();
        waitFor(() -> orders().size() == 1);
        assertEquals("ZFB", orders().getJSONObject(0).getString("type"));
        assertEquals("99.00", orders().getJSONObject(0).getString("money"));

        // While PayTask answers unpaid, the stored level stays 1 and the screen stays open.
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", StorageAppInfoUtil.getInfo("level", pay));
        assertFalse(pay.isFinishing());

        // Once paid, the level becomes 2, the screen finishes and the main screen's upgrade tab,
        // still open, shows VIP.
        PayTask.answerPaid(true);
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", StorageAppInfoUtil.getInfo("level", pay));
        assertTrue(pay.isFinishing());
        assertEquals("VIP", ((TextView) upgrade.findViewById(R.id.tv_level)).getText().toString());
    }

    @Test
    public void weChatOrderGoesToTheSdkAndPaysNothing() {
        VipPayActivity pay = openPay();
        waitFor(() -> orders().size() == 1);
        // Choosing WX places a second order; submitting then changes nothing seen here: no toast,
        // level still 1, screen open.
        pay.findViewById(R.id.rb_weChat).performClick();
        waitFor(() -> orders().size() == 2);
        assertEquals("WX", orders().getJSONObject(1).getString("type"));
        TestSupport.idle();

        pay.findViewById(R.id.btn_submit).performClick();
        TestSupport.idle();
        assertEquals("1", StorageAppInfoUtil.getInfo("level", pay));
        assertFalse(pay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrderIsNotPaid() {
        // A user already at level 2 is refused when ordering, so submitting has no order and shows
        // the payment error toast.
        server.user().put("level", "2");
        VipPayActivity pay = openPay();
        waitFor(() -> "您已是该等级或更高等级".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "支付宝支付异常".equals(ShadowToast.getTextOfLatestToast()));
        // The array is null, not empty, because no order was ever stored.
        assertTrue(orders() == null);
    }

    private VipPayActivity openPay() {
        // Opens the pay screen directly with a 99.00 price, without going through an upgrade card.
        Intent intent = new Intent(main, VipPayActivity.class).putExtra("money", "99.00");
        return Robolectric.buildActivity(VipPayActivity.class, intent).setup().get();
    }

    private JSONArray orders() {
        return server.data.getJSONArray("upgradeOrders");
    }

    /**
     * After the tap, the first visible fragment in the manager's list wins; if none is visible the
     * test fails.
     */
    private View tab(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static ViewPager pager(View upgrade) {
        ViewPager pager = upgrade.findViewById(R.id.vp_upgrade);
        // The adapter is set only after a network reply, so it is awaited before the pager is
        // used.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /**
     * Only pages the pager has already created as children are searched, so a card far from the
     * current page may not be found.
     */
    private static View card(ViewPager pager, String level) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (level.equals(((TextView) card.findViewById(R.id.tv_card_level)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + level);
    }
}
