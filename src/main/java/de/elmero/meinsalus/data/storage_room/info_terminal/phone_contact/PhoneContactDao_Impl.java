/*
 * Room-style implementation of PhoneContactDao that maps PhoneContact fields to the columns of the
 * contacts table by hand. Inserts go through an EntityInsertionAdapter running INSERT OR REPLACE,
 * and deletes go through a shared prepared statement. Both writes run inside a transaction that
 * commits only after setTransactionSuccessful. getAll returns LiveData backed by the invalidation
 * tracker, which reruns the query callable whenever the contacts table changes and builds a new
 * list of entities each time.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhoneContactDao_Impl implements PhoneContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhoneContact> __insertionAdapterOfPhoneContact;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhoneContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four fields to the ? placeholders in column order 1 to 4. A null field is bound as
    // SQL NULL because bindString rejects null.
    this.__insertionAdapterOfPhoneContact = new EntityInsertionAdapter<PhoneContact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `contacts` (`id`,`name`,`phone`,`description`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneContact value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          // The Integer id is unboxed to the long that bindLong expects.
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.phone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.phone);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
      }
    };
    // Compiled once and reused across deleteAll calls through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contacts";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PhoneContact... me) {
    // Throws if called from inside a suspending coroutine transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity from the varargs is written in one transaction. If one fails,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfPhoneContact.insert(me);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on an exception, so the shared statement becomes
      // available again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PhoneContact>> getAll() {
    final String _sql = "SELECT * FROM contacts";
    // Has zero bind arguments. The query is released only in the callable's finalize, so it lives
    // as long as the LiveData's callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flag false runs the query outside a transaction. The table array tells the tracker which
    // changes trigger a requery.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contacts"}, false, new Callable<List<PhoneContact>>() {
      @Override
      public List<PhoneContact> call() throws Exception {
        // Columns are looked up by name, so their order in SELECT * does not matter; a missing
        // column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          // The list is presized to the row count, so an empty table yields an empty list, not
          // null.
          final List<PhoneContact> _result = new ArrayList<PhoneContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PhoneContact _item;
            _item = new PhoneContact();
            // The isNull checks keep NULL columns as null fields instead of the 0 or null that the
            // getters would return.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item.name = null;
            } else {
              _item.name = _cursor.getString(_cursorIndexOfName);
            }
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _item.phone = null;
            } else {
              _item.phone = _cursor.getString(_cursorIndexOfPhone);
            }
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _item.description = null;
            } else {
              _item.description = _cursor.getString(_cursorIndexOfDescription);
            }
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

  // No type converters are needed because every field is an Integer or a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
