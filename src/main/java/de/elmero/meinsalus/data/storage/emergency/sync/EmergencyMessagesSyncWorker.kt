/*
 * Downloads the server's emergency messages and hands them to EmergencyBriefcaseRepository.
 * Scheduling goes through three static calls: enqueueOnce for an immediate run,
 * enqueuePeriodically for a repeating one, and cancel, which removes only the periodic schedule.
 * doWork marks the provider authority's sync status as running, fetches and parses the JSON, and
 * sets the status back to resting in a finally block. Failures are counted in a local SyncResult,
 * whose hasError() selects retry or success.
 */
package de.elmero.meinsalus.data.storage.emergency.sync

import android.content.Context
import android.content.SyncResult
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.Gson
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.http.JsonNetworkObject
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage
import de.elmero.meinsalus.data.utils.SyncUtils
import java.util.concurrent.TimeUnit
import org.json.JSONException

class EmergencyMessagesSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * The one-time and periodic requests use separate unique names, so enqueuing one never
         * replaces the other.
         */
        const val EMERGENCY_MESSAGES_SYNC_WORK_NAME_ONCE = "emergency_messages_sync_once"
        const val EMERGENCY_MESSAGES_SYNC_WORK_NAME_PERIODIC = "emergency_messages_sync_periodic"

        @JvmStatic
        fun enqueueOnce(context: Context) {
            // Needs a connected network; failed runs are retried after 10 s, 20 s, 30 s and so on,
            // growing by 10 s per attempt.
            val work = OneTimeWorkRequest.Builder(EmergencyMessagesSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS
                )
                .build()

            // REPLACE cancels a queued or running one-time sync of the same name before enqueuing
            // this one.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    EMERGENCY_MESSAGES_SYNC_WORK_NAME_ONCE,
                    ExistingWorkPolicy.REPLACE, work
                )
        }

        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // The resource value is read as seconds; WorkManager raises any interval below its
            // 15-minute minimum to that minimum.
            val seconds = context.resources.getInteger(R.integer.sync_period_seconds_music)
            // The 1-hour flex lets each run start only in the last hour of its period, e.g. 10800
            // seconds gives a run between hour 2 and hour 3 of each 3-hour window.
            val work = PeriodicWorkRequest.Builder(
                EmergencyMessagesSyncWorker::class.java,
                seconds.toLong(),
                TimeUnit.SECONDS, 1, TimeUnit.HOURS
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS
                )
                .build()

            // KEEP leaves an existing periodic schedule untouched, so calling this repeatedly does
            // not reset the period timer.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    EMERGENCY_MESSAGES_SYNC_WORK_NAME_PERIODIC,
                    ExistingPeriodicWorkPolicy.KEEP, work
                )
        }

        @JvmStatic
        fun cancel(context: Context) {
            // Only the periodic work is cancelled; a pending run under
            // EMERGENCY_MESSAGES_SYNC_WORK_NAME_ONCE stays queued.
            WorkManager
                .getInstance(context)
                .cancelUniqueWork(EMERGENCY_MESSAGES_SYNC_WORK_NAME_PERIODIC)
        }
    }

    private val _logTag = "EmergencyMessagesSyncWorker"
    private val _authority = "de.elmero.meinsalus.emergency_messages.provider"

    override suspend fun doWork(): Result {
        Log.d(_logTag, "Syncing emergency messages ...")
        // The status is set before any network call; the finally below resets it to RESTING even
        // if the request, Gson or the repository throws.
        SyncUtils.updateSyncStatus(applicationContext, _authority, SyncUtils.SYNC_STATUS_RUNNING)
        val syncResult = SyncResult()
        try {

        //
        //  Emergency Messages
        //
        val jsonNetworkObject: JsonNetworkObject =
            HttpConnectorFactory.getHttpConnector().getUnauthed(
                applicationContext,
                applicationContext.getString(R.string.host) + "/emergency-messages"
            )

        if (jsonNetworkObject.httpStatus != 200) {
            Log.e(_logTag, "Ouch! mySalus Server returned status code " + jsonNetworkObject.httpStatus)
            syncResult.stats.numIoExceptions++
        } else {
            try {
                // Only the first entry of information.audiomessages is read; a missing key or an
                // empty audiomessages array throws JSONException and counts as a parse error.
                val messages = jsonNetworkObject.jsonObject
                    .getJSONObject("information")
                    .getJSONArray("audiomessages").getJSONObject(0)
                    .getJSONArray("items")

                // An empty items array yields an empty Array, which is still passed to the
                // repository.
                val emergencyMessages: Array<EmergencyMessage> =
                    Gson().fromJson(
                        messages.toString(),
                        Array<EmergencyMessage>::class.java
                    )
                // Every message gets its hash set before the array reaches syncEmergencyMessages.
                for (message: EmergencyMessage in emergencyMessages) {
                    message.generateHash()
                }

                val briefcaseRepository = EmergencyBriefcaseRepository(applicationContext)
                briefcaseRepository.syncEmergencyMessages(emergencyMessages)
            } catch (e: JSONException) {
                syncResult.stats.numParseExceptions++
                e.printStackTrace()
            }
        }

        } finally {
            SyncUtils.updateSyncStatus(applicationContext, _authority, SyncUtils.SYNC_STATUS_RESTING)
        }
        Log.d(_logTag, "... done")

        // Only a non-200 status or a caught JSONException increments a counter, so only those two
        // cases return retry.
        if (syncResult.hasError()) {
            Log.e(_logTag, "syncResult-ERROR: " + syncResult.stats)
            return Result.retry()
        } else {
            return Result.success()

        }
    }
}
