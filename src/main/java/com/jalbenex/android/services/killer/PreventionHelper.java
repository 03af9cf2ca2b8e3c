/*
 * Static helper that decides what to do about a suspect package: it checks running services and
 * foreground use, kills background processes, and starts monitoring and a notification before
 * opening the killer screen or dialog. prevent() acts only when PmFileHelper reports the package
 * should be killed, and it then always uses the full-screen activity. The two launch intents are
 * shared static objects, so every call overwrites the extras left by the previous one.
 */
package com.jalbenex.android.services.killer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

import com.jalbenex.android.Database.AppsScoreDbHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Os.BaseOsHandler;
import com.jalbenex.android.services.fileObserver.APKObserverManager;
import com.jalbenex.android.ui.activities.killer.KillerActivity;
import com.jalbenex.android.ui.activities.killer.KillerDialogActivity;

import java.util.List;
import java.util.Locale;

public class PreventionHelper {
	private static final String TAG = "PreventionHelper";
	
	
	/**
	 * Both intents are built once and reused; NEW_TASK is needed because they are started from the
	 * application context, and REORDER_TO_FRONT brings an existing instance forward rather than
	 * stacking a new one.
	 */
	static Intent sIntentActivity = new Intent(App.getInstance(), KillerActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
	static Intent sDialogActivity = new Intent(App.getInstance(), KillerDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
	/**
	 * May be null, which is why each use is guarded; a null manager makes isServiceRunning return
	 * false and the kill call do nothing.
	 */
	static ActivityManager mActivityManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
	
	
	public static boolean isServiceRunning(String packageName){
		boolean serviceRunning = false;
		if(mActivityManager != null){
			// Only the first 100 running services are scanned, so a match beyond that limit is
			// reported as not running.
			List<RunningServiceInfo> rsi = mActivityManager.getRunningServices(100);
			for(int i = 0; i< rsi.size(); i++){
				RunningServiceInfo rs = rsi.get(i);
				// The package's own process, or one of its named processes (packageName:suffix).
				if(rs.process.equals(packageName) || rs.process.startsWith(packageName + ":")){
					serviceRunning = true;
					break;
				} 
			}	
		}
		
		return serviceRunning;
	}
	
	public static void killBackgroundProcesses(String packageName){
		JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "killBackgroundProcesses() %s", packageName));
		if(mActivityManager != null){
			mActivityManager.killBackgroundProcesses(packageName);
		}
	}

	/**
	 * Order matters: file monitoring and the notification are set up before the killer screen is
	 * shown, and the current time is passed but ignored by the non-dialog branch.
	 */
	public static void prevent(String packageName) {
		PmFileHelper pmfHelper = PmFileHelper.getInstance();
		if (pmfHelper.shouldKill(packageName)) {
			APKObserverManager.getInstance().monitorMalware(packageName);
			new NotificationManager().createMalwareNotification(packageName);
			displayKiller(packageName, false, System.currentTimeMillis());
		}
	}
	
    public static void displayKiller(String packageName, boolean isPopUpDialog, long time) {
		JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "start killer activity with packageName: %s, isDialog = %b", packageName, isPopUpDialog));

		if (isPopUpDialog) {
			// The dialog is shown only when the stored value is exactly "false"; any other value
			// silently skips it with no fallback screen.
			if (ConfigurationHelper.getInstance().getConfiguration("silentRegistration").equals("false")) {
				sDialogActivity.putExtra("hold", packageName);
				sDialogActivity.putExtra("time", time);
				App.getInstance().startActivity(sDialogActivity);
			}
		} else {
			sIntentActivity.putExtra("PACKAGE_NAME", packageName);
			App.getInstance().startActivity(sIntentActivity);
		}
	}
    
    public static boolean isInForeground(String packageName, long dateThreshold){
    	BaseOsHandler osHandle = new OsHelper().getOsSpecificHandler();
    	boolean res = false;

		// Without usage-access permission the answer is always false, whatever the package is
		// doing.
		if(osHandle.isAppUsagePermissionGranted()) {
			res = osHandle.isAppInForeground(packageName, dateThreshold);
	    }
    	
    	JalbeNexLogger.addLog(TAG,
				String.format(Locale.getDefault(), "isInForeground(packageName = %s) isInForeground = %b", packageName, res));
    	return res;
    }
    
    public static void stopMonitoring(String malwareApk) {
		APKObserverManager.getInstance().stopMonitoring(malwareApk);

	}

	/**
	 * A threshold above 1.0 counts as detection-only; for example 1.5 gives true, while exactly
	 * 1.0 gives false.
	 */
	private static boolean isDetectionMode() {
		return AppsScoreDbHelper.getPreventionThreshold() > 1.0F;
	}

	public static boolean shouldHoldUnknownSourcesApps(final String packageName) {
		// Holding needs all four checks to pass, evaluated left to right with short-circuiting, so
		// in detection mode the package and download checks never run.
		return !isDetectionMode() && !PackageHelper.isFromGooglePlay(packageName) && !PackageHelper.isPackageSystemApp(packageName) && ActionHelper.isMandatoryFilesDownloadedForScanning();
	}

}
