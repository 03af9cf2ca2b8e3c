/*
 * Watches the directory that holds one package's APK and, for each read event that arrives while
 * the package is not stopped, asks APKObserverManager to kill it and may open the killer screen
 * through PreventionHelper. An instance is identified by its package name and type, which equals
 * and hashCode compare, so the manager's queues treat two observers with the same package and type
 * as one. onEvent keeps a burst counter and the time of the last event across calls, and uses both
 * to decide when to show the killer screen without a foreground check.
 */
package com.jalbenex.android.services.fileObserver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.application.App;
import com.jalbenex.android.services.killer.PreventionHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class APKObserver extends FileObserver {

    private final String TAG = "APKObserver";

    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000).
     */
    private final long EVENT_THRESHOLD = 2 * 60 * 1000;
    /**
     * The counter must exceed this value. With no reset, the nth event sees a counter of n - 1, so
     * the sixth event in a burst is the first that can qualify.
     */
    private final int MIN_EVENT_COUNTER = 4;
    private final long MIN_EVENT_TIME_DIFF = 300;

    /**
     * SOURCE retention means the annotation is checked only by tools at build time; at run time
     * the type is a plain int, 0 or 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FileObserverTypes {
        int MALWARE = 0;
        int UNKNOWN_SOURCES = 1;
    }

    protected String packageName;
    /**
     * Package-private so APKObserverManager can read it when it decides whether to kill.
     */
    int type;

    /**
     * Starts at 0, so the first event always finds a gap far above EVENT_THRESHOLD and resets the
     * counter.
     */
    private long lastEventTime;
    protected long time;
    private int eventCounter;

    private Intent homeIntent;

    private Intent killerDialogIntent;

    private Intent killerActivityIntent;
    private final Context theAppContext;
    private final SimpleDateFormat sdf;

    /**
     * Only reads of files in the directory (ACCESS, CLOSE_NOWRITE) are delivered, and nothing is
     * delivered until startWatching is called. The application context comes from the App
     * singleton, so App must already exist.
     */
    APKObserver(String packageName, String path, @FileObserverTypes int type) {
        super(path, ACCESS | CLOSE_NOWRITE);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "APKObserver(package=%s, type=%d) time= %d identity = %d",
                packageName, type, System.currentTimeMillis(), System.identityHashCode(this)));
        this.packageName = packageName;
        this.type = type;
        theAppContext = App.getInstance().getApplicationContext();
        sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS", Locale.getDefault());
        eventCounter = 0;
    }

    @Override
    public void onEvent(int event, String path) {
        time = System.currentTimeMillis();
        // Exact comparison, so an event value that carries extra flag bits is ignored.
        if (event == ACCESS || event == CLOSE_NOWRITE) {
            // Reads further apart than EVENT_THRESHOLD start a new burst count.
            if (time - lastEventTime > EVENT_THRESHOLD) {
                eventCounter = 0;
            }
            // For a stopped package nothing is killed or shown, but the counter and last event
            // time below are still updated.
            if (!PackageHelper.isStopped(packageName)) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "onEvent(%s) path = %s, event = %d, package_type = %d, @time= %s, eventCounter = %d, @lastEventTime = %s, on Observer identity = %d",
                        packageName, path, event, type, formatDate(time), eventCounter, formatDate(lastEventTime), System.identityHashCode(this)));
                // The kill decision runs asynchronously in the manager, so the killer screen below
                // may be shown before the kill is queued.
                APKObserverManager.getInstance().killPackage(this);
                // Close all dialogs and notification bar
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    theAppContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
                // && binds tighter than ||. The screen also opens without a foreground check once
                // more than 4 events have been counted and this one came under 300 ms after the
                // previous. For example, counter 5 and 120 ms since the last event qualifies. The
                // counter resets when the screen is shown, or after a pause longer than
                // EVENT_THRESHOLD.
                if (PreventionHelper.isInForeground(packageName, time) ||
                        eventCounter > MIN_EVENT_COUNTER && time - lastEventTime < MIN_EVENT_TIME_DIFF) {
                    PreventionHelper.displayKiller(packageName, type == FileObserverTypes.UNKNOWN_SOURCES, time);
                    eventCounter = 0;
                }
            }
            // Updated after the check so the comparison above measures the gap to the previous
            // event, not to this one.
            lastEventTime = time;
            eventCounter++;
        }
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "stopWatching() packageName: %s on Observer identity = %d", packageName, System.identityHashCode(this)));

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares.
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (type ^ (type >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        APKObserver apkObserver = (APKObserver) o;

        return type == apkObserver.type && Objects.equals(packageName, apkObserver.packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Changes a field that equals compares, so afterwards this observer matches MALWARE probes and
     * no longer matches UNKNOWN_SOURCES ones. The manager uses it to upgrade an observer that is
     * already watched.
     */
    public void setType(@FileObserverTypes int type) {
        this.type = type;
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "setType() to %s for package: %s on Observer identity = %d",
                (type == FileObserverTypes.MALWARE) ? "MALWARE" : "UNKNOWN_SOURCES",
                packageName, System.identityHashCode(this)));
    }

    private String formatDate(long time) {
        return sdf.format(new Date(time));
    }
}
