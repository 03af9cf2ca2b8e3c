package com.jalbenex.android.DataModel.dataClasses.serverEvents;

import android.os.Build;

/**
 * The OS state at construction.
 */
public class OsData {
    public String osv;
    public int sdkInt;

    public OsData() {
        osv = Build.VERSION.RELEASE;
        sdkInt = Build.VERSION.SDK_INT;
    }
}
