/*
 * Checks the server for a newer build and walks the user through download and install. update
 * sends the installed versionCode with the package name, and onNext compares the answer's
 * version_code with it. When the answer is higher, a dialog's positive button calls download,
 * which streams the package into the file cache behind a progress dialog and on success hands the
 * file to install. install opens the system installer through a content Uri from FileProvider,
 * falling back to a file Uri. The manager keeps no state of its own; each check carries its own
 * flag on its subscriber.
 */
package com.solladex.app.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.entity.ISingleable;
import com.solladex.base.entity.Update;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.util.ApkUtil;
import com.solladex.base.util.CallBackUtil;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.OkhttpUtil;

import java.io.File;

import okhttp3.Call;

/**
 * Asks the server for a newer version of the app and offers to download and install it.
 */
public class UpdateManager implements ISingleable {

    /** client_type of the update check: this Android app. */
    private static final int CLIENT_TYPE = 1;

    /**
     * Checks for a version newer than the installed one and, if there is one, offers it in a
     * dialog; otherwise tells "已是最新版本" when showNoUpdateTip is true.
     */
    public void update(final Activity activity, final boolean showNoUpdateTip) {
        // Read once and used twice, as the value sent to the server and as the bar the answer must
        // beat, so both use the same number.
        final int versionCode = ApkUtil.getVersionCode(activity);
        // Passed a null listener; the subscriber's own callbacks are overridden here instead.
        HiManager.getBean(CommonMethods.class).checkUpdate(new NoLoadingSubscriber<Update>(null) {
            // Per-check flag read in onComplete; it lives on this subscriber, so two checks never
            // share it.
            private boolean mHasUpdate;

            @Override
            public void onNext(Update update) {
                // Strictly greater: an answer equal to the installed version, e.g. 12 against 12,
                // counts as no update.
                if (update != null && update.getVersion_code() > versionCode) {
                    mHasUpdate = true;
                    showUpdateDialog(activity, update);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // "No update" may come as an older version or as no data at all.
                if (!mHasUpdate && showNoUpdateTip) {
                    Util.showToastTip("已是最新版本");
                }
            }
        }, CLIENT_TYPE, activity.getPackageName(), versionCode);
    }

    private void showUpdateDialog(final Activity activity, final Update update) {
        // The answer may arrive after the user has left the activity; no dialog is built on a
        // finishing one.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersion_name())
                .setMessage(update.getContent())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the download starts, so only the progress dialog
                        // remains on screen.
                        dialog.dismiss();
                        download(activity, update);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Downloads the new package into the file cache and opens it for install.
     */
    private void download(final Activity activity, Update update) {
        final ProgressDialog progressDialog = Util.openProgressDialog(activity);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage(update.getVersion_name());
        // Package name plus version code, e.g. "<package>_42.apk", so each version gets its own
        // file in the cache and a repeat download of the same version uses the same name.
        String fileName = activity.getPackageName() + "_" + update.getVersion_code() + ".apk";
        OkhttpUtil.okHttpDownloadFile(update.getDownload_url(), new CallBackUtil.CallBackFile(
                FileUtils.getFileCacheDirectory(), fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                // The progress dialog is closed on failure before the toast reports it.
                progressDialog.cancel();
                Util.showToastTip("下载失败");
            }

            @Override
            public void onProgress(float progress, long total) {
                // The float is truncated for the dialog, e.g. 37.9 shows as 37.
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onResponse(File file) {
                progressDialog.cancel();
                install(activity, file);
            }
        });
    }

    private void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri(activity, apk), "application/vnd.android.package-archive");
        // NEW_TASK and the read grant are both added; the grant lets the installer open a content
        // Uri that belongs to this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToastTip("无法打开安装包");
        }
    }

    /**
     * A content Uri from the app's FileProvider ("&lt;package&gt;.fileprovider") when the manifest
     * declares one, else the file Uri.
     */
    private Uri apkUri(Activity activity, File apk) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(apk);
        }
    }
}
