/*
 * Exercises the multi-card repayment flow under Robolectric: picking a channel, choosing and
 * binding cards, setting main-card and other-card days and amounts, previewing and storing a plan,
 * and listing, pausing and restarting plans. Each test starts from TestSupport.signIn(). Several
 * tests seed or edit server.data (cards, bindings, plans) before building an activity, then wait
 * for the screen to reflect it or check what the server stored. The card list reloads when a
 * refreshDuoCardIfon EventMsg is posted on the default EventBus. Small helpers build card models,
 * click list rows, type into fields and read text back.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvelor.zhiqiu.activity.AddBankActivity;
import com.lanvelor.zhiqiu.activity.DuoKaChannelActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanCreateActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanListActivity;
import com.lanvelor.zhiqiu.activity.DuoKaPlanParticularsActivity;
import com.lanvelor.zhiqiu.activity.DuoKaRepaymentActivity;
import com.lanvelor.zhiqiu.activity.DuoKaSetPlanActivity;
import com.lanvelor.zhiqiu.activity.SelectorMainCardActivtity;
import com.lanvelor.zhiqiu.model.Area;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.view.SegmentControlView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuoKaTest {

    /**
     * card() gives MAIN id 1 and the 招商银行 bank name and gives OTHER id 2; server keys such as
     * smsCodes and bindings are built from OTHER.
     */
    private static final String MAIN = "6225880112345678", OTHER = "6227001234567890";
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a freshly signed-in server, so data edits in one test do not carry into
        // the next.
        server = TestSupport.signIn();
    }

    @Test
    public void channelIsPickedAndShowsItsBanks() {
        DuoKaChannelActivity activity = Robolectric.setupActivity(DuoKaChannelActivity.class);
        ListView list = activity.findViewById(R.id.lv);
        // The channel list is expected to hold two channels; row 0 is built through the adapter
        // rather than read from the laid-out children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0.70%", text(row, R.id.tv_feiLv));
        assertEquals("1元/笔", text(row, R.id.tv_biMoney));
        row.findViewById(R.id.tv_lookBankList).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row.findViewById(R.id.bt_confirm).performClick();
        // The chosen channel code travels on as the seletorAcpCode extra, which the repayment
        // screen below is started with.
        assertEquals("DK01", shadowOf(activity).getNextStartedActivity().getStringExtra("seletorAcpCode"));
    }

    @Test
    public void twoCardsArePickedAfterBindingOne() {
        DuoKaRepaymentActivity activity = Robolectric.buildActivity(DuoKaRepaymentActivity.class,
                new Intent().putExtra("seletorAcpCode", "DK01")).setup().get();
        ListView list = activity.findViewById(R.id.lv_bankList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getNextStartedActivity consumes the intent, so later checks on this activity see only
        // intents started afterwards.
        activity.findViewById(R.id.ll_add_bank).performClick();
        assertEquals(AddBankActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Confirm is checked in order: no card picked, only one picked, then two picked with one
        // card not yet bound.
        confirm(activity, "请选择信用卡");
        pick(list, 0);
        confirm(activity, "最少选择两张信用卡");
        pick(list, 1);
        confirm(activity, "有信用卡未绑卡");

        // Row 1 is the OTHER card, which has no binding yet and so shows the unbound label.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("未银联绑卡", text(row, R.id.tv_bangDing));
        row.findViewById(R.id.tv_bangDing).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_get_code).performClick();
        // After the code is sent, the test reads it from server.data smsCodes under the key user
        // id, account and channel joined by '|' (here 20180001|OTHER|DK01) and types it into the
        // dialog.
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.et_code)).setText(server.data.getJSONObject("smsCodes").getString("20180001|" + OTHER + "|DK01"));
        dialog.findViewById(R.id.tv_submit).performClick();
        // The row is rebuilt through getView on each check, so the wait sees the adapter's current
        // data after the bind refresh.
        waitFor(() -> "已银联绑卡".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_bangDing)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        pick(list, 0);
        pick(list, 1);
        activity.findViewById(R.id.bt_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both picked cards are handed on as a serializable list under seletorBank.
        assertEquals(2, ((List<?>) next.getSerializableExtra("seletorBank")).size());

        // a card added on AddBankActivity is listed when it reports back
        JSONObject card = (JSONObject) server.data.getJSONArray("cards").getJSONObject(1).clone();
        card.put("id", 3);
        card.put("bankAccount", "6222021234567890");
        server.data.getJSONArray("cards").add(card);
        EventBus.getDefault().post(new EventMsg("refreshDuoCardIfon"));
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void mainCardAndOtherCardDaysAreChecked() {
        // The main card has bill day 01 and a repayment day other than today; the other card has
        // bill day 20 and repayment day 31.
        SelectorMainCardActivtity main = Robolectric.buildActivity(SelectorMainCardActivtity.class, new Intent()
                .putExtra("seletorBank", new ArrayList<>(Arrays.asList(card(MAIN, "01", dayNotToday()), card(OTHER, "20", "31"))))
                .putExtra("acqCode", "DK01")).setup().get();
        // The checks run in order: making a plan with no date asks for the date, and opening the
        // date picker with no main card asks for the main card.
        main.findViewById(R.id.bt_make_plan).performClick();
        assertEquals("请选择还款日期", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ed_huanKuan_data).performClick();
        assertEquals("请选择消费主卡", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rv_selector_bank).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(pop.getContentView().findViewById(R.id.lv_choice_bk), 0);
        // The masked number keeps the first and last four digits and replaces the middle with two
        // star groups, separated by double spaces.
        assertEquals("6225  ****  ****  5678", text(main, R.id.tv_bank_number));

        main.findViewById(R.id.ed_huanKuan_data).performClick();
        TestSupport.idle();
        // The date picker is a DialogFragment tagged start; choosing its maximum date and pressing
        // the positive button sets the repayment date.
        AlertDialog calendar = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("start")).getDialog();
        MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
        widget.setSelectedDate(widget.getMaximumDate());
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Picking the city starts another activity; its result is faked with a map holding the
        // province and city Area objects under those keys.
        main.findViewById(R.id.ed_city).performClick();
        HashMap<String, Area> area = new HashMap<>();
        area.put("province", area("广东省"));
        area.put("city", area("深圳市"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", area));
        // A reserve balance of 10 against a 3000 main-card repayment is rejected with the
        // too-little-reserve toast; raising the reserve to 3000 lets the plan go on to the next
        // screen.
        type(main, R.id.ed_bank_money, "10");
        type(main, R.id.ed_main_bank_repayment, "3000");
        main.findViewById(R.id.bt_make_plan).performClick();
        waitFor(() -> "预留余额不足,请延长还款日期".equals(ShadowToast.getTextOfLatestToast()));
        type(main, R.id.ed_bank_money, "3000");
        main.findViewById(R.id.bt_make_plan).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        // The intent that the main-card screen started is used as-is to build the plan-setting
        // screen, so every extra it set is passed along.
        DuoKaSetPlanActivity plan = Robolectric.buildActivity(DuoKaSetPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = plan.findViewById(R.id.recyclerView);
        // With no item animator, rebinding a row leaves no disappearing copy among the children,
        // so getChildAt(0) stays the current row.
        rows.setItemAnimator(null);
        TestSupport.idle();
        // One row, for the single other card passed in seletorBank.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        // 3500 is above the 3000 main-card repayment and is refused; 3000 is then accepted.
        type(row, R.id.et_money, "3500");
        assertEquals("还款总金额必须小于主卡还款总金额", ShadowToast.getTextOfLatestToast());
        type(row, R.id.et_money, "3000");
        // Picking only the first offered day is refused as too few repayment days; picking the
        // last day (index -1) is accepted and its text is shown on the row.
        pickDay(row, 0);
        assertEquals("选择的还款日不足,请重新选择!", ShadowToast.getTextOfLatestToast());
        plan.findViewById(R.id.bt_make_plan).performClick();
        assertEquals("还款日期未选择", ShadowToast.getTextOfLatestToast());
        ListView days = pickDay(rows.getChildAt(0), -1);
        assertEquals(text(days.getAdapter().getView(days.getCount() - 1, null, days), R.id.tv_content), text(rows.getChildAt(0), R.id.tv_repayment_Date));
        // Clearing the amount makes plan creation fail on the missing amount before anything is
        // started.
        type(rows.getChildAt(0), R.id.et_money, "");
        plan.findViewById(R.id.bt_make_plan).performClick();
        assertEquals("还款金额未填写", ShadowToast.getTextOfLatestToast());
        type(rows.getChildAt(0), R.id.et_money, "3000");
        plan.findViewById(R.id.bt_make_plan).performClick();
        Intent create = shadowOf(plan).getNextStartedActivity();
        assertEquals(DuoKaPlanCreateActivity.class.getName(), create.getComponent().getClassName());
        // The city chosen on the main-card screen reaches the plan-creation screen.
        assertEquals("深圳市", create.getStringExtra("city"));
    }

    @Test
    public void planIsPreviewedRegeneratedAndStored() {
        // Adding a binding for OTHER on DK01 makes that card count as bound for this user.
        JSONObject binding = new JSONObject();
        binding.put("userId", "20180001");
        binding.put("bankAccount", OTHER);
        binding.put("acqCode", "DK01");
        server.data.getJSONArray("bindings").add(binding);
        // The repayment days are tomorrow and the day after as two-digit days of the month joined
        // by a comma; for example, on the 30th of a 31-day month this gives 31,01.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String first = String.format("%02d", day.get(Calendar.DATE));
        day.add(Calendar.DATE, 1);
        String days = first + "," + String.format("%02d", day.get(Calendar.DATE));
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("huankuanData", days);
        cache.put("mainBankedRepayment", "2000");
        DuoKaBankList other = card(OTHER, "20", "31");
        other.setHuanKuanMoney("1500");
        other.setHuanKuanDate(days);
        DuoKaPlanCreateActivity activity = Robolectric.buildActivity(DuoKaPlanCreateActivity.class, new Intent()
                .putExtra("acpCode", "DK01").putExtra("balance", "1000").putExtra("selectorBankNumber", MAIN)
                .putExtra("data", new ArrayList<>(Arrays.asList(other))).putExtra("city", "深圳市")
                .putExtra("province", "广东省").putExtra("cardId", "1")).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_billList);
        waitFor(() -> rows.getAdapter() != null);
        // The total of 3500 is the 2000 main-card repayment from the cache plus the 1500 set on
        // the other card.
        assertEquals("3500", text(activity, R.id.tv_totalMoney));
        assertEquals("4", text(activity, R.id.tv_biShu));
        assertEquals(12, rows.getAdapter().getItemCount());
        // Reset is detected by adapter identity: regenerating the preview installs a new adapter
        // instance.
        RecyclerView.Adapter firstPreview = rows.getAdapter();
        activity.findViewById(R.id.bt_reset).performClick();
        waitFor(() -> rows.getAdapter() != firstPreview);

        activity.findViewById(R.id.bt_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In the confirm dialog ll_no is hidden; confirming stores the plan and finishes the
        // activity.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_no).getVisibility());
        confirm.findViewById(R.id.bt_confirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals("计划制定成功", ShadowToast.getTextOfLatestToast());
        JSONArray plans = server.data.getJSONArray("plans");
        JSONObject stored = plans.getJSONObject(plans.size() - 1);
        // The stored plan is the last one in plans and carries the same 12 items the preview
        // listed.
        assertEquals("10C", stored.getString("planType"));
        assertEquals(12, stored.getJSONArray("items").size());
    }

    @Test
    public void planIsListedByTabPausedAndRestarted() {
        // The seeded plan 9100 has status 10A and one payment item. Its firstBankAccount holds the
        // account and bank name joined by a comma, which the list shows as the bank name and the
        // card number.
        server.data.getJSONArray("plans").add(JSON.parseObject("{id:9100,userId:'20180001',planType:'10C',status:'10A',"
                + "acqname:'多卡还款',createTime:" + System.currentTimeMillis() + ",failReason:'',firstBankAccount:'" + MAIN
                + ",招商银行',planMoney:1500,saleMoney:1530,payFree:1,saleFree:14.5,items:[{type:'payment',money:1500,"
                + "planTime:1533195600000,status:'10A',bankAccount:'" + OTHER + "',bankName:'中国建设银行'}]}"));
        DuoKaPlanListActivity list = Robolectric.setupActivity(DuoKaPlanListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0 && "等待执行".equals(text(rows.getChildAt(0), R.id.tv_status)));
        assertEquals("招商银行", text(rows.getChildAt(0), R.id.tv_bank_name));
        assertEquals("卡号:" + MAIN, text(rows.getChildAt(0), R.id.tv_bank_number));
        ArrayList<View> labels = new ArrayList<>();
        // The card-number label appears once in the row, so the prefix is not shown twice.
        rows.getChildAt(0).findViewsWithText(labels, "卡号:", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // A row in the first tab opens its details with type 1.
        assertEquals("1", details.getStringExtra("type"));

        DuoKaPlanParticularsActivity plan = Robolectric.buildActivity(DuoKaPlanParticularsActivity.class, details).setup().get();
        RecyclerView items = plan.findViewById(R.id.rv_planList);
        waitFor(() -> items.getChildCount() == 1);
        // The planMoney of 1500 is shown with two decimals, and the item's card by the last four
        // digits of OTHER.
        assertEquals("1500.00", text(plan, R.id.t_hk_money));
        assertEquals("尾号:7890", text(items.getChildAt(0), R.id.tv_bank_number));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.ll_termination).getVisibility());
        // Terminating the plan from its details ends in the success toast.
        plan.findViewById(R.id.bt_termination).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        SegmentControlView tabs = list.findViewById(R.id.segmentControlView);
        // The third tab (index 2) is expected to list a manually paused row first and, second, a
        // failed row showing its reason.
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows.getChildCount() > 1 && "手动暂停".equals(text(rows.getChildAt(0), R.id.tv_status)));
        assertEquals("交易超时,还款失败", text(rows.getChildAt(1), R.id.tv_cause_failure));
        // The same details intent, now with type 3, opens the failed-plan view. Continue must set
        // plan 9100's status on the server back to 10A.
        DuoKaPlanParticularsActivity failed = Robolectric.buildActivity(DuoKaPlanParticularsActivity.class,
                details.putExtra("type", "3")).setup().get();
        failed.findViewById(R.id.bt_continue).performClick();
        waitFor(() -> "10A".equals(server.data.getJSONArray("plans").stream().map(p -> (JSONObject) p)
                .filter(p -> p.getIntValue("id") == 9100).findFirst().get().getString("status")));
    }

    @Test
    public void cardListFollowsCardsAddedAndRemoved() {
        // The cards are saved and cleared so the screen first loads an empty list; the wait for
        // the dialog to close marks that load as done.
        JSONArray cards = server.data.getJSONArray("cards");
        List<Object> saved = new ArrayList<>(cards);
        cards.clear();
        DuoKaRepaymentActivity activity = Robolectric.buildActivity(DuoKaRepaymentActivity.class,
                new Intent().putExtra("seletorAcpCode", "DK01")).setup().get();
        ListView list = activity.findViewById(R.id.lv_bankList);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Restoring the cards and posting the refresh event must show both rows; clearing them
        // again must empty the list.
        cards.addAll(saved);
        EventBus.getDefault().post(new EventMsg("refreshDuoCardIfon"));
        waitFor(() -> list.getChildCount() == 2);
        // the cards are unbound elsewhere: the list shows none of them
        cards.clear();
        EventBus.getDefault().post(new EventMsg("refreshDuoCardIfon"));
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        // Twenty plans with ids 9200 to 9219 and createTime 0 to 19 fill the first page, so a next
        // page gets requested.
        for (int i = 0; i < 20; i++) {
            server.data.getJSONArray("plans").add(JSON.parseObject("{id:" + (9200 + i) + ",userId:'20180001',planType:'10C',"
                    + "status:'10A',acqname:'多卡还款',createTime:" + i + ",failReason:'',firstBankAccount:'" + MAIN
                    + ",招商银行',planMoney:1500,saleMoney:1530,payFree:1,saleFree:14.5,items:[]}"));
        }
        DuoKaPlanListActivity list = Robolectric.setupActivity(DuoKaPlanListActivity.class);
        TestSupport.nextPageAfterDrop(list.findViewById(R.id.recyclerView), 20);
    }

    /**
     * The bank name and id depend only on whether the account equals MAIN; bindStatus 1 is set on
     * every card built here.
     */
    private static DuoKaBankList card(String account, String billday, String repaymentday) {
        DuoKaBankList card = new DuoKaBankList();
        card.setBankAccount(account);
        card.setBankName(account.equals(MAIN) ? "招商银行" : "中国建设银行");
        card.setId(account.equals(MAIN) ? 1 : 2);
        card.setBillday(billday);
        card.setRepaymentday(repaymentday);
        card.setBindStatus("1");
        return card;
    }

    /** A repayment day that is not today's day of month (the plan can't be made on it). */
    private static String dayNotToday() {
        return Calendar.getInstance().get(Calendar.DATE) == 2 ? "03" : "02";
    }

    private static Area area(String name) {
        Area area = new Area();
        area.setName(name);
        return area;
    }

    /** Picks a day (-1: the last) in the other card's day dialog and submits it. */
    private static ListView pickDay(View row, int index) {
        row.findViewById(R.id.tv_repayment_Date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView days = dialog.findViewById(R.id.rv_list);
        // A negative index maps to the last row, so -1 picks the last day.
        pick(days, index < 0 ? days.getCount() - 1 : index);
        dialog.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle();
        return days;
    }

    private static void pick(ListView list, int position) {
        // The row view is built fresh through the adapter, and its position is passed as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirm(Activity activity, String toast) {
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
