/*
 * Decides whether the native player can be used and offers small helpers for it. At class load the
 * CPU info text is read once into cpuInfo, and the static block scans it for a fixed set of chip
 * keywords and stores the outcome in nativePlayerSupported. The field order matters, since cpuInfo
 * must be set before the static block reads it. isNativePlayerSupported returns true regardless of
 * the chip when the SDK player type is the safe-mode native player. The nested factory names
 * worker threads and sets their priority, and toPumaStateJson wraps one state entry in a
 * puma_state object.
 */
package com.velreren.video.player.player.nativeadapter;

import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.c.PlayerType2;
import com.velreren.video.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NativePlayerUtils {
    private static final String TAG = "Player/Player/NativePlayerUtils";

    private static final String[] nativeChipKeywords = new String[] {"Amlogic", "AMLOGIC", "rtd",
        "edison", "bigfish"};

    private static final String cpuInfo = readCpuInfo();

    public static final class NamedThreadFactory implements ThreadFactory {
        private final String namePrefix;
        private final AtomicInteger threadCounter;

        public NamedThreadFactory(String namePrefix) {
            this.threadCounter = new AtomicInteger();
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named prefix-0, prefix-1 and so on; the atomic counter gives concurrent
            // calls distinct numbers.
            return new Thread(r, this.namePrefix + "-" + this.threadCounter.getAndIncrement()) {
                @Override
                public final void run() {
                    // The priority is set inside run, so it applies to the new thread, not to the
                    // caller of newThread.
                    Process.setThreadPriority(1);
                    super.run();
                }
            };
        }
    }

    private static final boolean nativePlayerSupported;

    // Native playback is supported when the CPU info mentions one of the known chip keywords.
    static {
        int i = 0;
        boolean supported = true;
        String[] array = nativeChipKeywords;
        int length = array.length;
        // Stops at the first keyword found; i reaching length means none matched.
        while (i < length) {
            if (!cpuInfo.contains(array
                    [i])) {
                i++;
            } else {
                break;
            }
        }
        if (i >= length) {
            supported = false;
        }

        nativePlayerSupported = supported;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "static<init>: is native player supported=" + supported);
        }
    }

    public static boolean isNativePlayerSupported() {
        if (SdkInfo.getImplementation().getPlayerType() == PlayerType2.NATIVE_PLAYER_SAFE_MODE) {
            return true;
        }
        return nativePlayerSupported;
    }

    /**
     * Lines are joined without separators. On a read exception the method logs and returns
     * whatever was read, possibly nothing, so support is then false; other Throwables, such as
     * Errors, are rethrown after the readers are closed.
     */
    private static String readCpuInfo() {
        StringBuilder cpuInfo = new StringBuilder();
        FileReader fileReader = null;
        BufferedReader bufReader = null;
        try {
            fileReader = new FileReader("proc/cpuinfo");
            bufReader = new BufferedReader(fileReader, 8192);
            while (true) {
                String temp = bufReader.readLine();
                if (temp == null) {
                    break;
                }
                cpuInfo.append(temp);
            }
            try {
                bufReader.close();
                fileReader.close();
            } catch (IOException e1) {
                if (LogUtils.mIsDebug) {
                    LogUtils.e(TAG, "getCpuInfo: exception happened:", e1);
                }
            }
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "getCpuInfo: exception happened:", e);
            }
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e2) {
                if (LogUtils.mIsDebug) {
                    LogUtils.e(TAG, "getCpuInfo: exception happened:", e2);
                }
            }
        } catch (Throwable th) {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e3) {
                if (LogUtils.mIsDebug) {
                    LogUtils.e(TAG, "getCpuInfo: exception happened:", e3);
                }
            }
            throw th;
        }
        return cpuInfo.toString();
    }

    /**
     * Produces the string form of a puma_state object holding one entry; for example, ("a", 1)
     * gives {"puma_state":{"a":1}}.
     */
    public static String toPumaStateJson(String pumaState, Object settings) {
        JSONObject state = new JSONObject();
        state.put(pumaState, settings);
        JSONObject json = new JSONObject();
        json.put("puma_state", state);
        return json.toString();
    }
}
