/*
 * Implements the quote data access on a Room database: it inserts and updates quote rows through
 * prepared statement adapters, reads them back as LiveData, and deletes rows whose hash is missing
 * from a given list. Every write runs between beginTransaction and endTransaction, so a batch
 * either commits whole or rolls back. Each read binds its arguments once and hands a Callable to
 * the invalidation tracker, which reruns the query whenever the quotes table changes. Each
 * Callable maps cursor columns to Quote fields by column name.
 */
package de.elmero.meinsalus.data.storage_room.quotes.db;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method works through the one database passed in. The two adapters are built once in the
 * constructor and reused for each call.
 */
public final class QuoteDao_Impl extends QuoteDao {
  private final RoomDatabase db;

  /**
   * The adapter's query uses INSERT OR IGNORE, so a quote that breaks a table constraint is
   * skipped without an error and the rest of the batch still goes in.
   */
  private final EntityInsertionAdapter<Quote> __insertionAdapterOfQuote;

  /**
   * Used only by the update overloads. It matches each row by id, so the quote's id has to be set
   * for any row to change.
   */
  private final EntityDeletionOrUpdateAdapter<Quote> __updateAdapterOfQuote;

  public QuoteDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfQuote = new EntityInsertionAdapter<Quote>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `quotes` (`id`,`hash`,`author`,`quote`,`useCount`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quote value) {
        // Placeholders are 1-based and follow the column order of the INSERT. Each boxed field is
        // checked first because bindLong would throw on unboxing null, and a null field is bound
        // as SQL NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.hash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hash);
        }
        if (value.author == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.author);
        }
        if (value.quote == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.quote);
        }
        if (value.useCount == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.useCount);
        }
      }
    };
    this.__updateAdapterOfQuote = new EntityDeletionOrUpdateAdapter<Quote>(__db) {
      @Override
      public String createQuery() {
        // The id appears in both SET and WHERE with the same value, so the id itself never
        // changes. A quote with no matching row, or with a null id (id = NULL is never true),
        // updates nothing and raises no error.
        return "UPDATE OR ABORT `quotes` SET `id` = ?,`hash` = ?,`author` = ?,`quote` = ?,`useCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quote value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.hash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.hash);
        }
        if (value.author == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.author);
        }
        if (value.quote == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.quote);
        }
        if (value.useCount == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.useCount);
        }
        // The sixth placeholder is the WHERE id and receives the same value as the first.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
  }

  @Override
  public void insert(final Quote... quotes) {
    // Room's check that this blocking write is not called from inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached. If any
    // insert throws, the whole batch rolls back.
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfQuote.insert(quotes);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Quote> quotes) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfQuote.insert(quotes);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final Quote... quotes) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handleMultiple binds and runs the UPDATE once per quote inside this transaction. The count
      // of changed rows it returns is discarded.
      this.__updateAdapterOfQuote.handleMultiple(quotes);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final List<Quote> quotes) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__updateAdapterOfQuote.handleMultiple(quotes);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void sync(final Quote[] quotes) {
    // Whatever the superclass's sync writes through this DAO commits together. An exception skips
    // setTransactionSuccessful, so endTransaction rolls all of it back.
    this.db.beginTransaction();
    try {
      super.sync(quotes);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Quote>> getAll() {
    final String _sql = "SELECT * FROM quotes";
    // The statement has zero arguments and is reused on every rerun of the Callable. It goes back
    // to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData observes the quotes table. Its Callable runs when the LiveData becomes active
    // and again after each change to that table, with the query running outside a transaction
    // (false).
    return db.getInvalidationTracker().createLiveData(new String[]{"quotes"}, false, new Callable<List<Quote>>() {
      @Override
      public List<Quote> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are resolved by name on each run. A missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
          // The cursor's row count presizes the list. An empty table yields an empty list, not
          // null.
          final List<Quote> _result = new ArrayList<Quote>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Quote _item;
            _item = new Quote();
            // isNull is checked before getInt so that a NULL column stays null instead of being
            // read as a number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _item.hash = null;
            } else {
              _item.hash = _cursor.getString(_cursorIndexOfHash);
            }
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _item.author = null;
            } else {
              _item.author = _cursor.getString(_cursorIndexOfAuthor);
            }
            if (_cursor.isNull(_cursorIndexOfQuote)) {
              _item.quote = null;
            } else {
              _item.quote = _cursor.getString(_cursorIndexOfQuote);
            }
            if (_cursor.isNull(_cursorIndexOfUseCount)) {
              _item.useCount = null;
            } else {
              _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws. The statement stays open for the next
          // run.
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
  public LiveData<Quote> getQuoteByHash(final String hash) {
    // LIMIT 1 returns a single row even if several quotes share a hash.
    final String _sql = "SELECT * FROM quotes WHERE hash = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hash binds NULL. Because hash = NULL is never true in SQL, the LiveData then holds
    // null.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"quotes"}, false, new Callable<Quote>() {
      @Override
      public Quote call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
          final Quote _result;
          // An empty result leaves moveToFirst false, so the emitted value is null.
          if(_cursor.moveToFirst()) {
            _result = new Quote();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _result.hash = null;
            } else {
              _result.hash = _cursor.getString(_cursorIndexOfHash);
            }
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _result.author = null;
            } else {
              _result.author = _cursor.getString(_cursorIndexOfAuthor);
            }
            if (_cursor.isNull(_cursorIndexOfQuote)) {
              _result.quote = null;
            } else {
              _result.quote = _cursor.getString(_cursorIndexOfQuote);
            }
            if (_cursor.isNull(_cursorIndexOfUseCount)) {
              _result.useCount = null;
            } else {
              _result.useCount = _cursor.getInt(_cursorIndexOfUseCount);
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
  public LiveData<Quote> getRandomQuote() {
    // Picks at random among the quotes with the lowest useCount. For example, with useCounts 0, 0
    // and 3, each of the two zero rows is chosen with equal chance. Rows with a NULL useCount are
    // never picked, and if every useCount is NULL, MIN is NULL and nothing matches.
    final String _sql = "SELECT * FROM quotes WHERE useCount = (SELECT MIN(useCount) FROM quotes) ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because the query reruns on any write to quotes, such as an update of a useCount, the
    // LiveData can emit a different random quote after each change.
    return db.getInvalidationTracker().createLiveData(new String[]{"quotes"}, false, new Callable<Quote>() {
      @Override
      public Quote call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "useCount");
          final Quote _result;
          if(_cursor.moveToFirst()) {
            _result = new Quote();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _result.hash = null;
            } else {
              _result.hash = _cursor.getString(_cursorIndexOfHash);
            }
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _result.author = null;
            } else {
              _result.author = _cursor.getString(_cursorIndexOfAuthor);
            }
            if (_cursor.isNull(_cursorIndexOfQuote)) {
              _result.quote = null;
            } else {
              _result.quote = _cursor.getString(_cursorIndexOfQuote);
            }
            if (_cursor.isNull(_cursorIndexOfUseCount)) {
              _result.useCount = null;
            } else {
              _result.useCount = _cursor.getInt(_cursorIndexOfUseCount);
            }
          } else {
            // Reached when the table is empty or no row matches the minimum.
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
  public void deleteAllNotInList(final List<String> hashes) {
    this.db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder is appended per hash, so three hashes give NOT IN (?,?,?). An empty list
    // gives NOT IN (), which SQLite treats as true for every row, so all rows are deleted. Rows
    // with a NULL hash are never deleted, and a null entry in the list makes NOT IN yield NULL, so
    // then nothing is deleted.
    _stringBuilder.append("DELETE FROM quotes WHERE hash NOT IN (");
    final int _inputSize = hashes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts. Arguments are bound in
    // list order, starting at index 1.
    final SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : hashes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The single DELETE runs in a transaction so that it commits or rolls back as one unit.
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns an empty list: the quote columns are plain integers and strings, so no type converters
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
