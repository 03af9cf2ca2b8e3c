/*
 * Implements ActionToExecuteDao on a RoomDatabase by turning each ActionToExecute into a row of
 * five columns (id, actionId, actionInputsJson, isWaitingForNetwork, numOfRetries) and back. The
 * constructor builds reusable insert, delete and update adapters and two shared DELETE statements,
 * all tied to the one database handle the methods use. Every write method runs inside begin /
 * setTransactionSuccessful / endTransaction, so an exception rolls the change back. The three read
 * methods bind their arguments to a pooled query, walk the cursor and copy each row into a new
 * ActionToExecute, closing the cursor and releasing the query in finally blocks.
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

import com.jalbenex.android.Database.entities.ActionToExecute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionToExecuteDao_Impl implements ActionToExecuteDao {
  /**
   * Database handle shared by every adapter and statement below; all transactions and queries in
   * this class go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole object with INSERT OR REPLACE, so a row that hits a uniqueness conflict is
   * replaced rather than making the insert fail.
   */
  private final EntityInsertionAdapter<ActionToExecute> __insertionAdapterOfActionToExecute;

  private final EntityDeletionOrUpdateAdapter<ActionToExecute> __deletionAdapterOfActionToExecute;

  private final EntityDeletionOrUpdateAdapter<ActionToExecute> __updateAdapterOfActionToExecute;

  /**
   * Compiled once and reused across calls; acquire() must be paired with release() or later
   * callers cannot reuse the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteActionToExecuteByActionID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllActionsToExecute;

  public ActionToExecuteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActionToExecute = new EntityInsertionAdapter<ActionToExecute>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 5 follow the column order in this string, and bind() below must fill
        // them in the same order.
        return "INSERT OR REPLACE INTO `ActionToExecute` (`id`,`actionId`,`actionInputsJson`,`isWaitingForNetwork`,`numOfRetries`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionToExecute value) {
        // A Long id of null is bound as SQL NULL instead of being unboxed, which would throw a
        // NullPointerException.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        stmt.bindLong(2, value.actionId);
        if (value.actionInputsJson == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.actionInputsJson);
        }
        // These int fields are widened to long because SQLite statements bind integers only
        // through bindLong.
        stmt.bindLong(4, value.isWaitingForNetwork);
        stmt.bindLong(5, value.numOfRetries);
      }
    };
    this.__deletionAdapterOfActionToExecute = new EntityDeletionOrUpdateAdapter<ActionToExecute>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id. If the object's id is null, the bound NULL never equals any
        // value in SQL, so nothing is deleted and the count for that object is 0.
        return "DELETE FROM `ActionToExecute` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionToExecute value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfActionToExecute = new EntityDeletionOrUpdateAdapter<ActionToExecute>(__db) {
      @Override
      public String createQuery() {
        // id is bound twice: placeholder 1 sets the new value and placeholder 6 selects the row.
        // With a null id the WHERE clause matches nothing. OR ABORT makes a constraint violation
        // throw, which skips setTransactionSuccessful in updateActionToExecute and rolls the
        // update back.
        return "UPDATE OR ABORT `ActionToExecute` SET `id` = ?,`actionId` = ?,`actionInputsJson` = ?,`isWaitingForNetwork` = ?,`numOfRetries` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionToExecute value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        stmt.bindLong(2, value.actionId);
        if (value.actionInputsJson == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.actionInputsJson);
        }
        stmt.bindLong(4, value.isWaitingForNetwork);
        stmt.bindLong(5, value.numOfRetries);
        // The same id is bound again for the WHERE clause, so an object can only update the row
        // that already carries its id.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteActionToExecuteByActionID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM actiontoexecute WHERE actionId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllActionsToExecute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM actiontoexecute";
        return _query;
      }
    };
  }

  @Override
  public long insertActionToExecute(final ActionToExecute actionToExecute) {
    // Room's guard against making this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insertAndReturnId throws, setTransactionSuccessful is never reached and endTransaction in
    // the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfActionToExecute.insertAndReturnId(actionToExecute);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteActionToExecute(final ActionToExecute... actionsToExecute) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each object in turn inside this one transaction and adds up the affected rows.
      // Passing three objects of which one has no matching id returns 2.
      int _total = __deletionAdapterOfActionToExecute.handleMultiple(actionsToExecute);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateActionToExecute(final ActionToExecute... actionsToExecute) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handleMultiple is discarded because the interface method
      // returns void.
      __updateAdapterOfActionToExecute.handleMultiple(actionsToExecute);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteActionToExecuteByActionID(final int actionID) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. It is released in the
    // finally block only after endTransaction, so it is not reused while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActionToExecuteByActionID.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, actionID);
    __db.beginTransaction();
    try {
      // Returns how many rows had this actionId. Zero means none matched, not that the delete
      // failed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActionToExecuteByActionID.release(_stmt);
    }
  }

  @Override
  public int deleteAllActionsToExecute() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllActionsToExecute.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllActionsToExecute.release(_stmt);
    }
  }

  @Override
  public List<ActionToExecute> getActionsToExecute() {
    final String _sql = "SELECT * FROM actiontoexecute";
    // A pooled query object sized for zero arguments. It is returned to the pool by release() in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than by position, and a missing column throws instead
      // of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfActionInputsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionInputsJson");
      final int _cursorIndexOfIsWaitingForNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "isWaitingForNetwork");
      final int _cursorIndexOfNumOfRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfRetries");
      // Pre-sizing the list to the row count avoids regrowing it. An empty table yields an empty
      // list, never null.
      final List<ActionToExecute> _result = new ArrayList<ActionToExecute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionToExecute _item;
        _item = new ActionToExecute();
        // id and actionInputsJson are nullable columns, so they are checked with isNull before
        // being read. The int columns are read directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.actionId = _cursor.getInt(_cursorIndexOfActionId);
        if (_cursor.isNull(_cursorIndexOfActionInputsJson)) {
          _item.actionInputsJson = null;
        } else {
          _item.actionInputsJson = _cursor.getString(_cursorIndexOfActionInputsJson);
        }
        _item.isWaitingForNetwork = _cursor.getInt(_cursorIndexOfIsWaitingForNetwork);
        _item.numOfRetries = _cursor.getInt(_cursorIndexOfNumOfRetries);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActionToExecute> getActionsToExecuteByIdAndInputs(final int actionID,
      final String actionInputs) {
    // The `==` in SQLite means the same as `=`. A null actionInputs is bound as NULL, which equals
    // nothing, so that call always returns an empty list.
    final String _sql = "SELECT * FROM actiontoexecute WHERE actionId = ? AND actionInputsJson == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument indexes are 1-based: actionID fills the first placeholder and actionInputs the
    // second.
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
      final int _cursorIndexOfActionInputsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionInputsJson");
      final int _cursorIndexOfIsWaitingForNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "isWaitingForNetwork");
      final int _cursorIndexOfNumOfRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfRetries");
      final List<ActionToExecute> _result = new ArrayList<ActionToExecute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionToExecute _item;
        _item = new ActionToExecute();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.actionId = _cursor.getInt(_cursorIndexOfActionId);
        if (_cursor.isNull(_cursorIndexOfActionInputsJson)) {
          _item.actionInputsJson = null;
        } else {
          _item.actionInputsJson = _cursor.getString(_cursorIndexOfActionInputsJson);
        }
        _item.isWaitingForNetwork = _cursor.getInt(_cursorIndexOfIsWaitingForNetwork);
        _item.numOfRetries = _cursor.getInt(_cursorIndexOfNumOfRetries);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActionToExecute> getActionToExecuteByActionID(final int actionID) {
    // Same row mapping as getActionsToExecute, but with a single bound actionId argument. Several
    // rows may share one actionId, so the result is a list.
    final String _sql = "SELECT * FROM actiontoexecute WHERE actionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfActionInputsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "actionInputsJson");
      final int _cursorIndexOfIsWaitingForNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "isWaitingForNetwork");
      final int _cursorIndexOfNumOfRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfRetries");
      final List<ActionToExecute> _result = new ArrayList<ActionToExecute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionToExecute _item;
        _item = new ActionToExecute();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.actionId = _cursor.getInt(_cursorIndexOfActionId);
        if (_cursor.isNull(_cursorIndexOfActionInputsJson)) {
          _item.actionInputsJson = null;
        } else {
          _item.actionInputsJson = _cursor.getString(_cursorIndexOfActionInputsJson);
        }
        _item.isWaitingForNetwork = _cursor.getInt(_cursorIndexOfIsWaitingForNetwork);
        _item.numOfRetries = _cursor.getInt(_cursorIndexOfNumOfRetries);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every field maps directly to an SQLite integer or text
   * column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
