package de.elmero.meinsalus.data.utils;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * A one-row cursor that carries an error number and message instead of data. Its column names
 * tell it apart from the cursors built from server responses.
 */
public class ErrorCursor {
    private static final String COLUMN_ERROR_NO = "error_cursor_no";
    private static final String COLUMN_ERROR_MESSAGE = "error_cursor_message";

    public static Cursor getCursor(int messageNo, String message) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_ERROR_NO, COLUMN_ERROR_MESSAGE}, 1);
        cursor.addRow(new Object[]{messageNo, message});
        return cursor;
    }

    public static boolean isErrorCursor(Cursor cursor) {
        return cursor.getColumnIndex(COLUMN_ERROR_NO) != -1;
    }

    /**
     * @return the error number, or -1 if the cursor is no error cursor
     */
    public static int getMessageNo(Cursor cursor) {
        int index = cursor.getColumnIndex(COLUMN_ERROR_NO);
        if (index == -1 || !cursor.moveToFirst()) {
            return -1;
        }
        return cursor.getInt(index);
    }
}
