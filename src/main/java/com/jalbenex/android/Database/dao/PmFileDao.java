package com.jalbenex.android.Database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalbenex.android.Database.entities.PmFile;

import java.util.List;

/**
 * DAO for {@link com.jalbenex.android.Database.entities.PmFile}. Status 1 is STATUS_MALWARE and
 * classification -1 is NOT_CLASSIFIED (see PmFile.Status and PmFile.Classification).
 */
@Dao
public interface PmFileDao {

    /**
     * packageName is unique, so a second row for a stored package is ignored and -1 is returned.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertPmFile(PmFile pmFile);

    @Delete
    int deletePmFile(PmFile pmFile);

    /**
     * True when the package is stored as malware and its killing period has not expired.
     */
    @Query("SELECT COUNT(*) FROM PmFile WHERE packageName = :packageName AND status = 1 AND killingPeriodExpired = 0")
    boolean getShouldKill(String packageName);

    @Query("UPDATE PmFile SET killingPeriodExpired = :killingPeriodExpired WHERE packageName = :packageName")
    int setKillingPeriodExpired(String packageName, boolean killingPeriodExpired);

    /**
     * The package name when the package is stored as malware, otherwise null.
     */
    @Query("SELECT packageName FROM PmFile WHERE packageName = :packageName AND status = 1")
    String isPmFileMalware(String packageName);

    @Query("SELECT packageName FROM PmFile WHERE status = 1 AND killingPeriodExpired = 0")
    List<String> getMalwaresToMonitor();

    @Query("SELECT packageName FROM PmFile WHERE classification = -1")
    List<String> getUnclassifedPmFilesList();

    @Query("SELECT * FROM PmFile")
    LiveData<List<PmFile>> getPmFiles();

    @Query("SELECT packageName FROM PmFile WHERE status = :status")
    LiveData<List<String>> getPackageNamesByStatus(int status);

    @Query("SELECT COUNT(*) FROM PmFile WHERE status = 1")
    int getNumberOfMalwares();

    @Query("UPDATE PmFile SET score = :score, lastScanTime = :lastScanTime, classification = :classification, status = :status, " +
            "detectionThreshold = :detectionThreshold, preventionThreshold = :preventionThreshold WHERE id = :id")
    void updateScore(long id, float score, long lastScanTime, int classification, int status, float detectionThreshold, float preventionThreshold);

    @Query("UPDATE PmFile SET previousDetectionThreshold = :previousDetectionThreshold, previousPreventionThreshold = :previousPreventionThreshold WHERE id = :id")
    void updatePreviousThresholds(long id, float previousDetectionThreshold, float previousPreventionThreshold);

    @Query("UPDATE PmFile SET previousClassification = :previousClassification, previousStatus = :previousStatus WHERE id = :id")
    void updatePreviousStatusAndClassification(long id, int previousClassification, int previousStatus);

    @Query("UPDATE PmFile SET lastScanTime = :lastScanTime, dCloudClassification = :dCloudClassification, classification = :classification, " +
            "status = :status WHERE id = :id")
    void updateDCloudClassification(long id, long lastScanTime, int dCloudClassification, int classification, int status);

    @Query("UPDATE PmFile SET lastScanTime = :lastScanTime, classification = :classification, status = :status WHERE id = :id")
    void updateStatusAndClassification(long id, long lastScanTime, int classification, int status);

    @Query("SELECT * FROM PmFile WHERE id = :id")
    PmFile getPmFileByPK(long id);

    @Query("SELECT hash FROM PmFile WHERE fileId = :fileId")
    String getPmFileHashByFileId(long fileId);

    @Query("SELECT doubleHash FROM PmFile WHERE fileId = :fileId")
    String getPmFileDoubleHashByFileId(long fileId);

    @Query("SELECT id FROM PmFile WHERE packageName = :packageName")
    long[] getPkByPackageNameArray(String packageName);

    @Query("SELECT id FROM PmFile")
    long[] getPrimaryKeys();

    /**
     * 0 when the package is not stored.
     */
    @Query("SELECT id FROM PmFile WHERE packageName = :packageName")
    long getPkByPackageName(String packageName);

    @Query("SELECT packageName FROM PmFile WHERE status = :status")
    List<String> getPmFilesPackageNameListByStatus(int status);

    @Query("SELECT hash FROM PmFile WHERE packageName = :packageName")
    String getPmFileHashByPackageName(String packageName);

    @Query("SELECT lastScanTime FROM PmFile WHERE hash = :hash")
    long getLastScanTime(String hash);

    @Query("SELECT * FROM PmFile WHERE packageName = :packageName")
    PmFile getPmFileByPackageName(String packageName);

    /**
     * Malware and gray files not uploaded yet whose size is at most maxSize bytes.
     */
    @Query("SELECT * FROM PmFile WHERE isUploaded = 0 AND size <= :maxSize AND status IN (1, 2)")
    List<PmFile> getPmFilesToUpload(long maxSize);

    @Query("UPDATE PmFile SET isUploaded = :isUploaded WHERE packageName = :packageName")
    int setIsUploaded(String packageName, boolean isUploaded);

    @Query("UPDATE PmFile SET uploadedToAppliance = :uploadedToAppliance WHERE packageName = :packageName")
    int setUploadedToAppliance(String packageName, boolean uploadedToAppliance);

    @Query("UPDATE PmFile SET uploadedToWC = :uploadedToWC WHERE packageName = :packageName")
    int setUploadedToWC(String packageName, boolean uploadedToWC);
}
