/*
 * Wraps the PmFile DAO in a lazily created singleton and adds logging and a few rules on top of
 * the raw queries. Each synchronous method fetches the DAO from DB on every call and runs on the
 * caller's thread. Each Async variant runs the matching synchronous method on IOExecutor and hands
 * the result back through the executor's handler. Deleting by package name looks up the row,
 * deletes it, and may then raise an event through ActionHelper. Upload marking writes a general
 * flag and then one of two target-specific flags.
 */
package com.jalbenex.android.Database;

import androidx.lifecycle.LiveData;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.PmFileDao;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmFileHelper {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, not a partly published one.
     */
    private static volatile PmFileHelper instance;

    /**
     * Tag passed to JalbeNexLogger for every log line this helper writes.
     */
    private final String TAG = "DB_LOG_PmFileHelper";

    private PmFileHelper() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static PmFileHelper getInstance() {
        if (instance == null) {
            synchronized (PmFileHelper.class) {
                if (instance == null) {
                    instance = new PmFileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the DAO through DB on every call instead of caching it, so this helper holds no
     * database state of its own.
     */
    private PmFileDao getPmFileDao() {
        return DB.getDB().pmFileDao();
    }

    /**
     * Inserts synchronously on the calling thread and returns the DAO's row ID unchanged; only the
     * log message depends on it.
     */
    public long insertPmFile(PmFile pmFile) {
        long rowID = getPmFileDao().insertPmFile(pmFile);
        // Any ID of zero or more counts as saved; -1 is logged as a failure, and the caller still
        // receives it.
        if (rowID > -1) {
            // Formatted with the default locale, so the row ID is written using that locale's
            // digits.
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "PmFile saved to DB:%s PKEY:%d", pmFile.toString(), rowID));
        } else {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "PmFile FAILED to be saved to DB:%s PKEY:%d", pmFile.toString(), rowID));
        }
        return rowID;
    }

    public int deleteFromDb(PmFile pmFile) {
        // Null input returns 0 without touching the DAO, which lets deleteFromDb(String) pass an
        // unfound row straight through.
        if (pmFile == null) return 0;
        // The count is the number of rows the DAO removed; any positive value is logged as a
        // delete.
        int toReturn = getPmFileDao().deletePmFile(pmFile);
        if (toReturn > 0) {
            JalbeNexLogger.addLog(TAG, String.format("PmFile deleted from DB:%s", pmFile.toString()));
        } else {
            JalbeNexLogger.addLog(TAG, String.format("PmFile NOT deleted from DB:%s", pmFile.toString()));
        }
        return toReturn;
    }

    /**
     * Reads the row first so the event can still be built from it after the row is deleted. When
     * no row matches, pm is null: nothing is deleted, 0 is returned and no event is sent.
     */
    public int deleteFromDb(String packageName) {
        PmFile pm = getPmFileByPackageName(packageName);
        int toReturn = deleteFromDb(pm);
        // sendMalwareDeletedEvent decides from the row alone whether to emit anything.
        sendMalwareDeletedEvent(pm);
        return toReturn;
    }

    /**
     * Alias of deleteFromDb(String), with the same lookup, delete and event steps.
     */
    public int deleteInstalledPackage(String packageName) {
        return deleteFromDb(packageName);
    }

    /**
     * Returns false for packages that PackageHelper reports as not installed, so the stored kill
     * flag is read only for installed ones.
     */
    public boolean shouldKill(String packageName) {
        if (!PackageHelper.isAppInstalled(packageName)) return false;
        return getPmFileDao().getShouldKill(packageName);
    }

    /**
     * Sets the expired flag to true for the package name and returns the DAO's count of updated
     * rows; the log line is written whatever that count is.
     */
    public int setKillingPeriodExpired(String apk) {
        int result = getPmFileDao().setKillingPeriodExpired(apk, true);
        JalbeNexLogger.addLog(TAG, String.format("setKillingPeriodExpired to %s DONE !!!", apk));
        return result;
    }

    public boolean isPackageMalware(String apk) {
        // True exactly when the DAO returns a non-null row for the name, so a missing row reads as
        // not malware.
        return getPmFileDao().isPmFileMalware(apk) != null;
    }

    public List<String> getMalwaresToMonitor() {
        return getPmFileDao().getMalwaresToMonitor();
    }

    /**
     * Filters the DAO's package list in memory, keeping the names PackageHelper does not report as
     * coming from Google Play. For example, a DAO result [a, b, c] where only b is from Play gives
     * [a, c]; an empty DAO list gives an empty list.
     */
    public List<String> getUnknownSourcesToMonitor() {
        List<String> pmFiles = getPmFileDao().getUnclassifedPmFilesList();
        List<String> toMonitor = new ArrayList<>();
        for (String apk : pmFiles) {
            if (!PackageHelper.isFromGooglePlay(apk)) {
                toMonitor.add(apk);
            }
        }
        return toMonitor;
    }

    /**
     * Returns the DAO's LiveData as is; observers receive the rows when it emits, not at call
     * time.
     */
    public LiveData<List<PmFile>> getPmFiles() {
        return getPmFileDao().getPmFiles();
    }

    public LiveData<List<String>> getPackageNamesByStatus(final int pkgStatus) {
        return getPmFileDao().getPackageNamesByStatus(pkgStatus);
    }

    public int getNumberOfMalwares() {
        return getPmFileDao().getNumberOfMalwares();
    }

    /**
     * Writes the scan result fields for one row by primary key in a single DAO call, with no
     * logging and no return value.
     */
    public void updateScore(final long pmFileId, final float score, final long lastScanTime, final int classification, final int status, final float detectionThreshold, final float preventionThreshold) {
        getPmFileDao().updateScore(pmFileId, score, lastScanTime, classification, status, detectionThreshold, preventionThreshold);
    }

    /**
     * Kept separate from updateScore, so writing the previous thresholds is left to the caller.
     */
    public void updatePreviousThresholds(final long pmFileId, final float previousDetectionThreshold, final float previousPreventionThreshold) {
        getPmFileDao().updatePreviousThresholds(pmFileId, previousDetectionThreshold, previousPreventionThreshold);
    }

    public void updatePreviousStatusAndClassification(final long pmFileId, final int previousClassification, final int previousStatus) {
        getPmFileDao().updatePreviousStatusAndClassification(pmFileId, previousClassification, previousStatus);
    }

    /**
     * Writes dCloudClassification alongside classification, status and lastScanTime for one row in
     * a single DAO call.
     */
    public void updateDCloudClassification(final long pmFileId, final long lastScanTime, final int dCloudClassification, final int classification, final int status) {
        getPmFileDao().updateDCloudClassification(pmFileId, lastScanTime, dCloudClassification, classification, status);
    }

    public void updateStatusAndClassification(final long pmFileId, final long lastScanTime, final int classification, final int status) {
        getPmFileDao().updateStatusAndClassification(pmFileId, lastScanTime, classification, status);
    }

    public PmFile getPmFileByPK(long fileID) {
        return getPmFileDao().getPmFileByPK(fileID);
    }

    public String getPmFileHashByFileId(long fileID) {
        return getPmFileDao().getPmFileHashByFileId(fileID);
    }

    public String getPmFileDoubleHashByFileId(long fileID) {
        return getPmFileDao().getPmFileDoubleHashByFileId(fileID);
    }

    /**
     * Returns every primary key for the package name as an array, unlike getPkByPackageName, which
     * returns a single long.
     */
    public long[] getPkByPackageNameArray(String packageToScan) {
        return getPmFileDao().getPkByPackageNameArray(packageToScan);
    }

    public long[] getPrimaryKeys() {
        return getPmFileDao().getPrimaryKeys();
    }

    public long getPkByPackageName(String packageName) {
        return getPmFileDao().getPkByPackageName(packageName);
    }

    public List<String> getPmFilesPackageNameListByStatus(int status) {
        return getPmFileDao().getPmFilesPackageNameListByStatus(status);
    }

    public String getPmFileHashByPackageName(String packageName) {
        return getPmFileDao().getPmFileHashByPackageName(packageName);
    }

    public long getLastScanTime(final String hash) {
        return getPmFileDao().getLastScanTime(hash);
    }

    private void sendMalwareDeletedEvent(PmFile pmFile) {
        // No event for a null row or for a row whose status is 3; otherwise an event built from
        // the row with the values 4 and 2 is handed to ActionHelper.
        if ((pmFile == null) || (pmFile.getStatus() == 3)) {
            return;
        }

        ActionHelper.createActionSendEvents(EventsHelper.buildApkEvent(pmFile, 4, 2));
    }

    public PmFile getPmFileByPackageName(String packageName) {
        return getPmFileDao().getPmFileByPackageName(packageName);
    }

    /**
     * maxSize is passed to the DAO unchanged; the query there decides how it limits the result.
     */
    public List<PmFile> getPmFilesToUpload(final long maxSize) {
        return getPmFileDao().getPmFilesToUpload(maxSize);
    }

    /**
     * Writes the general uploaded flag, then exactly one target flag chosen by toAppliance. The
     * first write's result is dropped, so the returned count comes from the target-specific update
     * only.
     */
    public int setIsUploaded(String packageName, boolean toAppliance, boolean status) {
        getPmFileDao().setIsUploaded(packageName, status);
        return toAppliance ? setUploadedToAppliance(packageName, status) : setUploadedToWC(packageName, status);
    }

    private int setUploadedToAppliance(String packageName, boolean status) {
        return getPmFileDao().setUploadedToAppliance(packageName, status);
    }

    private int setUploadedToWC(String packageName, boolean status) {
        return getPmFileDao().setUploadedToWC(packageName, status);
    }

    // ================================================================================
    // Async methods
    // ================================================================================

    public void insertPmFileAsync(PmFile pmFile, IOCallListener<Long> listener) {
        // Unlike the other async methods here, the listener is called directly on the executor
        // thread rather than posted through the handler.
        IOExecutor.getInstance().execute(() -> {
            long rowId = insertPmFile(pmFile);
            if (listener != null) {
                listener.onResult(rowId);
            }
        });
    }


    /**
     * Runs the delete on IOExecutor and posts the count through its handler; with a null listener
     * the delete still runs, just without a reply.
     */
    public void deleteFromDbAsync(PmFile pmFile, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = deleteFromDb(pmFile);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }

    /**
     * Same as the PmFile overload, but with the lookup, delete and event steps of
     * deleteFromDb(String), all on the executor thread.
     */
    public void deleteFromDbAsync(String packageName, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = deleteFromDb(packageName);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }


    public void deleteInstalledPackageAsync(String packageName, IOCallListener<Integer> listener) {
        deleteFromDbAsync(packageName, listener);
    }

    /**
     * Expects a non-null listener, since the result is posted to it without a check; the same
     * holds for the other query-style async methods below.
     */
    public void shouldKillAsync(String packageName, IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> {
            boolean result = shouldKill(packageName);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void setKillingPeriodExpiredAsync(String apk, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = setKillingPeriodExpired(apk);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }

    public void isPackageMalwareAsync(String apk, IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> {
            boolean isMalware = isPackageMalware(apk);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(isMalware));
        });
    }

    public void getMalwaresToMonitorAsync(IOCallListener<List<String>> listener) {
        IOExecutor.getInstance().execute(() -> {
            List<String> malwares = getMalwaresToMonitor();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(malwares));
        });
    }

    public void getUnknownSourcesToMonitorAsync(IOCallListener<List<String>> listener) {
        IOExecutor.getInstance().execute(() -> {
            List<String> unknownSources = getUnknownSourcesToMonitor();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(unknownSources));
        });
    }

    /**
     * Only the LiveData handle is built off the caller's thread; its data arrives later through
     * the LiveData itself.
     */
    public void getPmFilesAsync(IOCallListener<LiveData<List<PmFile>>> listener) {
        IOExecutor.getInstance().execute(() -> {
            LiveData<List<PmFile>> pmFiles = getPmFiles();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(pmFiles));
        });
    }

    public void getPackageNamesByStatusAsync(int status, IOCallListener<LiveData<List<String>>> listener) {
        IOExecutor.getInstance().execute(() -> {
            LiveData<List<String>> packageNames = getPackageNamesByStatus(status);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(packageNames));
        });
    }

    public void getNumberOfMalwaresAsync(IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int number = getNumberOfMalwares();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(number));
        });
    }

    /**
     * The update methods share executeAsyncWithVoidResult, so their listeners receive null once
     * the write has run.
     */
    public void updateScoreAsync(long pmFileId, float score, long lastScanTime, int classification, int status, float detectionThreshold, float preventionThreshold, IOCallListener<Void> listener) {
        executeAsyncWithVoidResult(() -> updateScore(pmFileId, score, lastScanTime, classification, status, detectionThreshold, preventionThreshold), listener);
    }

    public void updatePreviousThresholdsAsync(long pmFileId, float previousDetectionThreshold, float previousPreventionThreshold, IOCallListener<Void> listener) {
        executeAsyncWithVoidResult(() -> updatePreviousThresholds(pmFileId, previousDetectionThreshold, previousPreventionThreshold), listener);
    }

    public void updatePreviousStatusAndClassificationAsync(long pmFileId, int previousClassification, int previousStatus, IOCallListener<Void> listener) {
        executeAsyncWithVoidResult(() -> updatePreviousStatusAndClassification(pmFileId, previousClassification, previousStatus), listener);
    }

    public void updateDCloudClassificationAsync(long pmFileId, long lastScanTime, int dCloudClassification, int classification, int status, IOCallListener<Void> listener) {
        executeAsyncWithVoidResult(() -> updateDCloudClassification(pmFileId, lastScanTime, dCloudClassification, classification, status), listener);
    }

    public void updateStatusAndClassificationAsync(long pmFileId, long lastScanTime, int classification, int status, IOCallListener<Void> listener) {
        executeAsyncWithVoidResult(() -> updateStatusAndClassification(pmFileId, lastScanTime, classification, status), listener);
    }

    public void getPmFileByPKAsync(long pk, IOCallListener<PmFile> listener) {
        IOExecutor.getInstance().execute(() -> {
            PmFile result = getPmFileByPK(pk);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFileHashByFileIdAsync(long fileId, IOCallListener<String> listener) {
        IOExecutor.getInstance().execute(() -> {
            String result = getPmFileHashByFileId(fileId);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFileDoubleHashByFileIdAsync(long fileId, IOCallListener<String> listener) {
        IOExecutor.getInstance().execute(() -> {
            String result = getPmFileDoubleHashByFileId(fileId);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPkByPackageNameArrayAsync(String packageToScan, IOCallListener<long[]> listener) {
        IOExecutor.getInstance().execute(() -> {
            long[] result = getPkByPackageNameArray(packageToScan);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPrimaryKeysAsync(IOCallListener<long[]> listener) {
        IOExecutor.getInstance().execute(() -> {
            long[] result = getPrimaryKeys();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPkByPackageNameAsync(String packageName, IOCallListener<Long> listener) {
        IOExecutor.getInstance().execute(() -> {
            long result = getPkByPackageName(packageName);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFilesPackageNameListByStatusAsync(int status, IOCallListener<List<String>> listener) {
        IOExecutor.getInstance().execute(() -> {
            List<String> result = getPmFilesPackageNameListByStatus(status);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFileHashByPackageNameAsync(String packageName, IOCallListener<String> listener) {
        IOExecutor.getInstance().execute(() -> {
            String result = getPmFileHashByPackageName(packageName);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getLastScanTimeAsync(String hash, IOCallListener<Long> listener) {
        IOExecutor.getInstance().execute(() -> {
            long result = getLastScanTime(hash);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFileByPackageNameAsync(String packageName, IOCallListener<PmFile> listener) {
        IOExecutor.getInstance().execute(() -> {
            PmFile result = getPmFileByPackageName(packageName);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    public void getPmFilesToUploadAsync(long maxSize, IOCallListener<List<PmFile>> listener) {
        IOExecutor.getInstance().execute(() -> {
            List<PmFile> result = getPmFilesToUpload(maxSize);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
        });
    }

    /**
     * Both DAO writes of setIsUploaded happen in one executor task, so the listener is called only
     * after both are done.
     */
    public void setIsUploadedAsync(String packageName, boolean toAppliance, boolean status, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = setIsUploaded(packageName, toAppliance, status);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }

    /**
     * Posts the target-specific count alone; the general uploaded flag is not written on this
     * path.
     */
    private void setUploadedToApplianceAsync(String packageName, boolean status, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = setUploadedToAppliance(packageName, status);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }

    private void setUploadedToWCAsync(String packageName, boolean status, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            int result = setUploadedToWC(packageName, status);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(result));
            }
        });
    }

    /**
     * Runs the runnable on IOExecutor and, if a listener is given, then posts null through the
     * handler as a completion signal; if the runnable throws, the post is never reached.
     */
    private void executeAsyncWithVoidResult(Runnable runnable, IOCallListener<Void> listener) {
        IOExecutor.getInstance().execute(() -> {
            runnable.run();
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(null));
            }
        });
    }
}
