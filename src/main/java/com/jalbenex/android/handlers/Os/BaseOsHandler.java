/*
 * Wraps Android calls whose form differs between OS releases behind one class of default
 * behaviour, which the subclasses below override level by level. Callers ask one instance for file
 * sizes, package signatures, notification builders and channels, permission status, a list of
 * PermissionItem entries and fragment commits. getPermissionList builds its list through
 * addAppUsage, and subclasses call super first and then append their own items, so entries follow
 * the order of the class chain. Most checks read system services from App.getInstance() rather
 * than from a passed context, so the application instance must exist before any call.
 */
package com.jalbenex.android.handlers.Os;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles the differences in the APIs
 */
public class BaseOsHandler {
    private final String TAG="BaseOsHandler";

    /**
     * Width in milliseconds of the look-back window that isAppInForeground queries before the
     * detection time.
     */
    private final long MINIMUM_FOR_APP_USAGE = 3000;// 3 seconds.


    /**
     * Uses stat on the absolute path and returns st_size in bytes; a failed stat, such as on a
     * missing file, surfaces as ErrnoException rather than a zero size.
     */
    public long getFileSize(File f)throws ErrnoException {
        StructStat st = Os.stat(f.getAbsolutePath());
        return st.st_size;
    }

    /**
     * Returns null when the package cannot be found, after logging its name, so callers must check
     * the result before passing it to getSignaturesFromPackageInfo.
     */
    public PackageInfo getSignaturePackageInfoForPackageName(String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = App.getInstance().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "NameNotFoundException: %s", packageName));
        }

        return packageInfo;
    }

    public Signature[] getSignaturesFromPackageInfo(PackageInfo pi) {
        // Reads the legacy signatures field filled by GET_SIGNATURES; pi must not be null.
        return pi.signatures;
    }

    /**
     * Does nothing by default; channels are only created by the Oreo override.
     */
    public void createNotificationChannel(Context context, String notificationChannelID, String notificationChannelName) {
    }

    public ArrayList<PermissionItem> getPermissionList() {
        ArrayList<PermissionItem> ans = new ArrayList<>();

        addAppUsage(ans);

        return ans;
    }

    public boolean shouldAskForPermission() {
        return false;
    }

    public void handlePermissionCallback(StorageCallbackParams storageCallbackParams) {
        // Request code 42 paired with RESULT_OK is treated as a returned document-tree grant;
        // every other combination only logs the result code.
        if (storageCallbackParams.resultCode == Activity.RESULT_OK &&
                storageCallbackParams.requestCode == 42) {
            JalbeNexLogger.addLog(TAG, "handlePermissionCallback() resultCode is RESULT_OK");

            Uri treeUri = storageCallbackParams.resultData.getData();
            // Persisting the read and write grant keeps the tree URI usable after the process
            // restarts, not just for this session.
            storageCallbackParams.activity.getContentResolver().
                    takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            JalbeNexLogger.addLog(TAG, String.format("onActivityResult requestCode is not RESULT_OK : %s",
                    storageCallbackParams.resultCode));
        }
    }

    public boolean isAccessToStorageGranted() {
        JalbeNexLogger.addLog(TAG, "isAccessToStorageGranted");
        if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            JalbeNexLogger.addLog(TAG, "No permission to access the external storage");
            return false;
        } else {
            return true;
        }
    }

    public boolean isAppUsagePermissionGranted() {
        AppOpsManager appOps = (AppOpsManager) App.getInstance().getSystemService(Context.APP_OPS_SERVICE);

        if (appOps != null) {
            // Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED read as not granted; a
            // missing AppOpsManager also yields false.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), App.getInstance().getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else
            return false;
    }

    /**
     * Example: a detection at 10000 ms queries events from 7000 to 10000 ms. The loop scans every
     * event and returns true if any is a MOVE_TO_FOREGROUND for packageName. It returns false when
     * the usage service is missing or nothing matches.
     */
    public boolean isAppInForeground(String packageName, long timestampOfDetection) {
        boolean mSuccess = false;

        // step #1 : lets get a list of all all UsageEvents events given a specific window of time.
        UsageStatsManager mUsageStatsManager =
                (UsageStatsManager) App.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        if (mUsageStatsManager != null) {
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(timestampOfDetection - MINIMUM_FOR_APP_USAGE,
                    timestampOfDetection);

            // step #2 : create an instance of UsageEvents.Event and pass it to
            // usageEvents.getNextEvent(...) to read each new event we encounter.
            UsageEvents.Event currentEvent = new UsageEvents.Event();

            // step #3 : loop and check 1) package name and 2) event type
            while (usageEvents.hasNextEvent()) {
                // get next event.
                usageEvents.getNextEvent(currentEvent);

                // check package name
                if (currentEvent.getPackageName().equals(packageName)) {
                    if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        mSuccess = true;
                    }
                }
            }
        }
        return mSuccess;
    }

    public boolean isNotificationVisible(int notificationId, Class<?> cls) {
        Intent notificationIntent = new Intent(App.getInstance(), cls);
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null and never creates one.
        // A notification built with the same request code and target class therefore counts as
        // visible.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), notificationId, notificationIntent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    // add the permission for checking if app usage is enabled.
    void addAppUsage(ArrayList<PermissionItem> ans) {
        // The item starts with isGranted unset and is flipped to true only when the usage-stats op
        // is allowed.
        PermissionItem appUsage = new PermissionItem("APP_USAGE_PERMISSION");
        if (isAppUsagePermissionGranted()) {
            appUsage.isGranted = true;
        }
        ans.add(appUsage);
    }

    public void commitFragmentTransaction(final FragmentManager parentFragmentManager,
                                          final FragmentTransaction fragmentTransaction,
                                          final boolean allowingStateLoss, boolean executePending) {
        // Does nothing for a null manager, a null transaction or an empty transaction.
        if (parentFragmentManager != null && fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            if (allowingStateLoss) {
                if (executePending) {
                    fragmentTransaction.commitAllowingStateLoss();
                    // commit only schedules the transaction; executePendingTransactions then runs
                    // it and any other queued ones before returning.
                    parentFragmentManager.executePendingTransactions();
                } else {
                    fragmentTransaction.commitAllowingStateLoss();
                }

            } else {
                if (executePending) {
                    fragmentTransaction.commit();
                    parentFragmentManager.executePendingTransactions();
                } else {
                    fragmentTransaction.commit();
                }
            }
        }
    }

    public NotificationCompat.Builder getNotificationBuilder(Context context, String notificationChannelID) {
        // The channel id is ignored here; the Oreo override passes it to the builder.
        return new NotificationCompat.Builder(context);
    }

    public boolean isUnknownSoucesAllowed() {
        // By default, installs from unknown sources are reported as allowed without any check.
        return true;
    }

}
