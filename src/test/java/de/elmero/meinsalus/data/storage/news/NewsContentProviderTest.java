/*
 * Writes one news row through the bulkInsert of NewsContentProvider and reads it back by its id
 * appended to the news URI. It then checks that a query asking for a column the provider does not
 * have fails with IllegalArgumentException.
 */
package de.elmero.meinsalus.data.storage.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.elmero.meinsalus.data.utils.DatabaseUtils;

@RunWith(AppTestRunner.class)
public class NewsContentProviderTest {

    @Test
    public void storedNewsAreReadBackByUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        // The explicit _id of 17 is what the id-based URI below looks up.
        row.put("_id", 17L);
        row.put("day", "2024-01-15");
        row.put("message", "Neuigkeit - <b>Sommerfest</b> am Freitag");
        row.put("type", "info");
        row.put("source", "klinik");
        // A plain long, which longFromCursor must return unchanged.
        row.put("timestamp", 1705312800L);
        resolver.bulkInsert(NewsContentProvider.NEWS_CONTENT_URI, new ContentValues[]{row});

        // withAppendedId turns the news URI into the URI of the row with _id 17, so this query
        // matches one row only.
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(NewsContentProvider.NEWS_CONTENT_URI, 17),
                null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Neuigkeit - <b>Sommerfest</b> am Freitag", DatabaseUtils.stringFromCursor(cursor, "message"));
            assertEquals(1705312800L, DatabaseUtils.longFromCursor(cursor, "timestamp"));
        }
        // An unknown column name in the projection makes the query throw IllegalArgumentException
        // rather than return a cursor.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(NewsContentProvider.NEWS_CONTENT_URI,
                new String[]{"password"}, null, null, null));
    }
}
