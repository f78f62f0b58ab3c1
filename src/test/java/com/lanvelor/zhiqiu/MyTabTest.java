/*
 * Robolectric tests for the "my" tab and the screens it leads to: profile and avatar upload, user
 * details, team, agent levels, password settings, debit card and web pages. Each test signs in
 * through TestSupport, which returns the server whose user() and data JSON the tests seed before
 * opening a screen and read back afterwards to check what the app sent. Screens started for a
 * result are built by hand from the captured Intent, and their result is passed back with
 * receiveResult, since Robolectric does not launch them. Waiting is done with TestSupport.waitFor
 * because the screens load their data asynchronously.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvelor.zhiqiu.activity.AccountActivity;
import com.lanvelor.zhiqiu.activity.AgentManageActivity;
import com.lanvelor.zhiqiu.activity.MainActivity;
import com.lanvelor.zhiqiu.activity.MyTeamActivity;
import com.lanvelor.zhiqiu.activity.ShezhiActivity;
import com.lanvelor.zhiqiu.activity.UserInformationActivity;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static com.lanvelor.zhiqiu.TestSupport.next;
import static com.lanvelor.zhiqiu.TestSupport.row;
import static com.lanvelor.zhiqiu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Set fresh in setUp; tests change its user record and data arrays directly and later assert
     * on them.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.signIn();
    }

    /**
     * Builds a fully set-up MainActivity, selects the my tab and idles so its fragment is attached
     * before views are searched.
     */
    private MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        TestSupport.idle();
        return main;
    }

    /**
     * Casts without a check, so an id that is not a TextView fails with ClassCastException rather
     * than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes level and status both to the server's user record and to local app storage, so the
     * screen and the server see the same values.
     */
    private void signInAs(String level, String status) {
        server.user().put("level", level);
        server.user().put("status", status);
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "level", level);
        StorageAppInfoUtil.putInfo(RuntimeEnvironment.getApplication(), "status", status);
    }

    @Test
    public void myTabShowsTheUserAndLeadsToRealNameWhenNotVerified() {
        MainActivity main = myTab();
        assertEquals("王知秋", text(main, R.id.tv_userName));
        assertEquals("会员", text(main, R.id.tv_grade));
        assertEquals("未实名", text(main, R.id.real_tv));

        // With the seeded user not verified, this tap only raises an alert instead of opening
        // agent management.
        main.findViewById(R.id.dl_manage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您未实名,请先实名认证!", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        main.findViewById(R.id.real_tv).performClick();
        // Only the class name's ending is compared, so the check does not depend on the package of
        // that screen.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("AuthenticationOneActivity"));
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        // Granting the storage and camera rights up front makes the gallery choice start the
        // picker at once instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity main = myTab();
        main.findViewById(R.id.head_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nativePicture).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40 by 30 PNG is written to the cache so the returned Uri points to a decodable
        // image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing the file Uri back as the gallery result is what triggers the upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        toast("上传成功");
        String url = server.user().getString("imageUrl");
        // Only the prefix is fixed: the server base, the file path and the user id 20180001; the
        // rest of the name varies.
        assertTrue(url, url.startsWith(StandInServer.BASE + "/file/headImg_20180001_"));
        ImageView head = main.findViewById(R.id.head_iv);
        // The image loads asynchronously, so the drawable is polled for rather than read at once.
        TestSupport.waitFor(() -> head.getDrawable() != null);
        // The new URL must also be saved locally, matching what the server stored.
        assertEquals(url, StorageAppInfoUtil.getInfo("imageUrl", main));
    }

    @Test
    public void cameraIsNotOpenedWhenItsRightIsDenied() {
        MainActivity main = myTab();
        main.findViewById(R.id.head_iv).performClick();
        // Unlike the gallery test, no rights are granted here, so choosing the camera leads to a
        // permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Cleared so the null check below only sees activities started after the denial.
        shadowOf(main).clearNextStartedActivities();
        // The callback is invoked with the request code and permissions Robolectric recorded, with
        // the third one denied and the first two granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限不足,请重新尝试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userInformationShowsPhoneNameAndDates() {
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        assertEquals("13800138000", text(info, R.id.phone));
        assertEquals("王知秋", text(info, R.id.userName));
        assertEquals("M2018060100001", text(info, R.id.shanghuhao));
        assertEquals("未实名", text(info, R.id.realname_status));
        // The hour is left open as any two digits while date, minutes and seconds are fixed, so
        // the hour part is not checked.
        assertTrue(text(info, R.id.register_time).matches("2018-06-01 \\d\\d:20:30"));
    }

    @Test
    public void myTeamCountsListsAMemberAndShowsTheirSuperior() throws Exception {
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // Counts arrive asynchronously; once the total reads 3人 the other counters are read
        // straight away.
        TestSupport.waitFor(() -> text(team, R.id.tv_headcount).equals("3人"));
        assertEquals("2人", text(team, R.id.tv_directCount));
        assertEquals("1人", text(team, R.id.tv_yeZi_number));
        assertEquals("1人", text(team, R.id.tv_vipUser_number));
        assertEquals("0人", text(team, R.id.tv_shiming_number));

        team.findViewById(R.id.rv_vipUser).performClick();
        // next gives the started team-list screen and row the list row showing that name.
        View vip = row(next(team, com.lanvelor.zhiqiu.activity.MyTeamListActivity.class), "赵红");
        // The phone is shown with its middle four digits masked.
        assertEquals("138****8002", ((TextView) vip.findViewById(R.id.tv_phone)).getText().toString());

        team.findViewById(R.id.rv_yeZi).performClick();
        Activity members = next(team, com.lanvelor.zhiqiu.activity.MyTeamListActivity.class);
        View member = row(members, "李明");
        assertEquals("团队人数:1人", ((TextView) member.findViewById(R.id.tv_team_number)).getText().toString());
        // Examining a member closes the list; the team screen is then expected to show a total of
        // 1人 after it reloads.
        member.findViewById(R.id.tv_examine).performClick();
        assertTrue(members.isFinishing());
        TestSupport.waitFor(() -> text(team, R.id.tv_headcount).equals("1人"));

        team.findViewById(R.id.tv_look_superior).performClick();
        Activity superior = next(team, com.lanvelor.zhiqiu.activity.LookSuperiorInfoActivity.class);
        TestSupport.waitFor(() -> text(superior, R.id.tv_name).equals("王知秋"));
        assertEquals("13800138000", text(superior, R.id.tv_phone));
        assertEquals("会员", text(superior, R.id.tv_level));
        // Checks the manifest requests CALL_PHONE, read from package info rather than from a
        // runtime grant.
        assertTrue(java.util.Arrays.asList(superior.getPackageManager().getPackageInfo(superior.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.CALL_PHONE"));
    }

    /**
     * Opens the member's adjust dialog, ticks the given level button and confirms; the dialog
     * stays reachable as the latest dialog afterwards.
     */
    private void adjust(Activity agents, String name, int choice) {
        row(agents, name).findViewById(R.id.bt_adjust).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.bt_yes).performClick();
    }

    @Test
    public void agentManagementRaisesAMemberAndTheServerRefusesALevelNotBelowTheCaller() {
        // The caller starts at level 4 with status 10B in both the server record and local
        // storage.
        signInAs("4", "10B");
        AgentManageActivity agents = Robolectric.buildActivity(AgentManageActivity.class).setup().get();
        RecyclerView list = agents.findViewById(R.id.recyclerView);

        adjust(agents, "赵红", R.id.rb_shiJi);
        toast("不允许调整大于或等级自身等级用户");
        // After the refusal the same dialog is used again to pick a lower level.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_quJi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        toast("调整成功");
        // The server record of member 20180003 now holds level 3.
        assertEquals("3", member("20180003").getString("level"));
        // row fails unless a row now shows the new level label.
        row(agents, "区域代理");
        // The list still holds two members, so the change updates a row rather than adding one.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // Only the server copy of the caller's level is lowered, so the refusal that follows comes
        // from the server's check, not the app's.
        server.user().put("level", "3");
        adjust(agents, "李明", R.id.rb_quJi);
        toast("不能调整为区域代理,须低于您的等级区域代理");
        // The refused change leaves member 20180002 at level 1.
        assertEquals("1", member("20180002").getString("level"));
    }

    /**
     * Linear search of the server's team array; an unknown id fails the test with that id as the
     * message.
     */
    private JSONObject member(String userId) {
        for (Object member : server.data.getJSONArray("team")) {
            if (((JSONObject) member).getString("userId").equals(userId)) {
                return (JSONObject) member;
            }
        }
        throw new AssertionError(userId);
    }

    /** The user is typing in the code field (the screens hide the keyboard of the focused field). */
    private static void focus(Activity screen) {
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.code_et));
    }

    /**
     * Fills both password fields with the same value, asks for a code and returns the one the
     * server saved under phone plus type, such as 13800138000_2 for the login password.
     */
    private String sendCode(Activity screen, int password, int again, String type) {
        type(screen, password, "abc12345");
        type(screen, again, "abc12345");
        screen.findViewById(R.id.bt_get_check_code).performClick();
        toast("验证码发送成功");
        return server.data.getJSONObject("smsCodes").getString("13800138000_" + type);
    }

    @Test
    public void settingsSetTheLoginAndTradePasswordsWithAnSmsCode() {
        ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        settings.findViewById(R.id.tv_loginPassword).performClick();
        Activity login = next(settings, com.lanvelor.zhiqiu.activity.LoginPasswordActivity.class);
        String code = sendCode(login, R.id.loginPassword_et, R.id.loginPasswordAgain_et, "2");
        // Without a focused field the tap on success would not reach the checks the screen makes
        // before submitting.
        focus(login);
        login.findViewById(R.id.success).performClick();
        toast("验证码不能为空");
        // Picks a code guaranteed to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.success).performClick();
        toast("验证码错误");
        type(login, R.id.code_et, code);
        login.findViewById(R.id.success).performClick();
        toast("设置登录密码成功");
        assertEquals("abc12345", server.user().getString("loginPassword"));

        settings.findViewById(R.id.tv_tradePassword).performClick();
        Activity trade = next(settings, com.lanvelor.zhiqiu.activity.TradePasswordActivity.class);
        // The trade password goes straight to the correct code, type 3, with no empty or wrong
        // attempts.
        type(trade, R.id.code_et, sendCode(trade, R.id.tradePassword_et, R.id.tradePasswordAgain_et, "3"));
        focus(trade);
        trade.findViewById(R.id.success).performClick();
        toast("设置交易密码成功");
        assertEquals("abc12345", server.user().getString("tradePassword"));
        assertTrue(trade.isFinishing());
    }

    @Test
    public void accountShowsTheDebitCardAndChangesIt() {
        // The debit card is seeded on the server user before the account screen opens, so the card
        // list loads it.
        JSONObject card = new JSONObject();
        card.put("bankAccount", "6225880112345678");
        card.put("bankCode", "CMB");
        server.user().put("debitCard", card);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.tv_bankCard).performClick();
        Activity cards = next(account, com.lanvelor.zhiqiu.activity.BankListActivity.class);
        // The number is shown as its first and last four digits with the middle grouped as stars.
        TestSupport.waitFor(() -> text(cards, R.id.tv_bank_number).equals("6225  ****  ****  5678"));
        assertEquals("招商银行", text(cards, R.id.tv_bank_name));

        cards.findViewById(R.id.tv_replace).performClick();
        Intent changeIntent = shadowOf(cards).getNextStartedActivityForResult().intent;
        // The change screen is started for a result, so it is built here from the captured Intent.
        Activity change = Robolectric.buildActivity(com.lanvelor.zhiqiu.activity.BankChangeActivity.class, changeIntent).setup().get();
        change.findViewById(R.id.ed_addBankName).performClick();
        Intent pickIntent = shadowOf(change).getNextStartedActivityForResult().intent;
        Activity banks = Robolectric.buildActivity(com.lanvelor.zhiqiu.activity.CustomBankNameListActivity.class, pickIntent).setup().get();
        ListView bankList = banks.findViewById(R.id.lv_banklist);
        // Choosing position 9 of the bank list; its result is then relayed to the change screen by
        // hand.
        bankList.performItemClick(null, 9, 9);
        shadowOf(change).receiveResult(pickIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国银行", text(change, R.id.ed_addBankName));

        type(change, R.id.ed_addBankNumber, "6217000011112222");
        // Ten digits are rejected as a phone number; the eleven-digit number below is accepted.
        type(change, R.id.ed_reservedPhone, "1380013800");
        change.findViewById(R.id.bt_confirm).performClick();
        toast("请输入正确的手机号");
        type(change, R.id.ed_reservedPhone, "13800138000");
        change.findViewById(R.id.bt_confirm).performClick();
        toast("修改成功");
        assertEquals("BOC", server.user().getJSONObject("debitCard").getString("bankCode"));

        // Passing the change screen's result back to the card list makes it reload and show the
        // new card.
        shadowOf(cards).receiveResult(changeIntent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        TestSupport.waitFor(() -> text(cards, R.id.tv_bank_number).equals("6217  ****  ****  2222"));
        assertEquals("中国银行", text(cards, R.id.tv_bank_name));
    }

    @Test
    public void agreementAndManualOpenTheirPagesWithTheirTitles() {
        MainActivity main = myTab();
        // Rows and titles are parallel arrays; both rows open the same web page screen with their
        // own title.
        int[] rows = {R.id.tv_userDeal, R.id.tv_shouChe};
        String[] titles = {"用户协议", "操作手册"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Activity page = next(main, com.lanvelor.zhiqiu.activity.BeseWebViewActivity.class);
            assertEquals(titles[i], text(page, R.id.tv_title_des));
            // Only checks that some URL was loaded, not which one.
            assertNotEquals(null, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
