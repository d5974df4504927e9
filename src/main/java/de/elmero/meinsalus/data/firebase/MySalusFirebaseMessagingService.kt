/*
 * Handles Firebase Cloud Messaging callbacks and keeps the locally stored push token and the
 * on/off setting in step with them. The companion functions read the stored token and start a
 * background fetch when none is stored. They also move a legacy token setting over once, and
 * onCreate runs that migration before reading any setting. A new token is saved and starts the
 * subscription job. Incoming data messages are dropped while push is off. Otherwise they are
 * routed by their type field to a sync job plus a notification.
 */
package de.elmero.meinsalus.data.firebase

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.elmero.meinsalus.data.notifications.NotificationHandler
import de.elmero.meinsalus.data.storage.news.sync.NewsSyncWorker
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker
import de.elmero.meinsalus.data.utils.SettingUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MySalusFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        const val PUSH_TYPE_NEWS = "0"
        const val PUSH_TYPE_APPOINTMENT = "1"

        private const val LOG_TAG = "Firebase"

        @JvmStatic
        fun getToken(context: Context): String? {
            val firebaseMessagingToken = SettingUtils.getFirebaseMessagingToken(context)
            // When no token is stored yet, the fetch is started in the background, but this call
            // still returns null. Only a later call can see the fetched value.
            if (firebaseMessagingToken == null) {
                GlobalScope.launch{
                    loadFirebaseToken(context)
                }
            }
            return firebaseMessagingToken
        }

        @JvmStatic
        fun disableFirebaseMessaging(context: Context) {
            Log.i(LOG_TAG, "unregistered from firebase!")
            SettingUtils.setIsFirebaseMessagingEnabled(context, false)
        }

        @JvmStatic
        fun migrateFirebaseTokens(context: Context) {
            // The migrated flag makes this body run once, and it is set at the end whichever
            // branch was taken.
            if (SettingUtils.isFirebaseMessagingMigrated(context)) return

            val legacyToken = SettingUtils.getFirebaseMessagingTokenLegacy(context)
            if (legacyToken != null) {
                SettingUtils.setFirebaseMessagingToken(context, legacyToken)
                SettingUtils.setIsFirebaseMessagingEnabled(context, true)
            } else {
                SettingUtils.setIsFirebaseMessagingEnabled(context, false)
                GlobalScope.launch{
                    loadFirebaseToken(context)
                }
            }

            SettingUtils.setIsFirebaseMessagingMigrated(context, true)
        }

        private suspend fun loadFirebaseToken(context: Context) {
            // If fetching the token throws, the function returns and nothing is stored.
            val token = try {
                FirebaseMessaging.getInstance().token.await()
            } catch (e: Exception) {
                return
            }
            try {
                SettingUtils.setFirebaseMessagingToken(context, token)
            } catch (e: Exception) {
                // storing the token is best effort; it is requested again on the next getToken call
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Migration runs first so the settings read in the log line below are already the migrated
        // ones.
        migrateFirebaseTokens(baseContext)
        Log.i(LOG_TAG, "push notifications: ${if (SettingUtils.isFirebaseMessagingEnabled(baseContext)) "on" else "off"}, current token: ${if (getToken(baseContext) != null) "present" else "none"}")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(LOG_TAG, "new token received")
        SettingUtils.setFirebaseMessagingToken(baseContext, token)
        // The subscription job replaces any pending job under the shared name, so a queued
        // unsubscription is dropped here.
        FirebaseTokenSubscriptionWork.enqueue(baseContext)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!SettingUtils.isFirebaseMessagingEnabled(baseContext)) {
            Log.w(LOG_TAG, "new message received but push is turned off. Message was ignored.")
            return
        }

        if (remoteMessage.data.isEmpty()) {
            Log.w(LOG_TAG, "new message received with empty data. Message was ignored.")
            return
        }

        // title and body stay null when they are absent from the data map. Only a missing type
        // stops processing.
        val (title, body, type) = remoteMessage.data.let {
            Triple(it["title"], it["body"], it["type"])
        }
        if (type == null) {
            Log.e(LOG_TAG, "Received Notification without Type. Discarding.")
            return
        }

        Log.i(LOG_TAG, "message received type '$type' with title '$title': $body")
        // Type "0" refreshes news and "1" refreshes the therapy calendar. Each case enqueues its
        // sync job before posting the matching notification.
        if (type == PUSH_TYPE_NEWS) {
            NewsSyncWorker.enqueueOnce(baseContext)
            NotificationHandler.postNewsNotification(baseContext, title, body)
        } else if (type == PUSH_TYPE_APPOINTMENT) {
            TherapyCalendarSyncWorker.enqueueOnce(baseContext)
            NotificationHandler.postTherapyCalendarNotification(baseContext, title, body)
        } else {
            Log.e(LOG_TAG, "Unknown Push type [$type]");
        }
    }
}
