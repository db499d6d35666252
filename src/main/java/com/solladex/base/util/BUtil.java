/*
 * Holds an int-array-to-string conversion that always throws UnsupportedOperationException.
 */
package com.solladex.base.util;

/**
 * 隐藏字符串的解码
 */
public class BUtil {

    /**
     * No decoder is written for the hidden string; callers catch this and keep data in memory.
     */
    public static String converIntsToString(int[] ints) {
        throw new UnsupportedOperationException("hidden-string decoder not available");
    }
}
