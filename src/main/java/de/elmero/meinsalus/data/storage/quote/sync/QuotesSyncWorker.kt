/*
 * Fetches the public quote list from the server in the background and stores it locally. doWork
 * sends an unauthenticated GET, parses the "information.quotes" array into Quote objects, gives
 * each one a hash of its text and author, and passes the array to QuoteRepository.sync. Every run
 * opens with WorkHelper.start and closes with either WorkHelper.success or WorkHelper.retry, all
 * keyed by the same authority string. The companion object schedules runs under fixed unique
 * names: one-shot runs replace each other, and the periodic run is enqueued only once. cancel
 * removes only the periodic run.
 */
package de.elmero.meinsalus.data.storage.quote.sync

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
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.google.gson.Gson
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.http.JsonNetworkObject
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteRepository
import de.elmero.meinsalus.data.utils.StringUtils
import org.json.JSONException
import java.util.concurrent.TimeUnit

class QuotesSyncWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {
    private val _logTag = "QuotesSyncWorker"
    /**
     * Key passed to every WorkHelper call, so a run's start, retry and success are all recorded
     * under this one value.
     */
    private val _authority: String = "de.elmero.meinsalus.quote.provider"

    override suspend fun doWork(): Result {
        Log.d(_logTag, "Syncing quotes ...")
        WorkHelper.start(applicationContext, _authority)

        // Serves only as a local error tally. Its hasError result decides between retry and
        // success at the end of the run.
        val syncResult = SyncResult()

        // quotes are fetched with an unauthenticated GET request
        val httpConnector = HttpConnectorFactory.getHttpConnector()
        // The address is the host string resource plus "/quotes".
        val quotesUrl = applicationContext.getString(R.string.host) + "/quotes"
        val jno : JsonNetworkObject = httpConnector.getUnauthed(applicationContext, quotesUrl)

        if (jno.httpStatus != 200) {
            Log.e(_logTag, "Ouch! mySalus Server returned status code " + jno.httpStatus)
            // Any non-200 status, not only an authorization failure, is counted here. That is
            // enough to make hasError true and trigger a retry.
            syncResult.stats.numAuthExceptions++
        } else {
            try {
                // a) to object
                val ja = jno.jsonObject.getJSONObject("information").getJSONArray("quotes").toString();
                // The array is turned back into a string and handed to Gson, which maps each
                // element onto a Quote.
                val quotes = Gson().fromJson(ja, Array<Quote>::class.java)
                // b) calculate mapping id..
                for (quote in quotes) {
                    // The hash covers the quote text, an underscore and the author, with null
                    // replaced by an empty string. A quote "Hi" with no author hashes "Hi_", so
                    // identical text and author always give the same hash.
                    quote.hash = StringUtils.hash(((quote.quote ?: "") + "_" + (quote.author ?: "")))
                }
                // c) write
                QuoteRepository(applicationContext).sync(quotes)
            } catch (e: JSONException) {
                // A missing "information" object or "quotes" array throws here. Nothing is
                // written, and the run ends in a retry.
                syncResult.stats.numParseExceptions++
            }
        }

        if (syncResult.hasError()) {
            Log.e(_logTag, "syncResult-ERROR: " + syncResult.stats)
            // A retry applies the linear backoff set when the work was enqueued: with
            // MIN_BACKOFF_MILLIS of 10 seconds, attempts wait about 10, 20, then 30 seconds.
            return WorkHelper.retry(applicationContext, _authority)
        }

        Log.d(_logTag, "... done")
        return WorkHelper.success(applicationContext, _authority)
    }

    companion object {
        private const val QUOTES_SYNC_WORK_NAME_ONCE = "quotes_sync_once"
        private const val QUOTES_SYNC_WORK_NAME_PERIODIC = "quotes_sync_periodic"

        @JvmStatic
        fun enqueueOnce(context: Context) {
            // REPLACE cancels any pending or running one-shot sync under the same name, so the
            // newest request wins.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                            QUOTES_SYNC_WORK_NAME_ONCE,
                            ExistingWorkPolicy.REPLACE,
                            OneTimeWorkRequest.Builder(QuotesSyncWorker::class.java)
                                    .setConstraints(
                                            Constraints.Builder()
                                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                                    .build()
                                    )
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            WorkRequest.MIN_BACKOFF_MILLIS,
                                            TimeUnit.MILLISECONDS
                                    )
                                    .build()
                    )
        }


        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // The period comes in seconds from an integer resource. WorkManager raises any period
            // shorter than its 15-minute minimum.
            val syncPeriodSeconds = context.resources.getInteger(R.integer.sync_period_seconds_quotes).toLong()
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                            QUOTES_SYNC_WORK_NAME_PERIODIC,
                            ExistingPeriodicWorkPolicy.KEEP,  // enqueue once - don't enqueue again
                            PeriodicWorkRequest.Builder(
                                    QuotesSyncWorker::class.java,
                                    syncPeriodSeconds,
                                    TimeUnit.SECONDS,
                                    1,
                                    TimeUnit.HOURS // non tolerant timelapse for valid execution-time interval in which we accept
                            )
                                    .setConstraints(
                                            Constraints.Builder()
                                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                                    .setRequiresCharging(false)
                                                    .build()
                                    )
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            WorkRequest.MIN_BACKOFF_MILLIS,
                                            TimeUnit.MILLISECONDS
                                    )
                                    .build()
                    )
        }

        @JvmStatic
        fun cancel(context: Context) {
            // Only the periodic sync is cancelled. A one-shot run that is already enqueued still
            // proceeds.
            WorkManager.getInstance(context).cancelUniqueWork(QUOTES_SYNC_WORK_NAME_PERIODIC)
        }
    }
}
