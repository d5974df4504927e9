/*
 * Copies saved quotes from the legacy SQLite quote table into Room during an upgrade. migrate
 * checks two version windows, reads every row with FULL_PROJECTION, copies id, unique identifier,
 * content, author and shown count into Quote objects and inserts the list through the quotes DAO.
 * The old table is kept.
 */
package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;

import java.util.ArrayList;
import java.util.List;

public class RoomQuotesMigration {
	public static final String TABLE_NAME = "quote";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UNIQUE_IDENT = "unique_identifier";
	public static final String COLUMN_QUOTE_CONTENT = "quote_content";
	public static final String COLUMN_QUOTE_AUTHOR = "quote_author";
	public static final String COLUMN_QUOTE_SHOWN = "quote_shown";

	// The following are the columns to be used as the "SELECT" to query the quotes.
	public static final String[] FULL_PROJECTION = {
			COLUMN_ID,
			COLUMN_UNIQUE_IDENT,
			COLUMN_QUOTE_CONTENT,
			COLUMN_QUOTE_AUTHOR,
			COLUMN_QUOTE_SHOWN
	};
	private static final String TAG = RoomQuotesMigration.class.getSimpleName();

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Together with the next check, this limits the work to old versions 4 to 8. Old 3 logs
		// and returns here, and old 9 returns silently below.
		if (oldVersion < 4) {
			// table did not exist at this time.
			// Skip migration.
			Log.d(TAG, "Skipping Quote Migration because the Table doesn't exist yet.");
			return;
		}

		if (oldVersion > 8 || newVersion < oldVersion) {
			// not responsible for the selected old and new Version, skipping.
			return;
		}

		Log.d(TAG, "Starting Quotes Room Migration.");
		List<Quote> quotes = new ArrayList<>();

		Cursor cursor;
		try {
			cursor = db.query(TABLE_NAME, FULL_PROJECTION, null, null, null, null, null);
		} catch (SQLiteException e) {
			// A failed query ends the migration quietly, so the upgrade continues without quotes.
			Log.e(TAG, "Error while retrieving Quotes from old DB. Skipping Migration.");
			return;
		}

		Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " Quotes in old Format. Converting now.");

		// collect all relevant quotes to one list
		if (cursor.moveToFirst()) {
			do {
				Quote quote = new Quote();
				// Keeps the old _id, so the Room rows get the same ids as the legacy table.
				quote.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				// The old unique_identifier text is stored unchanged as the hash.
				quote.hash = cursor.getString(cursor.getColumnIndex(COLUMN_UNIQUE_IDENT));
				quote.author = cursor.getString(cursor.getColumnIndex(COLUMN_QUOTE_AUTHOR));
				quote.quote = cursor.getString(cursor.getColumnIndex(COLUMN_QUOTE_CONTENT));
				// The shown count carries over as useCount, so quotes already displayed keep their
				// tally.
				quote.useCount = cursor.getInt(cursor.getColumnIndex(COLUMN_QUOTE_SHOWN));

				quotes.add(quote);
			} while (cursor.moveToNext());
		}

		cursor.close();

		Log.d(TAG, "Finished Mood Conversion. Inserting in Room Database now.");

		// insert new quotes to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		roomDatabase.quotesDao().insert(quotes);

		Log.d(TAG, "Successfully migrated " + quotes.size() + " Quotes from old SQLite Database to Room Database.");
	}
}
