/*
 * Stores, changes, removes and reads ScheduledAction rows through one RoomDatabase handed in at
 * construction. The constructor builds reusable statement helpers, each holding one SQL text and a
 * bind routine that maps entity fields to positional parameters. The public write methods pick a
 * helper, run it inside a transaction and return its row count or rowid. The two read methods run
 * a pooled query, resolve column positions by name once, then rebuild one entity per cursor row.
 * Every write commits only if it finishes without throwing, because the commit flag is set just
 * before the finally block ends the transaction.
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

import com.jalbenex.android.Database.entities.ScheduledAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScheduledActionDao_Impl implements ScheduledActionDao {
  /**
   * Database that every helper below is bound to; all statements and transactions in this class
   * run on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScheduledAction> __insertionAdapterOfScheduledAction;

  private final EntityDeletionOrUpdateAdapter<ScheduledAction> __deletionAdapterOfScheduledAction;

  private final EntityDeletionOrUpdateAdapter<ScheduledAction> __updateAdapterOfScheduledAction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduledActionsByIdAndInputs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllScheduledActions;

  public ScheduledActionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE means a row whose key or unique value clashes with an existing row overwrites it
    // instead of failing; parameters 1 to 5 follow the column order in the SQL text.
    this.__insertionAdapterOfScheduledAction = new EntityInsertionAdapter<ScheduledAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ScheduledAction` (`id`,`actionId`,`requestCode`,`actionInputs`,`scheduledTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledAction value) {
        // A null id is bound as SQL NULL rather than unboxed, which would throw; what key SQLite
        // then stores depends on the table schema.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        stmt.bindLong(2, value.actionId);
        stmt.bindLong(3, value.requestCode);
        if (value.actionInputs == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.actionInputs);
        }
        stmt.bindLong(5, value.scheduledTime);
      }
    };
    // Deletes match on id alone, so only the id field of each passed entity matters.
    this.__deletionAdapterOfScheduledAction = new EntityDeletionOrUpdateAdapter<ScheduledAction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScheduledAction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledAction value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfScheduledAction = new EntityDeletionOrUpdateAdapter<ScheduledAction>(__db) {
      @Override
      public String createQuery() {
        // Parameter 6 is the WHERE key; binding the entity's own id there and in parameter 1
        // leaves the key unchanged and rewrites the other four columns. ABORT makes a constraint
        // clash throw, and the caller's transaction is then rolled back.
        return "UPDATE OR ABORT `ScheduledAction` SET `id` = ?,`actionId` = ?,`requestCode` = ?,`actionInputs` = ?,`scheduledTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduledAction value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        stmt.bindLong(2, value.actionId);
        stmt.bindLong(3, value.requestCode);
        if (value.actionInputs == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.actionInputs);
        }
        stmt.bindLong(5, value.scheduledTime);
        // A null id binds NULL here, and id = NULL is never true in SQL, so such an entity updates
        // no row.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAllScheduledActionsByIdAndInputs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With LIKE, any % or _ in the bound text acts as a wildcard, and SQLite compares ASCII
        // letters case-insensitively; text without wildcards matches only strings equal up to
        // case.
        final String _query = "DELETE FROM scheduledaction WHERE actionId = ? AND actionInputs LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllScheduledActions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scheduledaction";
        return _query;
      }
    };
  }

  @Override
  public long insertScheduledAction(final ScheduledAction scheduledAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the written row; the change is kept only because
      // setTransactionSuccessful runs before endTransaction, and an exception skips that call so
      // the insert rolls back.
      long _result = __insertionAdapterOfScheduledAction.insertAndReturnId(scheduledAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteScheduledAction(final ScheduledAction... scheduledActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and sums the affected rows, so passing two
      // entities where only one is stored returns 1.
      _total += __deletionAdapterOfScheduledAction.handleMultiple(scheduledActions);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateScheduledAction(final ScheduledAction... scheduledActions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Row counts from the updates are discarded; all entities are updated in one transaction, so
      // a failure on any of them rolls back every update.
      __updateAdapterOfScheduledAction.handleMultiple(scheduledActions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllScheduledActionsByIdAndInputs(final int actionID, final String actionInputs) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; release in finally gives it back so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduledActionsByIdAndInputs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, actionID);
    _argIndex = 2;
    // A null pattern binds NULL, and LIKE NULL is never true, so nothing is deleted and 0 is
    // returned.
    if (actionInputs == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, actionInputs);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows the DELETE removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScheduledActionsByIdAndInputs.release(_stmt);
    }
  }

  @Override
  public int deleteAllScheduledActions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllScheduledActions.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllScheduledActions.release(_stmt);
    }
  }

  @Override
  public List<ScheduledAction> getScheduledActions() {
    final String _sql = "SELECT * FROM scheduledaction";
    // Pooled query object with zero arguments; it is released in finally after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
      final int _cursorIndexOfActionInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "actionInputs");
      final int _cursorIndexOfScheduledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledTime");
      // Sized from the row count so the list does not regrow; an empty table gives an empty list,
      // never null.
      final List<ScheduledAction> _result = new ArrayList<ScheduledAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpActionId;
        _tmpActionId = _cursor.getInt(_cursorIndexOfActionId);
        final int _tmpRequestCode;
        _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
        final String _tmpActionInputs;
        if (_cursor.isNull(_cursorIndexOfActionInputs)) {
          _tmpActionInputs = null;
        } else {
          _tmpActionInputs = _cursor.getString(_cursorIndexOfActionInputs);
        }
        final long _tmpScheduledTime;
        _tmpScheduledTime = _cursor.getLong(_cursorIndexOfScheduledTime);
        // The constructor takes no id, so the key is set on the built object afterwards; a NULL
        // column stays a null Long instead of becoming 0.
        final ScheduledAction _item = new ScheduledAction(_tmpActionId,_tmpRequestCode,_tmpActionInputs,_tmpScheduledTime);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScheduledAction> getAllScheduledActionsByIdAndInputs(final int actionID,
      final String actionInputs) {
    final String _sql = "SELECT * FROM scheduledaction WHERE actionId = ? AND actionInputs LIKE ?";
    // Two placeholders: actionId at 1 and the LIKE pattern at 2. As with the matching delete, a
    // null pattern matches no row and yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionID);
    _argIndex = 2;
    if (actionInputs == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionInputs);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
      final int _cursorIndexOfActionInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "actionInputs");
      final int _cursorIndexOfScheduledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledTime");
      final List<ScheduledAction> _result = new ArrayList<ScheduledAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpActionId;
        _tmpActionId = _cursor.getInt(_cursorIndexOfActionId);
        final int _tmpRequestCode;
        _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
        final String _tmpActionInputs;
        if (_cursor.isNull(_cursorIndexOfActionInputs)) {
          _tmpActionInputs = null;
        } else {
          _tmpActionInputs = _cursor.getString(_cursorIndexOfActionInputs);
        }
        final long _tmpScheduledTime;
        _tmpScheduledTime = _cursor.getLong(_cursorIndexOfScheduledTime);
        final ScheduledAction _item = new ScheduledAction(_tmpActionId,_tmpRequestCode,_tmpActionInputs,_tmpScheduledTime);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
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
    // No type converters are needed, since every field is bound as a plain long or string.
    return Collections.emptyList();
  }
}
