/*
 * Reports a list as empty when it is null or has no elements.
 */
package com.ixrerix.tv.cinema.utils;

import java.util.List;

public class ListUtils {

    public static boolean equalsNull(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
