/*
 * Robolectric tests that drive the amount keypad, the channel list, the card-binding dialog, the
 * merchant-area picker and the order's SMS dialog against the server returned by
 * TestSupport.signIn(). channels() enters 100, picks the first card and builds the channel screen
 * from the intent the keypad screen started. order() confirms that channel, walks the area list
 * and hands its result back, then asks for an SMS code. The tests read the sent code and the
 * stored orders straight from the server's data JSON. Each confirm() waits first, so presses are
 * far enough apart to count.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvelor.zhiqiu.activity.EnterAmountActivity;
import com.lanvelor.zhiqiu.activity.QuanEPlanArea;
import com.lanvelor.zhiqiu.activity.WukaChannelActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WukaTest {

    /**
     * Used both as the bankAccount of the binding added in the order test and inside the smsCodes
     * key read by sentCode().
     */
    private static final String CARD = "6225880112345678";
    private StandInServer server;
    private EnterAmountActivity amount;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
        // a verified user, as the real-name screens leave it
        server.user().put("status", "10B");
        // The status is set on the server's user and in the app's stored info alike.
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "status", "10B");
        // setup() takes the activity through create, start and resume, so the keypad views exist
        // for keys() and shown().
        amount = Robolectric.buildActivity(EnterAmountActivity.class).setup().get();
    }

    @Test
    public void keypadBuildsTheAmountAndRefusesEmptyOrSmallOnes() throws InterruptedException {
        keys(R.id.calculator_zero_menu, R.id.calculator_twozero_menu);
        // A zero followed by the double-zero key still shows 0.00, so leading zeros add no digits.
        assertEquals("0.00", shown());
        // An amount of zero is refused with the enter-an-amount toast, and no popup opens.
        confirm("请输入金额");
        keys(R.id.calculator_csign_menu, R.id.calculator_one_menu, R.id.calculator_two_menu,
                R.id.calculator_point_menu, R.id.calculator_point_menu, R.id.calculator_five_menu);
        assertEquals("12.50", shown());
        keys(R.id.calculator_csign_menu, R.id.calculator_csign_menu);
        assertEquals("1.00", shown());
        // 1.00 is below the minimum named in the toast, so confirm is refused.
        confirm("金额不能小于100");
        // From 1.00, double-zero gives 100 and 3, 4, 5 give 100345. The press of 6 still leaves
        // 100,345.00, so that digit is not taken.
        keys(R.id.calculator_twozero_menu, R.id.calculator_three_menu, R.id.calculator_four_menu,
                R.id.calculator_five_menu, R.id.calculator_six_menu);
        assertEquals("100,345.00", shown());
    }

    @Test
    public void aCardNotBoundToTheChannelIsBoundFirst() throws InterruptedException {
        WukaChannelActivity channels = channels();
        View row = row(channels);
        // The card picked in channels() has no binding for this channel yet.
        assertEquals("未银联绑定卡", ((TextView) row.findViewById(R.id.tv_bangDing)).getText().toString());
        row.findViewById(R.id.bt_confirm).performClick();
        assertEquals("未银联绑定卡,请先绑卡", ShadowToast.getTextOfLatestToast());
        // The bound check stops the flow before any activity is started.
        assertNull(shadowOf(channels).getNextStartedActivity());

        row.findViewById(R.id.tv_bangDing).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) bind.findViewById(R.id.et_code)).setText(sentCode());
        bind.findViewById(R.id.tv_submit).performClick();
        // row() builds a fresh view each time, so only a new row reflects the binding; the earlier
        // row view keeps its old text.
        waitFor(() -> "已银联绑定卡".equals(((TextView) row(channels).findViewById(R.id.tv_bangDing)).getText().toString()));
        row(channels).findViewById(R.id.bt_confirm).performClick();
        // WK01 is the same acqCode that appears in sentCode()'s key.
        assertEquals("WK01", shadowOf(channels).getNextStartedActivity().getStringExtra("acqCode"));
    }

    @Test
    public void theOrderIsConfirmedWithTheSmsCode() throws InterruptedException {
        JSONObject binding = new JSONObject();
        binding.put("userId", "20180001");
        binding.put("bankAccount", CARD);
        binding.put("acqCode", "WK01");
        // Adding the binding straight to the server data marks the card as bound to WK01, so the
        // bind dialog is skipped.
        server.data.getJSONArray("bindings").add(binding);
        WukaChannelActivity channels = channels();
        // Orders are counted relative to this size, so earlier entries in the data don't matter.
        int before = orders().size();

        Dialog sms = order(channels);
        ((TextView) sms.findViewById(R.id.et_code)).setText("12345");
        sms.findViewById(R.id.tv_submit).performClick();
        // A five-digit code is rejected at once, with no waitFor, before any code check on the
        // server.
        assertEquals("验证码格式不对", ShadowToast.getTextOfLatestToast());
        ((TextView) sms.findViewById(R.id.et_code)).setText(sentCode().equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, orders().size());
        // A wrong code adds no order and leaves the dialog open for another try.
        assertTrue(sms.isShowing());

        // A second order() asks for a new code, and sentCode() then reads the code stored for that
        // request.
        sms = order(channels);
        ((TextView) sms.findViewById(R.id.et_code)).setText(sentCode());
        sms.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下单成功请稍等"));
        assertEquals(before + 1, orders().size());
        assertFalse(sms.isShowing());
        JSONObject order = orders().getJSONObject(before);
        // The new order sits at index before, and its bank, type and money are checked together as
        // one string.
        assertEquals("招商银行 无卡支付 100.00", order.getString("bankname") + " " + order.getString("type") + " " + order.getString("money"));
    }

    /** Enters 100, confirms, picks the first card in the popup and opens the channel screen. */
    private WukaChannelActivity channels() throws InterruptedException {
        // 100 is the smallest amount the minimum check accepts.
        keys(R.id.calculator_one_menu, R.id.calculator_zero_menu, R.id.calculator_zero_menu);
        // null skips the toast check, because a valid amount opens the card popup instead of a
        // toast.
        confirm(null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cards = pop.getContentView().findViewById(R.id.lv_choice_bk);
        // The card list fills asynchronously, so the test waits for both entries before picking
        // one.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
        cards.performItemClick(null, 0, 0);
        assertFalse(pop.isShowing());
        Intent intent = shadowOf(amount).getNextStartedActivity();
        assertEquals("100.00", intent.getStringExtra("money"));
        // The channel screen is built from the captured intent so that it gets the money extra.
        WukaChannelActivity channels = Robolectric.buildActivity(WukaChannelActivity.class, intent).setup().get();
        waitFor(() -> ((ListView) channels.findViewById(R.id.lv)).getAdapter() != null);
        return channels;
    }

    /** Confirms the channel, picks the merchant area and answers the order's SMS dialog. */
    private Dialog order(WukaChannelActivity channels) {
        row(channels).findViewById(R.id.bt_confirm).performClick();
        Intent intent = shadowOf(channels).getNextStartedActivity();
        QuanEPlanArea area = Robolectric.buildActivity(QuanEPlanArea.class, intent).setup().get();
        ListView list = area.findViewById(R.id.lv_banklist);
        for (String name : new String[]{"广东省", "深圳市", "餐饮美食"}) {
            // Each level loads asynchronously, so the test waits until the first row shows the
            // expected province, city or category and then taps it.
            waitFor(() -> list.getChildCount() > 0 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString()));
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        // Robolectric does not return results between activities itself, so the area screen's
        // result intent is delivered to the channel screen by hand.
        shadowOf(channels).receiveResult(intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        // Looking for the get-code button tells the SMS dialog apart from any other dialog that is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_code) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        return sms;
    }

    private JSONArray orders() {
        JSONArray orders = server.data.getJSONArray("orders");
        // Before the first order the data has no orders key, so an empty array keeps size() at 0.
        return orders == null ? new JSONArray() : orders;
    }

    private String sentCode() {
        // Codes are stored under user, card and acqCode joined by "|".
        return server.data.getJSONObject("smsCodes").getString("20180001|" + CARD + "|WK01");
    }

    private View row(WukaChannelActivity channels) {
        ListView list = channels.findViewById(R.id.lv);
        // Position 0 is the only channel these tests use.
        return list.getAdapter().getView(0, null, list);
    }

    private void keys(int... ids) {
        for (int id : ids) {
            amount.findViewById(id).performClick();
        }
    }

    private String shown() {
        return ((TextView) amount.findViewById(R.id.money)).getText().toString();
    }

    private void confirm(String toast) throws InterruptedException {
        Thread.sleep(600); // the confirm key ignores a second press within 500 ms
        amount.findViewById(R.id.confirmswipe).performClick();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }
}
