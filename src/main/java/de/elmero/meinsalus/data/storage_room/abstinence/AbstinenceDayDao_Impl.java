/*
 * Implements the abstinence_days data access on top of a RoomDatabase. Writes go through one
 * insertion adapter and one shared delete statement, each run inside a transaction. Reads acquire
 * a pooled query and hand a callable to the invalidation tracker, which returns LiveData that
 * reruns the query after abstinence_days changes. Each cursor row is mapped into a new
 * AbstinenceDay.
 */
package de.elmero.meinsalus.data.storage_room.abstinence;

import android.database.Cursor;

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

public final class AbstinenceDayDao_Impl extends AbstinenceDayDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binder that fills its five parameters from one
   * AbstinenceDay.
   */
  private final EntityInsertionAdapter<AbstinenceDay> __insertionAdapterOfAbstinenceDay;

  /**
   * Reusable DELETE statement. acquire hands out the compiled statement and release gives it back,
   * so every acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AbstinenceDayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAbstinenceDay = new EntityInsertionAdapter<AbstinenceDay>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 5 used in bind below. OR REPLACE makes a
        // row with an existing (year, month, day) overwrite the stored flags.
        return "INSERT OR REPLACE INTO `abstinence_days` (`year`,`month`,`day`,`was_answered`,`was_abstinent`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbstinenceDay value) {
        stmt.bindLong(1, value.year);
        stmt.bindLong(2, value.month);
        stmt.bindLong(3, value.day);
        final int _tmp;
        // SQLite has no boolean type, so the flags are written as 1 or 0. When read back, any
        // nonzero value counts as true.
        _tmp = value.wasAnswered ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.wasAbstinent ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM abstinence_days";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AbstinenceDay... abstinenceDays) {
    // Throws if called inside a suspending transaction. The explicit transaction makes all given
    // days commit together, or none of them if an exception escapes before
    // setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAbstinenceDay.insert(abstinenceDays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<AbstinenceDay> abstinenceDays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as the varargs insert, applied to a List.
      __insertionAdapterOfAbstinenceDay.insert(abstinenceDays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AbstinenceDay>> getAll() {
    final String _sql = "SELECT * FROM abstinence_days ORDER BY year, month, day ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name tells the invalidation tracker which writes trigger a re-query. false means
    // the callable runs outside a transaction. The LiveData calls it again after each change to
    // abstinence_days while observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"abstinence_days"}, false, new Callable<List<AbstinenceDay>>() {
      @Override
      public List<AbstinenceDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order of SELECT *
          // does not matter. A missing column throws.
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfWasAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "was_answered");
          final int _cursorIndexOfWasAbstinent = CursorUtil.getColumnIndexOrThrow(_cursor, "was_abstinent");
          // The list is presized to the row count, and an empty table yields an empty list, not
          // null.
          final List<AbstinenceDay> _result = new ArrayList<AbstinenceDay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbstinenceDay _item;
            _item = new AbstinenceDay();
            _item.year = _cursor.getInt(_cursorIndexOfYear);
            _item.month = _cursor.getInt(_cursorIndexOfMonth);
            _item.day = _cursor.getInt(_cursorIndexOfDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasAnswered);
            _item.wasAnswered = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWasAbstinent);
            _item.wasAbstinent = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when the callable is collected, because the LiveData may
        // rerun it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<AbstinenceDay>> getForLast365Days() {
    // The row mapping matches getAll; the only difference is the OFFSET window in the SQL.
    final String _sql = "SELECT * FROM abstinence_days ORDER BY year, month, day ASC LIMIT 365 OFFSET (SELECT COUNT(*) FROM abstinence_days) - 365";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"abstinence_days"}, false, new Callable<List<AbstinenceDay>>() {
      @Override
      public List<AbstinenceDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfWasAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "was_answered");
          final int _cursorIndexOfWasAbstinent = CursorUtil.getColumnIndexOrThrow(_cursor, "was_abstinent");
          final List<AbstinenceDay> _result = new ArrayList<AbstinenceDay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbstinenceDay _item;
            _item = new AbstinenceDay();
            _item.year = _cursor.getInt(_cursorIndexOfYear);
            _item.month = _cursor.getInt(_cursorIndexOfMonth);
            _item.day = _cursor.getInt(_cursorIndexOfDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasAnswered);
            _item.wasAnswered = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWasAbstinent);
            _item.wasAbstinent = _tmp_1 != 0;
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
  public LiveData<List<AbstinenceDay>> getForYear(final int year) {
    final String _sql = "SELECT * FROM abstinence_days WHERE year = ? ORDER BY month, day ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The year is bound once when the LiveData is built, so every rerun queries the same year. A
    // year with no rows gives an empty list.
    _statement.bindLong(_argIndex, year);
    return __db.getInvalidationTracker().createLiveData(new String[]{"abstinence_days"}, false, new Callable<List<AbstinenceDay>>() {
      @Override
      public List<AbstinenceDay> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfWasAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "was_answered");
          final int _cursorIndexOfWasAbstinent = CursorUtil.getColumnIndexOrThrow(_cursor, "was_abstinent");
          final List<AbstinenceDay> _result = new ArrayList<AbstinenceDay>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbstinenceDay _item;
            _item = new AbstinenceDay();
            _item.year = _cursor.getInt(_cursorIndexOfYear);
            _item.month = _cursor.getInt(_cursorIndexOfMonth);
            _item.day = _cursor.getInt(_cursorIndexOfDay);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfWasAnswered);
            _item.wasAnswered = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWasAbstinent);
            _item.wasAbstinent = _tmp_1 != 0;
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
  public LiveData<Integer[]> getAvailableYears() {
    final String _sql = "SELECT year FROM abstinence_days GROUP BY year ORDER BY year DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"abstinence_days"}, false, new Callable<Integer[]>() {
      @Override
      public Integer[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // One slot per distinct year, newest first. Column 0 is the only selected column.
          final Integer[] _result = new Integer[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final Integer _item;
            // Null values are kept as null elements rather than unboxed to 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result[_index] = _item;
            _index ++;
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
   * Empty because every mapped column is a primitive int or boolean that Room handles without a
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
