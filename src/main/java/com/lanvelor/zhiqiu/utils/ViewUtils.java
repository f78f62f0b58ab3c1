/*
 * Shared UI helpers for activities: toasts, the back and forward transition animations, an
 * app-wide double-click guard, the loading dialog NetUtils shows during requests, and several
 * alert dialogs, one of which opens the first real-name screen. It also reads the real-name status
 * through StorageAppInfoUtil and finds the device's IPv4 address.
 */
package com.lanvelor.zhiqiu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.activity.AuthenticationOneActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 界面工具
 */
public class ViewUtils {

    /**
     * One timestamp for the whole app, so a tap on any button within 500 ms of a tap on another
     * button also counts as a double click.
     */
    private static long lastClickTime;

    public static void makeToast(Context context, String text, int duration) {
        // Accepts either a Toast constant or milliseconds: 0 gives short, 1 (LENGTH_LONG) gives
        // long, 1500 gives short and 3000 gives long.
        Toast.makeText(context, text, duration >= 2000 || duration == Toast.LENGTH_LONG
                ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭界面并播放返回动画
     */
    public static void overridePendingTransitionBack(Activity activity) {
        activity.finish();
        // Runs after finish, so the back animation replaces the default one for this closing.
        activity.overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    public static void overrideBack(Activity activity) {
        overridePendingTransitionBack(activity);
    }

    /**
     * 打开界面的动画
     */
    public static void overridePendingTransitionCome(Activity activity) {
        // Meant to follow startActivity, whose opening transition it overrides.
        activity.overridePendingTransition(R.anim.come_in, R.anim.come_out);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The first call compares against 0 and returns false; the time is updated even on a fast
        // tap, so taps every 400 ms keep returning true.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * Returns the dialog unshown; the caller shows and dismisses it, and cancelable decides
     * whether the back key closes it.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 是否已实名认证
     */
    public static boolean checkCustomerInfoComplete(Context context) {
        // A missing status reads as "" from the store, so a user with no stored status counts as
        // not verified.
        return "10B".equals(StorageAppInfoUtil.getInfo("status", context));
    }

    public static void showShiMingDialog(final Context context, String msg, String cancel, String ok) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(cancel, null)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first real-name step is started from the context that showed the
                        // dialog; the negative button only closes it.
                        context.startActivity(new Intent(context, AuthenticationOneActivity.class));
                    }
                })
                .show();
    }

    public static void showTipDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * 通道支持的银行
     */
    public static void showChannelPhotos(Context context, String acqCode) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // The image URL goes through NetUtils.resolve, so its host follows the configured server.
        Glide.with(context).load(NetUtils.resolve("http://203.0.113.10/image/" + acqCode + ".png"))
                // the dialog's custom view has no height before the picture comes, so don't wait for one
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
        new AlertDialog.Builder(context)
                .setTitle("支持银行")
                .setView(imageView)
                .setPositiveButton("知道了", null)
                .show();
    }

    public static void showValidatePhoto(Activity activity) {
        showPhoto(activity, "有效期", R.mipmap.photo_validate);
    }

    public static void showCvvPhoto(Activity activity) {
        showPhoto(activity, "CVN2", R.mipmap.photo_cvv);
    }

    public static void showReservedPhone(Activity activity) {
        showPhoto(activity, "预留手机号", R.mipmap.photo_reserved_phone);
    }

    private static void showPhoto(Activity activity, String title, int resId) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(resId);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(imageView)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order; if there is none or the
     * lookup throws, a loopback address is returned instead.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return "127.0.0.1";
    }
}
