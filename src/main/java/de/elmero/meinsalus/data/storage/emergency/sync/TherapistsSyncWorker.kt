/*
 * Schedules and runs a background sync that fetches therapists and emergency contacts for the
 * account's clinic and writes them to local storage. The companion object enqueues a one-time or
 * periodic unique work request, both needing a network connection and using linear backoff, and
 * cancels the periodic one. doWork marks the run started through WorkHelper, opens a provider
 * client, resolves account, token and clinic id, and sends both requests. It then stores therapist
 * rows through bulkInsert and hands the contacts to the repository. Errors are counted in a
 * SyncResult whose hasError chooses between retry and success, and the client is closed in
 * finally.
 */
package de.elmero.meinsalus.data.storage.emergency.sync

import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import android.text.TextUtils
import android.util.Log

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.gson.Gson

import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage.emergency.TherapistsContentProvider
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

@Suppress("MoveVariableDeclarationIntoWhen", "FoldInitializerAndIfToElvis")
class TherapistsSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    private val logTag = this::class.java.simpleName
    /**
     * Used both to acquire the provider client and as the key passed to every WorkHelper call, so
     * it must match the provider's registered authority or the client comes back null.
     */
    private val authority = "de.elmero.meinsalus.emergency.therapists.provider"

    companion object {
        /**
         * Only this name is cancelled by cancel; the one-time name below is never cancelled here.
         */
        const val THERAPISTS_SYNC_WORK_NAME_PERIODIC = "therapists_sync_periodic"
        const val THERAPISTS_SYNC_WORK_NAME_ONCE = "therapists_sync_once"

        @JvmStatic
        fun enqueueOnce(context: Context) {
            // Linear backoff grows by the initial delay per attempt, so retries wait about 10 s,
            // 20 s, 30 s and so on.
            val syncWork = OneTimeWorkRequestBuilder<TherapistsSyncWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
                .build()

            // REPLACE cancels any pending or running one-time sync under the same name, so
            // repeated calls leave at most one queued.
            WorkManager.getInstance(context).enqueueUniqueWork(
                THERAPISTS_SYNC_WORK_NAME_ONCE, ExistingWorkPolicy.REPLACE, syncWork
            )
        }

        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // Interval is read in seconds; the one-hour flex lets the run happen anywhere in the
            // last hour of each interval, and WorkManager clamps intervals below its
            // fifteen-minute minimum.
            val interval = context.resources.getInteger(R.integer.sync_period_seconds_therapists)
            val syncWork = PeriodicWorkRequestBuilder<TherapistsSyncWorker>(
                interval.toLong(), TimeUnit.SECONDS,
                1L, TimeUnit.HOURS
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
                .build()

            // KEEP leaves an existing schedule untouched, so calling this again neither resets the
            // timer nor picks up a changed interval resource.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                THERAPISTS_SYNC_WORK_NAME_PERIODIC, ExistingPeriodicWorkPolicy.KEEP, syncWork
            )
        }

        @JvmStatic
        fun cancel(context: Context) {
            // A queued one-time sync is not affected and still runs.
            WorkManager.getInstance(context).cancelUniqueWork(THERAPISTS_SYNC_WORK_NAME_PERIODIC)
        }
    }

    override suspend fun doWork(): Result {
        // indicate work started
        WorkHelper.start(applicationContext, authority)

        // If no provider is found this is null, no request is sent, the SyncResult stays empty and
        // the run reports success.
        val providerClient = applicationContext.contentResolver.acquireContentProviderClient(authority)
        try {

        val mySalusAccount = AuthUtils.getAccount(applicationContext)
        if(mySalusAccount == null) {
            // A missing account, token or clinic id ends the run with failure, so WorkManager does
            // not retry it.
            return WorkHelper.failure(applicationContext, authority)
        }
        val accountMgr = AccountManager.get(applicationContext)
        val accountAuthToken = WorkHelper.fullAccessToken(applicationContext, mySalusAccount)
        if(accountAuthToken == null) {
            return WorkHelper.failure(applicationContext, authority)
        }
        // Both requests are sent for the clinic stored in the account's user data.
        val clinicId = accountMgr.getUserData(mySalusAccount, "clinicId")
        if(clinicId == null) {
            return WorkHelper.failure(applicationContext, authority)
        }

        val syncResult = SyncResult()
        if(providerClient != null) {
            // An empty token is counted as an auth error, which leads to a retry.
            if(!TextUtils.isEmpty(accountAuthToken)) {
                // Both requests complete before either status is checked, so one failing call
                // still costs the other round trip.
                val therapistsJsonResponse = HttpConnectorFactory.getHttpConnector().getTherapists(applicationContext, clinicId, accountAuthToken)
                val emergencyContactsJsonResponse = HttpConnectorFactory.getHttpConnector().getEmergencyContacts(applicationContext, clinicId, accountAuthToken)
                val tStatusCode = therapistsJsonResponse.httpStatus
                val eStatusCode = emergencyContactsJsonResponse.httpStatus
                // Auth errors are tested first: a 401 on one call and a 410 on the other is
                // handled here, not as therapy end.
                if (tStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || tStatusCode == HttpURLConnection.HTTP_FORBIDDEN
                        || eStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || eStatusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    AuthUtils.invalidateAuthToken(applicationContext, mySalusAccount.type, accountAuthToken)
                    val accountMgr = AccountManager.get(applicationContext)
                    // Requests a fresh token with notification on auth failure; the returned token
                    // is not used in this run, and the counted auth error makes the run retry.
                    accountMgr.blockingGetAuthToken(mySalusAccount, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
                    syncResult.stats.numAuthExceptions++
                } else if (tStatusCode == HttpURLConnection.HTTP_OK && eStatusCode == HttpURLConnection.HTTP_OK) {
                    // A JSONException from parsing is not caught here and leaves doWork without
                    // any WorkHelper result call.
                    val values = parseJsonToValues(therapistsJsonResponse.jsonObject)
                    providerClient.bulkInsert(
                        TherapistsContentProvider.THERAPISTS_CONTENT_URI, values)

                    // Sync the emergency contacts from the server with app's local database
                    val contacts = Gson().fromJson(
                        emergencyContactsJsonResponse.jsonObject.getJSONArray("emergency-contacts").toString(),
                        Array<EmergencyContact>::class.java)
                    EmergencyBriefcaseRepository(applicationContext).syncEmergencyContacts(contacts)
                } else if (tStatusCode == HttpURLConnection.HTTP_GONE || eStatusCode == HttpURLConnection.HTTP_GONE) {
                    syncResult.stats.numAuthExceptions++
                    Log.i(logTag, "MeinSalus Server returned: therapy-end reached!")
                    AuthUtils.setAccountToFreeMode(applicationContext)
                    // Returns success directly, so the auth error counted above never reaches the
                    // hasError check.
                    return WorkHelper.success(applicationContext, authority)
                } else {
                    Log.e(logTag, "Ouch! mySalus Server returned status code $tStatusCode for '/therapists' and $eStatusCode for '/emergency-contacts'")
                    // Any other status pair counts as an I/O error and leads to a retry.
                    syncResult.stats.numIoExceptions++
                }
            } else {
                syncResult.stats.numAuthExceptions++
                Log.w(logTag, "Not syncing news b/c of missing auth token!")
            }
        }

        // hasError is true when any of the auth, I/O or parse counters is non-zero.
        if(syncResult.hasError()) {
            Log.e(logTag, "syncResult-ERROR: " + syncResult.stats)
            return WorkHelper.retry(applicationContext, authority)
        } else {
            return WorkHelper.success(applicationContext, authority)
        }
        } finally {
            // Runs on every return path, including the early failures before any request.
            providerClient?.close()
        }
    }

    /**
     * Builds one ContentValues per therapist record in array order; an empty array yields an empty
     * result, and every slot is filled when the array is not empty, so no null remains.
     */
    @Throws(JSONException::class)
    private fun parseJsonToValues(jsonObj: JSONObject): Array<ContentValues?> {
        val records = jsonObj.getJSONArray("therapists")
        var l = records.length()
        val contentVals = arrayOfNulls<ContentValues>(l)

        if(l > 0) {
            var i = 0
            do {
                val record = records.getJSONObject(i)
                contentVals[i] = ContentValues(8)
                val entry = contentVals[i]!!
                // fall back to a synthetic id when the record has no pa_do_id
                entry.put("_id", (if(record.isNull("pa_do_id")) 10000 + i else record.getInt("pa_do_id")))
                // getString throws when a key is missing, so one incomplete record aborts parsing
                // of the whole list.
                entry.put("name", record.getString("name"))
                entry.put("email_address", record.getString("email_address"))
                entry.put("office", record.getString("office"))
                entry.put("phone_number", record.getString("phone_number"))
                entry.put("photo_url", record.getString("photo_url"))
                entry.put("position", record.getString("position"))
                // Every therapist row is marked as not being an emergency contact.
                entry.put("emergency_contact", 0)
                ++i
            } while(i < l)
        }

        return contentVals
    }
}
