/*
 * Null-tolerant string helpers: an all-empty test over several strings, a null-safe equality
 * check, and a long parser that returns zero instead of throwing.
 */
package com.velreren.video.utils;

import java.util.Formatter;
import java.util.Locale;

public final class StringUtils2 {
    private static StringBuilder formatterBuffer = new StringBuilder();

    static {
        new Formatter(formatterBuffer, Locale.getDefault());
    }

    /**
     * Returns true for a null array, for no arguments, and when every element is null or "".
     * Whitespace such as " " counts as non-empty.
     */
    public static boolean isAllEmpty(String... strs) {
        boolean isAllEmpty = true;
        if (null != strs) {
            for (String str : strs) {
                if (null != str && !str.isEmpty()) {
                    isAllEmpty = false;
                    break;
                }
            }
        }
        return isAllEmpty;
    }

    public static boolean equalsNullable(CharSequence left, CharSequence right) {
        // Two nulls are equal. Otherwise left.equals decides, so a String and a StringBuilder with
        // the same characters compare unequal.
        return null == left ? null == right : left.equals(right);
    }

    public static long parseLongOrZero(String str) {
        long ret = 0;
        try {
            if (null != str) {
                // Null input, non-numeric text, or a value beyond the long range such as
                // "9223372036854775808" all give 0. Surrounding spaces are trimmed first.
                ret = Long.parseLong(str.trim());
            }
        } catch (Exception e) {}
        return ret;
    }
}
