/*
 * Unregisters the device from push messages in the background: enqueue schedules one network-bound
 * run of this worker, and doWork asks the login content provider to unsubscribe the user. Without
 * an auth token the job fails and is not retried. Error cursors and exceptions lead to a retry
 * with a linear 10-second backoff.
 */
package de.elmero.meinsalus.data.firebase

import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.utils.ErrorCursor
import java.util.concurrent.TimeUnit

class FirebaseTokenUnsubscriptionWork(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    companion object {
        @JvmStatic
        fun enqueue(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val work = OneTimeWorkRequest.Builder(FirebaseTokenUnsubscriptionWork::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build()
            // This reuses the subscription job's unique name with REPLACE, so whichever of
            // subscribe or unsubscribe was enqueued last is the one that runs.
            workManager.enqueueUniqueWork(FirebaseTokenSubscriptionWork.PUSH_CHANGE_WORK_NAME, ExistingWorkPolicy.REPLACE, work)
        }
    }

    override suspend fun doWork(): Result {
        val token = AuthUtils.getAuthToken(applicationContext, "AUTH_TOKEN_TYPE_FULL_ACCESS")
        if (token == null || token.isEmpty()) {
            return Result.failure()
        }
        try {
            val cursor = applicationContext.contentResolver.query(Uri.parse("content://de.elmero.meinsalus.login.provider/user/unsubscribe_push"), null, null, null, null)
            // A null cursor skips the check and falls through to success. Only an error cursor
            // triggers a retry.
            cursor?.use {
                if (ErrorCursor.isErrorCursor(it))
                    return Result.retry()
            }
        } catch (e: Exception) {
            return Result.retry()
        }
        return Result.success()
    }
}
