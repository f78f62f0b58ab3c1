/*
 * Drives the rewards screens under Robolectric against the server that TestSupport.signIn starts
 * with a signed-in user. Each test opens a screen, waits on the main looper for network replies,
 * then follows a tap into the next screen through the Intent it started, using TestSupport.next,
 * and finds list rows by their shown text with TestSupport.row. Some tests change the server's
 * data or routes before opening a screen, and a route swapped for one test is put back in a
 * finally block.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvelor.zhiqiu.activity.CommissionWithdrawalActivity;
import com.lanvelor.zhiqiu.activity.HuanKuanWithdrawActivity;
import com.lanvelor.zhiqiu.activity.IncentivesAreActivity;
import com.lanvelor.zhiqiu.activity.IncentivesDayDetailActivity;
import com.lanvelor.zhiqiu.activity.IncentivesDetailActivity;
import com.lanvelor.zhiqiu.activity.RecommendDetailActivity;
import com.lanvelor.zhiqiu.activity.ReimbursementListActivity;
import com.lanvelor.zhiqiu.activity.TotalMoneyDetailActivity;
import com.lanvelor.zhiqiu.activity.TradePasswordActivity;
import com.lanvelor.zhiqiu.activity.TradingDetails;
import com.lanvelor.zhiqiu.activity.WithdrawalListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.next;
import static com.lanvelor.zhiqiu.TestSupport.row;
import static com.lanvelor.zhiqiu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Set again before each test by signIn; tests edit the user, seeded data and routes through
     * it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Signing in before every test gives screens the user's stored info and an empty event
        // bus.
        server = TestSupport.signIn();
    }

    /**
     * Works under any root, such as an activity's decor view, a list row or a dialog window; a
     * missing id or a view that is not a TextView makes the test throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent is allowed for
     * screens that need no extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void overviewShowsBalanceTotalsAndEachRowOpensItsDetail() {
        IncentivesAreActivity area = open(IncentivesAreActivity.class, null);
        // The wallet figure comes from a network reply, so it is awaited first; the other totals
        // are then expected to be shown already.
        TestSupport.waitFor(() -> text(area.getWindow().getDecorView(), R.id.tv_walletNumber).equals("￥158.50"));
        assertEquals("￥37000.00", ((TextView) area.findViewById(R.id.tv_total_trade)).getText().toString());
        assertEquals("￥158.50", ((TextView) area.findViewById(R.id.tv_stimulate)).getText().toString());

        // Each tap only starts a screen, and getNextStartedActivity removes that Intent, so each
        // check sees the extras of the tap just made; the wallet gets the balance without the
        // currency sign, the incentive detail with it.
        area.findViewById(R.id.rl_wallet).performClick();
        assertEquals("158.50", shadowOf(area).getNextStartedActivity().getStringExtra("money"));
        area.findViewById(R.id.rl_loansDetail).performClick();
        // DK is the same type key that the recommendation list test passes below.
        assertEquals("DK", shadowOf(area).getNextStartedActivity().getStringExtra("type"));
        area.findViewById(R.id.rl_incentiversDetail).performClick();
        assertEquals("￥158.50", shadowOf(area).getNextStartedActivity().getStringExtra("totalMoney"));

        // This row alone is followed into its screen, to check the trade total and one day's row
        // from the seeded data.
        area.findViewById(R.id.rl_transaction).performClick();
        TotalMoneyDetailActivity trade = next(area, TotalMoneyDetailActivity.class);
        assertEquals("37000.00", ((TextView) trade.findViewById(R.id.tv_total_money)).getText().toString());
        assertEquals("17000.00元", text(row(trade, "2018-08-01"), R.id.tv_money));
    }

    @Test
    public void incentiveDetailByDayAndATradesDetail() {
        // Started with the sign-prefixed total, as the overview passes it; the screen shows the
        // number without the sign.
        IncentivesDetailActivity detail = open(IncentivesDetailActivity.class,
                new Intent().putExtra("totalMoney", "￥158.50"));
        assertEquals("158.50", ((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString());
        View day = row(detail, "2018-08-01");
        assertEquals("8.50元", text(day, R.id.tv_money));

        // The day's screen totals 8.50, matching the row tapped, and its 6.00 and 2.50 rows add up
        // to that.
        day.findViewById(R.id.ll_item).performClick();
        IncentivesDayDetailActivity oneDay = next(detail, IncentivesDayDetailActivity.class);
        assertEquals("8.50", ((TextView) oneDay.findViewById(R.id.tv_total_money)).getText().toString());
        // Only checks that the row appears; row fails the test through waitFor if no row ever
        // shows the text.
        row(oneDay, "6.00元");
        row(oneDay, "2.50元").findViewById(R.id.ll_item).performClick();

        TradingDetails trade = next(oneDay, TradingDetails.class);
        // The trade detail makes its own request, so its amount is awaited before the type, source
        // and 5000.00 base are read.
        TestSupport.waitFor(() -> ((TextView) trade.findViewById(R.id.tv_detailMoney)).getText().toString().equals("2.50元"));
        assertEquals("刷卡分润", ((TextView) trade.findViewById(R.id.tv_sumType)).getText().toString());
        assertEquals("李明刷卡分润", ((TextView) trade.findViewById(R.id.sum_source)).getText().toString());
        assertEquals("5000.00", ((TextView) trade.findViewById(R.id.tv_sum)).getText().toString());
    }

    @Test
    public void aNextPageOfIncentivesThatFailsSaysSo() {
        // Adds twenty 1.00 profits so the list has more rows; the test relies on them making the
        // screen ask for page 2.
        for (int day = 1; day <= 20; day++) {
            JSONObject profit = new JSONObject();
            profit.put("ids", 100 + day);
            profit.put("orderId", 1);
            profit.put("money", "1.00");
            // Each date is the fixed base minus whole days of 86400000 ms, so day 1 is one day
            // before it and day 20 twenty days before.
            profit.put("createtime", 1533088800000L - day * 86400000L);
            server.data.getJSONObject("rewards").getJSONArray("profits").add(profit);
        }
        // pages[0] holds the handler that route returns; the wrapper calls it for every other
        // page, and the finally block puts it back.
        StandInServer.Api[] pages = new StandInServer.Api[1];
        pages[0] = server.route("/profit/getProfitList", req -> {
            // Only page 2 fails with the server's busy message, so the first rows still load and
            // the failure can show in the load-more footer.
            if ("2".equals(req.get("page"))) {
                throw new StandInServer.Fail("系统繁忙");
            }
            return pages[0].call(req);
        });
        try {
            // Passes once a row shows the load-failed, tap-to-retry text, which only the footer
            // shows after page 2 fails.
            row(open(IncentivesDetailActivity.class, new Intent().putExtra("totalMoney", "￥28.50")), "加载失败，点击重试");
        } finally {
            // Restoring in finally keeps the failing route out of later tests even when the row is
            // never found.
            server.route("/profit/getProfitList", pages[0]);
        }
    }

    @Test
    public void recommendationListsShowTheIncomeOfTheirKind() {
        // Each entry holds the type extra, the expected business label, the text that finds the
        // row and the amount.
        String[][] kinds = {{"BK", "办卡推荐", "赵红", "50.00"}, {"DK", "贷款明细", "李明", "100.00"}};
        for (String[] kind : kinds) {
            RecommendDetailActivity list = open(RecommendDetailActivity.class, new Intent().putExtra("type", kind[0]));
            View row = row(list, kind[2]);
            assertEquals(kind[1], text(row, R.id.tv_business_type));
            assertEquals(kind[3], text(row, R.id.tv_money));
            // Exactly one item must be in the adapter, so a list of one type shows none of the
            // other type's income.
            assertEquals(1, ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData().size());
        }
    }

    private void submit(CommissionWithdrawalActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_money)).setText(amount);
        // The amount is checked on submit, before any dialog.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Idling first lets the fragment tagged cardBind be added before the lookup; the dialog must
     * show ￥100, and typing the password is expected to send it, as no confirm tap follows.
     */
    private void pay(CommissionWithdrawalActivity screen, String password) {
        TestSupport.idle();
        DialogFragment pay = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("cardBind");
        assertEquals("￥100", text(pay.getDialog().getWindow().getDecorView(), R.id.tv_content));
        ((EditText) pay.getDialog().findViewById(R.id.payPwdView)).setText(password);
    }

    @Test
    public void withdrawalChecksAmountAndTradePasswordAndLowersTheBalance() {
        // The card and trade password go into the server's user record, which the withdrawal is
        // checked against.
        JSONObject card = new JSONObject();
        card.put("bankAccount", "6225880112345678");
        card.put("bankCode", "CMB");
        server.user().put("debitCard", card);
        server.user().put("tradePassword", "123456");
        CommissionWithdrawalActivity screen = open(CommissionWithdrawalActivity.class, new Intent().putExtra("money", "158.50"));
        // Empty and too-large amounts are refused with toasts: 158.51 is one fen over the 158.50
        // passed in.
        submit(screen, "");
        toast("请输入提现金额");
        submit(screen, "158.51");
        toast("提现金额超出可提现金额");
        // The withdraw-all link fills in the whole balance from the money extra.
        screen.findViewById(R.id.tv_qbtx).performClick();
        assertEquals("158.50", ((EditText) screen.findViewById(R.id.et_money)).getText().toString());

        submit(screen, "100");
        // A wrong password brings up a dialog whose forgotten-password link opens the trade
        // password screen.
        pay(screen, "654321");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetPassword) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetPassword).performClick();
        assertEquals(TradePasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With the right password, a newly opened overview shows 158.50 minus 100, that is 58.50,
        // so the balance fell on the server.
        submit(screen, "100");
        pay(screen, "123456");
        toast("提现成功");
        IncentivesAreActivity area = open(IncentivesAreActivity.class, null);
        TestSupport.waitFor(() -> ((TextView) area.findViewById(R.id.tv_walletNumber)).getText().toString().equals("￥58.50"));

        // The record is found by the card label ending in 5678, the last four digits of the stored
        // account, and is expected to be still in progress.
        screen.findViewById(R.id.tv_right).performClick();
        View record = row(next(screen, WithdrawalListActivity.class), "招商银行(5678)");
        assertEquals("100.00元", text(record, R.id.tv_money));
        assertEquals("提现中", text(record, R.id.tv_status));
    }

    @Test
    public void repaymentFundAccountListsItsWithdrawals() {
        // Relies on a seeded record for 300.00 with a done status, found by the same card label.
        HuanKuanWithdrawActivity account = open(HuanKuanWithdrawActivity.class, null);
        account.findViewById(R.id.tv_withdrawList).performClick();
        View record = row(next(account, ReimbursementListActivity.class), "招商银行(5678)");
        assertEquals("300.00元", text(record, R.id.tv_money));
        assertEquals("提现成功", text(record, R.id.tv_status));
    }
}
