/*
 * Static helpers the pages call directly. They cover toasts through HiManager's application
 * context, a progress dialog and a result dialog that both show time formatted by
 * convertSecondsToTime, and PictureSelector gallery pickers. They also check the package manager
 * for installed clients and resolvable intents, and read the clipboard; getCompleteUrl then pulls
 * the first link out of shared text. No state is kept apart from the compiled pattern.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.solladex.base.HiManager;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the pages: toasts, dialogs, pickers, installed apps, clipboard.
 */
public class Util {

    /** An http(s) link; stops at spaces, quotes and CJK text around it. */
    private static final Pattern URL_PATTERN =
            Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * Uses the application context instead of an Activity, so it can be called after a page has
     * gone, but HiManager.init must have run first.
     */
    public static void showToastTip(String tip) {
        Toast.makeText(HiManager.getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on: 75 gives "01:15", 3725 "01:02:05".
     */
    public static String convertSecondsToTime(long seconds) {
        // Negative input is clamped, so -5 gives "00:00" rather than negative fields.
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        // The hour field appears only from 3600 seconds on, so 3599 gives "59:59". Hours are not
        // capped: 90000 gives "25:00:00".
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A horizontal progress dialog from 0 to 100, already shown.
     */
    public static ProgressDialog openProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        // Neither back nor an outside touch closes it, so the caller owns the returned dialog and
        // must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("正在处理");
        // Starts at the zero time, shown as "00:00".
        dialog.setMessage("耗时" + convertSecondsToTime(0) + "秒");
        dialog.show();
        return dialog;
    }

    /**
     * Tells the result of a run and how long it took.
     *
     * @param elapsed the time as convertSecondsToTime gives it
     */
    public static void showDialog(Activity activity, String message, String elapsed) {
        // Nothing is shown for a missing or finishing activity, because its window could not host
        // the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setMessage("耗时" + elapsed + "秒")
                .setPositiveButton("确定", null)
                .show();
    }

    public static void choosePhoto(Activity activity, int requestCode) {
        // A single image; the pick comes back through the activity's onActivityResult under
        // requestCode.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .forResult(requestCode);
    }

    public static void chooseVideo(Activity activity, int requestCode) {
        chooseVideo(activity, 1, requestCode);
    }

    /**
     * Picks up to maxCount videos; the result comes back to the activity under requestCode.
     */
    public static void chooseVideo(Activity activity, int maxCount, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(maxCount)
                .forResult(requestCode);
    }

    /** Whether QQ (or TIM) is installed. */
    public static boolean isQQClientAvailable(Context context) {
        // Either package counts, so a device with only TIM reports QQ as available.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    /** Whether WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // An absent package is reported by NameNotFoundException rather than null, hence the
            // catch.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether some installed activity can take the intent. */
    public static boolean isValidIntent(Context context, Intent intent) {
        List<?> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // A null list and an empty list both mean no activity can take the intent.
        return activities != null && !activities.isEmpty();
    }

    /** The text on the clipboard, or "" when there is none. */
    public static String paste(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each missing step (no service, no clip, no items) gives "", so callers never need a null
        // check.
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns URI or intent items into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * The first http(s) link inside a shared text, e.g. "看看 https://v.example/abc/ 复制" gives
     * "https://v.example/abc/"; "" when there is none.
     */
    public static String getCompleteUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        // Only the first match is returned. The last character must fall outside . , ; : ! ?, so a
        // sentence-ending period or comma after a link is left out.
        return matcher.find() ? matcher.group() : "";
    }
}
