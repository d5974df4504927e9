/*
 * Runs a WorkManager job that uploads each unsynced local ticket, deletes the accepted ones
 * locally, then downloads the user's tickets and hands them to TicketRepository.sync. doWork ends
 * with failure when the account, auth token or clinicId is missing. It ends with retry when every
 * upload fails or the download fails. The companion schedules the job either as a one-off unique
 * chain or as a daily unique periodic job; both need a network connection and back off linearly.
 * cancel stops only the periodic job.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import android.accounts.AccountManager
import android.content.Context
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

import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.http.gson.GsonProvider
import de.elmero.meinsalus.data.login.auth.AuthUtils

import java.util.concurrent.TimeUnit

class TicketSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repository = TicketRepository(applicationContext)
        val tickets = repository.allUnsyncedBlocking

        // A missing account, token or clinicId returns failure, not retry, so WorkManager
        // schedules no backoff rerun of this attempt.
        val account = AuthUtils.getAccount(applicationContext) ?: return Result.failure()
        // Passing true for notifyAuthFailure lets AccountManager post a notification when the user
        // must sign in again; the call blocks the worker's thread.
        val authToken: String = AccountManager.get(applicationContext)
            .blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
            ?: return Result.failure()
        val clinicId = AccountManager.get(applicationContext).getUserData(account, "clinicId")
            ?: return Result.failure()

        // Uploads run one after another, and map keeps their order, so results[i] belongs to
        // tickets[i]; the delete loop below relies on this.
        val results = tickets.map {
            Log.d(
                "tickets",
                it.toJSONRequestObject().toString()
            )
            return@map HttpConnectorFactory.getHttpConnector()
                .putTicket(applicationContext, it.toJSONRequestObject(), clinicId, authToken)
        }

        // With statuses 500, 200 and 500 the run goes on and deletes only the second ticket,
        // leaving the other two for a later run. With no unsynced tickets the run skips straight
        // to the download.
        if (results.isNotEmpty() && results.all { it.httpStatus != 200 }) {
            return Result.retry()
        }

        // delete those that got successfully synced
        for ((index, result) in results.withIndex()) {
            // Only exactly 200 counts as accepted, so a 201 keeps the ticket locally.
            if (result.httpStatus == 200) {
                repository.delete(tickets[index])
            }
        }

        // Fetch this users tickets from server.
        val ticketsResult =
            HttpConnectorFactory.getHttpConnector().getTickets(applicationContext, clinicId, authToken)

        // Tickets deleted above stay deleted, so a retry uploads only the tickets that are still
        // stored.
        if (ticketsResult.httpStatus != 200) {
            return Result.retry()
        }

        Log.d(
            "tickets",
            ticketsResult.jsonObject.toString()
        )
        // The JSONObject is turned back into a string so that Gson can map it onto TicketResult.
        val ticketResult = GsonProvider.build()
            .fromJson(ticketsResult.jsonObject.toString(), TicketResult::class.java)
        Log.d("tickets", ticketResult.toString())
        // Gson can leave the non-null tickets field null when the key is absent, and the safe call
        // skips sync in that case.
        ticketResult.tickets?.let {
            repository.sync(it)
        }

        return Result.success()
    }

    companion object {
        const val TICKET_SYNC_WORK_NAME_ONCE = "ticket_sync_once"
        const val TICKET_SYNC_WORK_NAME_PERIODIC = "ticket_sync_periodic"

        /**
         * Enqueues a single sync, queued after an unfinished one.
         *
         * @param context app context
         */
        @JvmStatic
        fun enqueueOnce(context: Context) {
            // With linear backoff of 10 s, retries wait about 10 s, 20 s, 30 s and so on.
            val ticketSyncWorkRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(TicketSyncWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000L, TimeUnit.MILLISECONDS
                    )
                    .build()

            // APPEND_OR_REPLACE runs this one after a pending or running one-off sync finishes.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    TICKET_SYNC_WORK_NAME_ONCE,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    ticketSyncWorkRequest
                )
        }

        /**
         * Enqueues a daily sync, keeping an already scheduled one.
         *
         * @param context app context
         */
        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // A one-day interval with a one-hour flex lets each run fall within the last hour of
            // its 24-hour period; the charging flag adds no constraint.
            val ticketSyncWorkRequest: PeriodicWorkRequest =
                PeriodicWorkRequest.Builder(
                    TicketSyncWorker::class.java,
                    1L,
                    TimeUnit.DAYS,
                    1L,
                    TimeUnit.HOURS
                )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresCharging(false)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000L, TimeUnit.MILLISECONDS
                    )
                    .build()

            // KEEP leaves an already scheduled job and its timing untouched, so repeated calls do
            // not restart the period.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    TICKET_SYNC_WORK_NAME_PERIODIC,
                    ExistingPeriodicWorkPolicy.KEEP,
                    ticketSyncWorkRequest
                )
        }

        /**
         * Stops the periodic updates.
         *
         * @param context app context
         */
        @JvmStatic
        fun cancel(context: Context) {
            // One-off work queued under TICKET_SYNC_WORK_NAME_ONCE is not cancelled and still
            // runs.
            WorkManager
                .getInstance(context)
                .cancelUniqueWork(TICKET_SYNC_WORK_NAME_PERIODIC)
        }
    }
}
