/*
 * Keeps the whitelist table of hash strings through one RoomDatabase. The constructor builds an
 * insert-or-replace helper, a delete-by-hash helper and a shared clear-all statement, and each
 * write method runs one of them in its own transaction. The lookup and listing methods run pooled
 * queries and turn cursor rows into a string or WhiteListItem objects. Hash is the only column
 * bound for insert and delete, so it is the value that identifies a row.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbenex.android.Database.entities.WhiteListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WhiteListDao_Impl implements WhiteListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WhiteListItem> __insertionAdapterOfWhiteListItem;

  private final EntityDeletionOrUpdateAdapter<WhiteListItem> __deletionAdapterOfWhiteListItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWhiteLists;

  public WhiteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteListItem = new EntityInsertionAdapter<WhiteListItem>(__db) {
      @Override
      public String createQuery() {
        // REPLACE applies only when the hash clashes with a key or unique constraint; the old row
        // is then overwritten instead of the insert failing.
        return "INSERT OR REPLACE INTO `WhiteListItem` (`hash`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListItem value) {
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
      }
    };
    this.__deletionAdapterOfWhiteListItem = new EntityDeletionOrUpdateAdapter<WhiteListItem>(__db) {
      @Override
      public String createQuery() {
        // Deletes by exact equality, unlike isHashExists, which matches with LIKE.
        return "DELETE FROM `WhiteListItem` WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListItem value) {
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
      }
    };
    this.__preparedStmtOfDeleteAllWhiteLists = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM whitelistitem";
        return _query;
      }
    };
  }

  @Override
  public long insertWhiteList(final WhiteListItem whiteListItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the written row; the commit flag is set only on
      // success, so a thrown error rolls the insert back.
      long _result = __insertionAdapterOfWhiteListItem.insertAndReturnId(whiteListItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteWhiteList(final WhiteListItem... whiteListItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Sums the rows removed across all passed items; an item whose hash is not stored adds 0.
      _total += __deletionAdapterOfWhiteListItem.handleMultiple(whiteListItem);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllWhiteLists() {
    __db.assertNotSuspendingTransaction();
    // Shared compiled DELETE, released in finally so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWhiteLists.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWhiteLists.release(_stmt);
    }
  }

  @Override
  public String isHashExists(final String hash) {
    final String _sql = "SELECT hash FROM whitelistitem WHERE hash LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which LIKE never matches, so the method then returns null.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. The result is the matched hash text, or null when no row
      // matches; if the argument holds % or _, the returned hash can differ from the argument.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
  public List<WhiteListItem> getWhiteLists() {
    final String _sql = "SELECT * FROM whitelistitem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final List<WhiteListItem> _result = new ArrayList<WhiteListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WhiteListItem _item;
        // Items are built empty and filled field by field, with a NULL hash kept as null.
        _item = new WhiteListItem();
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

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed for the single string column.
    return Collections.emptyList();
  }
}
