/*
 * Builds a UserLogin from the first row of a login response cursor, reading columns through the
 * same name constants that ChangePasswordFragment uses for its status and token.
 */
package de.elmero.meinsalus.login;

import android.database.Cursor;

import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic;

public class CursorMapper {

    // Cursor column keys
    public static final String USER_ID = "user-id";
    public static final String AUTH_TOKEN = "auth-token";
    public static final String MUST_CHANGE_PASSWORD = "must-change-password";
    public static final String HTTP_STATUS_CODE = "status-code";
    public static final String ERROR_MESSAGE = "error-message";
    public static final String CLINIC_CONFIG = "clinic-config";
    /**
     * The therapy columns use underscores while the other keys use hyphens, and each must match
     * the provider's column names exactly.
     */
    public static final String THERAPY_START = "therapy_start";
    public static final String THERAPY_END = "therapy_end";
    public static final String KTL_OPTIONS = "ktl-options";


    /**
     * Moves to the first row itself, so callers need not position the cursor.
     */
    public static UserLogin getUserLogin(Cursor cursor) {        
    	cursor.moveToFirst();
    	UserLogin login = new UserLogin();
        login.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        login.authToken = cursor.getString(cursor.getColumnIndex(AUTH_TOKEN));
        
        // mustChangePassword is set only when the column text is non-empty and otherwise keeps its
        // false default; any value above zero means true.
        if(!cursor.getString(cursor.getColumnIndex(MUST_CHANGE_PASSWORD)).isEmpty())
        	login.mustChangePassword = cursor.getInt(cursor.getColumnIndex(MUST_CHANGE_PASSWORD)) > 0;
        
        login.statusCode = cursor.getInt(cursor.getColumnIndex(HTTP_STATUS_CODE));
        login.errorMessage = cursor.getString(cursor.getColumnIndex(ERROR_MESSAGE));

        // Therapy start and end date
        try {
            // Any exception is swallowed, so if the start is read but the end fails, therapyStart
            // is set and therapyEnd stays null.
            login.therapyStart = cursor.getLong(cursor.getColumnIndex(THERAPY_START));
            login.therapyEnd = cursor.getLong(cursor.getColumnIndex(THERAPY_END));
        } catch (Exception ex) {
            // Ignore ...
        }
        
        // Parsing clinic config json to clinic object
    	login.clinic = ExtendedClinic.fromJson(cursor.getString(cursor.getColumnIndex(CLINIC_CONFIG)));
    	
    	// Parse KTL report options
		final int ktlIndex = cursor.getColumnIndex(KTL_OPTIONS);
		// getColumnIndex returns -1 for a missing column, which leaves reportOptions null.
		if (ktlIndex != -1) {
			login.reportOptions = KtlReportOption.fromAppConfigJson(cursor.getString(ktlIndex));
		}
    	
        return login;
    }

    /**
     * Package-private holder filled only by getUserLogin.
     */
    static class UserLogin {

        // Default therapy times
        UserLogin() {
            // Therapy times stay null unless getUserLogin reads them.
            therapyStart = null;
            therapyEnd = null;
        }

        String userId;
        String authToken;
        Long therapyStart;
        Long therapyEnd;
        String password;
        boolean mustChangePassword = false;
        /**
         * Defaults to 401 until getUserLogin copies the status column.
         */
        int statusCode = 401;
        String errorMessage;
        ExtendedClinic clinic;
        KtlReportOption[] reportOptions;
    }
}
