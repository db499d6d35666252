/*
 * Gives the app's cache subfolders and the public camera folder as absolute paths ending in a
 * slash, creating them when missing, and copies, writes or deletes files in them. Cache folders
 * sit under the external cache directory, falling back to the internal cache when shared storage
 * is unavailable. Every folder helper goes through makeDir, so callers can append a file name
 * directly. I/O errors are printed and then reported by a false return, or not reported at all.
 */
package com.solladex.base.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.solladex.base.HiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件与目录工具；目录都以 "/" 结尾
 */
public class FileUtils {

    private static String cacheDir(String name) {
        Context context = HiManager.getContext();
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not mounted, so the internal
        // cache is used instead.
        if (base == null) {
            base = context.getCacheDir();
        }
        return makeDir(new File(base, name));
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; its boolean result is not used.
            dir.mkdirs();
        }
        // The trailing slash lets callers join by plain concatenation, e.g. the image folder path
        // plus a.jpg.
        return dir.getAbsolutePath() + "/";
    }

    public static String getCamCacheDirectory() {
        return cacheDir("cam");
    }

    public static String getFileCacheDirectory() {
        return cacheDir("file");
    }

    public static String getImageCacheDirectory() {
        return cacheDir("image");
    }

    /**
     * 系统相册目录 DCIM/Camera/
     */
    public static String getCameraDirectory() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return makeDir(new File(dcim, "Camera"));
    }

    /**
     * Copies srcPath to destDir/destName, then tells the media scanner about the copy.
     */
    public static boolean copyFile(Context context, String srcPath, String destDir, String destName) {
        File src = new File(srcPath);
        // A missing path or a directory returns false before the destination is touched.
        if (!src.isFile()) {
            return false;
        }
        // Creates destDir first; an existing file named destName is overwritten.
        File dest = new File(makeDir(new File(destDir)), destName);
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after a complete copy; the media scanner is told about the new file with no
        // completion callback.
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * Writes text (UTF-8) to dir/fileName, replacing what was there.
     */
    public static void writeTxtToFile(String text, String dir, String fileName) {
        File file = new File(makeDir(new File(dir)), fileName);
        // FileOutputStream without append mode truncates any old content.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the *.ts files directly inside dir.
     */
    public static void deleteTSFile(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir does not exist or is not a directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are not entered, and the name must end in lowercase .ts exactly.
            if (file.isFile() && file.getName().endsWith(".ts")) {
                // The result of delete is ignored.
                file.delete();
            }
        }
    }
}
