/*
 * A ContentProvider that performs account operations through query calls: login, password change,
 * and push subscribe or unsubscribe. Each query reads the device id, parses the selection into
 * named parameters and loads the stored auth token and clinic id. It then calls the HTTP connector
 * for the matched URI. The JSON reply is mapped into a Cursor, or an ErrorCursor carrying a
 * numeric code is returned. insert, update, delete and getType do nothing.
 */
package de.elmero.meinsalus.data.login

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import android.util.Log

import de.elmero.meinsalus.data.firebase.MySalusFirebaseMessagingService
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.utils.ErrorCursor
import de.elmero.meinsalus.data.utils.ProviderUtils
import de.elmero.meinsalus.data.utils.SyncUtils

class UserAccountContentProvider : ContentProvider() {

    companion object {
        private const val LOG_TAG = "UserAccountContentProvider"

        /**
         * unique authority
         */
        private const val AUTHORITY = "de.elmero.meinsalus.login.provider"

        /**
         * base content Uri
         */
        private const val URL = "content://$AUTHORITY/user"

        /**
         * content Uris
         */
        const val URI_LOGIN = "$URL/login"
        const val URI_CHANGE_PASSWORD = "$URL/change_password"
        const val URI_SUBSCRIBE_PUSH = "$URL/subscribe_push"
        const val URI_UNSUBSCRIBE_PUSH = "$URL/unsubscribe_push"

        /**
         * paths
         */
        private const val LOGIN = 0
        private const val CHANGE_PASSWORD = 1
        private const val SUBSCRIBE_PUSH = 2
        private const val UNSUBSCRIBE_PUSH = 3

        /**
         * These are the keys callers must use in the selection so that convertToParams can expose
         * them under these names.
         */
        const val SELECTION_PARAM_USERNAME = "username"
        const val SELECTION_PARAM_PASSWORD = "password"
        const val SELECTION_PARAM_CLINIC_ID = "clinic_id"
        const val SELECTION_PARAM_OLD_PASSWORD = "old_password"
        const val SELECTION_PARAM_NEW_PASSWORD = "new_password"

        /**
         * A URI with no registered path matches NO_MATCH and ends in the error branch with code
         * 13.
         */
        private val sUriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        init {
            sUriMatcher.addURI(AUTHORITY, "user/login", LOGIN)
            sUriMatcher.addURI(AUTHORITY, "user/change_password", CHANGE_PASSWORD)
            sUriMatcher.addURI(AUTHORITY, "user/subscribe_push", SUBSCRIBE_PUSH)
            sUriMatcher.addURI(AUTHORITY, "user/unsubscribe_push", UNSUBSCRIBE_PUSH)
        }
    }

    /**
     * There is no setup to do, so creation always reports success.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // ANDROID_ID is sent to the server only with the login request.
        val deviceId = Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        val parsedSelectionArgs = ProviderUtils.convertToParams(selection, selectionArgs, null)
        // The token and clinic id are read before dispatch for every URI, including login, which
        // takes its clinic id from the selection instead.
        val authToken = AuthUtils.getAuthToken(context, "AUTH_TOKEN_TYPE_FULL_ACCESS")
        val clinicId = AuthUtils.getClinicId(context)
        return when (sUriMatcher.match(uri)) {
            LOGIN -> {
                val response = HttpConnectorFactory.getHttpConnector().userLogin(context, parsedSelectionArgs[SELECTION_PARAM_USERNAME], parsedSelectionArgs[SELECTION_PARAM_PASSWORD], deviceId, parsedSelectionArgs[SELECTION_PARAM_CLINIC_ID])
                // An HTTP status of 0 is treated as no connection and gives error code 2. Any
                // other status, even an error, goes to the login mapper.
                if (response.httpStatus == 0) ErrorCursor.getCursor(2, "not connected") else JsonToCursorMapper.cursorForLogin(response.jsonObject, response.httpStatus, uri)
            }
            CHANGE_PASSWORD -> {
                val response = HttpConnectorFactory.getHttpConnector().postChangeUserPassword(context, parsedSelectionArgs[SELECTION_PARAM_USERNAME], parsedSelectionArgs[SELECTION_PARAM_OLD_PASSWORD], parsedSelectionArgs[SELECTION_PARAM_NEW_PASSWORD], clinicId, authToken)
                // The status is not checked here; the mapper receives it together with the body.
                return JsonToCursorMapper.cursorForPasswordChange(response.jsonObject, response.httpStatus, uri)
            }
            SUBSCRIBE_PUSH -> {
                // Without a Firebase token no request is made, and error code 14 is returned.
                val token = MySalusFirebaseMessagingService.getToken(context!!)
                    ?: return ErrorCursor.getCursor(14, "Could not register Firebase Push Token")

                val response = HttpConnectorFactory.getHttpConnector().postSubscribePush(context, token, clinicId, authToken)
                // Any status other than 200 gives the same error 14 as a missing token. The mapper
                // is only used on success.
                if (response.httpStatus != 200) {
                    // The therapy-end status switches the account to free mode and also turns off
                    // Firebase messaging before the error is returned.
                    if (response.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                        Log.i(LOG_TAG, "MeinSalus Server returned: therapy-end reached!")
                        AuthUtils.setAccountToFreeMode(context)
                        MySalusFirebaseMessagingService.disableFirebaseMessaging(context!!)
                    }
                    return ErrorCursor.getCursor(14, "Could not register Firebase Push Token")
                }

                return JsonToCursorMapper.cursorForPushChange(response.jsonObject, response.httpStatus, uri)
            }
            UNSUBSCRIBE_PUSH -> {
                val response = HttpConnectorFactory.getHttpConnector().postUnsubscribePush(context, clinicId, authToken)
                // On therapy end the account still moves to free mode, but the reply is still
                // mapped and returned rather than replaced by an error.
                if (response.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                    Log.i(LOG_TAG, "MeinSalus Server returned: therapy-end reached!")
                    AuthUtils.setAccountToFreeMode(context)
                }

                return JsonToCursorMapper.cursorForPushChange(response.jsonObject, response.httpStatus, uri)
            }
            else -> ErrorCursor.getCursor(13, "Unknown URI '$uri'")
        }
    }

    /**
     * Writes are not supported, so insert returns null and update and delete report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * No MIME type is declared for any of the URIs.
     */
    override fun getType(uri: Uri): String? {
        return null
    }
}
