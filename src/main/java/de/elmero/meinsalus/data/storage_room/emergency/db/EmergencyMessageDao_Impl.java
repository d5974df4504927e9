/*
 * Implements emergency-message storage on top of a Room database. Two adapters turn an
 * EmergencyMessage's four fields into bound parameters, one for insert and one for update. Each
 * write method runs inside a database transaction that commits only when no exception escapes. The
 * two read methods return LiveData that re-runs a single-row query whenever emergency_messages
 * changes, then maps the first row back into an EmergencyMessage. deleteAllNotInList builds its
 * SQL on each call because the number of placeholders depends on the size of the list.
 */
package de.elmero.meinsalus.data.storage_room.emergency.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmergencyMessageDao_Impl extends EmergencyMessageDao {
  // Shared by both adapters and all queries; every transaction begin and end and every statement
  // compile goes through it.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<EmergencyMessage> __insertionAdapterOfEmergencyMessage;

  private final EntityDeletionOrUpdateAdapter<EmergencyMessage> __updateAdapterOfEmergencyMessage;

  public EmergencyMessageDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfEmergencyMessage = new EntityInsertionAdapter<EmergencyMessage>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that would break a table constraint is skipped silently instead of
        // failing the whole insert.
        return "INSERT OR IGNORE INTO `emergency_messages` (`hash`,`status`,`title`,`file_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyMessage value) {
        // Parameter positions 1 to 4 follow the column list of the INSERT, and each null field is
        // bound as SQL NULL instead of calling the typed binder.
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          // status is a boxed integer, widened to long because SQLite binds every integer as
          // 64-bit.
          stmt.bindLong(2, value.status);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.fileName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileName);
        }
      }
    };
    this.__updateAdapterOfEmergencyMessage = new EntityDeletionOrUpdateAdapter<EmergencyMessage>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by the message's own hash, and that same value is written back to hash,
        // so an update never moves a row to another hash. A message whose hash is null matches
        // nothing, because hash = NULL is never true.
        return "UPDATE OR ABORT `emergency_messages` SET `hash` = ?,`status` = ?,`title` = ?,`file_name` = ? WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyMessage value) {
        if (value.hash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.hash);
        }
        if (value.status == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.status);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.fileName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileName);
        }
        // Position 5 fills the WHERE hash = ? parameter and must repeat the hash bound at position
        // 1.
        if (value.hash == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.hash);
        }
      }
    };
  }

  @Override
  public void insert(final EmergencyMessage... msg) {
    // This is Room's check that the blocking call is not made inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All given messages share this one transaction, so an exception part-way rolls back every
      // row already written by this call.
      __insertionAdapterOfEmergencyMessage.insert(msg);
      db.setTransactionSuccessful();
    } finally {
      // This runs even on an exception, and without setTransactionSuccessful beforehand
      // endTransaction rolls the work back.
      db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EmergencyMessage> msg) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfEmergencyMessage.insert(msg);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final EmergencyMessage... msg) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple binds and executes the UPDATE once per message; a message with no matching
      // row changes nothing.
      __updateAdapterOfEmergencyMessage.handleMultiple(msg);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void sync(final EmergencyMessage[] messages) {
    // The parent's sync runs entirely inside this transaction, so its writes either commit
    // together or are all rolled back on any exception.
    db.beginTransaction();
    try {
      super.sync(messages);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<EmergencyMessage> getCravingMessage() {
    // This matches any title containing the character 2. Because there is no ORDER BY, SQLite does
    // not define which matching row LIMIT 1 returns.
    final String _sql = "SELECT * FROM emergency_messages WHERE title LIKE '%2%' LIMIT 1";
    // The query takes zero bind arguments. The statement is reused for every re-run of the
    // callable and goes back to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching emergency_messages makes Room re-run the callable on its query executor after any
    // write to that table while the LiveData is observed. The false flag means the query is not
    // wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"emergency_messages"}, false, new Callable<EmergencyMessage>() {
      @Override
      public EmergencyMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the SELECT * result lacks the column, instead of
          // returning -1.
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final EmergencyMessage _result;
          // When no row matches, observers receive null, so they must handle a missing message.
          if(_cursor.moveToFirst()) {
            _result = new EmergencyMessage();
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _result.hash = null;
            } else {
              _result.hash = _cursor.getString(_cursorIndexOfHash);
            }
            // isNull is checked first because getInt on a NULL column returns 0, which would look
            // the same as a stored 0.
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _result.status = null;
            } else {
              _result.status = _cursor.getInt(_cursorIndexOfStatus);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _result.fileName = null;
            } else {
              _result.fileName = _cursor.getString(_cursorIndexOfFileName);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when mapping throws, so each
          // invalidation opens a fresh cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage-collected, because it
        // must stay valid for every re-query while the LiveData lives.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<EmergencyMessage> getRelapseMessage() {
    // The mapping is the same as in the craving query, but this one matches any title containing
    // the character 1. A title containing both 1 and 2 can be returned by both queries.
    final String _sql = "SELECT * FROM emergency_messages WHERE title LIKE '%1%' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"emergency_messages"}, false, new Callable<EmergencyMessage>() {
      @Override
      public EmergencyMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final EmergencyMessage _result;
          if(_cursor.moveToFirst()) {
            _result = new EmergencyMessage();
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _result.hash = null;
            } else {
              _result.hash = _cursor.getString(_cursorIndexOfHash);
            }
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _result.status = null;
            } else {
              _result.status = _cursor.getInt(_cursorIndexOfStatus);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _result.fileName = null;
            } else {
              _result.fileName = _cursor.getString(_cursorIndexOfFileName);
            }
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

  @Override
  public void deleteAllNotInList(final List<String> names) {
    db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built per call; for three names the SQL ends in NOT IN (?,?,?).
    _stringBuilder.append("DELETE FROM emergency_messages WHERE hash NOT IN (");
    final int _inputSize = names.size();
    // An empty list yields NOT IN (), which SQLite accepts and treats as true for every row, so
    // every message is deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : names) {
      // A null name is bound as NULL. Under SQL's three-valued logic, hash NOT IN (..., NULL) is
      // never true, so such a call deletes no rows.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction starts; only the delete itself
    // runs inside it.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to a plain string or integer, so no type converters are needed.
    return Collections.emptyList();
  }
}
