// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served in the version the
// app needs (int mime types). One picked file: its local path and int media kind.
package com.luck.picture.lib.entity;

/**
 * A picked file: a path on the device and its kind, {@code PictureMimeType.ofImage()} or
 * {@code PictureMimeType.ofVideo()}.
 */
public class LocalMedia {

    private final String path;
    private final int mimeType;

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getMimeType() {
        return mimeType;
    }
}
