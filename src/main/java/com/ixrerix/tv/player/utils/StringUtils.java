package com.ixrerix.tv.player.utils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty, blank and the text "null".
     */
    public static boolean equalsNull(String str) {
        // The compare ignores case and surrounding blanks, so " NULL " also counts as null.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
