/*
 * Robolectric tests for the credit card repayment flow: listing, changing, unbinding and adding
 * cards, binding a card to a channel by SMS code, making full-amount and custom plans, and picking
 * an area. Each test signs in and stores RepayMentType 0; plan tests also put the selected card
 * into ACache and bill and repayment days into app storage before opening a screen. Screens
 * started for a result are built by hand from the captured Intent and their result is passed back
 * with receiveResult. Stored plans are read back as the last entry of the server's plans array.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvelor.zhiqiu.activity.AddBankActivity;
import com.lanvelor.zhiqiu.activity.BillCreateActivity;
import com.lanvelor.zhiqiu.activity.CustomBankNameListActivity;
import com.lanvelor.zhiqiu.activity.PlanCustomActivity;
import com.lanvelor.zhiqiu.activity.QuanEPlanArea;
import com.lanvelor.zhiqiu.activity.RepaymentActivity;
import com.lanvelor.zhiqiu.activity.SelectorChannelActivity;
import com.lanvelor.zhiqiu.activity.SetThePlanActivity;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StorageCustomerInfoUtil;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
        // Every test starts with RepayMentType set to 0 in customer storage.
        StorageCustomerInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "RepayMentType", "0");
    }

    @Test
    public void cardsAreListedChangedAndUnbound() {
        RepaymentActivity activity = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager's adapter is set only after the cards load, so it is waited for first.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("05", text(activity, R.id.tv_checkDay));
        assertEquals("23", text(activity, R.id.tv_dueDate));

        activity.findViewById(R.id.tv_info_change).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // These wheel positions lead to the bill day 10 and due day 28 checked below.
        pick(wheels, R.id.month_wheelview, 9);
        pick(wheels, R.id.year_wheelview, 27);
        wheels.findViewById(R.id.btn_queding).performClick();
        waitFor(() -> "10".equals(text(activity, R.id.tv_checkDay)));
        assertEquals("28", text(activity, R.id.tv_dueDate));

        activity.findViewById(R.id.tv_unbundleBank).performClick();
        // Submitting the confirm dialog unbinds the card shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> pager.getAdapter().getCount() == 1);
        // The remaining card's bill day is shown, and the server keeps one card.
        assertEquals("20", text(activity, R.id.tv_checkDay));
        assertEquals(1, server.data.getJSONArray("cards").size());

        activity.findViewById(R.id.tv_unbundleBank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> pager.getAdapter().getCount() == 0);
        // With no cards left the bill day field is empty.
        assertEquals("", text(activity, R.id.tv_checkDay));
    }

    @Test
    public void addCardChecksEachFieldThenListsIt() {
        RepaymentActivity list = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        ViewPager pager = list.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        // Each confirm press stops at the first missing or invalid field, so the toasts below
        // follow the screen's order of checks.
        confirm(add, "银行名称不能为空");

        add.findViewById(R.id.ed_addBankName).performClick();
        Intent pickBank = shadowOf(add).getNextStartedActivity();
        CustomBankNameListActivity banks = Robolectric.buildActivity(CustomBankNameListActivity.class, pickBank).setup().get();
        ListView bankList = banks.findViewById(R.id.lv_banklist);
        // Position 10 of the bank list is picked; its result is passed back to the add screen.
        bankList.performItemClick(null, 10, 0);
        shadowOf(add).receiveResult(pickBank, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, R.id.ed_addBankName));

        // Five digits are too short, twenty-one are over the limit of 20, and sixteen are
        // accepted.
        type(add, R.id.ed_addBankNumber, "62258");
        confirm(add, "请输入正确的银行卡号");
        type(add, R.id.ed_addBankNumber, "622588011234567890123");
        confirm(add, "银行卡号不得超过20位");
        type(add, R.id.ed_addBankNumber, "6225880199998888");
        confirm(add, "有效期不能为空");
        add.findViewById(R.id.ed_used_time).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // Position 2 is the third month, shown as 03, and the untouched year wheel gives 19.
        pick(wheels, R.id.month_wheelview, 2);
        wheels.findViewById(R.id.btn_queding).performClick();
        assertEquals("0319", text(add, R.id.ed_used_time));
        confirm(add, "CVV不能为空");
        type(add, R.id.ed_cvn, "321");
        confirm(add, "账单日不能为空");
        type(add, R.id.ed_billDay, "12");
        confirm(add, "还款日不能为空");
        // The refund day has no toast check; the next field checked is the phone number.
        type(add, R.id.ed_refundDay, "30");
        type(add, R.id.ed_reservedPhone, "1380013");
        confirm(add, "请输入正确的手机号");
        type(add, R.id.ed_reservedPhone, "13800138000");
        add.findViewById(R.id.bt_confirm).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加信用卡成功", ShadowToast.getTextOfLatestToast());
        // The card list opened earlier now shows three cards, so it reloads while still open.
        waitFor(() -> pager.getAdapter().getCount() == 3);

    }

    @Test
    public void cardIsBoundToChannelBySmsCode() {
        SelectorChannelActivity activity = Robolectric.buildActivity(SelectorChannelActivity.class,
                new Intent().putExtra("bankNumber", "6227001234567890")).setup().get();
        ListView list = activity.findViewById(R.id.lv);
        // The channel list fills asynchronously; two channels are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row is built straight from the adapter so its buttons can be clicked without layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("未银联绑卡", ((TextView) row.findViewById(R.id.tv_bangDing)).getText().toString());
        assertEquals("0.68%", ((TextView) row.findViewById(R.id.tv_feiLv)).getText().toString());
        row.findViewById(R.id.tv_lookBankList).performClick();
        // The supported banks are shown as an image inside the alert, loaded asynchronously.
        ImageView banks = (ImageView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        waitFor(() -> banks.getDrawable() != null);
        row.findViewById(R.id.bt_confirm).performClick();
        assertEquals("未银联绑卡,请先绑卡", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.tv_bangDing).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the code under user id, card number and channel joined by bars.
        String code = server.data.getJSONObject("smsCodes").getString("20180001|6227001234567890|HK01");
        // Picks a code certain to be wrong: 111111 if the real code is 000000, otherwise 000000.
        type(dialog, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The bind dialog is opened again from the row for the second try with the right code.
        row.findViewById(R.id.tv_bangDing).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.et_code, code);
        again.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding the same row through getView reads the status the adapter now holds.
        waitFor(() -> "已银联绑卡".equals(((TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.tv_bangDing)).getText().toString()));
        row.findViewById(R.id.bt_confirm).performClick();
        assertEquals(SetThePlanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullAmountPlanIsPreviewedRegeneratedAndStored() {
        selectCard();
        int today = Calendar.getInstance().get(Calendar.DATE);
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "billday", "1");
        // The repayment day is 2, or 3 when today is the 2nd, so it never equals today.
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "repaymentday", today == 2 ? "3" : "2");
        SetThePlanActivity plan = Robolectric.buildActivity(SetThePlanActivity.class,
                new Intent().putExtra("selectedChannel", "HK01")).setup().get();
        plan.findViewById(R.id.bt_make_plan).performClick();
        assertEquals("未选择消费地区", ShadowToast.getTextOfLatestToast());
        pickArea(plan, plan.findViewById(R.id.ed_city));
        assertEquals("广东省-深圳市", text(plan, R.id.ed_city));

        plan.findViewById(R.id.ed_repayment_Date).performClick();
        TestSupport.idle();
        // The date picker is a DialogFragment found by its tag start.
        AlertDialog calendar = (AlertDialog) ((DialogFragment) plan.getSupportFragmentManager().findFragmentByTag("start")).getDialog();
        MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
        // Choosing the latest date the calendar allows.
        widget.setSelectedDate(widget.getMaximumDate());
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        type(plan, R.id.et_money, "3000");
        type(plan, R.id.et_cardMoney, "1000");
        plan.findViewById(R.id.bt_make_plan).performClick();
        // The notice dialog has to be acknowledged before the plan screen starts the bill preview.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_known).performClick();
        Intent create = shadowOf(plan).getNextStartedActivity();
        assertEquals("深圳市", create.getStringExtra("city"));

        BillCreateActivity bill = Robolectric.buildActivity(BillCreateActivity.class, create).setup().get();
        RecyclerView rows = bill.findViewById(R.id.rv_billList);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("3000元", text(bill, R.id.tv_totalMoney));
        assertEquals("3笔", text(bill, R.id.tv_biShu));
        // 3000 to repay with 1000 per card use gives 3 repayments and 3 rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.Adapter first = rows.getAdapter();
        bill.findViewById(R.id.bt_reset).performClick();
        // Reset replaces the adapter, so a new adapter instance marks the regenerated plan.
        waitFor(() -> rows.getAdapter() != first);

        bill.findViewById(R.id.bt_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the last four digits of the number put into ACache.
        assertEquals("尾号5678", ((TextView) confirm.findViewById(R.id.tv_bankNumber)).getText().toString());
        confirm.findViewById(R.id.bt_confirm).performClick();
        waitFor(bill::isFinishing);
        assertEquals("计划制定成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = lastPlan();
        assertEquals("10A", stored.getString("planType"));
        // The stored plan is a full-amount plan with 9 items.
        assertEquals(9, stored.getJSONArray("items").size());
    }

    @Test
    public void repaymentDayPickerStaysOpenWhenTheScreenTurns() {
        selectCard();
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "billday", "1");
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "repaymentday", "28");
        ActivityController<SetThePlanActivity> plan = Robolectric.buildActivity(SetThePlanActivity.class,
                new Intent().putExtra("selectedChannel", "HK01")).setup();
        plan.get().findViewById(R.id.ed_repayment_Date).performClick();
        TestSupport.idle();
        // recreate destroys and rebuilds the activity, so the fragment is looked up again from the
        // new activity's manager.
        plan.recreate();
        TestSupport.idle();
        DialogFragment calendar = (DialogFragment) plan.get().getSupportFragmentManager().findFragmentByTag("start");
        assertTrue(calendar.getDialog().isShowing());
        assertNotNull(calendar.getDialog().findViewById(R.id.calendarView));
    }

    @Test
    public void customPlanRowsAreSubmittedThroughThePopup() {
        selectCard();
        PlanCustomActivity plan = Robolectric.buildActivity(PlanCustomActivity.class,
                new Intent().putExtra("selectedChannel", "HK01")).setup().get();
        RecyclerView rows = plan.findViewById(R.id.rv_plan);
        // Without the animator new rows are laid out at once after idling.
        rows.setItemAnimator(null);
        // One sale row and one payment row are added, both empty, so the first submit is refused.
        plan.findViewById(R.id.bt_add_sale).performClick();
        plan.findViewById(R.id.bt_add_payment).performClick();
        TestSupport.idle();
        plan.findViewById(R.id.bt_submit).performClick();
        assertEquals("请完善计划信息", ShadowToast.getTextOfLatestToast());

        String[] money = {"505.10", "500"};
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.time).performClick();
            // The time field opens two pickers one after another; each is confirmed with its
            // positive button.
            for (int picker = 0; picker < 2; picker++) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                TestSupport.idle();
            }
            rows.getChildAt(i).findViewById(R.id.money).performClick();
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(input).getView()).setText(money[i]);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
        }
        // Only the first row, the sale row, gets an area.
        pickArea(plan, rows.getChildAt(0).findViewById(R.id.province));
        TestSupport.idle();
        assertEquals("深圳市", ((TextView) rows.getChildAt(0).findViewById(R.id.city)).getText().toString());

        plan.findViewById(R.id.bt_submit).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView count = pop.getContentView().findViewById(R.id.count_huankuan);
        waitFor(() -> count.getText().length() > 0);
        assertEquals("还款笔数：1笔", count.getText().toString());
        // The amount entered as 505.10 is shown as 505.1 with the trailing zero dropped.
        assertEquals("505.1元", ((TextView) pop.getContentView().findViewById(R.id.money_xiaofei)).getText().toString());
        pop.getContentView().findViewById(R.id.submit).performClick();
        waitFor(plan::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray items = lastPlan().getJSONArray("items");
        // The first item is the sale row with its city stored.
        assertEquals("sale", items.getJSONObject(0).getString("type"));
        assertEquals("深圳市", items.getJSONObject(0).getString("city"));
        assertEquals("招商银行", lastPlan().getString("bankName"));
    }

    @Test
    public void areaIsPickedAgainAfterANetworkError() {
        QuanEPlanArea area = Robolectric.buildActivity(QuanEPlanArea.class, new Intent().putExtra("acqCode", "HK01")).setup().get();
        ListView list = area.findViewById(R.id.lv_banklist);
        waitFor(() -> list.getChildCount() > 0);
        // The first tap runs while offline and fails; the second tap, online, must still move on
        // to the cities.
        TestSupport.offline(() -> list.performItemClick(list.getChildAt(0), 0, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> "深圳市".equals(((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString()));
    }

    private static void selectCard() {
        // The plan screens read the selected card from ACache; its number ends in 5678, as the
        // confirm dialog checks.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("cardId", "1");
        cache.put("selectedBankName", "招商银行");
        cache.put("selectedBankNumber", "6225880112345678");
    }

    /** Taps the area field, picks 广东省 / 深圳市 / 餐饮美食 and hands the result back. */
    private static void pickArea(Activity host, View field) {
        field.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        QuanEPlanArea area = Robolectric.buildActivity(QuanEPlanArea.class, intent).setup().get();
        ListView list = area.findViewById(R.id.lv_banklist);
        // Each level is tapped only after its list shows the expected name first, since each one
        // loads asynchronously.
        for (String name : new String[]{"广东省", "深圳市", "餐饮美食"}) {
            waitFor(() -> list.getChildCount() > 0 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString()));
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        // The area screen's result is passed back to the screen that started it.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
    }

    private static void pick(Dialog dialog, int wheel, int position) {
        WheelView view = dialog.findViewById(wheel);
        // Adds the header count so position 0 means the first real entry of the wheel.
        view.performItemClick(null, position + view.getHeaderViewsCount(), 0);
    }

    /**
     * Presses confirm and expects the given text as the latest toast.
     */
    private static void confirm(Activity activity, String toast) {
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The last entry of plans is the most recently added, the one the test just created.
     */
    private JSONObject lastPlan() {
        JSONArray plans = server.data.getJSONArray("plans");
        return plans.getJSONObject(plans.size() - 1);
    }
}
