/*
 * Uploads the user's highest-importance Flitz goals to the server once, as a WorkManager job, and
 * records the outcome in settings. doWork returns success at once unless the questionnaire is
 * finished, sync permission is granted and no earlier sync succeeded. Only after that check does
 * it report the run as started through WorkHelper, resolve the account, full-access token and
 * clinic id, and post the goals. Each server status leads to settings updates, a token
 * invalidation or a failed result, and every later exit goes through WorkHelper.success or
 * WorkHelper.failure with the same authority. The companion schedules a one-time run and a
 * periodic run under separate unique names, and cancels the periodic one.
 */
package de.elmero.meinsalus.data.storage_room.flitz.sync

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.text.TextUtils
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
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase
import de.elmero.meinsalus.data.utils.SettingUtils
import de.elmero.meinsalus.data.utils.SyncUtils
import de.elmero.meinsalus.firebase.FirebaseHandler

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class FlitzSyncWorker (context: Context, params: WorkerParameters): CoroutineWorker(context, params){

    private val _logTag = "FlitzSyncWorker"
    /**
     * Passed to every WorkHelper call, so start, success and failure are all reported under this
     * one key.
     */
    private val _authority = "de.elmero.meinsalus.flitz.provider"

    override suspend fun doWork(): Result {
        // Because the success flag is checked here, a run after a 200 or 417 response ends
        // immediately, before WorkHelper.start is called, and every later enqueued run is a no-op.
        if(!SettingUtils.hasFinishedFlitzQuestionnaireFully(applicationContext)
            || !SettingUtils.hasFlitzSyncPermission(applicationContext)
            || SettingUtils.hasSyncedFlitz(applicationContext)) {
            // nothing to do, consider success as a noop.
            return WorkHelper.success(applicationContext, _authority)
        }

        // Set by each branch that should end in WorkHelper.failure; branches that leave it false,
        // including therapy end and every 406, fall through to success.
        var hasFailed = false
        WorkHelper.start(
            applicationContext,
            _authority
        )

        // Account, token and clinic id are fetched in this order, and a missing one returns
        // failure at once, after WorkHelper.start has already run.
        val account = AuthUtils.getAccount(
            applicationContext
        )
            ?: return WorkHelper.failure(
                applicationContext,
                _authority
            )

        val token = WorkHelper.fullAccessToken(applicationContext, account)
            ?: return WorkHelper.failure(
                applicationContext,
                _authority
            )
        // The clinic id is read from the account's user data under the key clinicId and is sent
        // along with the goals.
        val clinic = AccountManager.get(
            applicationContext
        ).getUserData(account, "clinicId")
            ?: return WorkHelper.failure(
                applicationContext,
                _authority
            )
        try {
            // The token cannot be null here, but an empty one skips the upload and fails the run.
            if (!TextUtils.isEmpty(token)) {
                // A blocking DAO read, so it runs on the worker's coroutine thread; only the goals
                // of highest importance are sent.
                val flitzGoals = SalusRoomDatabase.getInstance(applicationContext)
                    .goalDao().allHighestImportanceBlocking
                val goalsObject = FlitzGoalsSyncObject.fromGoals(flitzGoals)
                // Gson serialises the sync object and the string is rewrapped as a JSONObject; a
                // JSONException from this step or from the response handling below is logged and
                // fails the run.
                val response = HttpConnectorFactory
                    .getHttpConnector()
                    .postFlitzGoals(
                        applicationContext,
                        JSONObject(Gson().toJson(goalsObject)),
                        clinic,
                        token
                    )
                // On 401 or 403 the cached token is invalidated and a fresh one is requested with
                // notifyAuthFailure set, so AccountManager may ask the user to sign in again; the
                // returned token is discarded and the run counts as failed.
                if (response.httpStatus == 401
                    || response.httpStatus == 403) {
                    AuthUtils.invalidateAuthToken(
                        applicationContext,
                        account.type,
                        token
                    )
                    AccountManager.get(
                        applicationContext
                    ).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
                    hasFailed = true
                } else if (response.httpStatus == 200) {
                    // Setting this flag makes every later run return early at the top of doWork.
                    SettingUtils.setHasSyncedFlitz(applicationContext, true)
                    SettingUtils.setFlitzSyncError(applicationContext, FlitzSyncErrorType.NO_ERROR)
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_GOALS_SENT)
                } else if (response.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                    Log.i(_logTag, "MeinSalus Server returned: therapy-end reached!")
                    // No sync flag is set and hasFailed stays false, so this run ends as success
                    // and a later run will try the upload again.
                    AuthUtils.setAccountToFreeMode(applicationContext)
                } else if (response.httpStatus == 417) {
                    // Treated like 200 for the sync flag, so no further uploads happen, but the
                    // stored error records the double send.
                    Log.d(_logTag, "Flitz Goals were already sent. Marking as Success to not annoy Server till the end of time.")
                    SettingUtils.setHasSyncedFlitz(applicationContext, true)
                    SettingUtils.setFlitzSyncError(applicationContext, FlitzSyncErrorType.DOUBLE_SEND)
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_GOALS_DOUBLE_SEND_REJECTION)
                } else if (response.httpStatus == 406) {
                    // The message field chooses the stored error type, the sync flag stays unset
                    // and the run ends as success. If the body has no JSON object, nothing is
                    // stored; a missing message key throws JSONException, which fails the run.
                    val errorObject = response.jsonObject
                    if (errorObject != null) {
                        val errorMessage = errorObject.getString("message")
                        if(errorMessage == "no-therapist") {
                            SettingUtils.setFlitzSyncError(applicationContext, FlitzSyncErrorType.NO_THERAPIST);
                        } else if (errorMessage == "no-therapist-email") {
                            SettingUtils.setFlitzSyncError(
                                applicationContext,
                                FlitzSyncErrorType.NO_THERAPIST_EMAIL
                            )
                        } else {
                            SettingUtils.setFlitzSyncError(
                                applicationContext,
                                FlitzSyncErrorType.GENERIC_406
                            )
                        }
                    }
                } else {
                    // Any other status, such as 500, fails the run.
                    Log.e(_logTag, "Ouch! mySalus Server returned status code " + response.httpStatus)
                    hasFailed = true
                }
            } else {
                Log.w(_logTag, "Not syncing Flitz Goals b/c of missing auth token! Will retry.")
                hasFailed = true
            }
        } catch (e: OperationCanceledException) {
            hasFailed = true
        } catch (e: IOException) {
            hasFailed = true
        } catch (e: AuthenticatorException) {
            hasFailed = true
        } catch (e: JSONException) {
            Log.wtf(_logTag, "JSON-Exception should not happen: " + e.message)
            hasFailed = true
        }
        if(hasFailed){
            return WorkHelper.failure(
                applicationContext,
                _authority
            )
        }
        Log.d(_logTag, "... Flitz Goals done!")

        return WorkHelper.success(
            applicationContext,
            _authority
        )
    }

    companion object {

        /**
         * The one-time and periodic requests are tracked under separate names, so cancel below
         * affects only the periodic one.
         */
        private const val FLITZ_SYNC_WORK_NAME_PERIODIC = "flitz_sync_periodic"
        private const val FLITZ_SYNC_WORK_NAME_ONCE = "flitz_sync_once"

        @JvmStatic
        fun enqueueOnce(context: Context) {
            // REPLACE cancels a pending or running one-time sync and queues this request instead.
            // The run waits for any network connection, and if a result asks for a retry the delay
            // grows linearly: 10, 20, 30 seconds and so on.
            WorkManager.getInstance(context).enqueueUniqueWork(
                FLITZ_SYNC_WORK_NAME_ONCE,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(FlitzSyncWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000L,
                        TimeUnit.MILLISECONDS
                    )
                    .build()
            )
        }

        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // The period is read from an integer resource, in seconds.
            val repeatIntervalSeconds: Int = context.resources.getInteger(R.integer.sync_period_seconds_flitz)
            // KEEP leaves an already scheduled periodic sync untouched, so a changed period takes
            // effect only after cancel and a new enqueue. The one-hour flex lets each run happen
            // anywhere within the last hour of its period.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    FLITZ_SYNC_WORK_NAME_PERIODIC,
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequest
                        .Builder(
                            FlitzSyncWorker::class.java,
                            repeatIntervalSeconds.toLong(),
                            TimeUnit.SECONDS,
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
                            10000L,
                            TimeUnit.MILLISECONDS
                        )
                        .build()
                )
        }

        @JvmStatic
        fun cancel(context: Context) {
            // Only the periodic work is cancelled; a queued one-time sync still runs.
            WorkManager.getInstance(context).cancelUniqueWork(FLITZ_SYNC_WORK_NAME_PERIODIC)
        }
    }
}
