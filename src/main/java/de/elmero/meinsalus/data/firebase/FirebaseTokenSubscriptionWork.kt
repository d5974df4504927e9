/*
 * Registers the device for push messages through a background job: enqueue schedules one run of
 * this worker that needs a network connection, and doWork asks the login content provider to
 * subscribe the user. The unique work name is shared with the unsubscription job. With REPLACE, a
 * newer request of either kind takes the place of a pending one. A missing auth token ends the job
 * for good, while provider errors and exceptions ask WorkManager to retry.
 */
package de.elmero.meinsalus.data.firebase

import android.content.Context
import android.net.Uri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.utils.ErrorCursor
import java.util.concurrent.TimeUnit

class FirebaseTokenSubscriptionWork(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    companion object {
        const val PUSH_CHANGE_WORK_NAME = "push_change"

        @JvmStatic
        fun enqueue(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val work = OneTimeWorkRequest.Builder(FirebaseTokenSubscriptionWork::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build()
            workManager.enqueueUniqueWork(PUSH_CHANGE_WORK_NAME, ExistingWorkPolicy.REPLACE, work)
        }
    }

    override suspend fun doWork(): Result {
        val token = AuthUtils.getAuthToken(applicationContext, "AUTH_TOKEN_TYPE_FULL_ACCESS")
        if (token == null || token.isEmpty())
            // The output holds the null or empty token under authToken, and failure means the job
            // is not retried.
            return Result.failure(Data.Builder().putString("authToken", token).build())
        return try {
            val cursor = applicationContext.contentResolver.query(Uri.parse("content://de.elmero.meinsalus.login.provider/user/subscribe_push"), null, null, null, null)
            // use also accepts a null cursor, and a null result counts as success. Only a non-null
            // error cursor leads to a retry.
            cursor.use {
                if (cursor != null && ErrorCursor.isErrorCursor(cursor))
                    Result.retry()
                else
                    Result.success()
            }
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
