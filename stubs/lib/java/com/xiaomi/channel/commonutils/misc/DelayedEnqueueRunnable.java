/*
 * Stand-in for the MiPush SDK helper com.xiaomi.channel.commonutils.misc.DelayedEnqueueRunnable
 * (the SDK is not served by any public Maven repository): the runnable PackageProcessor posts for
 * enqueueDelayed; when it runs it queues the item on the processor.
 */
package com.xiaomi.channel.commonutils.misc;

class DelayedEnqueueRunnable implements Runnable {

    private final PackageProcessor processor;
    private final PackageProcessor.PackageItem item;

    DelayedEnqueueRunnable(PackageProcessor processor, PackageProcessor.PackageItem item) {
        this.processor = processor;
        this.item = item;
    }

    @Override
    public void run() {
        processor.enqueue(item);
    }
}
