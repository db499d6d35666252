// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served in the version the
// app needs (int mime types). The int media kinds of LocalMedia; only the members the app calls.
package com.luck.picture.lib.config;

/**
 * The media kinds a pick is opened for and a {@code LocalMedia} reports.
 */
public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    /** Pictures: 1. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** Videos: 2. */
    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
