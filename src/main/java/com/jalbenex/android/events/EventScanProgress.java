package com.jalbenex.android.events;

/**
 * Scan progress. The process keeps one instance in ProcessVariables and posts it.
 */
public class EventScanProgress {
    public int progress;
    public int total;
    public boolean isScanning;
    public String packageName;

    public void reset() {
        progress = 0;
        total = 0;
        isScanning = false;
        packageName = "";
    }
}
