/*
 * Downloads a URL to a file with OkHttp and reports every outcome to a CallBackUtil.CallBackFile
 * on the main thread. The request runs on OkHttp's own threads, and the body is streamed in 8 KB
 * chunks into mDestDir/mDestFileName, with progress posted only when the whole-number percent
 * changes. A finished download posts a last 100 percent progress and then onResponse. A bad URL, a
 * network error, a non-2xx status or a write error each end in onFailure instead.
 */
package com.solladex.base.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 下载
 */
public class OkhttpUtil {

    /**
     * One shared client, so every download reuses its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper; every callback is posted through it, so callback code may touch
     * views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * GETs url into the callback's destDir/destFileName; progress, result and failure arrive on the
     * main thread.
     */
    public static void okHttpDownloadFile(String url, final CallBackUtil.CallBackFile callBack) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http URL.
            request = new Request.Builder().url(url).get().build();
        } catch (final IllegalArgumentException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // No Call exists yet, so onFailure receives null for it here.
                    callBack.onFailure(null, e);
                }
            });
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // try-with-resources closes the body on every path, which releases the connection.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException so the catch below reports it
                    // like any other failure; a 404 reaches onFailure with the message HTTP 404.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(callBack.mDestDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    final File file = new File(dir, callBack.mDestFileName);
                    // contentLength is -1 when the server sends no length; then no intermediate
                    // progress is posted.
                    final long total = body.contentLength();
                    long done = 0;
                    // Starts at -1 so the first chunk always posts, even at 0 percent.
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Float percent of bytes written: 4096 of 8192 gives 50.0.
                                final float progress = done * 100f / total;
                                // Posting only when the integer percent changes keeps intermediate
                                // posts to at most 101, however many chunks arrive.
                                if ((int) progress != lastPercent) {
                                    lastPercent = (int) progress;
                                    MAIN.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.onProgress(progress, total);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Runs after the file stream is closed, so onResponse sees the complete file;
                    // the 100 percent post also covers downloads of unknown length.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(100f, total);
                            callBack.onResponse(file);
                        }
                    });
                } catch (final Exception e) {
                    // Also catches errors creating or writing the file; any partly written file is
                    // left on disk.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(call, e);
                        }
                    });
                }
            }
        });
    }
}
