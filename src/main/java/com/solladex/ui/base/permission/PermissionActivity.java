/*
 * Runs a task behind a runtime permission check: when all are granted it runs at once, otherwise
 * the system dialog is shown and the result callback runs the task or drops it. Only one request
 * is tracked; the waiting listener and rationale sit in fields between checkPermission and
 * onRequestPermissionsResult.
 */
package com.solladex.ui.base.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Activity that asks for runtime permissions before running a task.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Marks results that belong to checkPermission; results with any other code are passed over.
     */
    private static final int REQUEST_PERMISSION = 0x0F01;

    /** The task waiting for the permissions of the request in flight. */
    private CheckPermListener mListener;
    /**
     * String resource id shown on denial; 0 means no toast.
     */
    private int mRationaleRes;

    /**
     * Runs the listener at once when every permission is granted; otherwise asks for them and runs
     * it only once all are granted, else shows the rationale string as a toast.
     */
    public void checkPermission(CheckPermListener listener, int rationaleRes, String... perms) {
        if (hasPermissions(perms)) {
            if (listener != null) {
                listener.superPermission();
            }
            return;
        }
        // A second call before the first result replaces the waiting listener, so only the latest
        // task can run.
        mListener = listener;
        mRationaleRes = rationaleRes;
        ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSION);
    }

    private boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Also reached for an empty perms array, so such a check runs the listener at once.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        CheckPermListener listener = mListener;
        // Cleared before running, so a result cannot run the same task twice.
        mListener = null;
        // An empty grantResults, which the system gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            if (listener != null) {
                listener.superPermission();
            }
        } else if (mRationaleRes != 0) {
            // mRationaleRes keeps its value after use; only the next request that goes to the
            // system replaces it.
            Toast.makeText(this, getString(mRationaleRes), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 权限全部获得后执行的任务
     */
    public interface CheckPermListener {
        void superPermission();
    }
}
