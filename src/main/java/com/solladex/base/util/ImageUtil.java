/*
 * Loads bitmaps from files, optionally turning them upright by the EXIF orientation tag, saves
 * bitmaps as PNG or JPEG, and wraps them as drawables. loadBitmap gets the angle from getDigree,
 * which maps only the three plain rotation tags and treats everything else, including mirrored
 * orientations and unreadable files, as 0.
 */
package com.solladex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    public static Bitmap loadBitmap(String path) {
        return loadBitmap(path, false);
    }

    /**
     * Decodes the file; with rotateByExif the bitmap is turned upright by its EXIF orientation.
     */
    public static Bitmap loadBitmap(String path, boolean rotateByExif) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for a missing or undecodable file, and that null goes straight
        // back to the caller.
        if (bitmap == null || !rotateByExif) {
            return bitmap;
        }
        int degree = getDigree(path);
        // No second bitmap is made when no rotation is needed.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The matrix rotates the whole image, so for 90 or 270 width and height swap, e.g.
        // 4000x3000 becomes 3000x4000; filter true smooths the result, and the unrotated bitmap is
        // not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap, Context context) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Saves as PNG when the name ends with .png, else as JPEG; returns the saved path, or null.
     */
    public static String saveBitmapToLocal(String dir, Bitmap bitmap, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // The check ignores case, so IMG.PNG is saved as PNG; any other name, even .webp, becomes
        // JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 affects JPEG only; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 图片的旋转角度：0、90、180 或 270
     */
    public static int getDigree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and so maps to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
