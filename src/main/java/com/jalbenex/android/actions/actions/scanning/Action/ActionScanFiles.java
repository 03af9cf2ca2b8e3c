/*
 * Runs one scan over the stored package-file records. execute binds to the operation service,
 * posts a started event, gathers record keys and walks them in runScan, then always posts a
 * finished event and releases the plugin loader. For each record, the org hash white list and the
 * certificate white list are tried first; otherwise the file is scored on-device when it has no
 * classification or needs a rescan. checkSeverity then either prevents or deletes, or stops
 * monitoring. The record being processed is held in pmFile and can be replaced through onUpdate
 * while this action observes it.
 */
package com.jalbenex.android.actions.actions.scanning.Action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalbenex.android.DCL.DlaLoader;
import com.jalbenex.android.Database.AppsScoreDbHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.PmFileObserver;
import com.jalbenex.android.Database.WhiteListHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Managers.OperationManager;
import com.jalbenex.android.actions.actionInputs.ActionScanFilesInputs;
import com.jalbenex.android.actions.actionResults.ActionScanFilesResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.actions.actions.scanning.Model.IQueryDCloudScoreForFilesResultHandler;
import com.jalbenex.android.actions.actions.scanning.QueryDCloudScore;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventScanProgress;
import com.jalbenex.android.handlers.PackageEventHandler;
import com.jalbenex.android.services.killer.PreventionHelper;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ActionScanFiles extends Action<ActionScanFilesInputs, ActionScanFilesResults> implements PmFileObserver {

    /**
     * Prefix for every log line from this action, also returned by getTag.
     */
    private final String TAG = "ActionScanFiles";

    private final transient ConfigurationHelper configurationHelper;
    /**
     * Read once at construction. runScan compares these with the thresholds stored on each record
     * to decide on a rescan, and scanFile stores them with every new score.
     */
    private final transient float mDetectionThreshold;
    private final transient float mPreventionThreshold;
    /**
     * Enabled only when the NEW_BRAIN configuration value is exactly "true"; then isRescanNeeded
     * always returns true, so every record whose classification is not 2 is scored again.
     */
    private final boolean isNewBrain;

    private final ActionScanFilesResults actionScanFilesResults;

    /**
     * Created lazily by getPluginLoader on the first on-device scan, so finalizePlugin has nothing
     * to release when no file was scored.
     */
    private DlaLoader pluginLoader;

    /**
     * Shared by the white-list, scan, severity and logging helpers, none of which takes the record
     * as a parameter. It is reassigned for each key in runScan and by onUpdate while registered.
     */
    private PmFile pmFile;
    /**
     * Filled by createPKsToScan before runScan, which reads its length, so it must be set before
     * the scan starts.
     */
    public long[] PKs;
    /**
     * Counts only records that passed the existence check, so progress can end below the total
     * when records are skipped.
     */
    int fileCount;

    public OperationManager service;
    public ServiceConnection serviceConnection;

    /**
     * All configuration is read here, so a change made after construction does not affect this
     * scan.
     */
    public ActionScanFiles() {
        configurationHelper = ConfigurationHelper.getInstance();
        mDetectionThreshold = AppsScoreDbHelper.getDetectionThreshold();
        mPreventionThreshold = AppsScoreDbHelper.getPreventionThreshold();
        this.actionScanFilesResults = new ActionScanFilesResults();
        this.isNewBrain = configurationHelper.getConfiguration("NEW_BRAIN", "false").equals("true");
    }

    @Override
    public ActionScanFilesResults getActionResults() {
        return actionScanFilesResults;
    }

    @Override
    public void execute() {
        // The elapsed time is logged in whole seconds and whole minutes, both using integer
        // division: 125 seconds logs as "125 seconds (2 minutes)".
        long startTime = System.currentTimeMillis();

        // bindService is asynchronous and the scan does not wait for onServiceConnected, so
        // service may still be null while files are being scanned.
        bindToOperationManager();

        try {
            sendScanStartedEvent();

            executeAction();
        } catch (OutOfMemoryError e) {
            JalbeNexLogger.addLog(TAG, "OutOfMemoryError");
            JalbeNexLogger.addException(e);
            actionScanFilesResults.setStatus("failed");
        } catch (Throwable t) {
            JalbeNexLogger.addException(t);
        } finally {
            // Runs on every path, so listeners always learn that scanning stopped and the plugin
            // is always released.
            sendScanFinishedEvent();
            finalizePlugin();
        }

        long totalTime = (System.currentTimeMillis() - startTime) / 1000; //seconds
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "Total scan time took: %d seconds (%d minutes)", totalTime, totalTime / 60));
    }

    private void bindToOperationManager() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ActionScanFiles.this.service = ((OperationManager.LocalBinder) service)
                        .getService();

                // Starts the service in the foreground using the display name from getAppName,
                // which is empty for a full scan.
                ActionScanFiles.this.service.startForegroundService(getAppName());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ActionScanFiles.this.service = null;
            }
        };
        App.getInstance().bindService(new Intent(App.getInstance(), OperationManager.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns an empty string when there is no target package, or when the name lookup gives back
     * the package name unchanged.
     */
    private String getAppName() {
        if (inputs.packageToScan == null) {
            return "";
        }

        String appName = PackageHelper.getAppName(inputs.packageToScan);
        if (TextUtils.equals(appName, inputs.packageToScan)) {
            appName = "";
        }
        return appName;
    }

    /**
     * Exceptions from gatherApps reach execute. Exceptions from runScan are logged here, so the
     * status is never set to success in that case, and the file being scanned is no longer
     * observed.
     */
    private void executeAction() throws Exception {
        gatherApps();
        try {
            runScan();
        } catch (Exception e) {
            e.printStackTrace();
            JalbeNexLogger.addException(e);
            // pmFile is null if the failure came before any record was fetched, or if the last
            // lookup returned null.
            if (pmFile != null) {
                pmFile.removeObserver(this);
            }
        }
    }

    private DlaLoader getPluginLoader() throws Exception {
        if (pluginLoader == null) {
            pluginLoader = new DlaLoader();
        }

        return pluginLoader;
    }

    /**
     * Exceptions are logged here so that they cannot escape the finally block in execute.
     */
    private void finalizePlugin() {
        if (pluginLoader != null) {
            try {
                pluginLoader.finalizePlugin();
            } catch (Exception e) {
                JalbeNexLogger.addException(e);
            }
        }
    }

    private void runScan() throws Exception {
        JalbeNexLogger.addLog(TAG, "Scan started...");
        JalbeNexLogger.addLog(TAG, String.format("Thresholds - Detection:%s   Prevention:%s", mDetectionThreshold, mPreventionThreshold));

        EventScanProgress eventScanProgress = App.getInstance().processVariables.eventScanProgress;
        // The total is the number of keys, including records that will be skipped later as
        // missing.
        eventScanProgress.total = PKs.length;

        // Called once for all keys before the loop, rather than once per file.
        queryDCloud();
        for (long pk : PKs) {

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "runScan() pk = %d", pk));

            pmFile = PmFileHelper.getInstance().getPmFileByPK(pk);
            // A missing or non-existent record is skipped before observer registration and before
            // the progress counter moves.
            if (pmFile == null || !pmFile.isExists()) {
                continue;
            }
            // Registering lets onUpdate swap in a fresh copy of the record during this iteration.
            // Every path after this line removes the observer before moving on.
            pmFile.registerObserver(this);

            eventScanProgress.packageName = pmFile.getPackageName();
            eventScanProgress.progress = ++fileCount;
            sendProgressEvent();

            JalbeNexLogger.addLog(TAG, String.format("runScan() on pmFile = %s", pmFile.toString()));

            // The certificate list is checked only when the org list misses. A white-listed record
            // skips scoring but still goes through checkSeverity.
            if (processOrgWhiteList() || processCertWhiteList()) {
                checkSeverity();
                printAppScore();
                pmFile.removeObserver(this);
                continue;
            }

            // A record with classification -1 is always scored. Any other record is scored only
            // when a rescan is needed and its classification is not 2. For example, a stored
            // detection threshold of 0.5 against a current 0.6 triggers scoring unless the
            // classification is 2.
            if (pmFile.getClassification() == -1 || (isRescanNeeded(pmFile) && pmFile.getClassification() != 2)) {
                boolean shouldScanFile = scanFile();
                handleScanResult(shouldScanFile);
            } else {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "File %s of %s did not need to be rescanned, classification is available.%s",
                        fileCount, PKs.length, pmFile.toString()));
                // Reusing the stored classification counts as success for the plugin-error flag.
                handleScanResult(true);
            }

            checkSeverity();
            printAppScore();
            pmFile.removeObserver(this);
        }

        // With no keys the loop does nothing, and the status is still set to success below.
        if (PKs.length == 0) {
            JalbeNexLogger.addLog(TAG, String.format("Skipping scan.... No files were found to scan. %s", this.toString()));
        } else {
            JalbeNexLogger.addLog(TAG, "Scan finished...");
        }

        actionScanFilesResults.setStatus("success");
    }

    /**
     * Thresholds are compared with exact float inequality, so any difference at all in either
     * value triggers a rescan.
     */
    private boolean isRescanNeeded(PmFile pmFile) {
        return (isNewBrain || pmFile
                .getDetectionThreshold() !=
                mDetectionThreshold || pmFile.getPreventionThreshold() != mPreventionThreshold);
    }

    //checks whether the app is in our org white list
    private boolean processOrgWhiteList() {
        JalbeNexLogger.addLog(TAG, "processOrgWhiteList() called");

        // A non-empty returned name means the record's double hash is on the org list.
        String orgWhiteListName = WhiteListHelper.getInstance().isHashExists(pmFile.getDoubleHash());
        if(!TextUtils.isEmpty(orgWhiteListName)) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "processOrgWhiteList() found app %s (%s) in 'Org White List'", pmFile.getAppName(), pmFile.getPackageName()));
            pmFile.updateClassification(1, 3);
            PreventionHelper.stopMonitoring(pmFile.getPackageName());
            return true;
        }
        // A record that is no longer on the org list but still carries classification 1 is reset
        // to -1. This forces it to be scored at the classification check in runScan.
        if (pmFile.getClassification() == 1) {
            pmFile.updateClassification(-1, 3);
        }

        return false;
    }

    //checks whether one of the certificates is in our global white list
    private boolean processCertWhiteList() {
        JalbeNexLogger.addLog(TAG, "processCertWhiteList() called");

        boolean isPackageInCertWhiteList = PackageHelper.isPackageNameSignatureInCertWhiteList(pmFile.getPackageName());

        if (isPackageInCertWhiteList) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "processCertWhiteList() found app %s (%s) in 'Global Cert White List'", pmFile.getAppName(), pmFile.getPackageName()));

            // The record is written only when its classification or status differs, so repeated
            // scans of a listed app do not rewrite it. Monitoring is stopped either way.
            if (pmFile.getClassification() != 4 ||
                    (pmFile.getStatus() != 3)) {

                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                        "processCertWhiteList() updating classification", pmFile.getAppName(), pmFile.getPackageName()));
                pmFile.updateClassification(4, 3);
            }

            PreventionHelper.stopMonitoring(pmFile.getPackageName());
        }

        return isPackageInCertWhiteList;
    }

    /**
     * The flag is only ever set, never cleared, so a single failed file marks the whole scan.
     */
    private void handleScanResult(boolean isSuccess) {
        if (!isSuccess) {
            actionScanFilesResults.pluginError = true;
        }
    }

    private void queryDCloud() {
        boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable();
        boolean shouldQueryDcloud = configurationHelper.shouldQueryDcloud();
        boolean isDcloudUrlBlank = NetworkHelper.getDCloudUrl().equals("");

        // The query runs only when configuration allows it, a network is available and the URL is
        // non-empty.
        if (shouldQueryDcloud && isNetworkAvailable && !isDcloudUrlBlank) {
            JalbeNexLogger.addLog(TAG, "queryDCloud() called");
            new QueryDCloudScore().getScoresForFilesFromDCloud(PKs, new IQueryDCloudScoreForFilesResultHandler() {
                @Override
                public void onSuccess() {
                    JalbeNexLogger.addLog(TAG, "Finished processing D-Cloud results");
                }

                @Override
                public void onError(int httpErrorCode) {
                    JalbeNexLogger.addLog(TAG, String.format("Received Http error code:%s while trying to reach the D-Cloud", httpErrorCode));
                    // Set from the callback on an HTTP error; a successful response leaves the
                    // flag untouched.
                    getActionResults().isDcloudReachable = false;
                }
            });
        } else {
            // The three values are read again here just for the log message.
            JalbeNexLogger.addLog(TAG, String.format("D-Cloud query will NOT be performed. getDCloudUrl:%s  shouldQueryDcloud:%b  isNetworkAvailable:%b",
                    NetworkHelper.getDCloudUrl(), configurationHelper.shouldQueryDcloud(), NetworkHelper.isNetworkAvailable()));

            // The cloud is marked unreachable only when the network is the sole missing condition.
            // For example, with querying enabled, a URL set and no network, the flag becomes
            // false; with querying disabled, it stays as it was.
            if (!isNetworkAvailable && shouldQueryDcloud && !isDcloudUrlBlank) {
                getActionResults().isDcloudReachable = false;
            }
        }
    }

    /**
     * Returns true when mandatory files or the record's file are missing, leaving the record
     * unscored without a plugin error. Returns false only for a negative score. An exception from
     * the loader propagates to executeAction and ends the loop for all remaining keys.
     */
    private boolean scanFile() throws Exception {
        JalbeNexLogger.addLog(TAG, "scanFile() called");

        if (!ActionHelper.isMandatoryFilesDownloadedForScanning()) {
            JalbeNexLogger.addLog(TAG, "Mandatory files for scanning are missing!");
            return true;
        }

        File file = pmFile.getFile();
        if (file == null) {
            return true;
        }

        float score = getPluginLoader().getScoreForFile(file.getAbsolutePath());
        JalbeNexLogger.addScriptLog(TAG, String.format(Locale.getDefault(), "Agent got a score of: %s for hash: %s",
                AppsScoreDbHelper.getAppScoreFormatted(score), pmFile.getHash()));

        // a negative score means the plugin failed
        if (score < 0.0F) {
            JalbeNexLogger.addLog(TAG, "plugin error");
            return false;
        }

        // Stores the score together with the current thresholds, which is what later lets
        // isRescanNeeded return false for this record when the new-brain flag is off.
        pmFile.updateScore(score, 3, mDetectionThreshold, mPreventionThreshold);

        configurationHelper.incrementTotalFilesScanned();

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "File %s of %s was scanned on-device.%s", fileCount, PKs.length, pmFile.toString()));

        // The temporary file is removed only after the score has been stored.
        pmFile.deleteTempFile();

        return true;
    }

    private void checkSeverity() {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "checkSeverity: for packageName = %s, status = %d, killingPeriodExpired = %b",
                pmFile.getPackageName(), pmFile.getStatus(), pmFile.isKillingPeriodExpired()));

        // Status 1 triggers prevention; any other status stops monitoring of the package.
        if (pmFile.getStatus() == 1) {
            applyPrevention(pmFile);
        } else {
            PreventionHelper.stopMonitoring(pmFile.getPackageName());
        }
    }

    /* returns true if the installed app was prevented,
     * otherwise whether its file could be deleted
     */
    private boolean applyPrevention(PmFile pmFile) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "applyPrevention() for: %s", pmFile.toString()));

        if (PackageHelper.isAppInstalled(pmFile.getPackageName())) {

            PreventionHelper.prevent(pmFile.getPackageName());

        } else return deleteFile(pmFile);

        return true;
    }

    // returns true if the file was deleted
    private boolean deleteFile(PmFile pmFile) {
        return performStandardDelete(pmFile.getFile());
    }

    private boolean performStandardDelete(File malware) {
        // A null file counts as not deleted, and the log line then shows a null path.
        boolean isDeleted = malware != null && malware.delete();
        if (isDeleted) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Malware deleted! file path: %s", malware.getAbsolutePath()));
        } else {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Malware NOT deleted! file path: %s",
                    malware != null ? malware.getAbsolutePath() : null));
        }

        return isDeleted;
    }

    private void printAppScore() {
        JalbeNexLogger.addLog(TAG, String.format("Scan finished for %s", pmFile.toString()));
        // The second line goes to the automation log with the package name and numeric status
        // only.
        JalbeNexLogger.addAutomationLog(String.format(Locale.getDefault(),
                "Scan finished for %s, with status %d", pmFile.getPackageName(), pmFile.getStatus()));
    }

    private void sendScanStartedEvent() {
        // Only isScanning is set; total and progress keep whatever values the shared object
        // already holds.
        App.getInstance().processVariables.eventScanProgress.isScanning = true;
        sendProgressEvent();
    }

    private void sendProgressEvent() {
        EventScanProgress eventScanProgress = App.getInstance().processVariables.eventScanProgress;

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendProgressEvent(): progress = %d, total = %d, isScanning = %b",
                eventScanProgress.progress, eventScanProgress.total, eventScanProgress.isScanning));

        // The same shared object is posted every time, so subscribers holding it see the changes
        // made after the post.
        EventBus.getDefault().post(eventScanProgress);
    }

    private void sendScanFinishedEvent() {
        // The object is reset before the post, so the final event carries the reset values.
        App.getInstance().processVariables.eventScanProgress.reset();
        sendProgressEvent();
    }

    private void addToHistory(String hash, String packageName) {
        //history is only recorded when more than one app was scanned successfully
        if (App.getInstance().processVariables.eventScanProgress.total > 1 && actionScanFilesResults.getStatus().equals("success")) {
            History history = new History(hash, packageName, Calendar.getInstance().getTimeInMillis());
            DbHelper.getInstance().addHistoryItem(history);
        }
    }

    private void gatherApps() {
        createPKsToScan();

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Number of installed apps: %d", PKs.length));
    }

    private void createPKsToScan() {
        JalbeNexLogger.addLog(TAG, "createPKsToScan() ....");

        // A non-empty target package limits the scan to that package's keys, with no
        // reconciliation against installed packages.
        if (!TextUtils.isEmpty(inputs.packageToScan)) {
            JalbeNexLogger.addLog(TAG, "createPKsToScan() ....Preparing to scan a single app");

            PKs = PmFileHelper.getInstance().getPkByPackageNameArray(inputs.packageToScan);
        } else {
            JalbeNexLogger.addLog(TAG, "createPKsToScan() ....Preparing to scan all apps");

            // Reconciling first means a full scan also covers packages installed or changed since
            // their records were written.
            validatePmFilesTable();

            PKs = PmFileHelper.getInstance().getPrimaryKeys();
        }

    }

    /**
     * For each installed package, a key of 0 means no record exists, so one is created. If the
     * file hash differs from the stored hash, the old entry is removed through the package handler
     * and a new record is created. This loop only adds or replaces records.
     */
    private void validatePmFilesTable() {
        JalbeNexLogger.addLog(TAG, "validatePmFilesTable() ....");

        List<PackageInfo> packages =
                App.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);

        PackageEventHandler packageEventHandler = new PackageEventHandler();

        for (PackageInfo packageInfo : packages) {
            long pmFilePK = PmFileHelper.getInstance().getPkByPackageName(packageInfo.packageName);
            if (pmFilePK == 0) {
                //no entry exists for this package, creates a new PmFile:
                PmFile pmFile = new PmFile();
                pmFile.createNewPmFile(packageInfo);

            } else if (isPackageAnUpdate(packageInfo)) {

                //the package file changed, we need to delete the old entry
                packageEventHandler.handlePackageRemoved(packageInfo.packageName);

                //creates a new PmFile:
                PmFile pmFile = new PmFile();
                pmFile.createNewPmFile(packageInfo);
            }
        }
    }

    private boolean isPackageAnUpdate(PackageInfo packageInfo) {

        // The first hash is computed from the installed file at sourceDir; the second is the one
        // stored in the record.
        String existingHash = HashUtils.getHashForFile(packageInfo.applicationInfo.sourceDir);
        String newHash = PmFileHelper.getInstance().getPmFileHashByPackageName(packageInfo.packageName);
        // TextUtils.equals treats two null hashes as equal, so a package with neither hash is not
        // treated as an update.
        return !TextUtils.equals(existingHash, newHash);
    }

    @Override
    public void onUpdate(PmFile pmFile) {
        this.pmFile = pmFile;
    }


    @Override
    public int getActionID() {
        // A fixed identifier for this action type.
        return 40;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
