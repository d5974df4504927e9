/*
 * Implements EmergencyActionDao on one RoomDatabase with three statement adapters and two
 * observable queries. Each write method checks it is not inside a suspending transaction, opens a
 * transaction, and hands the entities to the matching adapter. The adapter binds each entity's
 * fields into its SQL, and success is marked before the transaction ends, so a failure on any
 * entity rolls back the whole batch. Each read method binds the type argument into a pooled
 * RoomSQLiteQuery. It wraps the row mapping in LiveData that re-queries whenever the invalidation
 * tracker reports a change to emergency_actions.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmergencyActionDao_Impl extends EmergencyActionDao {
  // Single handle used for transactions, queries and change tracking. Every adapter is built on
  // it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmergencyAction> __insertionAdapterOfEmergencyAction;

  private final EntityDeletionOrUpdateAdapter<EmergencyAction> __deletionAdapterOfEmergencyAction;

  private final EntityDeletionOrUpdateAdapter<EmergencyAction> __updateAdapterOfEmergencyAction;

  // The adapters are created once here, so each SQL string and its binding rule live in one place
  // for all calls.
  public EmergencyActionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmergencyAction = new EntityInsertionAdapter<EmergencyAction>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate id fail the statement. Because the caller's transaction is
        // then not marked successful, the whole batch rolls back.
        return "INSERT OR ABORT INTO `emergency_actions` (`id`,`content`,`type`,`is_for_craving`,`is_for_relapse`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyAction value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.type);
        }
        // Booleans are written as 1 or 0, the values the two read queries compare against.
        final int _tmp;
        _tmp = value.isForCraving ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForRelapse ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__deletionAdapterOfEmergencyAction = new EntityDeletionOrUpdateAdapter<EmergencyAction>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so only the id is bound. An entity with a null id matches
        // no row, since NULL = NULL is not true in SQL.
        return "DELETE FROM `emergency_actions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyAction value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfEmergencyAction = new EntityDeletionOrUpdateAdapter<EmergencyAction>(__db) {
      @Override
      public String createQuery() {
        // The id is both written back to itself and bound as the WHERE key, so positions 1 and 6
        // always carry the same value.
        return "UPDATE OR ABORT `emergency_actions` SET `id` = ?,`content` = ?,`type` = ?,`is_for_craving` = ?,`is_for_relapse` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmergencyAction value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.type);
        }
        final int _tmp;
        _tmp = value.isForCraving ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForRelapse ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Parameter 6 is the WHERE key. A null id here updates nothing.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final EmergencyAction... emergencyMessages) {
    // Fails fast if the calling thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmergencyAction.insert(emergencyMessages);
      // Reached only after every entity has been inserted. An exception skips it, so
      // endTransaction rolls all of them back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EmergencyAction> emergencyMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmergencyAction.insert(emergencyMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmergencyAction... emergencyMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity. An id with no matching row deletes nothing
      // and raises no error.
      __deletionAdapterOfEmergencyAction.handleMultiple(emergencyMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmergencyAction... emergencyMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its own id. Rows that are not found stay absent, and no row is
      // added.
      __updateAdapterOfEmergencyAction.handleMultiple(emergencyMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<EmergencyAction>> getAllByTypeForCraving(final int type) {
    final String _sql = "SELECT * FROM emergency_actions WHERE type = ? AND is_for_craving = 1";
    // Borrows a pooled query with one argument slot. It goes back to the pool in finalize, once
    // the callable is garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Observes only emergency_actions, and false means the query runs outside a transaction. The
    // callable reruns on each invalidation while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"emergency_actions"}, false, new Callable<List<EmergencyAction>>() {
      @Override
      public List<EmergencyAction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run and then reused for every row. A
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsForCraving = CursorUtil.getColumnIndexOrThrow(_cursor, "is_for_craving");
          final int _cursorIndexOfIsForRelapse = CursorUtil.getColumnIndexOrThrow(_cursor, "is_for_relapse");
          final List<EmergencyAction> _result = new ArrayList<EmergencyAction>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EmergencyAction _item;
            _item = new EmergencyAction();
            // Nullable Integer and String columns keep NULL as null instead of turning it into 0
            // or empty text.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _item.content = null;
            } else {
              _item.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getInt(_cursorIndexOfType);
            }
            final int _tmp;
            // Any non-zero stored value reads as true. The adapters themselves only write 1 or 0.
            _tmp = _cursor.getInt(_cursorIndexOfIsForCraving);
            _item.isForCraving = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsForRelapse);
            _item.isForRelapse = _tmp_1 != 0;
            _result.add(_item);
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
  public LiveData<List<EmergencyAction>> getAllByTypeForRelapse(final int type) {
    final String _sql = "SELECT * FROM emergency_actions WHERE type = ? AND is_for_relapse = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    return __db.getInvalidationTracker().createLiveData(new String[]{"emergency_actions"}, false, new Callable<List<EmergencyAction>>() {
      @Override
      public List<EmergencyAction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsForCraving = CursorUtil.getColumnIndexOrThrow(_cursor, "is_for_craving");
          final int _cursorIndexOfIsForRelapse = CursorUtil.getColumnIndexOrThrow(_cursor, "is_for_relapse");
          final List<EmergencyAction> _result = new ArrayList<EmergencyAction>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EmergencyAction _item;
            _item = new EmergencyAction();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _item.content = null;
            } else {
              _item.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getInt(_cursorIndexOfType);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsForCraving);
            _item.isForCraving = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsForRelapse);
            _item.isForRelapse = _tmp_1 != 0;
            _result.add(_item);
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

  // No type converters are listed because every column is a plain integer, text or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
