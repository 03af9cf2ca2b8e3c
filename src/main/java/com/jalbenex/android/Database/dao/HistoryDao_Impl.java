package com.jalbenex.android.Database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbenex.android.Database.entities.History;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of HistoryDao. Every write runs in its own transaction.
 */
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<History> __insertionAdapterOfHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryItems;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `History` (`id`,`key`,`description`,`fileId`,`millis`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // A null id lets SQLite assign the next one.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        stmt.bindLong(4, value.fileId);
        stmt.bindLong(5, value.millis);
      }
    };
    this.__preparedStmtOfDeleteHistoryItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM History WHERE id NOT IN (SELECT id FROM History ORDER BY millis DESC LIMIT ?)";
        return _query;
      }
    };
  }

  @Override
  public long insertHistory(final History history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfHistory.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHistoryItems(final int historySizeLimit) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryItems.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, historySizeLimit);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistoryItems.release(_stmt);
    }
  }

  @Override
  public int countHistoryItems() {
    final String _sql = "SELECT COUNT(*) FROM History";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  @Override
  public List<History> getHistoryItemByFileID(final long fileId) {
    final String _sql = "SELECT * FROM History WHERE fileId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileId);
    return __queryList(_statement);
  }

  @Override
  public List<History> getHistoryItemByKey(final String key) {
    final String _sql = "SELECT * FROM History WHERE key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    return __queryList(_statement);
  }

  @Override
  public List<History> getHistoryItems() {
    final String _sql = "SELECT * FROM History ORDER BY millis DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public LiveData<List<History>> getAllHistoryItems() {
    final String _sql = "SELECT * FROM History ORDER BY millis DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs each time the LiveData is active and the History table has changed. The
    // pooled statement is released when the callable is collected.
    return __db.getInvalidationTracker().createLiveData(new String[] {"History"}, false, new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<History> _result = new ArrayList<History>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesHistory(_cursor));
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

  private List<History> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comJalbenexAndroidDatabaseEntitiesHistory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private History __entityCursorConverter_comJalbenexAndroidDatabaseEntitiesHistory(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(cursor, "key");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
    final int _cursorIndexOfMillis = CursorUtil.getColumnIndexOrThrow(cursor, "millis");
    final History _entity = new History();
    if (cursor.isNull(_cursorIndexOfId)) {
      _entity.id = null;
    } else {
      _entity.id = cursor.getLong(_cursorIndexOfId);
    }
    if (cursor.isNull(_cursorIndexOfKey)) {
      _entity.key = null;
    } else {
      _entity.key = cursor.getString(_cursorIndexOfKey);
    }
    if (cursor.isNull(_cursorIndexOfDescription)) {
      _entity.description = null;
    } else {
      _entity.description = cursor.getString(_cursorIndexOfDescription);
    }
    _entity.fileId = cursor.getLong(_cursorIndexOfFileId);
    _entity.millis = cursor.getLong(_cursorIndexOfMillis);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
