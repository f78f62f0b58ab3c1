/*
 * Drives the real-name flow under Robolectric against the StandInServer that TestSupport.signIn
 * returns. PictureCamera replaces the camera so that every shot yields one prepared JPEG, and
 * focus fires the pending autofocus callback. scan chains the tap, the camera screen, focusing and
 * the hand-back of the result, while next waits for each step to start its successor. Other tests
 * cover a refused OCR secret, a non-JSON ID-card reply, and the shake detector after the camera
 * screen comes back.
 */
package com.lanvelor.zhiqiu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.garrator.ocrsdk.CustomCameraPreview;
import com.garrator.ocrsdk.OcrIDActivity;
import com.garrator.ocrsdk.util.ShakeDetector;
import com.lanvelor.zhiqiu.activity.AuthenticationHeShiActivity;
import com.lanvelor.zhiqiu.activity.AuthenticationOneActivity;
import com.lanvelor.zhiqiu.activity.AuthenticationTwoActivity;
import com.lanvelor.zhiqiu.activity.AuthenticationVersoTwoActivity;
import com.lanvelor.zhiqiu.activity.MainActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The real-name wizard: three scans with the OCR camera kit, three uploads, then the check and submit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticationTest.PictureCamera.class)
public class AuthenticationTest {

    /** The shadow camera, handed a picture: it gives that picture when the app takes one. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Set in setUp before each test and shared by every camera instance.
         */
        static byte[] picture;
        /**
         * The last camera that asked to autofocus; focus() fires its callback, so an autofocus
         * request must come first.
         */
        static Camera focusing;
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, synchronously and with the prepared bytes; the
            // shutter and raw callbacks are ignored.
            jpeg.onPictureTaken(picture, camera);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // super keeps the callback so that invokeAutoFocusCallback can fire it later.
            super.autoFocus(callback);
            focusing = camera;
        }
    }

    private StandInServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.signIn();
        // A plain light-gray 1920×1080 frame, encoded once at JPEG quality 90; every shot in the
        // test returns these same bytes.
        Bitmap photo = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureCamera.picture = jpeg.toByteArray();
    }

    /**
     * Receives events only while registered around the final submit, and keeps each event's info.
     */
    @Subscribe
    public void onEvent(EventMsg msg) {
        events.add(msg.info);
    }

    @Test
    public void scansUploadsAndVerifies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the same dialog the app shows to unverified users and accepts it; next() then
        // checks that the first step was opened.
        ViewUtils.showShiMingDialog(main, "您未实名,请先实名认证!", "取消", "去实名");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AuthenticationOneActivity one = next(main, AuthenticationOneActivity.class);

        scan(one, R.id.iv_facade);
        assertEquals("王知秋", text(one, R.id.tv_name));
        assertEquals("110101199001011234", text(one, R.id.tv_number));
        set(one, R.id.tv_name, "");
        // Next with an empty name must only show a toast.
        one.findViewById(R.id.btn_cardnext).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        set(one, R.id.tv_name, "王知秋");
        one.findViewById(R.id.btn_cardnext).performClick();
        AuthenticationVersoTwoActivity verso = next(one, AuthenticationVersoTwoActivity.class);

        scan(verso, R.id.card_fmimage);
        assertEquals("北京市公安局东城分局", text(verso, R.id.card_qianfa));
        assertEquals("2015.03.01-2035.03.01", text(verso, R.id.tv_youxiaoqi));
        verso.findViewById(R.id.btn_fm_next).performClick();
        AuthenticationTwoActivity two = next(verso, AuthenticationTwoActivity.class);

        scan(two, R.id.iv_card_image);
        assertEquals("招商银行", text(two, R.id.ed_bank_name));
        set(two, R.id.card_bank_number, "62258801");
        // An 8-digit card number is refused; the 16-digit one set below passes.
        two.findViewById(R.id.btn_bankchuxu_next).performClick();
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        set(two, R.id.card_bank_number, "6225880112345678");
        two.findViewById(R.id.btn_bankchuxu_next).performClick();
        AuthenticationHeShiActivity heShi = next(two, AuthenticationHeShiActivity.class);
        // One upload per scan: front, back and bank card.
        assertEquals(3, server.files.size());

        assertEquals("110101199001011234", text(heShi, R.id.ed_number_heshi));
        assertEquals("6225880112345678", text(heShi, R.id.ed_banknumber_heshi));
        // Phone and opening bank are still empty at this point.
        heShi.findViewById(R.id.btn_heshi_next).performClick();
        assertEquals("有信息未填写", ShadowToast.getTextOfLatestToast());
        set(heShi, R.id.ed_phone_heshi, "13800138000");
        set(heShi, R.id.ed_opening_heshi, "火星银行");
        // A bank name the check screen does not know is refused.
        heShi.findViewById(R.id.btn_heshi_next).performClick();
        assertEquals("暂不支持该开户行!", ShadowToast.getTextOfLatestToast());
        set(heShi, R.id.ed_opening_heshi, "招商银行");
        // Registered just before the last tap and unregistered in finally, so a failed wait does
        // not leave this test subscribed to the shared default bus.
        EventBus.getDefault().register(this);
        try {
            heShi.findViewById(R.id.btn_heshi_next).performClick();
            // Submitting is asynchronous; the screen finishes once the reply has been handled.
            TestSupport.waitFor(heShi::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // The new status is also kept in app_info, so checkCustomerInfoComplete now returns true.
        assertEquals("10B", StorageAppInfoUtil.getInfo("status", main));
        // Exactly one event, and its info is "shiming".
        assertEquals("[shiming]", events.toString());
        assertTrue(one.isFinishing() && verso.isFinishing() && two.isFinishing());
        // The server's copy of the user must show the same status and name, plus a debit card
        // whose bankCode matches the chosen bank.
        JSONObject user = server.user();
        assertEquals("10B", user.getString("status"));
        assertEquals("王知秋", user.getString("userName"));
        assertEquals("{\"bankAccount\":\"6225880112345678\",\"bankCode\":\"CMB\",\"bankPhone\":\"13800138000\"}",
                user.getJSONObject("debitCard").toJSONString());
    }

    @Test
    public void refusedScansRetryThenReturnTheError() {
        AuthenticationTwoActivity two = Robolectric.buildActivity(AuthenticationTwoActivity.class).setup().get();
        two.findViewById(R.id.iv_card_image).performClick();
        Intent intent = shadowOf(two).getNextStartedActivity();
        // A wrong secret makes the OCR service refuse every scan.
        intent.putExtra("secret", "NOT_THE_SECRET");
        Activity ocr = camera(intent);
        // camera() has already focused once, so two more rounds give three attempts in all; each
        // round resets the toast so the wait sees only a new retry message.
        for (int i = 1; i < 3; i++) {
            ShadowToast.reset();
            TestSupport.waitFor(() -> "请移动手机位置，对银行卡重新对焦".equals(ShadowToast.getTextOfLatestToast()));
            ((CustomCameraPreview) ocr.findViewById(R.id.camera_surface)).focus();
            focus();
        }
        // After the last refusal the camera screen closes by itself.
        TestSupport.waitFor(ocr::isFinishing);
        shadowOf(two).receiveResult(intent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        // The step shows the timeout message and leaves the card number empty.
        assertEquals("OCR识别超时", ShadowToast.getTextOfLatestToast());
        assertTrue(text(two, R.id.card_bank_number).isEmpty());
    }

    @Test
    public void anIdCardReplyThatIsNotJsonAsksToScanAgain() {
        // route returns the handler it replaces, and the finally block puts that handler back.
        StandInServer.Api idCards = server.route("/ocr/idcard", req -> new StandInServer.Page("<html>502 Bad Gateway</html>"));
        try {
            AuthenticationOneActivity one = Robolectric.buildActivity(AuthenticationOneActivity.class).setup().get();
            one.findViewById(R.id.iv_facade).performClick();
            camera(shadowOf(one).getNextStartedActivity());
            // A non-JSON reply counts as a failed read, so the screen asks the user to refocus
            // instead of failing.
            TestSupport.waitFor(() -> "请移动手机位置，对身份证重新对焦".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.route("/ocr/idcard", idCards);
        }
    }

    @Test
    public void shakeToFocusRunsAgainWhenTheCameraScreenReturns() throws Exception {
        AuthenticationOneActivity one = Robolectric.buildActivity(AuthenticationOneActivity.class).setup().get();
        one.findViewById(R.id.iv_facade).performClick();
        ActivityController<OcrIDActivity> screen = Robolectric.buildActivity(OcrIDActivity.class,
                shadowOf(one).getNextStartedActivity()).setup();
        CustomCameraPreview preview = screen.get().findViewById(R.id.camera_surface);
        // The surface is created, then torn down between stop and start, as when the user leaves
        // the screen and comes back.
        preview.surfaceCreated(preview.getHolder());
        screen.pause().stop();
        preview.surfaceDestroyed(preview.getHolder());
        screen.start().resume();
        // running is private to ShakeDetector, so it is read by reflection from the instance for
        // this screen.
        Field running = ShakeDetector.class.getDeclaredField("running");
        running.setAccessible(true);
        assertTrue(running.getBoolean(ShakeDetector.getInstance(screen.get())));
    }

    /** Taps the card picture, lets the camera screen take and read its photo, and hands its result back. */
    private static void scan(Activity screen, int picture) {
        screen.findViewById(picture).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity ocr = camera(intent);
        // The camera screen closes by itself once it has read the photo.
        TestSupport.waitFor(ocr::isFinishing);
        // The camera screen must report code 0, and that code is passed back with its data.
        assertEquals(0, shadowOf(ocr).getResultCode());
        shadowOf(screen).receiveResult(intent, 0, shadowOf(ocr).getResultIntent());
    }

    /** Opens the camera screen, creates its preview's surface and lets the camera's focus succeed. */
    private static Activity camera(Intent intent) {
        Activity ocr;
        try {
            // The class comes from the intent, so the same helper opens whichever OCR screen the
            // step chose.
            ocr = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        CustomCameraPreview preview = ocr.findViewById(R.id.camera_surface);
        // Robolectric creates no real surface, so the preview's surfaceCreated is called by hand.
        preview.surfaceCreated(preview.getHolder());
        focus();
        return ocr;
    }

    private static void focus() {
        shadowOf(PictureCamera.focusing).invokeAutoFocusCallback(true, PictureCamera.focusing);
    }

    private static <T extends Activity> T next(Activity screen, Class<T> type) {
        // An activity start can follow an asynchronous reply, so it waits until one is recorded.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Fails if the step opened any other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        // The id must belong to an EditText, or the cast throws.
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void set(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
