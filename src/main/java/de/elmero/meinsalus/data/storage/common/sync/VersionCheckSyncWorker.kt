/*
 * Fetches the server's android_version.json in background work and turns it into a Bundle
 * describing the latest published app version. enqueueOnce schedules one network-bound run under a
 * unique name. doWork calls WorkHelper.start with the unauthenticated provider authority,
 * downloads the JSON, compares its version code with the installed one and records failures in a
 * local SyncResult. That SyncResult picks the ending: with an error the run goes through
 * WorkHelper.retry, otherwise the Bundle is handed to WorkHelper.success.
 */
package de.elmero.meinsalus.data.storage.common.sync

import android.content.Context
import android.content.SyncResult
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.http.JsonNetworkObject
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import java.util.concurrent.TimeUnit
import org.json.JSONException

class VersionCheckSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        @JvmStatic
        fun enqueueOnce(context: Context) {
            // Runs only on a connected network; failed attempts are retried with linear backoff,
            // waiting 10 s, then 20 s, then 30 s and so on.
            val work = OneTimeWorkRequest.Builder(VersionCheckSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS
                )
                .build()

            // REPLACE cancels any queued or running check under the same name, so repeated calls
            // leave one pending check under that name.
            WorkManager.getInstance(context).enqueueUniqueWork(
                VERSION_CHECK_WORK_NAME_ONCE, ExistingWorkPolicy.REPLACE, work
            )
        }

        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(VERSION_CHECK_WORK_NAME_ONCE)
        }

        private const val VERSION_CHECK_WORK_NAME_ONCE = "version_check_once"
        private const val VERSION_CHECK_WORK_NAME_PERIODIC = "version_check_periodic"
    }

    private val _logTag = "VersionCheckSyncWorker"
    /**
     * start, retry and success all receive this authority, so they refer to the same provider.
     */
    private val _authority = "de.elmero.meinsalus.unauthed.provider"

    override suspend fun doWork(): Result {
        Log.d(_logTag, "Syncing version check ...")
        WorkHelper.start(applicationContext, _authority)
        // Serves only as a local error counter; its hasError() at the end chooses between retry
        // and success.
        val syncResult = SyncResult()

        //
        //  Get version info
        //
        var result: Bundle? = null

        val jsonNetworkObject: JsonNetworkObject =
            HttpConnectorFactory.getHttpConnector().getUnauthed(
                applicationContext,
                applicationContext.getString(R.string.host) + "/android_version.json"
            )

        // Any status other than 200 counts as an I/O error, so the run retries with result still
        // null.
        if (jsonNetworkObject.httpStatus != 200) {
            Log.e(_logTag, "Ouch! mySalus Server returned status code " + jsonNetworkObject.httpStatus)
            syncResult.stats.numIoExceptions++
        } else {
            try {
                val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
                // Each getter throws JSONException when its key is missing or has the wrong type,
                // so a partial payload produces no Bundle at all.
                val currentVersion = jsonNetworkObject.jsonObject.getString("current-version")
                val currentVersionCode = jsonNetworkObject.jsonObject.getInt("current-version-code")
                val critical = jsonNetworkObject.jsonObject.getBoolean("critical")
                val changesJsonArray = jsonNetworkObject.jsonObject.getJSONArray("changes")
                val changes = arrayOfNulls<String>(changesJsonArray.length())
                run {
                    var i = 0
                    val l = changesJsonArray.length()
                    while (i < l) {
                        changes[i] = changesJsonArray.getString(i)
                        i++
                    }
                }

                result = Bundle()
                // True whenever the installed versionCode differs in either direction, e.g.
                // installed 41 vs server 42 gives true, and installed 43 vs server 42 also gives
                // true.
                result.putBoolean("BUNDLE_EXTRA_VERSION_CHANGED", packageInfo.versionCode != currentVersionCode)
                result.putString("current-version", currentVersion)
                result.putInt("current-version-code", currentVersionCode)
                result.putStringArray("changes", changes)
                result.putBoolean("critical", critical)
            } catch (e: JSONException) {
                result = null
                syncResult.stats.numParseExceptions++
            } catch (e: PackageManager.NameNotFoundException) {
                // A failed lookup of the app's own package is counted as an I/O error and is
                // retried like a network failure.
                Log.e(_logTag, "Can't read version name")
                result = null
                syncResult.stats.numIoExceptions++
            }
        }

        // hasError() turns true once any counter above was incremented, so parse and I/O failures
        // both end in a retry.
        if (syncResult.hasError()) {
            Log.e(_logTag, "syncResult-ERROR: " + syncResult.stats)
            return WorkHelper.retry(applicationContext, _authority)
        } else {
            return WorkHelper.success(applicationContext, _authority, result)

        }
    }
}
