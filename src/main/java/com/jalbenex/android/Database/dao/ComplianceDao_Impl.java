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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbenex.android.Database.entities.Compliance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of ComplianceDao. The field compliant is stored in the status column, and
 * rows are matched by key.
 */
public final class ComplianceDao_Impl implements ComplianceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Compliance> __insertionAdapterOfCompliance;

  private final EntityDeletionOrUpdateAdapter<Compliance> __deletionAdapterOfCompliance;

  private final EntityDeletionOrUpdateAdapter<Compliance> __updateAdapterOfCompliance;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNetworkRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllComplianceRecords;

  public ComplianceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompliance = new EntityInsertionAdapter<Compliance>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Compliance` (`key`,`status`,`type`,`occurrenceTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compliance value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        final int _tmp = value.compliant ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.getOccurrenceTime());
      }
    };
    this.__deletionAdapterOfCompliance = new EntityDeletionOrUpdateAdapter<Compliance>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Compliance` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compliance value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
      }
    };
    this.__updateAdapterOfCompliance = new EntityDeletionOrUpdateAdapter<Compliance>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Compliance` SET `key` = ?,`status` = ?,`type` = ?,`occurrenceTime` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compliance value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        final int _tmp = value.compliant ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.getOccurrenceTime());
        if (value.key == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.key);
        }
      }
    };
    this.__preparedStmtOfDeleteAllNetworkRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Compliance WHERE type = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllComplianceRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Compliance WHERE type = 2";
        return _query;
      }
    };
  }

  @Override
  public long insertCompliance(final Compliance compliance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCompliance.insertAndReturnId(compliance);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCompliance(final Compliance compliance) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfCompliance.handle(compliance);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateCompliance(final Compliance compliance) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfCompliance.handle(compliance);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllNetworkRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNetworkRecords.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNetworkRecords.release(_stmt);
    }
  }

  @Override
  public int deleteAllComplianceRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllComplianceRecords.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllComplianceRecords.release(_stmt);
    }
  }

  @Override
  public List<Compliance> getAllCompliances() {
    final String _sql = "SELECT * FROM Compliance";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public List<Compliance> getIssuesSortedByType() {
    final String _sql = "SELECT * FROM Compliance ORDER BY type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public LiveData<List<Compliance>> getIssuesByCompliantByType(final boolean isCompliant,
      final int type) {
    final String _sql = "SELECT * FROM Compliance WHERE status = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp = isCompliant ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<Compliance>> getComplianceByType(final int type) {
    final String _sql = "SELECT * FROM Compliance WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return __liveList(_statement);
  }

  @Override
  public int getNumberOfComplianceIssues() {
    final String _sql = "SELECT COUNT(*) FROM Compliance WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryInt(_statement);
  }

  @Override
  public LiveData<List<Compliance>> getIssues() {
    final String _sql = "SELECT * FROM Compliance WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __liveList(_statement);
  }

  @Override
  public Compliance getComplianceByKey(final String id) {
    final String _sql = "SELECT * FROM Compliance WHERE key = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Compliance _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comJalbenexAndroidDatabaseEntitiesCompliance(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getCompliantByKey(final String id) {
    final String _sql = "SELECT status FROM Compliance WHERE key = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __queryInt(_statement) != 0;
  }

  @Override
  public int getNumberOfNetworkIssues() {
    final String _sql = "SELECT count(*) from Compliance WHERE type = 1 AND status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryInt(_statement);
  }

  @Override
  public LiveData<String> getNetworkAttacks() {
    final String _sql = "SELECT key from Compliance WHERE type = 1 AND status = 0 ORDER by rowid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Compliance"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the first column of the first row as an int; no row reads as 0.
   */
  private int __queryInt(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Compliance> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Compliance> _result = new ArrayList<Compliance>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesCompliance(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query runs each time the LiveData is active and the Compliance table has changed. The
   * pooled statement is released when the LiveData's callable is collected.
   */
  private LiveData<List<Compliance>> __liveList(final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"Compliance"}, false, new Callable<List<Compliance>>() {
      @Override
      public List<Compliance> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Compliance> _result = new ArrayList<Compliance>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesCompliance(_cursor));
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

  private Compliance __entityCursorConverter_comJalbenexAndroidDatabaseEntitiesCompliance(Cursor cursor) {
    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
    final int _cursorIndexOfCompliant = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    final int _cursorIndexOfOccurrenceTime = CursorUtil.getColumnIndexOrThrow(cursor, "occurrenceTime");
    final String _tmpKey;
    if (cursor.isNull(_cursorIndexOfKey)) {
      _tmpKey = null;
    } else {
      _tmpKey = cursor.getString(_cursorIndexOfKey);
    }
    final boolean _tmpCompliant = cursor.getInt(_cursorIndexOfCompliant) != 0;
    final int _tmpType = cursor.getInt(_cursorIndexOfType);
    final Compliance _entity = new Compliance(_tmpKey, _tmpCompliant, _tmpType);
    // The constructor stamps the current time, so the stored time is set afterwards.
    _entity.setOccurrenceTime(cursor.getLong(_cursorIndexOfOccurrenceTime));
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
