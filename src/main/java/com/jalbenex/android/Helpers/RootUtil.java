package com.jalbenex.android.Helpers;

import android.os.Build;

import java.io.File;
import java.util.Locale;

public class RootUtil {

    private static final String TAG = "RootUtil";

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * True when the build is signed with test keys, or a su binary is present in a known path or
     * in a directory of PATH.
     */
    public static boolean isDeviceRooted() {
        boolean rooted = isTestKeysBuild() || hasSuBinary() || canFindSuOnPath();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isDeviceRooted() %b", rooted));
        return rooted;
    }

    private static boolean isTestKeysBuild() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canFindSuOnPath() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
