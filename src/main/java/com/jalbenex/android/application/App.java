/*
 * Serves as the process-wide Application. onCreate's body runs only while no instance is set: it
 * publishes the singleton, installs a crash handler, then init opens the database, creates
 * ProcessVariables, the files directory and the results-handler factory, starts the
 * OperationManager service, logs device details, queues an ActionInit and reads the device ID, and
 * ClientConfig is initialised last. Other code reaches it through getInstance for action
 * management and for cache and file paths.
 */
package com.jalbenex.android.application;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.jalbenex.android.Configuration.ClientConfig;
import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.DeviceInfoHelper;
import com.jalbenex.android.Helpers.MemoryCheckUtil;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.OperationManager;
import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.handlers.Results.Base.ActionResultsHandlerFactory;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class App extends MultiDexApplication {

    private final String TAG = "App";

    public ProcessVariables processVariables;
    /**
     * Set in onCreate; getInstance dereferences it, so calling getInstance before that throws
     * NullPointerException.
     */
    private static App mInstance;
    /**
     * Recomputed from FLAG_DEBUGGABLE on every getInstance call; isDebug returns false until the
     * first such call.
     */
    private static boolean debug;
    public ActionResultsHandlerFactory mActionResultsHandlerFactory;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private static String deviceUniqueID;

    public static App getInstance() {
        debug = (0 != (mInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return mInstance;
    }

    public static boolean isDebug() {
        return debug;
    }

    @Override
    public void onCreate() {
        // The guard makes a repeated onCreate a no-op, super.onCreate included.
        if (mInstance == null) {
            super.onCreate();
            // Must come before init, which calls App.getInstance().
            mInstance = this;

            // Installed before init so crashes during startup reach it.
            setUncaughtExceptionHandler();

            init();

            ClientConfig.initClientConfig();

            JalbeNexLogger.addLog(TAG, "onCreate() done.");
        }
    }

    private void setUncaughtExceptionHandler() {
        // Kept so the new handler can hand the crash on after logging.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            /* Schedule an agent restart */
            Scheduler.scheduleAgentRestart();

            JalbeNexLogger.addException(throwable);

            try {
                // Other throwables log message and stack trace; an OutOfMemoryError logs only the
                // stack trace and then kills the process directly.
                if (!(throwable instanceof OutOfMemoryError)) {
                    JalbeNexLogger.addLog(TAG, String.format("UncaughtExceptionHandler() %s", throwable.getMessage()));
                    JalbeNexLogger.addLog(TAG, String.format("UncaughtExceptionHandler() %s", Log.getStackTraceString(throwable)));
                } else {
                    JalbeNexLogger.addLog(TAG, "UncaughtExceptionHandler() OutOfMemoryError");
                    MemoryCheckUtil.getFreeMemoryInBytes();
                    JalbeNexLogger.addLog(TAG, String.format("UncaughtExceptionHandler() %s", Log.getStackTraceString(throwable)));
                    killProcess();
                }

            } catch (Exception e) {
                JalbeNexLogger.addLog(TAG, "Error on the uncaughtException handler");
                JalbeNexLogger.addException(e);
            } finally {
                // Runs even if logging threw, passing the crash to the handler that was the
                // default before this one.
                defaultExceptionHandler.uncaughtException(thread, throwable);

            }
        });
    }

    private void killProcess() {
        JalbeNexLogger.addLog(TAG, "killProcess() called");
        android.os.Process.killProcess(android.os.Process.myPid());
        // Exit status 10 applies only if killProcess returns.
        System.exit(10);
    }

    private void init() {
        DB.getDB();

        ClientConfig.initStetho(this);

        JalbeNexLogger.addLog(TAG, "init()");

        processVariables = new ProcessVariables();

        // Creates the files directory if absent; the result of mkdirs is not checked.
        File mainDirectory = new File(getBrainDirectory());
        mainDirectory.mkdirs();
        mActionResultsHandlerFactory = new ActionResultsHandlerFactory();

        startOperationManager();

        displayAgentInfo();

        App.getInstance().getActionManager().addAction(new ActionInit());
        deviceUniqueID = DeviceInfoHelper.getDeviceUniqueId();
    }

    private void displayAgentInfo() {
        String displayMetrics = getResources().getDisplayMetrics().toString();
        TimeZone tz = TimeZone.getDefault();
        String tzId = String.format("%s  ID:%s", tz.getDisplayName(true, TimeZone.SHORT), tz.getID());
        // SECURITY_PATCH needs API 23 and SUPPORTED_ABIS API 21; older devices get an empty patch
        // string and CPU_ABI.
        String securityPatch = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Build.VERSION.SECURITY_PATCH : "";
        String arch = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;

        String agentInfo = "\nAgent Info: \n";
        // Application ID, version name and code, build type, flavor and debug flag are literals
        // here, not read from the installed package.
        agentInfo += String.format(
                Locale.getDefault(), "ApplicationID:%s\nVersion Name:%s \nVersion Code:%d \nBuild Type:%s \nFlavor:%s "
                        + "\nDebug:%b \nDisplayMetrics:%s %s \nAndroid OS:%s - %d \nSecurity Patch:%s \nManufacturer:%s \nModel:%s \nCPU:%s\nTimeZone:%s",
                "com.jalbenex.android", "3.4.2.521", 10000583, "release",
                "jalbeNex", false, displayMetrics, DeviceInfoHelper.getDensityName(),
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, securityPatch, Build.MANUFACTURER, Build.MODEL, arch, tzId);

        // Goes to logcat only while the cached debug flag is false; JalbeNexLogger receives it in
        // every case.
        if (!isDebug()) {
            Log.d("JalbeNexAgent", agentInfo);
        }

        JalbeNexLogger.addLog(TAG, agentInfo);
    }

    public ActionManager getActionManager() {
        return ActionManager.getInstance();
    }

    public void startOperationManager() {
        JalbeNexLogger.addLog(TAG, "startOperationManager()");
        try {
            // A failure to start the service is logged, not thrown.
            startService(new Intent(this, OperationManager.class));
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    public void stopOperationManager() {
        stopService(new Intent(this, OperationManager.class));
    }

    public String getAppInternalCacheDirectory() {
        return getCacheDir().getAbsolutePath();
    }

    /**
     * Returns the internal cache unless its free space is below apkSizeInBytes and an external
     * cache exists; e.g. 50 MB free with an 80 MB APK gives the external path when one is mounted.
     */
    public String getSuitableCacheDirectoryForFileExtraction(long apkSizeInBytes) {
        String internalCacheDirectory = getAppInternalCacheDirectory();
        long requiredAvailableSpace = apkSizeInBytes;
        File internalDir = new File(internalCacheDirectory);
        long freeSpaceOnInternal = internalDir.getFreeSpace();
        if (freeSpaceOnInternal < requiredAvailableSpace) {
            JalbeNexLogger.addLog("App", String.format("Insufficient space:%s with required: %s  providing external cache", freeSpaceOnInternal, requiredAvailableSpace));
            // Without mounted external storage there is no external cache; the internal one stays.
            File externalCacheDir = getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir.getAbsolutePath();
            }
        }

        return internalCacheDirectory;
    }

    private String getAppInternalFilesDirectory() {
        return getFilesDir().getAbsolutePath();
    }

    /**
     * Joins the files directory and fileName with '/', with no check on fileName.
     */
    public String getFilePathByName(String fileName) {
        return String.format("%s/%s", getBrainDirectory(), fileName);
    }

    public String getBrainDirectory() {
        return getAppInternalFilesDirectory();
    }
}
