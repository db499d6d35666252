// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served in the version the
// app needs (int mime types). A pick is handed on to the system picker; the returned Uri(s) become
// LocalMedia with a local path (content Uris are copied into the app's cache folder). Only the
// members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * {@code PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).forResult(code)},
 * then in onActivityResult {@code PictureSelector.obtainMultipleResult(data)}.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "3gp", "mkv", "mov", "avi", "flv", "m4v", "webm", "ts"));

    /** The application context of the last create(); copies use it when no application is found. */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** @param mimeType {@code PictureMimeType.ofImage()} or {@code PictureMimeType.ofVideo()} */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The picked files of a result Intent (its clip data, else its data Uri), in order. A file Uri
     * gives its path; a content Uri is copied into the cache folder and gives the copy's path.
     * Empty for a null Intent; a Uri that cannot be read is left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector reads back the list that its own gallery activity put in the Intent.
        // This stub builds the list from the Uris returned by the system picker instead.
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String path;
            String type = data.getType();
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Context context = context();
                if (context == null) {
                    Log.w(TAG, "no context to read " + uri);
                    continue;
                }
                ContentResolver resolver = context.getContentResolver();
                String resolverType = resolver.getType(uri);
                if (resolverType != null) {
                    type = resolverType;
                }
                path = copyToCache(context, uri, type, i);
            } else if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Log.w(TAG, "unsupported uri " + uri);
                continue;
            }
            if (path == null || path.length() == 0) {
                continue;
            }
            result.add(new LocalMedia(path, mimeTypeOf(path, type)));
        }
        return result;
    }

    /** Video by a known video extension, image by any other extension; else by the MIME type. */
    private static int mimeTypeOf(String path, String type) {
        String ext = extensionOf(path);
        if (ext != null) {
            return VIDEO_EXTENSIONS.contains(ext) ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
        }
        if (type != null && type.startsWith("video/")) {
            return PictureMimeType.ofVideo();
        }
        return PictureMimeType.ofImage();
    }

    private static String extensionOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The running application; the context of the last create() when it cannot be had. */
    private static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Exception e) {
            // fall back on the remembered context
        }
        return appContext;
    }

    /** Copies a content Uri to cacheDir/picker/ under its display name; null when it cannot be read. */
    private static String copyToCache(Context context, Uri uri, String type, int index) {
        ContentResolver resolver = context.getContentResolver();
        String name = displayName(resolver, uri);
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "media";
        }
        name = name.replace('/', '_').replace('\\', '_');
        if (extensionOf(name) == null && type != null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (ext != null && ext.length() > 0) {
                name = name + "." + ext;
            }
        }
        File dir = new File(context.getCacheDir(), "picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            out.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no display name for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
