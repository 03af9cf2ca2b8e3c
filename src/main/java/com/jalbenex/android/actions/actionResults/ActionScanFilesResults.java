/*
 * Two public flags: pluginError starts false and isDcloudReachable starts true until the scan
 * changes them.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

@SuppressWarnings("unused")
public class ActionScanFilesResults extends ActionResults {

    public boolean pluginError= false;
    public boolean isDcloudReachable = true;
}
