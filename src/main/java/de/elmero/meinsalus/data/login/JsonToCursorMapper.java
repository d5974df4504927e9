/*
 * Turns a flat server JSON response and its HTTP status into a one-row MatrixCursor. The row has
 * an _id column first, one column per top-level key, and a final status-code column. The three
 * public mappers share this conversion, and successCursor builds a bare row with status 200. Any
 * exception while the cursor is built is caught, and an error cursor naming the URI is returned
 * instead.
 */
package de.elmero.meinsalus.data.login;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import de.elmero.meinsalus.data.utils.ErrorCursor;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Convert <code>JSONObject</code> to <code>Cursor</code>.
 */
public class JsonToCursorMapper {

    private static final String LOG_TAG = "JsonToCursorMapper";

    public static Cursor cursorForLogin(final JSONObject jsonObject,
            int httpStatus, Uri uri) {
        return cursorFromJsonObject(jsonObject, httpStatus, uri);
    }

    public static Cursor cursorForPasswordChange(final JSONObject jsonObject,
            int httpStatus, Uri uri) {
        return cursorFromJsonObject(jsonObject, httpStatus, uri);
    }

    public static Cursor cursorForPushChange(final JSONObject jsonObject,
            int httpStatus, Uri uri) {
        return cursorFromJsonObject(jsonObject, httpStatus, uri);
    }

    /**
     * Example: the object {"token":"abc","active":true} with status 200 gives the columns _id,
     * token, active and status-code, with the row 0, "abc", 1, 200. After _id, the column order
     * follows keys(). A null jsonObject throws at length() and falls through to the error cursor.
     */
    private static Cursor cursorFromJsonObject(final JSONObject jsonObject,
            int httpStatus, Uri uri) {
        try {
            // +1 for _id column, +1 for httpStatus.
            final String[] columns = new String[jsonObject.length() + 2];
            final Object[] values = new Object[jsonObject.length() + 2];

            columns[0] = BaseColumns._ID;
            values[0] = 0;

            Iterator<String> keys = jsonObject.keys();
            int i = 1;
            while (keys.hasNext()) {
                columns[i] = keys.next();
                values[i] = getJsonValueAsCorrectCursorType(jsonObject
                        .get(columns[i]));
                i++;
            }
            // After the loop, i equals length()+1, which is the last slot reserved above.
            columns[i] = "status-code";
            values[i] = httpStatus;

            final MatrixCursor cursor = new MatrixCursor(columns);

            cursor.addRow(values);

            return cursor;
        } catch (Exception e) {
            e.printStackTrace();

            return ErrorCursor.getCursor(12, "Could not parse JSON from '"
                    + uri.toString() + "'");
        }
    }

    /**
     * {@link org.json.JSONObject#get(String)} returns <code>Object</code>. We
     * need to convert that to the correct type that it can be added to
     * <code>Cursor</code>.
     */
    private static Object getJsonValueAsCorrectCursorType(
            final Object jsonValue) {
        // Booleans become 1 or 0, doubles are narrowed to float, and JSON null becomes an empty
        // string. Nested objects, arrays and strings are stored through String.valueOf, so objects
        // and arrays end up as their JSON text.
        if (jsonValue instanceof Integer) {
            return ((Integer) jsonValue).intValue();
        } else if (jsonValue instanceof Long) {
            return ((Long) jsonValue).longValue();
        } else if (jsonValue instanceof Boolean) {
            return ((Boolean) jsonValue) ? 1 : 0;
        } else if (jsonValue instanceof Float) {
            return ((Float) jsonValue).floatValue();
        } else if (jsonValue instanceof Double) {
            return ((Double) jsonValue).floatValue();
        } else if (JSONObject.NULL.equals(jsonValue)) {
            return "";
        } else { // Everything else is stored as its string form.
            return String.valueOf(jsonValue);
        }
    }

    /**
     * Returns a cursor with only the status-code column and a single row holding 200.
     */
    public static Cursor successCursor() {
        MatrixCursor cursor = new MatrixCursor(
                new String[] { "status-code" });
        cursor.addRow(
                (Object[]) new Integer[] { Integer.valueOf(200) });
        return cursor;
    }
}
