package com.jalbenex.android.Database.Base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalbenex.android.Database.dao.ActionToExecuteDao;
import com.jalbenex.android.Database.dao.ActionToExecuteDao_Impl;
import com.jalbenex.android.Database.dao.CertWhiteListDao;
import com.jalbenex.android.Database.dao.CertWhiteListDao_Impl;
import com.jalbenex.android.Database.dao.ComplianceDao;
import com.jalbenex.android.Database.dao.ComplianceDao_Impl;
import com.jalbenex.android.Database.dao.HistoryDao;
import com.jalbenex.android.Database.dao.HistoryDao_Impl;
import com.jalbenex.android.Database.dao.PmFileDao;
import com.jalbenex.android.Database.dao.PmFileDao_Impl;
import com.jalbenex.android.Database.dao.ScheduledActionDao;
import com.jalbenex.android.Database.dao.ScheduledActionDao_Impl;
import com.jalbenex.android.Database.dao.WhiteListDao;
import com.jalbenex.android.Database.dao.WhiteListDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of DB, found by Room.databaseBuilder through its name. The schema below is
 * version 7, the one that DB's migrations reach, so a new database and an upgraded one have the
 * same tables, columns and indices.
 */
public final class DB_Impl extends DB {
  private volatile WhiteListDao _whiteListDao;

  private volatile PmFileDao _pmFileDao;

  private volatile CertWhiteListDao _certWhiteListDao;

  private volatile ActionToExecuteDao _actionToExecuteDao;

  private volatile ScheduledActionDao _scheduledActionDao;

  private volatile HistoryDao _historyDao;

  private volatile ComplianceDao _complianceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `WhiteListItem` (`hash` TEXT NOT NULL, PRIMARY KEY(`hash`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PmFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileId` INTEGER NOT NULL, `name` TEXT, `path` TEXT, `hash` TEXT, `doubleHash` TEXT, `fileType` TEXT, `extension` TEXT, `score` REAL NOT NULL, `size` INTEGER NOT NULL, `isUploaded` INTEGER NOT NULL, `uploadedToAppliance` INTEGER NOT NULL, `uploadedToWC` INTEGER NOT NULL, `packageName` TEXT, `appName` TEXT, `signer` TEXT, `versionName` TEXT, `lastScanTime` INTEGER NOT NULL, `isUserApp` INTEGER NOT NULL, `detectionThreshold` REAL NOT NULL, `previousDetectionThreshold` REAL NOT NULL, `preventionThreshold` REAL NOT NULL, `previousPreventionThreshold` REAL NOT NULL, `killingPeriodExpired` INTEGER NOT NULL, `classification` INTEGER NOT NULL, `previousClassification` INTEGER NOT NULL, `status` INTEGER NOT NULL, `previousStatus` INTEGER NOT NULL, `dCloudClassification` INTEGER NOT NULL, `previousDCloudClassification` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PmFile_packageName` ON `PmFile` (`packageName`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CertWhiteListItem` (`hash` TEXT NOT NULL, PRIMARY KEY(`hash`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ActionToExecute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `actionId` INTEGER NOT NULL, `actionInputsJson` TEXT, `isWaitingForNetwork` INTEGER NOT NULL, `numOfRetries` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduledAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `actionId` INTEGER NOT NULL, `requestCode` INTEGER NOT NULL, `actionInputs` TEXT, `scheduledTime` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `description` TEXT, `fileId` INTEGER NOT NULL, `millis` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Compliance` (`key` TEXT PRIMARY KEY NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `occurrenceTime` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Issue_key` ON `Compliance` (`key`)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a8c3fa84c15016ab4714892ce439501')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `WhiteListItem`");
        db.execSQL("DROP TABLE IF EXISTS `PmFile`");
        db.execSQL("DROP TABLE IF EXISTS `CertWhiteListItem`");
        db.execSQL("DROP TABLE IF EXISTS `ActionToExecute`");
        db.execSQL("DROP TABLE IF EXISTS `ScheduledAction`");
        db.execSQL("DROP TABLE IF EXISTS `History`");
        db.execSQL("DROP TABLE IF EXISTS `Compliance`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after migrations and when a database without room_master_table is opened. Each
       * table must match its columns (type affinity, NOT NULL, primary key) and unique indices.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsWhiteListItem = new HashMap<String, TableInfo.Column>(1);
        _columnsWhiteListItem.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWhiteListItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWhiteListItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWhiteListItem = new TableInfo("WhiteListItem", _columnsWhiteListItem, _foreignKeysWhiteListItem, _indicesWhiteListItem);
        final TableInfo _existingWhiteListItem = TableInfo.read(db, "WhiteListItem");
        if (!_infoWhiteListItem.equals(_existingWhiteListItem)) {
          return new RoomOpenHelper.ValidationResult(false, "WhiteListItem(com.jalbenex.android.Database.entities.WhiteListItem).\n"
                  + " Expected:\n" + _infoWhiteListItem + "\n"
                  + " Found:\n" + _existingWhiteListItem);
        }
        final HashMap<String, TableInfo.Column> _columnsPmFile = new HashMap<String, TableInfo.Column>(30);
        _columnsPmFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("doubleHash", new TableInfo.Column("doubleHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("score", new TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("uploadedToAppliance", new TableInfo.Column("uploadedToAppliance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("uploadedToWC", new TableInfo.Column("uploadedToWC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("signer", new TableInfo.Column("signer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("lastScanTime", new TableInfo.Column("lastScanTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("isUserApp", new TableInfo.Column("isUserApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("detectionThreshold", new TableInfo.Column("detectionThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("previousDetectionThreshold", new TableInfo.Column("previousDetectionThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("preventionThreshold", new TableInfo.Column("preventionThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("previousPreventionThreshold", new TableInfo.Column("previousPreventionThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("killingPeriodExpired", new TableInfo.Column("killingPeriodExpired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("classification", new TableInfo.Column("classification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("previousClassification", new TableInfo.Column("previousClassification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("previousStatus", new TableInfo.Column("previousStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("dCloudClassification", new TableInfo.Column("dCloudClassification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPmFile.put("previousDCloudClassification", new TableInfo.Column("previousDCloudClassification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPmFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPmFile = new HashSet<TableInfo.Index>(1);
        _indicesPmFile.add(new TableInfo.Index("index_PmFile_packageName", true, Arrays.asList("packageName"), Arrays.asList("ASC")));
        final TableInfo _infoPmFile = new TableInfo("PmFile", _columnsPmFile, _foreignKeysPmFile, _indicesPmFile);
        final TableInfo _existingPmFile = TableInfo.read(db, "PmFile");
        if (!_infoPmFile.equals(_existingPmFile)) {
          return new RoomOpenHelper.ValidationResult(false, "PmFile(com.jalbenex.android.Database.entities.PmFile).\n"
                  + " Expected:\n" + _infoPmFile + "\n"
                  + " Found:\n" + _existingPmFile);
        }
        final HashMap<String, TableInfo.Column> _columnsCertWhiteListItem = new HashMap<String, TableInfo.Column>(1);
        _columnsCertWhiteListItem.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCertWhiteListItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCertWhiteListItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCertWhiteListItem = new TableInfo("CertWhiteListItem", _columnsCertWhiteListItem, _foreignKeysCertWhiteListItem, _indicesCertWhiteListItem);
        final TableInfo _existingCertWhiteListItem = TableInfo.read(db, "CertWhiteListItem");
        if (!_infoCertWhiteListItem.equals(_existingCertWhiteListItem)) {
          return new RoomOpenHelper.ValidationResult(false, "CertWhiteListItem(com.jalbenex.android.Database.entities.CertWhiteListItem).\n"
                  + " Expected:\n" + _infoCertWhiteListItem + "\n"
                  + " Found:\n" + _existingCertWhiteListItem);
        }
        final HashMap<String, TableInfo.Column> _columnsActionToExecute = new HashMap<String, TableInfo.Column>(5);
        _columnsActionToExecute.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionToExecute.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionToExecute.put("actionInputsJson", new TableInfo.Column("actionInputsJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionToExecute.put("isWaitingForNetwork", new TableInfo.Column("isWaitingForNetwork", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionToExecute.put("numOfRetries", new TableInfo.Column("numOfRetries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionToExecute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActionToExecute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionToExecute = new TableInfo("ActionToExecute", _columnsActionToExecute, _foreignKeysActionToExecute, _indicesActionToExecute);
        final TableInfo _existingActionToExecute = TableInfo.read(db, "ActionToExecute");
        if (!_infoActionToExecute.equals(_existingActionToExecute)) {
          return new RoomOpenHelper.ValidationResult(false, "ActionToExecute(com.jalbenex.android.Database.entities.ActionToExecute).\n"
                  + " Expected:\n" + _infoActionToExecute + "\n"
                  + " Found:\n" + _existingActionToExecute);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduledAction = new HashMap<String, TableInfo.Column>(5);
        _columnsScheduledAction.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledAction.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledAction.put("requestCode", new TableInfo.Column("requestCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledAction.put("actionInputs", new TableInfo.Column("actionInputs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduledAction.put("scheduledTime", new TableInfo.Column("scheduledTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledAction = new TableInfo("ScheduledAction", _columnsScheduledAction, _foreignKeysScheduledAction, _indicesScheduledAction);
        final TableInfo _existingScheduledAction = TableInfo.read(db, "ScheduledAction");
        if (!_infoScheduledAction.equals(_existingScheduledAction)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduledAction(com.jalbenex.android.Database.entities.ScheduledAction).\n"
                  + " Expected:\n" + _infoScheduledAction + "\n"
                  + " Found:\n" + _existingScheduledAction);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("millis", new TableInfo.Column("millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.jalbenex.android.Database.entities.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsCompliance = new HashMap<String, TableInfo.Column>(4);
        _columnsCompliance.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompliance.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompliance.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompliance.put("occurrenceTime", new TableInfo.Column("occurrenceTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompliance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompliance = new HashSet<TableInfo.Index>(1);
        _indicesCompliance.add(new TableInfo.Index("index_Issue_key", true, Arrays.asList("key"), Arrays.asList("ASC")));
        final TableInfo _infoCompliance = new TableInfo("Compliance", _columnsCompliance, _foreignKeysCompliance, _indicesCompliance);
        final TableInfo _existingCompliance = TableInfo.read(db, "Compliance");
        if (!_infoCompliance.equals(_existingCompliance)) {
          return new RoomOpenHelper.ValidationResult(false, "Compliance(com.jalbenex.android.Database.entities.Compliance).\n"
                  + " Expected:\n" + _infoCompliance + "\n"
                  + " Found:\n" + _existingCompliance);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9a8c3fa84c15016ab4714892ce439501", "e0a1db290651eec0815fa8932fd84ab6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WhiteListItem", "PmFile", "CertWhiteListItem", "ActionToExecute", "ScheduledAction", "History", "Compliance");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WhiteListItem`");
      _db.execSQL("DELETE FROM `PmFile`");
      _db.execSQL("DELETE FROM `CertWhiteListItem`");
      _db.execSQL("DELETE FROM `ActionToExecute`");
      _db.execSQL("DELETE FROM `ScheduledAction`");
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `Compliance`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WhiteListDao.class, WhiteListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PmFileDao.class, PmFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CertWhiteListDao.class, CertWhiteListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActionToExecuteDao.class, ActionToExecuteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduledActionDao.class, ScheduledActionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ComplianceDao.class, ComplianceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public WhiteListDao whiteListDao() {
    if (_whiteListDao != null) {
      return _whiteListDao;
    } else {
      synchronized(this) {
        if(_whiteListDao == null) {
          _whiteListDao = new WhiteListDao_Impl(this);
        }
        return _whiteListDao;
      }
    }
  }

  @Override
  public PmFileDao pmFileDao() {
    if (_pmFileDao != null) {
      return _pmFileDao;
    } else {
      synchronized(this) {
        if(_pmFileDao == null) {
          _pmFileDao = new PmFileDao_Impl(this);
        }
        return _pmFileDao;
      }
    }
  }

  @Override
  public CertWhiteListDao certWhiteListDao() {
    if (_certWhiteListDao != null) {
      return _certWhiteListDao;
    } else {
      synchronized(this) {
        if(_certWhiteListDao == null) {
          _certWhiteListDao = new CertWhiteListDao_Impl(this);
        }
        return _certWhiteListDao;
      }
    }
  }

  @Override
  public ActionToExecuteDao actionToExecuteDao() {
    if (_actionToExecuteDao != null) {
      return _actionToExecuteDao;
    } else {
      synchronized(this) {
        if(_actionToExecuteDao == null) {
          _actionToExecuteDao = new ActionToExecuteDao_Impl(this);
        }
        return _actionToExecuteDao;
      }
    }
  }

  @Override
  public ScheduledActionDao scheduledActionDao() {
    if (_scheduledActionDao != null) {
      return _scheduledActionDao;
    } else {
      synchronized(this) {
        if(_scheduledActionDao == null) {
          _scheduledActionDao = new ScheduledActionDao_Impl(this);
        }
        return _scheduledActionDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public ComplianceDao complianceDao() {
    if (_complianceDao != null) {
      return _complianceDao;
    } else {
      synchronized(this) {
        if(_complianceDao == null) {
          _complianceDao = new ComplianceDao_Impl(this);
        }
        return _complianceDao;
      }
    }
  }
}
