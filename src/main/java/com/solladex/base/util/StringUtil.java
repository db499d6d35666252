/*
 * Parses a date or date-time string to epoch milliseconds, trying the date-time pattern first and
 * then the date-only one.
 */
package com.solladex.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to milliseconds; 0 when empty or unparseable.
     */
    public static long timeToStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new SimpleDateFormat on each call because the class is not thread-safe; the
                // zone is the device default, a bare date means its midnight, and text after a
                // match is ignored.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
