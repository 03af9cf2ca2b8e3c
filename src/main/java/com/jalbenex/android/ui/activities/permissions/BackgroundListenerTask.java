package com.jalbenex.android.ui.activities.permissions;

import android.provider.Settings;

import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.application.App;

/**
 * A background task that runs for a certain amount of time and checks whether a certain permission is set.
 * If it is- the task will be finished, if not- the task will run until the time runs out.
 */
public class BackgroundListenerTask extends Thread {

    /**
     * 20000 ms, so the task polls for at most 20 seconds, counted from construction rather than
     * from start().
     */
    private final long INTERVAL = 20000;
    private final String permissionTag;
    private final long startTime;

    public BackgroundListenerTask(String permissionTag) {
        // The start time is taken here, so any delay before start() is called shortens the polling
        // window.
        this.startTime = System.currentTimeMillis();
        this.permissionTag = permissionTag;
    }

    @Override
    public void run() {
        long curTime = System.currentTimeMillis();
        // Checks run back to back with no pause between them. An unrecognised tag never returns
        // early and simply loops until the window ends.
        while ((curTime - this.startTime) <= INTERVAL) {
            switch (this.permissionTag) {
                case "DRAW_OVERLAYS":
                    if (Settings.canDrawOverlays(App.getInstance()))
                        return;
                    break;
                case "STORAGE_PERMISSION":
                    if (new OsHelper().getOsSpecificHandler().isAccessToStorageGranted()) {
                        return;
                    }
                    break;
                case "APP_USAGE_PERMISSION":
                    if (new OsHelper().getOsSpecificHandler().isAppUsagePermissionGranted()) {
                        return;
                    }
                    break;
            }
            curTime = System.currentTimeMillis();
        }
    }
}
