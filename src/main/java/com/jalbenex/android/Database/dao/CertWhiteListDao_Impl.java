/*
 * Implements CertWhiteListDao on a RoomDatabase for a table whose only column is hash. Inserts
 * replace any conflicting row, deletes match rows by hash, and a shared statement empties the
 * whole table. Each write runs in its own transaction that rolls back on an exception.
 * isHashExists builds its IN list at call time with one placeholder per input hash and returns the
 * input hashes that have a stored row.
 */
package com.jalbenex.android.Database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbenex.android.Database.entities.CertWhiteListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CertWhiteListDao_Impl implements CertWhiteListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CertWhiteListItem> __insertionAdapterOfCertWhiteListItem;

  private final EntityDeletionOrUpdateAdapter<CertWhiteListItem> __deletionAdapterOfCertWhiteListItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCertWhiteLists;

  public CertWhiteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCertWhiteListItem = new EntityInsertionAdapter<CertWhiteListItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a hash that conflicts with an existing row replaces that row
        // instead of throwing.
        return "INSERT OR REPLACE INTO `CertWhiteListItem` (`hash`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CertWhiteListItem value) {
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
      }
    };
    this.__deletionAdapterOfCertWhiteListItem = new EntityDeletionOrUpdateAdapter<CertWhiteListItem>(__db) {
      @Override
      public String createQuery() {
        // A null hash is bound as NULL, which matches no row, so deleting such an item removes
        // nothing.
        return "DELETE FROM `CertWhiteListItem` WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CertWhiteListItem value) {
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
      }
    };
    this.__preparedStmtOfDeleteAllCertWhiteLists = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM certwhitelistitem";
        return _query;
      }
    };
  }

  @Override
  public long insertCertWhiteList(final CertWhiteListItem certWhiteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCertWhiteListItem.insertAndReturnId(certWhiteList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCertWhiteList(final CertWhiteListItem... certWhiteLists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Adds up the rows removed for each item in this single transaction. An item whose hash is
      // not stored contributes 0.
      int _total = __deletionAdapterOfCertWhiteListItem.handleMultiple(certWhiteLists);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllCertWhiteLists() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block after endTransaction, so it can be
    // reused on the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCertWhiteLists.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCertWhiteLists.release(_stmt);
    }
  }

  @Override
  public List<String> isHashExists(final String[] hashList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT hash FROM certwhitelistitem WHERE hash IN(");
    final int _inputSize = hashList.length;
    // The query text depends on the input size. Three hashes give "IN(?,?,?)" with an argument
    // count of 3, bound at indexes 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : hashList) {
      // A null entry is bound as NULL, and NULL inside IN never matches a row, so nulls add
      // nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the hash column is selected, so it is read at index 0. Each matching row appears
      // once, so a hash repeated in the input is not repeated in the output.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CertWhiteListItem> getCertWhiteLists() {
    final String _sql = "SELECT * FROM certwhitelistitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column is looked up by name and throws if it is missing. Each row becomes a new
      // CertWhiteListItem, and an empty table gives an empty list.
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final List<CertWhiteListItem> _result = new ArrayList<CertWhiteListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CertWhiteListItem _item;
        _item = new CertWhiteListItem();
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          _item.hash = _cursor.getString(_cursorIndexOfHash);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because hash is stored directly as text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
