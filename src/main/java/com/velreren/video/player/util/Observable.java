/*
 * Holds listeners in a copy-on-write list that subclasses read directly through the protected
 * field.
 */
package com.velreren.video.player.util;

import com.velreren.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class Observable<T> {

    protected final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

    public final boolean addListener2(T listener){
        boolean tBool = false;
        // Equal listeners are added once; a repeat add returns false.
        if(!listeners.contains(listener)){
             tBool = listeners.add(listener);
        }
        if(LogUtils.mIsDebug) {
            LogUtils.d("Observable<T>", "addListener(" + listener + ") return " + tBool);
        }
        return tBool;
    }

}
