// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served in the version the
// app needs (int mime types). The pick builder: hands the pick on to the system picker
// (ACTION_GET_CONTENT) for a result; only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Built by {@code PictureSelector.create(activity).openGallery(mimeType)}.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 1;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** How many files may be picked; more than 1 asks the system picker for several. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Starts ACTION_GET_CONTENT (type image/* or video/*) with startActivityForResult; read the
     * result with {@code PictureSelector.obtainMultipleResult(data)}.
     */
    public void forResult(int requestCode) {
        // The system picker opens in place of PictureSelector's own gallery. Only whether
        // maxSelectNum exceeds 1 reaches it, so the count itself is not enforced.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
