/*
 * Defines the contract for a file download: the target directory and file name travel with the
 * callback, and the downloader reports progress, the finished file or a failure through it.
 */
package com.solladex.base.util;

import java.io.File;

import okhttp3.Call;

/**
 * 网络回调
 */
public class CallBackUtil {

    /**
     * 文件下载回调：保存到 destDir/destFileName，回调都在主线程
     */
    public static abstract class CallBackFile {
        /**
         * Package-private and final, so the downloader in this package reads the target directly;
         * both are set once in the constructor.
         */
        final String mDestDir;
        final String mDestFileName;

        public CallBackFile(String destDir, String destFileName) {
            mDestDir = destDir;
            mDestFileName = destFileName;
        }

        public abstract void onFailure(Call call, Exception e);

        /**
         * @param progress 0..100
         * @param total    body length in bytes, -1 when unknown
         */
        public abstract void onProgress(float progress, long total);

        public abstract void onResponse(File response);
    }
}
