/*
 * Static helper that resolves a string resource id through the given Context; the private
 * constructor keeps it from being instantiated.
 */
package com.ixrerix.tv.cinema.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public final class ResourceUtils {

    private ResourceUtils(){}

    public static String getString(@NonNull Context context,
            @StringRes int id){
         return context.getString(id);
    }

}
