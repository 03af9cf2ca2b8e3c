/*
 * Holds two independent flags, one for debug logs and one for admin logs, each false until its
 * setter is called; the getters report them back, and serial behaviour and the retry limit stay at
 * the ActionInputs defaults.
 */
package com.jalbenex.android.actions.actionInputs.logs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

public class ActionUploadLogsInputs extends ActionInputs {

    private boolean mShouldUploadDebugLogs;
    private boolean mShouldUploadAdminLogs;

    public void setShouldUploadDebugLogs(boolean shouldUploadDebugLogs) {
        mShouldUploadDebugLogs = shouldUploadDebugLogs;
    }

    public void setShouldUploadAdminLogs(boolean shouldUploadAdminLogs) {
        mShouldUploadAdminLogs = shouldUploadAdminLogs;
    }

    public boolean shouldUploadDebugLogs() {
        return mShouldUploadDebugLogs;
    }

    public boolean shouldUploadAdminLogs() {
        return mShouldUploadAdminLogs;
    }
}
