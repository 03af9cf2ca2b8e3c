/*
 * Holds per-process UI and scan state that App creates in init and exposes as public mutable
 * fields. The splash flag starts true, the scan flag false and both interval counters zero; each
 * clear method resets its counter to zero.
 */
package com.jalbenex.android.application;

import com.jalbenex.android.events.EventScanProgress;

public class ProcessVariables {

    public boolean shouldDisplayScan;
    public boolean shouldDisplaySplash;
    public EventScanProgress eventScanProgress;

    public int currentArpInterval;

    public int currentMitmInterval;

    public ProcessVariables() {
        shouldDisplaySplash = true;
        eventScanProgress = new EventScanProgress();
        clearArpVariables();
        clearMitmVariables();
    }

    public void clearArpVariables() {
        currentArpInterval = 0;
    }

    public void clearMitmVariables() {
        currentMitmInterval = 0;
    }
}
