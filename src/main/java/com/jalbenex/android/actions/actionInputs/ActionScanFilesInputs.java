/*
 * Marks scan actions as serial, overriding the base false, and keeps a scheduled-scan flag and a
 * public packageToScan, null by default. The retry limit reads a private field of 2 that nothing
 * here changes.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionScanFilesInputs extends ActionInputs {

    private boolean mIsScheduledScan;
    public String packageToScan;
    private int maxNumberOfRetries = 2;

    public boolean isScheduledScan() {
        return mIsScheduledScan;
    }

    public void setScheduledScan(boolean scheduledScanFlag) {
        mIsScheduledScan = scheduledScanFlag;
    }

    @Override
    public boolean isSerialAction() {
        return true;
    }

    @Override
    public int getMaxNumOfRetries() {
        return maxNumberOfRetries;
    }
}
