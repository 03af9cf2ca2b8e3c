/*
 * Represents an APK as a scan record: createNewPmFile fills it from the package manager and the
 * file on disk, derives name, extension, file id, size and two hashes, then inserts it through
 * PmFileHelper. Later verdicts arrive through updateScore, updateClassification or
 * updateDCloudClassification, each of which moves the current classification and status into their
 * previous fields before overwriting them, stamps lastScanTime and writes current and previous
 * values through PmFileHelper. Registered observers are told only after updateScore and
 * updateClassification. Identity for equals and hashCode is the file id alone, not the database
 * id.
 */
package com.jalbenex.android.Database.entities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Database.PmFileObserver;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.FilesUtil;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Os.BaseOsHandler;
import com.google.gson.Gson;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public final class PmFile {

    private final String TAG = "PmFile";
    /**
     * Transient, like tempFile and the observer list, so Gson leaves it out of toString's JSON.
     */
    public transient File file;
    /**
     * Optional second file handle that deleteTempFile deletes from disk and then clears.
     */
    public transient File tempFile;
    //Files Type
    public static final String TYPE_APK = "APK";
    /**
     * Row id used for every PmFileHelper write in updateScore and updateClassification; it stays 0
     * until setId is called.
     */
    private long id;
    /**
     * File-system id from FilesUtil, used by equals and hashCode and as the lookup key for stored
     * hashes; it stays -1 if reading it fails.
     */
    private long fileId;
    /**
     * Not synchronized; observers must not add or remove themselves from inside onUpdate, because
     * the for-each loop in notifyObservers would throw ConcurrentModificationException.
     */
    private final transient List<PmFileObserver> pmFileObservers = new ArrayList<>();
    //Paths Or Names
    private String name;
    private String path;

    //Hashes
    private String hash;
    /**
     * Hash of the first hash's text, taken from the database when one exists for the file id.
     */
    private String doubleHash;

    //File Type
    private String fileType;
    private String extension;
    /**
     * Starts at -1 and is set by updateScore; getScore exposes it only for CLASS_DLA.
     */
    private float score;
    //Package Info
    private String packageName;
    private String appName;
    private String signer;
    private String versionName;
    //Threat information
    @DCloudClassification
    private int dCloudClassification;
    @DCloudClassification
    private int previousDCloudClassification;
    private boolean uploadedToAppliance;
    /**
     * Current cutoffs; updateScore makes status malware above the prevention value and gray above
     * the detection value.
     */
    private float detectionThreshold;
    private float preventionThreshold;
    /**
     * Cutoffs in force before the last updateScore, with -1 marking that no earlier value existed.
     */
    private float previousDetectionThreshold;
    private float previousPreventionThreshold;
    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean killingPeriodExpired;
    @Classification
    private int classification;
    @Classification
    private int previousClassification;
    @Status
    private int status;
    @Status
    private int previousStatus;
    //Other Info
    private long lastScanTime;
    private long size;
    private boolean isUserApp;
    private boolean uploadedToWC;
    private boolean isUploaded;

    /**
     * Fills every string with empty text and the numeric fields with -1 sentinels, and starts
     * status as benign and the cloud verdict as not available; id stays 0.
     */
    public PmFile() {
        fileId = -1;
        name = "";
        path = "";
        hash = "";
        doubleHash = "";
        fileType = "";
        extension = "";
        score = -1;
        packageName = "";
        appName = "";
        signer = "";
        versionName = "";
        detectionThreshold = -1f;
        preventionThreshold = -1f;
        classification = -1;
        previousClassification = -1;
        status = Status.STATUS_BENIGN;
        previousStatus = Status.STATUS_BENIGN;
        dCloudClassification = DCloudClassification.DCLOUD_NA;
        previousDCloudClassification = DCloudClassification.DCLOUD_NA;
    }

    /**
     * Fills this object, not a new one, and returns it, or returns null for a null package, a
     * system app, this app's own package or an unreadable source file. Fields must be set before
     * setCommonProperties, which derives name, extension, file id, size and hashes from path, and
     * the database insert comes last so the stored row is complete.
     */
    public PmFile createNewPmFile(PackageInfo pInfo) {
        if (pInfo == null) {
            return null;
        }
        //skip system apps
        if (PackageHelper.isPackageSystemApp(pInfo.packageName)) {
            return null;
        }

        //skip Deep Instinct app
        if (pInfo.packageName.equals(App.getInstance().getPackageName()))
            return null;


        // sourceDir is the APK path; if canRead is false nothing has been set on this object yet.
        File pmfile = new File(pInfo.applicationInfo.sourceDir);
        if (!pmfile.canRead()) {
            return null;
        }

        fileType = TYPE_APK;
        path = pInfo.applicationInfo.sourceDir;
        packageName = pInfo.packageName;
        appName = PackageHelper.getAppName(packageName);
        isUserApp = PackageHelper.isUserApp(pInfo);
        signer = PackageHelper.getPackageSigner(packageName);
        versionName = PackageHelper.getVersionName(packageName);

        setCommonProperties();
        PmFileHelper.getInstance().insertPmFile(this);
        writeObjectToLog();
        return this;
    }


    /**
     * Looks the package up with flags 0 and delegates; an unknown name is logged and yields null.
     */
    public PmFile createNewPmFile(String packageName) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = App.getInstance().getApplicationContext().getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            JalbeNexLogger.addException(e);
            return null;

        }
        return createNewPmFile(packageInfo);

    }

    @Override
    public String toString() {
        return String.format("\nPmFile:\n%s", StringsHelper.formatJsonToReadableString(new Gson().toJson(this)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PmFile pmFile = (PmFile) o;

        return fileId == pmFile.fileId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit fileId into 32 bits by XOR of its halves, consistent with equals;
        // fileId -1 gives 0.
        return (int) (fileId ^ (fileId >>> 32));
    }

    public void registerObserver(PmFileObserver observer) {
        pmFileObservers.add(observer);
    }

    public void removeObserver(PmFileObserver observer) {
        pmFileObservers.remove(observer);
    }

    private void notifyObservers() {
        for (PmFileObserver observer : pmFileObservers) {
            observer.onUpdate(this);
        }
    }

    /**
     * For any classification other than CLASS_DLA the result is -1, even when a score was saved.
     */
    public float getScore() {
        if (classification == Classification.CLASS_DLA) {
            return score;
        }
        return -1;
    }

    /**
     * Asks PackageHelper about packageName, not about the file path.
     */
    public boolean isExists() {
        return PackageHelper.isAppInstalled(packageName);
    }

    /**
     * Prefers an explicitly set file and otherwise builds a new File from path on each call,
     * without checking that it exists.
     */
    public File getFile() {
        if (this.file != null) {
            return this.file;
        }
        return new File(path);
    }

    private void setCommonProperties() {
        // For a path ending in base.apk this gives name base.apk and extension APK.
        name = FilenameUtils.getName(path);
        extension = FilenameUtils.getExtension(path).toUpperCase();
        // initFileStats must run before initHash, which looks up stored hashes by fileId.
        initFileStats(path);
        initHash(path);
    }

    /**
     * Returns true when there is no temp file or it was deleted; on a failed delete the reference
     * is kept so a later call can try again.
     */
    public boolean deleteTempFile() {
        if (this.tempFile != null) {
            boolean isDeleted = tempFile.delete();
            if (isDeleted) {
                tempFile = null;
            } else {
                return false;
            }
        }
        return true;
    }

    private void initFileStats(String filePath) {
        File file = new File(filePath);
        try {
            // Errors are logged and swallowed; a failure before getFileId returns leaves fileId at
            // -1, and a failure in getFileSize keeps the fileId just read with size 0.
            BaseOsHandler handler = new OsHelper().getOsSpecificHandler();
            fileId = FilesUtil.getFileId(file);
            size = handler.getFileSize(file);
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    private void initHash(String fileFullPath) {
        PmFileHelper dbHelper = PmFileHelper.getInstance();
        // Reuses hashes already stored for this file id, so the APK is read only when none is on
        // record.
        hash = dbHelper.getPmFileHashByFileId(fileId);
        if (hash == null) {
            hash = HashUtils.getHashForFile(fileFullPath);
        }
        doubleHash = dbHelper.getPmFileDoubleHashByFileId(fileId);
        if (doubleHash == null) {
            // The second hash is over the first hash's text, not over the file contents.
            doubleHash = HashUtils.getHashForBytes(hash.getBytes());
        }
    }

    /**
     * Old thresholds and status are captured before being replaced. Status uses strictly-greater
     * tests against the passed cutoffs: with detection 60 and prevention 80, a score of 85 is
     * malware, 80 is gray and 60 is benign. All three writes use this.id, and observers are
     * notified last.
     */
    public void updateScore(float score, @Classification int classification, float detectionThreshold, float preventionThreshold) {
        //threshold update logic
        previousDetectionThreshold = this.detectionThreshold >= 0 ? this.detectionThreshold : -1f;
        this.detectionThreshold = detectionThreshold;
        // A negative old prevention threshold is recorded as 100 here, while a negative old
        // detection threshold became -1 above.
        previousPreventionThreshold = this.preventionThreshold >= 0 ? this.preventionThreshold : 100f;
        this.preventionThreshold = preventionThreshold;

        //score and classification update logic
        this.score = score;
        previousStatus = status;
        if (score > preventionThreshold) {
            status = Status.STATUS_MALWARE;
            // Only when the item lands in the malware band is the 100 fallback turned into -1; in
            // the other bands it is stored as 100.
            if (previousPreventionThreshold == 100f) {
                //default initial value. only samples status transition will have accurate value
                previousPreventionThreshold = -1f;
            }
        } else if (score > detectionThreshold) {
            status = Status.STATUS_GRAY;
        } else {
            status = Status.STATUS_BENIGN;
        }
        // classification is taken from the argument as given and is not derived from the score.
        previousClassification = this.classification;
        this.classification = classification;
        this.lastScanTime = System.currentTimeMillis();

        //update dal
        PmFileHelper dbHelper = PmFileHelper.getInstance();
        dbHelper.updateScore(this.id, this.score,
                this.lastScanTime, this.classification, this.status, this.detectionThreshold,
                this.preventionThreshold);

        dbHelper.updatePreviousThresholds(this.id, this.previousDetectionThreshold, this.previousPreventionThreshold);
        dbHelper.updatePreviousStatusAndClassification(this.id, this.previousClassification, this.previousStatus);

        notifyObservers();
    }

    private void writeObjectToLog() {
        JalbeNexLogger.addLog(TAG, String.format("New PmFile created.%s", this.toString()));
    }

    /**
     * Changes only the in-memory fields; nothing is written to the database and observers are not
     * told.
     */
    public void setClassification(@Classification int classification) {
        this.previousClassification = this.classification;
        this.classification = classification;
    }

    /**
     * Writes use the id argument rather than this.id, through async PmFileHelper calls with null
     * as the last argument, and observers are not notified here. classification is forced to
     * CLASS_D_CLOUD and status comes from getGlobalStatus, so DCLOUD_PUA gives gray.
     */
    public void updateDCloudClassification(long id, @PmFile.DCloudClassification int dCloudClassification){
        this.previousDCloudClassification = this.dCloudClassification;
        this.dCloudClassification = dCloudClassification;

        this.previousClassification = this.classification;
        this.classification = Classification.CLASS_D_CLOUD;
        this.previousStatus = this.status;
        this.status = getGlobalStatus(dCloudClassification);
        this.lastScanTime = System.currentTimeMillis();

        PmFileHelper dbHelper = PmFileHelper.getInstance();
        dbHelper.updateDCloudClassificationAsync(id, this.lastScanTime, this.dCloudClassification, this.classification, this.status, null);
        dbHelper.updatePreviousStatusAndClassificationAsync(id, this.previousClassification, this.previousStatus, null);
    }

    /**
     * The caller supplies both classification and status, so no score check happens; both writes
     * use this.id and observers are notified afterwards.
     */
    public void updateClassification(@Classification int classification, @Status int status) {
        this.previousClassification = this.classification;
        this.classification = classification;
        this.previousStatus = this.status;
        this.status = status;
        this.lastScanTime = System.currentTimeMillis();

        PmFileHelper dbHelper = PmFileHelper.getInstance();
        dbHelper.updateStatusAndClassification(this.id, this.lastScanTime, this.classification, this.status);
        dbHelper.updatePreviousStatusAndClassification(this.id, this.previousClassification, this.previousStatus);

        notifyObservers();
    }

    /**
     * Queried from PackageHelper on each call, not stored.
     */
    public boolean isDeviceAdmin() {
        return PackageHelper.isPackageDeviceAdmin(packageName);
    }

    public long getId() {
        return this.id;
    }

    public long getFileId() {
        return this.fileId;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getHash() {
        return this.hash;
    }

    public String getDoubleHash() {
        return this.doubleHash;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getExtension() {
        return this.extension;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isUploaded() {
        return this.isUploaded;
    }

    public boolean isUploadedToAppliance() {
        return this.uploadedToAppliance;
    }

    public boolean isUploadedToWC() {
        return this.uploadedToWC;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getSigner() {
        return this.signer;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public boolean isUserApp() {
        return this.isUserApp;
    }

    public long getLastScanTime() {
        return this.lastScanTime;
    }

    public float getDetectionThreshold() {
        return this.detectionThreshold;
    }

    public float getPreviousDetectionThreshold() {
        return this.previousDetectionThreshold;
    }

    public float getPreviousPreventionThreshold() {
        return this.previousPreventionThreshold;
    }

    public float getPreventionThreshold() {
        return this.preventionThreshold;
    }

    public boolean isKillingPeriodExpired() {
        return this.killingPeriodExpired;
    }

    public int getClassification() {
        return this.classification;
    }

    public int getPreviousClassification() {
        return this.previousClassification;
    }

    public int getStatus() {
        return this.status;
    }

    public int getPreviousStatus() {
        return this.previousStatus;
    }

    public int getDCloudClassification() {
        return this.dCloudClassification;
    }

    public int getPreviousDCloudClassification() {
        return this.previousDCloudClassification;
    }

    /**
     * Plain setters: none of them shifts values into previous fields, writes to the database or
     * notifies observers.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDoubleHash(String doubleHash) {
        this.doubleHash = doubleHash;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setUploadedToAppliance(boolean uploadedToAppliance) {
        this.uploadedToAppliance = uploadedToAppliance;
    }

    public void setUploadedToWC(boolean uploadedToWC) {
        this.uploadedToWC = uploadedToWC;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIsUserApp(boolean isUserApp) {
        this.isUserApp = isUserApp;
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public void setDetectionThreshold(float detectionThreshold) {
        this.detectionThreshold = detectionThreshold;
    }

    public void setPreventionThreshold(float preventionThreshold) {
        this.preventionThreshold = preventionThreshold;
    }

    public void setPreviousDetectionThreshold(float previousDetectionThreshold) {
        this.previousDetectionThreshold = previousDetectionThreshold;
    }

    public void setPreviousPreventionThreshold(float previousPreventionThreshold) {
        this.previousPreventionThreshold = previousPreventionThreshold;
    }

    public void setKillingPeriodExpired(boolean killingPeriodExpired) {
        this.killingPeriodExpired = killingPeriodExpired;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStatus(@Status int status) {
        this.status = status;
    }

    public void setPreviousStatus(int previousStatus) {
        this.previousStatus = previousStatus;
    }

    public void setDCloudClassification(int dCloudClassification) {
        this.dCloudClassification = dCloudClassification;
    }

    public void setPreviousDCloudClassification(int previousDCloudClassification) {
        this.previousDCloudClassification = previousDCloudClassification;
    }

    public void setPreviousClassification(@Classification int previousClassification) {
        this.previousClassification = previousClassification;
    }

    private @Status
    int getGlobalStatus(@DCloudClassification int dCloudClassification) {
        // DCLOUD_NA and any unknown value fall into the default shared with DCLOUD_BENIGN and map
        // to benign; possible threat and PUA map to gray; both prevention levels map to malware.
        switch (dCloudClassification) {
            case DCloudClassification.DCLOUD_BENIGN:
            default:
                return Status.STATUS_BENIGN;
            case DCloudClassification.DCLOUD_POSSIBLE_THREAT:
            case DCloudClassification.DCLOUD_PUA:
                return Status.STATUS_GRAY;
            case DCloudClassification.DCLOUD_PREVENTION:
            case DCloudClassification.DCLOUD_PREVENTION_HIGH:
                return Status.STATUS_MALWARE;
        }
    }

    /**
     * Source-only int markers, so the values are not enforced at run time; NOT_CLASSIFIED is -1,
     * the same value the constructor gives classification.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Classification {
        public static final int CLASS_ORG_WHITE_LIST = 1;
        public static final int CLASS_CERT_WHITE_LIST = 4;
        public static final int CLASS_D_CLOUD = 2;
        public static final int CLASS_DLA = 3;
        public static final int NOT_CLASSIFIED = -1;

    }

    /**
     * Lower numbers are more severe: malware 1, gray 2, benign 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        public static final int STATUS_MALWARE = 1;
        public static final int STATUS_GRAY = 2;
        public static final int STATUS_BENIGN = 3;
    }

    /**
     * Cloud verdict codes read by getGlobalStatus; DCLOUD_NA is the constructor's starting value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DCloudClassification {
        public static final int DCLOUD_NA = 0;
        public static final int DCLOUD_BENIGN = 1;
        public static final int DCLOUD_POSSIBLE_THREAT = 2;
        public static final int DCLOUD_PUA = 3;
        public static final int DCLOUD_PREVENTION = 4;
        public static final int DCLOUD_PREVENTION_HIGH = 5;
    }
}
