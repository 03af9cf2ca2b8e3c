/*
 * Reports how many bytes of system RAM remain above the low-memory threshold, as read from
 * ActivityManager through the application context, and logs the raw figures.
 */
package com.jalbenex.android.Helpers;

import android.app.ActivityManager;
import android.content.Context;

import com.jalbenex.android.application.App;

public class MemoryCheckUtil {

    private static final String TAG = "MemoryCheckUtil";

    public static long getFreeMemoryInBytes() {
        long memoryAvailable = 0;
        Context context = App.getInstance().getApplicationContext();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Subtracting the threshold gives the headroom left before the system treats memory as
        // low; the result goes negative once available memory falls below the threshold.
        memoryAvailable = (mi.availMem - mi.threshold);
        JalbeNexLogger.addLog(TAG, String.format("Is low memory=%b\nFree memory:%s\nTotalMemory:%s\nAvailMemory:%s\nThreshold:%s", mi.lowMemory, memoryAvailable, mi.totalMem, mi.availMem, mi.threshold));
        return memoryAvailable;
    }
}
