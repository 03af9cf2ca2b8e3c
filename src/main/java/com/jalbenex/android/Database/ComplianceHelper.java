/*
 * Keeps per-key compliance records in the app database and answers status questions about them
 * through a lazily created singleton. Each read fetches the DAO from `DB.getDB()` and returns a
 * status as -1 (no record), 0 (non-compliant) or 1 (compliant), matching `CompliantType`. Setters
 * first read the stored status and insert a new record, tagged with a numeric type (2 for device
 * settings, 1 for network), only when it differs. The `Async` variants run the matching
 * synchronous method on `IOExecutor` and deliver the result through that executor's handler.
 */
package com.jalbenex.android.Database;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.ComplianceDao;
import com.jalbenex.android.Database.entities.Compliance;
import com.jalbenex.android.Database.entities.PmFile;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComplianceHelper {
    public final String TAG = "DB_LOG_ComplianceHelper";
    /**
     * Declared `volatile` so the double-checked locking in `getInstance` never hands another
     * thread a partly built instance.
     */
    private static volatile ComplianceHelper instance;
    public static final String CERT_ATTACK = "CERT_ATTACK";
    public static final String ARP_ATTACK = "ARP_ATTACK";
    public static final String MITM_ATTACK = "MITM_ATTACK";
    public static final String HOSTS_FILE_ATTACK = "HOSTS_FILE_ATTACK";
    public static final String UNKNOWN_SOURCES = "UNKNOWN_SOURCES";
    public static final String USB_DEBUGGING = "USB_DEBUGGING";
    public static final String OS_VERSION = "OS_VERSION";
    public static final String DEVICE_ROOTED = "DEVICE_ROOTED";

    private ComplianceHelper() {}

    /**
     * The unlocked check skips synchronization once the instance exists. The second check, inside
     * the lock, stops two racing threads from each creating one.
     */
    public static ComplianceHelper getInstance() {
        if (instance == null) {
            synchronized (ComplianceHelper.class) {
                if (instance == null) {
                    instance = new ComplianceHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Nothing is cached: the DAO is looked up from `DB.getDB()` on every call.
     */
    private ComplianceDao getComplianceDao() {
        return DB.getDB().complianceDao();
    }

    public LiveData<List<Compliance>> getComplianceByType(int type) {
        return getComplianceDao().getComplianceByType(type);
    }

    public LiveData<List<Compliance>> getIssues() {
        return getComplianceDao().getIssues();
    }

    /**
     * A null key returns false without touching the database. Otherwise a new record is inserted,
     * the outcome is logged, and true is returned only when the row id is positive.
     */
    private boolean addCompliance(String key, boolean isCompliant, int type){
        if (key == null) {
            return false;
        }

        Compliance newCompliance = new Compliance(key, isCompliant, type);
        long complianceRowID = getComplianceDao().insertCompliance(newCompliance);
        boolean isValidRecordID = ValidateRowID(complianceRowID);

        String savedStatus = isValidRecordID ? "has" : "HASN't";
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                "Compliance %s been saved to the Compliance table. Compliance: %s RowID: %d",
                savedStatus,
                newCompliance.toString(),
                complianceRowID
        ));

        return isValidRecordID;
    }

    /**
     * A null record returns 0 with no DAO call. Otherwise the DAO's int result is returned, and
     * any value above 0 is logged as a successful delete.
     */
    private int deleteFromDB(Compliance compliance) {
        if (compliance == null){
            return 0;
        }

        int rowID = getComplianceDao().deleteCompliance(compliance);

        if (rowID > 0) {
            JalbeNexLogger.addLog(TAG, String.format("Compliance deleted from DB: %s", compliance.toString()));
        } else {
            JalbeNexLogger.addLog(TAG, String.format("Compliance NOT deleted from DB: %s", compliance.toString()));
        }

        return rowID;
    }

    /**
     * A null or empty name returns 0. An unknown key makes the lookup pass null to the private
     * overload, which also returns 0.
     */
    public int deleteFromDB(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return deleteFromDB(getComplianceDao().getComplianceByKey(name));
    }

    /**
     * Maps a stored record to 1 when compliant and 0 when not; a missing record gives -1. For
     * example, an absent `ARP_ATTACK` key yields -1.
     */
    public int getComplianceStatus(String name) {
        Compliance targeted = getComplianceDao().getComplianceByKey(name);
        return targeted != null ? (targeted.compliant ? 1 : 0) : -1;
    }

    /**
     * Reports only keys that exist and are non-compliant. A key with no record yields -1, so this
     * returns false.
     */
    public boolean isReported(String eventName) {
        return (getInstance().getComplianceStatus(eventName) == CompliantType.FALSE);
    }

    // Setters - methods that handle Compliance status changes
    public void setCertAttack(boolean attack) {
        // The flag is inverted, so `attack` true stores the key as non-compliant.
        setComplianceStatus(CERT_ATTACK, !attack);
    }

    /**
     * Writes only on change. A stored 1 with `compliant` true compares 1 == 1 and skips the
     * insert. A missing record (-1) never equals 0 or 1, so the first call for a key always
     * inserts.
     */
    public void setComplianceStatus(String key, boolean compliant) {
        if (getComplianceStatus(key) != (compliant ? 1 : 0)) {
            addCompliance(key, compliant, 2);
        }
    }

    /**
     * Same change check as `setComplianceStatus`, but new records get type 1, which marks the keys
     * counted as network issues.
     */
    public void setNetworkStatus(String key, boolean compliant) {
        if (getComplianceStatus(key) != (compliant ? 1 : 0)) {
            addCompliance(key, compliant, 1);
        }
    }

    /**
     * Builds records in memory only; nothing is saved. Every name becomes a non-compliant record
     * of type 0.
     */
    public List<Compliance> convertMalwareToIssue (List<String> malwares) {
        List<Compliance> compliances = new ArrayList<>();
        for (String malware : malwares) {
            compliances.add(new Compliance(malware, false, 0));
        }
        return compliances;
    }

    /**
     * A file whose status is exactly 1 becomes non-compliant; any other status becomes compliant.
     * The records are not persisted.
     */
    public List<Compliance> convertPmFilesToIssue (List<PmFile> pmFiles) {
        List<Compliance> compliances = new ArrayList<>();
        for (PmFile pmFile : pmFiles) {
            compliances.add(new Compliance(
                    pmFile.getPackageName(),
                    pmFile.getStatus() != 1,
                    0));
        }
        return compliances;
    }

    /**
     * An attack means a record exists and is non-compliant: status 0 gives true, while 1 or -1
     * give false. The MITM and hosts-file checks below follow the same rule.
     */
    public boolean isArpAttack() {
        int status = getComplianceStatus(ARP_ATTACK);
        return status != CompliantType.TRUE &&
                status != CompliantType.UNDEFINED;
    }

    public boolean isMitmAttack() {
        int status = getComplianceStatus(MITM_ATTACK);
        return status != CompliantType.TRUE &&
                status != CompliantType.UNDEFINED;
    }

    public boolean isHostFileAttack() {
        int status = getComplianceStatus(HOSTS_FILE_ATTACK);
        return status != CompliantType.TRUE &&
                status != CompliantType.UNDEFINED;
    }

    /**
     * Unlike the other setters, this inserts on every call without comparing to the stored status.
     * The flag is stored as the compliant value as given, not inverted.
     */
    public void setUsbDebugging(boolean usbDebugging) {
        addCompliance(USB_DEBUGGING, usbDebugging, 2);
    }

    /**
     * Get the number of network issues from DB
     * @return the total number of network issues
     */
    public int getNetworkIssuesCount() {
        // Ranges 0 to 3, one for each of the ARP, MITM and hosts-file checks that reports an
        // attack. Each check runs its own database lookup.
        int mFailedComplianceCount = 0;

        if (ComplianceHelper.getInstance().isArpAttack()) {
            mFailedComplianceCount++;
            JalbeNexLogger.addLog(TAG, "getNetworkIssuesCount() " + ARP_ATTACK);
        }

        if (ComplianceHelper.getInstance().isMitmAttack()) {
            mFailedComplianceCount++;
            JalbeNexLogger.addLog(TAG, "getNetworkIssuesCount() " + MITM_ATTACK);
        }

        if (ComplianceHelper.getInstance().isHostFileAttack()) {
            mFailedComplianceCount++;
            JalbeNexLogger.addLog(TAG, "getNetworkIssuesCount() " + HOSTS_FILE_ATTACK);
        }

        return mFailedComplianceCount;
    }

    public int getComplianceIssuesCount() {
        return getComplianceDao().getNumberOfComplianceIssues();
    }

    public int deleteAllComplianceRecords() {
        return getComplianceDao().deleteAllComplianceRecords();
    }

    public int deleteAllNetworkRecords() {
        return getComplianceDao().deleteAllNetworkRecords();
    }

    /**
     * Clears network records first, then compliance records, and returns the sum of both DAO
     * counts.
     */
    public int deleteAllRecords() {
        return deleteAllNetworkRecords() + deleteAllComplianceRecords();
    }

    /**
     * Source-only constants that name the three values `getComplianceStatus` returns.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CompliantType.TRUE, CompliantType.FALSE, CompliantType.UNDEFINED})
    public @interface CompliantType{
        int UNDEFINED = -1;
        int FALSE = 0;
        int TRUE = 1;
    }

    // Async - methods that handle the ComplianceHelper
    public void getComplianceByTypeAsync(int type, IOCallListener<LiveData<List<Compliance>>> listener) {
        // The query runs on the executor, then the result is posted through `IOExecutor`'s
        // handler. The listener is called with no null check, so it must be non-null here and in
        // the other public getters.
        IOExecutor.getInstance().execute(() -> {
            final LiveData<List<Compliance>> issues = getComplianceByType(type);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(issues));
        });
    }

    public void getIssuesAsync(IOCallListener<LiveData<List<Compliance>>> listener) {
        IOExecutor.getInstance().execute(() -> {
            final LiveData<List<Compliance>> issues = getIssues();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(issues));
        });
    }

    /**
     * The listener may be null. The insert still runs, but the result is posted only when a
     * listener is given.
     */
    private void addComplianceAsync(String key, boolean isCompliant, int type, @Nullable IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> {
            final boolean val = addCompliance(key, isCompliant, type);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(val));
            }
        });
    }

    private void deleteFromDBAsync(Compliance compliance, @Nullable IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            final int rowId = deleteFromDB(compliance);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(rowId));
            }
        });
    }

    /**
     * Runs the name-based delete, including its empty-name and unknown-key paths that yield 0, on
     * the executor.
     */
    public void deleteFromDBAsync(String name, @Nullable IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            final int rowId = deleteFromDB(name);
            if (listener != null) {
                IOExecutor.getInstance().getHandler().post(() -> listener.onResult(rowId));
            }
        });
    }

    public void getComplianceStatusAsync(String name, IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            final int status = getComplianceStatus(name);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(status));
        });
    }

    public void isReportedAsync(String eventName, IOCallListener<Boolean> listener) {
        IOExecutor.getInstance().execute(() -> {
            final boolean isReported = isReported(eventName);
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(isReported));
        });
    }

    public void getNetworkIssuesCountAsync(IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            // Runs the three attack lookups off the calling thread and posts the count, from 0 to
            // 3.
            final int val = getNetworkIssuesCount();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(val));
        });
    }

    public void getComplianceIssuesCountAsync(IOCallListener<Integer> listener) {
        IOExecutor.getInstance().execute(() -> {
            final int val = getComplianceIssuesCount();
            IOExecutor.getInstance().getHandler().post(() -> listener.onResult(val));
        });
    }

    /**
     * Any row id above 0 counts as saved; 0 or a negative id counts as a failed insert.
     */
    private boolean ValidateRowID(long rowID) {
        return rowID > 0;
    }
}
