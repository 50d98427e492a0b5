/*
 * Null-safe checks: blank after trimming whitespace, and a non-blank value containing no dot.
 */
package com.selvadex.forum.main.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean validApp(String url) {
        return !isEmpty(url) && !url.contains(".");

    }
}
