/*
 * Exposes device CPU and memory facts from native methods, with small unit conversions done in
 * Java.
 */
package com.iqiyi.player.nativemediaplayer;

import android.os.Build;

public class CpuInfos {
    public static int      GetCpuCount()      { return native_GetCpuCount();     }
    /**
     * Divides the native value by 1,000,000, so 1500000000 becomes 1.5; a native zero gives 1.0
     * instead of 0. When the value is nonzero, the native method is called twice.
     */
    public static float    GetCpuFreq()       { return (native_GetCpuFreq()!=0)?(( native_GetCpuFreq())/1000000.0f):1.0f;        }
    /**
     * Integer division by 1000 drops the remainder, so 2048999 becomes 2048.
     */
    public static int      GetRamSize()       { return ( native_GetRamSize())/1000;        }    
    /**
     * Reads the ABI string from Build instead of from native code.
     */
    public static String   GetCpuFamily()     { return Build.CPU_ABI;  }    
    public static int      GetCpuFeatures()   { return native_GetCpuFeatures();   }
    
    public static boolean  ifSupprotNeon()     { return native_GetCpuFeaturesNeon();   }
    public static boolean  ifSupprotVfp()     { return native_GetCpuFeaturesVfp();   }
    
    
    
    private static native int      native_GetCpuCount();
    private static native float    native_GetCpuFreq();
    private static native int      native_GetRamSize();   
    private static native int      native_GetCpuFeatures();
    
    
    private static native boolean      native_GetCpuFeaturesNeon();
    private static native boolean      native_GetCpuFeaturesVfp();
}
