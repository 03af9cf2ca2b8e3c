/*
 * Adds runtime storage-permission handling, battery-optimisation (doze) exemption and a
 * notification check that reads active notifications to the base handler. shouldAskForPermission
 * checks WRITE_EXTERNAL_STORAGE and caches the result. After the system permission dialog,
 * handlePermissionCallback records through PermissionsManager whether the user chose never to ask
 * again, and passes any other request code to the base tree-URI handling. getPermissionList adds a
 * doze entry after the base app-usage entry. Helpers here also keep never-ask-again flags as the
 * strings "true" and "false" in ConfigurationHelper, keyed by permission name.
 */
package com.jalbenex.android.handlers.Os;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.PermissionsManager;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;

public class MarshmallowHandler extends BaseOsHandler {
    private static final String TAG = "MarshmallowHandler";

    /**
     * Own copy of the 3-second window, since the base field is private.
     */
    private final long MINIMUM_FOR_APP_USAGE = 3000;// 3 seconds.

    /**
     * Holds the result of the last shouldAskForPermission call.
     */
    private boolean isAccessToStorageGranted = false;

    @Override
    public boolean shouldAskForPermission() {
        // Refreshes the cached flag, then returns true exactly when WRITE_EXTERNAL_STORAGE is not
        // granted.
        JalbeNexLogger.addLog(TAG, "shouldAskForPermission");
        isAccessToStorageGranted = isAccessToStorageGranted();
        if (!isAccessToStorageGranted) {
            JalbeNexLogger.addLog(TAG, "access to storage not granted, ask for permission");
            return true;
        }

        JalbeNexLogger.addLog(TAG, "access to all storage is granted, don't ask for permission");
        return false;
    }

    @Override
    public void handlePermissionCallback(StorageCallbackParams storageCallbackParams) {
        // Request code 2 carries runtime permission results in the parallel permissions and
        // grantResults arrays; any other code goes to the base handler.
        if (storageCallbackParams.requestCode == 2) {
            for (int i = 0; i < storageCallbackParams.permissions.length; i++) {
                // Only the WRITE_EXTERNAL_STORAGE entry is acted on; other permissions in the same
                // result are skipped.
                if (storageCallbackParams.permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (storageCallbackParams.grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        JalbeNexLogger.addLog(TAG, "Permission was granted to access(write) to external storage");
                        PermissionsManager.getInstance().setPersistentPermissionNeverAskAgain(
                                storageCallbackParams.permissions[i], false);
                    } else {
                        JalbeNexLogger.addLog(TAG, "Permission was NOT granted to access(write) to external storage");
                        // Clears the flag first, so a plain denial is not left marked as never ask
                        // again.
                        PermissionsManager.getInstance().setPersistentPermissionNeverAskAgain(
                                storageCallbackParams.permissions[i], false);
                        // After a denial, a false from shouldShowRequestPermissionRationale means
                        // the system will no longer show the dialog, so the flag is set to true.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(storageCallbackParams.activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            JalbeNexLogger.addLog(TAG, "user tapped never ask again");
                            PermissionsManager.getInstance().setPersistentPermissionNeverAskAgain(
                                    storageCallbackParams.permissions[i], true);
                        }
                    }
                }
            }

        } else
            super.handlePermissionCallback(storageCallbackParams);
    }

    @Override
    public boolean isAppInForeground(String packageName, long timestampOfDetection) {
        // Uses the same 3-second window as the base version, but returns at the first
        // MOVE_TO_FOREGROUND for the package instead of scanning the remaining events.
        boolean mSuccess = false;

        // step #1 : lets get a list of all all UsageEvents events given a specific window of time.
        UsageStatsManager mUsageStatsManager = null;
        mUsageStatsManager = (UsageStatsManager) App.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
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
                        return mSuccess;
                    }
                }
            }
        }

        return mSuccess;
    }

    /**
     * Opens the system dialog that asks to exempt this package from battery optimisations; the
     * data URI has the form package:<name>.
     */
    public void requestDozeWhiteList(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public ArrayList<PermissionItem> getPermissionList() {
        // Calling super first puts the app-usage entry before the doze entry.
        ArrayList<PermissionItem> ans = super.getPermissionList();

        addDoze(ans);

        return ans;
    }

    void addDoze(ArrayList<PermissionItem> ans) {
        Context context = App.getInstance();
        String packageName = context.getPackageName();
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PermissionItem doze = new PermissionItem("DOZE_WHITE_LIST");
        // Granted only when PowerManager exists and reports this package as exempt from battery
        // optimisations.
        if (mPowerManager != null && mPowerManager.isIgnoringBatteryOptimizations(packageName)) {
            doze.isGranted = true;
        }
        ans.add(doze);
    }

    /**
     * With no activity, the permission counts as denied when storage is not granted and the stored
     * flag is not "true". With an activity, it also needs a non-empty stored string and the system
     * to still offer a rationale for the permission.
     */
    private boolean isPermissionDenied(Activity activity, String permission) {
        if (activity == null) {
            return !isAccessToStorageGranted() && !isPersistentPermissionNeverAskAgain(permission);
        } else {
            String neverAskAgain = getPermissionNeverAskAgain(permission);
            return !isAccessToStorageGranted() && !neverAskAgain.equals("") && !isPermissionNeverAskAgain(activity, permission);
        }
    }

    private boolean isPersistentPermissionNeverAskAgain(String permission) {
        JalbeNexLogger.addLog(TAG, "isPersistentPermissionNeverAskAgain");

        // Only the exact string "true" counts as set.
        return ConfigurationHelper.getInstance().getConfiguration(permission).equals("true");

    }

    /**
     * Stores the flag as the string "true" or "false", with the permission name as key.
     */
    public void setPersistentPermissionNeverAskAgain(String permission, boolean value) {
        JalbeNexLogger.addLog(TAG, "setPermissionNeverAskAgain");
        if (value) {
            ConfigurationHelper.getInstance().addConfiguration(permission, "true");
        } else {
            ConfigurationHelper.getInstance().addConfiguration(permission, "false");
        }
    }

    private boolean isPermissionNeverAskAgain(Context context, String permission) {
        // The context is cast to FragmentActivity, so any other Context type throws
        // ClassCastException.
        return !ActivityCompat.shouldShowRequestPermissionRationale((FragmentActivity) context,
                permission);
    }

    private String getPermissionNeverAskAgain(String permission) {
        JalbeNexLogger.addLog(TAG, "isPermissionNeverAskAgain");

        return ConfigurationHelper.getInstance().getConfiguration(permission);
    }

    @Override
    public boolean isNotificationVisible(int notificationId, Class<?> cls) {

        // Matches on the id alone against this app's currently posted notifications, so any
        // notification with that id counts; a missing NotificationManager gives false.
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            StatusBarNotification[] notificationsArr = notificationManager.getActiveNotifications();
            for (StatusBarNotification n : notificationsArr) {
                int notificationID = n.getId();
                if (notificationID == notificationId) {
                    return true;
                }
            }
        }
        return false;
    }


}
