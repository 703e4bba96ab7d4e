/*
 * Stand-in for the MiPush SDK helper com.xiaomi.channel.commonutils.misc.PackageHandler (the SDK
 * is not served by any public Maven repository): tells a PackageProcessor item, on the handler's
 * looper, that its processing starts (message 0) or has ended (message 1).
 */
package com.xiaomi.channel.commonutils.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PackageHandler extends Handler {

    private final PackageProcessor processor;

    PackageHandler(PackageProcessor processor, Looper looper) {
        super(looper);
        this.processor = processor;
    }

    @Override
    public void handleMessage(Message msg) {
        PackageProcessor.PackageItem item = (PackageProcessor.PackageItem) msg.obj;
        if (msg.what == 0) {
            item.onStart();
        } else if (msg.what == 1) {
            item.onEnd();
        }
        super.handleMessage(msg);
    }
}
