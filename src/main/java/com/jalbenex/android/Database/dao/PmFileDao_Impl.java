package com.jalbenex.android.Database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbenex.android.Database.entities.PmFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of PmFileDao. Every write runs in its own transaction. Fields are read and
 * written through PmFile's getters and setters, and booleans are stored as 0 or 1.
 */
public final class PmFileDao_Impl implements PmFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PmFile> __insertionAdapterOfPmFile;

  private final EntityDeletionOrUpdateAdapter<PmFile> __deletionAdapterOfPmFile;

  private final SharedSQLiteStatement __preparedStmtOfSetKillingPeriodExpired;

  private final SharedSQLiteStatement __preparedStmtOfUpdateScore;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePreviousThresholds;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePreviousStatusAndClassification;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDCloudClassification;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndClassification;

  private final SharedSQLiteStatement __preparedStmtOfSetIsUploaded;

  private final SharedSQLiteStatement __preparedStmtOfSetUploadedToAppliance;

  private final SharedSQLiteStatement __preparedStmtOfSetUploadedToWC;

  public PmFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPmFile = new EntityInsertionAdapter<PmFile>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id. A clash on the unique
        // packageName leaves the stored row and insertAndReturnId returns -1.
        return "INSERT OR IGNORE INTO `PmFile` (`id`,`fileId`,`name`,`path`,`hash`,`doubleHash`,`fileType`,`extension`,`score`,`size`,"
            + "`isUploaded`,`uploadedToAppliance`,`uploadedToWC`,`packageName`,`appName`,`signer`,`versionName`,`lastScanTime`,`isUserApp`,"
            + "`detectionThreshold`,`previousDetectionThreshold`,`preventionThreshold`,`previousPreventionThreshold`,`killingPeriodExpired`,"
            + "`classification`,`previousClassification`,`status`,`previousStatus`,`dCloudClassification`,`previousDCloudClassification`) "
            + "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PmFile value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getFileId());
        __bindString(stmt, 3, value.getName());
        __bindString(stmt, 4, value.getPath());
        __bindString(stmt, 5, value.getHash());
        __bindString(stmt, 6, value.getDoubleHash());
        __bindString(stmt, 7, value.getFileType());
        __bindString(stmt, 8, value.getExtension());
        // Goes through getScore(), which gives -1 unless the classification is DLA.
        stmt.bindDouble(9, value.getScore());
        stmt.bindLong(10, value.getSize());
        stmt.bindLong(11, value.isUploaded() ? 1 : 0);
        stmt.bindLong(12, value.isUploadedToAppliance() ? 1 : 0);
        stmt.bindLong(13, value.isUploadedToWC() ? 1 : 0);
        __bindString(stmt, 14, value.getPackageName());
        __bindString(stmt, 15, value.getAppName());
        __bindString(stmt, 16, value.getSigner());
        __bindString(stmt, 17, value.getVersionName());
        stmt.bindLong(18, value.getLastScanTime());
        stmt.bindLong(19, value.isUserApp() ? 1 : 0);
        stmt.bindDouble(20, value.getDetectionThreshold());
        stmt.bindDouble(21, value.getPreviousDetectionThreshold());
        stmt.bindDouble(22, value.getPreventionThreshold());
        stmt.bindDouble(23, value.getPreviousPreventionThreshold());
        stmt.bindLong(24, value.isKillingPeriodExpired() ? 1 : 0);
        stmt.bindLong(25, value.getClassification());
        stmt.bindLong(26, value.getPreviousClassification());
        stmt.bindLong(27, value.getStatus());
        stmt.bindLong(28, value.getPreviousStatus());
        stmt.bindLong(29, value.getDCloudClassification());
        stmt.bindLong(30, value.getPreviousDCloudClassification());
      }
    };
    this.__deletionAdapterOfPmFile = new EntityDeletionOrUpdateAdapter<PmFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PmFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PmFile value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfSetKillingPeriodExpired = __sharedStatement(__db,
        "UPDATE PmFile SET killingPeriodExpired = ? WHERE packageName = ?");
    this.__preparedStmtOfUpdateScore = __sharedStatement(__db,
        "UPDATE PmFile SET score = ?, lastScanTime = ?, classification = ?, status = ?, detectionThreshold = ?, preventionThreshold = ? WHERE id = ?");
    this.__preparedStmtOfUpdatePreviousThresholds = __sharedStatement(__db,
        "UPDATE PmFile SET previousDetectionThreshold = ?, previousPreventionThreshold = ? WHERE id = ?");
    this.__preparedStmtOfUpdatePreviousStatusAndClassification = __sharedStatement(__db,
        "UPDATE PmFile SET previousClassification = ?, previousStatus = ? WHERE id = ?");
    this.__preparedStmtOfUpdateDCloudClassification = __sharedStatement(__db,
        "UPDATE PmFile SET lastScanTime = ?, dCloudClassification = ?, classification = ?, status = ? WHERE id = ?");
    this.__preparedStmtOfUpdateStatusAndClassification = __sharedStatement(__db,
        "UPDATE PmFile SET lastScanTime = ?, classification = ?, status = ? WHERE id = ?");
    this.__preparedStmtOfSetIsUploaded = __sharedStatement(__db,
        "UPDATE PmFile SET isUploaded = ? WHERE packageName = ?");
    this.__preparedStmtOfSetUploadedToAppliance = __sharedStatement(__db,
        "UPDATE PmFile SET uploadedToAppliance = ? WHERE packageName = ?");
    this.__preparedStmtOfSetUploadedToWC = __sharedStatement(__db,
        "UPDATE PmFile SET uploadedToWC = ? WHERE packageName = ?");
  }

  @Override
  public long insertPmFile(final PmFile pmFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPmFile.insertAndReturnId(pmFile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deletePmFile(final PmFile pmFile) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfPmFile.handle(pmFile);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int setKillingPeriodExpired(final String packageName, final boolean killingPeriodExpired) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetKillingPeriodExpired.acquire();
    _stmt.bindLong(1, killingPeriodExpired ? 1 : 0);
    __bindString(_stmt, 2, packageName);
    return __executeUpdateDelete(__preparedStmtOfSetKillingPeriodExpired, _stmt);
  }

  @Override
  public void updateScore(final long id, final float score, final long lastScanTime,
      final int classification, final int status, final float detectionThreshold,
      final float preventionThreshold) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateScore.acquire();
    _stmt.bindDouble(1, score);
    _stmt.bindLong(2, lastScanTime);
    _stmt.bindLong(3, classification);
    _stmt.bindLong(4, status);
    _stmt.bindDouble(5, detectionThreshold);
    _stmt.bindDouble(6, preventionThreshold);
    _stmt.bindLong(7, id);
    __executeUpdateDelete(__preparedStmtOfUpdateScore, _stmt);
  }

  @Override
  public void updatePreviousThresholds(final long id, final float previousDetectionThreshold,
      final float previousPreventionThreshold) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreviousThresholds.acquire();
    _stmt.bindDouble(1, previousDetectionThreshold);
    _stmt.bindDouble(2, previousPreventionThreshold);
    _stmt.bindLong(3, id);
    __executeUpdateDelete(__preparedStmtOfUpdatePreviousThresholds, _stmt);
  }

  @Override
  public void updatePreviousStatusAndClassification(final long id, final int previousClassification,
      final int previousStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreviousStatusAndClassification.acquire();
    _stmt.bindLong(1, previousClassification);
    _stmt.bindLong(2, previousStatus);
    _stmt.bindLong(3, id);
    __executeUpdateDelete(__preparedStmtOfUpdatePreviousStatusAndClassification, _stmt);
  }

  @Override
  public void updateDCloudClassification(final long id, final long lastScanTime,
      final int dCloudClassification, final int classification, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDCloudClassification.acquire();
    _stmt.bindLong(1, lastScanTime);
    _stmt.bindLong(2, dCloudClassification);
    _stmt.bindLong(3, classification);
    _stmt.bindLong(4, status);
    _stmt.bindLong(5, id);
    __executeUpdateDelete(__preparedStmtOfUpdateDCloudClassification, _stmt);
  }

  @Override
  public void updateStatusAndClassification(final long id, final long lastScanTime,
      final int classification, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndClassification.acquire();
    _stmt.bindLong(1, lastScanTime);
    _stmt.bindLong(2, classification);
    _stmt.bindLong(3, status);
    _stmt.bindLong(4, id);
    __executeUpdateDelete(__preparedStmtOfUpdateStatusAndClassification, _stmt);
  }

  @Override
  public int setIsUploaded(final String packageName, final boolean isUploaded) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetIsUploaded.acquire();
    _stmt.bindLong(1, isUploaded ? 1 : 0);
    __bindString(_stmt, 2, packageName);
    return __executeUpdateDelete(__preparedStmtOfSetIsUploaded, _stmt);
  }

  @Override
  public int setUploadedToAppliance(final String packageName, final boolean uploadedToAppliance) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadedToAppliance.acquire();
    _stmt.bindLong(1, uploadedToAppliance ? 1 : 0);
    __bindString(_stmt, 2, packageName);
    return __executeUpdateDelete(__preparedStmtOfSetUploadedToAppliance, _stmt);
  }

  @Override
  public int setUploadedToWC(final String packageName, final boolean uploadedToWC) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadedToWC.acquire();
    _stmt.bindLong(1, uploadedToWC ? 1 : 0);
    __bindString(_stmt, 2, packageName);
    return __executeUpdateDelete(__preparedStmtOfSetUploadedToWC, _stmt);
  }

  @Override
  public boolean getShouldKill(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM PmFile WHERE packageName = ? AND status = 1 AND killingPeriodExpired = 0", 1);
    __bindString(_statement, 1, packageName);
    return __queryLong(_statement) != 0;
  }

  @Override
  public String isPmFileMalware(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT packageName FROM PmFile WHERE packageName = ? AND status = 1", 1);
    __bindString(_statement, 1, packageName);
    return __queryString(_statement);
  }

  @Override
  public List<String> getMalwaresToMonitor() {
    return __queryStringList(RoomSQLiteQuery.acquire("SELECT packageName FROM PmFile WHERE status = 1 AND killingPeriodExpired = 0", 0));
  }

  @Override
  public List<String> getUnclassifedPmFilesList() {
    return __queryStringList(RoomSQLiteQuery.acquire("SELECT packageName FROM PmFile WHERE classification = -1", 0));
  }

  @Override
  public LiveData<List<PmFile>> getPmFiles() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PmFile", 0);
    // The query runs each time the LiveData is active and the PmFile table has changed. The
    // pooled statement is released when the callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[] {"PmFile"}, false, new Callable<List<PmFile>>() {
      @Override
      public List<PmFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PmFile> _result = new ArrayList<PmFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesPmFile(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<String>> getPackageNamesByStatus(final int status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT packageName FROM PmFile WHERE status = ?", 1);
    _statement.bindLong(1, status);
    return __db.getInvalidationTracker().createLiveData(new String[] {"PmFile"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readStrings(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getNumberOfMalwares() {
    return (int) __queryLong(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM PmFile WHERE status = 1", 0));
  }

  @Override
  public PmFile getPmFileByPK(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PmFile WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return __queryEntity(_statement);
  }

  @Override
  public String getPmFileHashByFileId(final long fileId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT hash FROM PmFile WHERE fileId = ?", 1);
    _statement.bindLong(1, fileId);
    return __queryString(_statement);
  }

  @Override
  public String getPmFileDoubleHashByFileId(final long fileId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT doubleHash FROM PmFile WHERE fileId = ?", 1);
    _statement.bindLong(1, fileId);
    return __queryString(_statement);
  }

  @Override
  public long[] getPkByPackageNameArray(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM PmFile WHERE packageName = ?", 1);
    __bindString(_statement, 1, packageName);
    return __queryLongArray(_statement);
  }

  @Override
  public long[] getPrimaryKeys() {
    return __queryLongArray(RoomSQLiteQuery.acquire("SELECT id FROM PmFile", 0));
  }

  @Override
  public long getPkByPackageName(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM PmFile WHERE packageName = ?", 1);
    __bindString(_statement, 1, packageName);
    return __queryLong(_statement);
  }

  @Override
  public List<String> getPmFilesPackageNameListByStatus(final int status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT packageName FROM PmFile WHERE status = ?", 1);
    _statement.bindLong(1, status);
    return __queryStringList(_statement);
  }

  @Override
  public String getPmFileHashByPackageName(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT hash FROM PmFile WHERE packageName = ?", 1);
    __bindString(_statement, 1, packageName);
    return __queryString(_statement);
  }

  @Override
  public long getLastScanTime(final String hash) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT lastScanTime FROM PmFile WHERE hash = ?", 1);
    __bindString(_statement, 1, hash);
    return __queryLong(_statement);
  }

  @Override
  public PmFile getPmFileByPackageName(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PmFile WHERE packageName = ?", 1);
    __bindString(_statement, 1, packageName);
    return __queryEntity(_statement);
  }

  @Override
  public List<PmFile> getPmFilesToUpload(final long maxSize) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PmFile WHERE isUploaded = 0 AND size <= ? AND status IN (1, 2)", 1);
    _statement.bindLong(1, maxSize);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PmFile> _result = new ArrayList<PmFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesPmFile(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static SharedSQLiteStatement __sharedStatement(final RoomDatabase __db, final String _query) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return _query;
      }
    };
  }

  private static void __bindString(final SupportSQLiteProgram stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Runs an acquired UPDATE in its own transaction and releases it, even when it throws. Returns
   * the number of rows changed.
   */
  private int __executeUpdateDelete(final SharedSQLiteStatement _prepared, final SupportSQLiteStatement _stmt) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      _prepared.release(_stmt);
    }
  }

  /**
   * First column of the first row; no row, or NULL, reads as 0.
   */
  private long __queryLong(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * First column of the first row; no row reads as null.
   */
  private String __queryString(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<String> __queryStringList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readStrings(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static List<String> __readStrings(final Cursor _cursor) {
    final List<String> _result = new ArrayList<String>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final String _item;
      if (_cursor.isNull(0)) {
        _item = null;
      } else {
        _item = _cursor.getString(0);
      }
      _result.add(_item);
    }
    return _result;
  }

  private long[] __queryLongArray(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long[] _result = new long[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        _result[_index] = _cursor.getLong(0);
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The first matching row, or null when none matches.
   */
  private PmFile __queryEntity(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PmFile _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comJalbenexAndroidDatabaseEntitiesPmFile(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static String __getString(final Cursor cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private static long __getLong(final Cursor cursor, final String column) {
    return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static int __getInt(final Cursor cursor, final String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static float __getFloat(final Cursor cursor, final String column) {
    return cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  /**
   * Builds a PmFile with the no-argument constructor and sets every stored column through its
   * setter, so none of the constructor's defaults survive.
   */
  private static PmFile __entityCursorConverter_comJalbenexAndroidDatabaseEntitiesPmFile(final Cursor cursor) {
    final PmFile _entity = new PmFile();
    _entity.setId(__getLong(cursor, "id"));
    _entity.setFileId(__getLong(cursor, "fileId"));
    _entity.setName(__getString(cursor, "name"));
    _entity.setPath(__getString(cursor, "path"));
    _entity.setHash(__getString(cursor, "hash"));
    _entity.setDoubleHash(__getString(cursor, "doubleHash"));
    _entity.setFileType(__getString(cursor, "fileType"));
    _entity.setExtension(__getString(cursor, "extension"));
    _entity.setScore(__getFloat(cursor, "score"));
    _entity.setSize(__getLong(cursor, "size"));
    _entity.setIsUploaded(__getInt(cursor, "isUploaded") != 0);
    _entity.setUploadedToAppliance(__getInt(cursor, "uploadedToAppliance") != 0);
    _entity.setUploadedToWC(__getInt(cursor, "uploadedToWC") != 0);
    _entity.setPackageName(__getString(cursor, "packageName"));
    _entity.setAppName(__getString(cursor, "appName"));
    _entity.setSigner(__getString(cursor, "signer"));
    _entity.setVersionName(__getString(cursor, "versionName"));
    _entity.setLastScanTime(__getLong(cursor, "lastScanTime"));
    _entity.setIsUserApp(__getInt(cursor, "isUserApp") != 0);
    _entity.setDetectionThreshold(__getFloat(cursor, "detectionThreshold"));
    _entity.setPreviousDetectionThreshold(__getFloat(cursor, "previousDetectionThreshold"));
    _entity.setPreventionThreshold(__getFloat(cursor, "preventionThreshold"));
    _entity.setPreviousPreventionThreshold(__getFloat(cursor, "previousPreventionThreshold"));
    _entity.setKillingPeriodExpired(__getInt(cursor, "killingPeriodExpired") != 0);
    // setClassification would also shift the previous value, so the stored previous value is
    // set after it.
    _entity.setClassification(__getInt(cursor, "classification"));
    _entity.setPreviousClassification(__getInt(cursor, "previousClassification"));
    _entity.setStatus(__getInt(cursor, "status"));
    _entity.setPreviousStatus(__getInt(cursor, "previousStatus"));
    _entity.setDCloudClassification(__getInt(cursor, "dCloudClassification"));
    _entity.setPreviousDCloudClassification(__getInt(cursor, "previousDCloudClassification"));
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
