/*
 * Syncs the selected clinic's configuration and its KTL report options for the signed-in account.
 * doWork needs an account, a full-access token and a "clinicId" user-data value, and it ends with
 * failure as soon as any of them is missing. It then requests the options and acts on the status:
 * 401 or 403 invalidates the token and fetches a new one, the therapy-end status puts the account
 * into free mode, and 200 writes the clinic config and then the options. Each outcome is recorded
 * through WorkHelper under one authority string. The companion object schedules and cancels the
 * work in the same way as the quotes worker.
 */
package de.elmero.meinsalus.data.storage_room.app_config.sync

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
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic
import de.elmero.meinsalus.data.utils.SyncUtils
import org.json.JSONException
import java.io.IOException
import java.util.concurrent.TimeUnit

class KtlReportSyncWorker (
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {
	private val _logTag = "KtlReportSyncWorker"
	private val _authority: String = "de.elmero.meinsalus.ktl_report.provider"

	override suspend fun doWork(): Result {
		Log.d(_logTag, "Syncing KTL Report Options ...")
		WorkHelper.start(applicationContext, _authority)
		// Stays true unless a branch or catch clears it. Every failure ends in WorkHelper.failure,
		// never in a retry.
		var result = true

		val account = AuthUtils.getAccount(applicationContext)
		if (account == null) {
			return WorkHelper.failure(applicationContext, _authority)
		}

		val oauthToken: String? = WorkHelper.fullAccessToken(applicationContext, account)
		if (oauthToken == null) {
			return WorkHelper.failure(applicationContext, _authority)
		}

		// The clinic is read from the account's "clinicId" user data. An account without it ends
		// the run before any network call.
		val clinicId = AccountManager.get(applicationContext).getUserData(account, "clinicId")
		if (clinicId == null) {
			return WorkHelper.failure(applicationContext, _authority)
		}

		try  {
			// A non-null but empty token falls through to the warning branch below and fails the
			// run.
			if (!TextUtils.isEmpty(oauthToken)) {
				val jno = HttpConnectorFactory.getHttpConnector().getKtlReportOptions(applicationContext, clinicId, oauthToken)

				// After a 401 or 403, the cached token is dropped and a blocking request for a new
				// one is made, with failure notification enabled. The new token is not used in
				// this run, and result stays true, so the run reports success.
				if ((jno.httpStatus == 401) || (jno.httpStatus == 403)) {
					// 401 unauthorized, 403 forbidden
					AuthUtils.invalidateAuthToken(applicationContext, account.type, oauthToken)

					// Erster Versuch!
					AccountManager.get(applicationContext).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
				} else if (jno.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
					// therapy-end period is reached => switch the account to free mode
					Log.i(_logTag, "MeinSalus Server returned: therapy-end reached!")
					// Reaching the therapy end is treated as a normal outcome: result stays true
					// and nothing is written.
					AuthUtils.setAccountToFreeMode(applicationContext)
				} else if (jno.httpStatus != 200) {
					Log.e(_logTag, "Ouch! mySalus Server returned status code " + jno.httpStatus)
					result = false
				} else {

					// Clinic config
					val clinicConfig = jno.jsonObject.getJSONObject("clinic-config")
					// The clinic config is written before the options are parsed. If parsing the
					// options then throws, the clinic write has already happened.
					ClinicsRepository(applicationContext).writeSelectedClinic(ExtendedClinic.fromJson(clinicConfig.toString()))

					// KTL Report Configs
					KtlReportRepository(applicationContext).sync(KtlReportOption.fromAppConfigJson(jno.jsonObject))
				}
			} else {
				Log.w(_logTag, "Not syncing KTL Reports b/c of missing auth token!")
				result = false
			}
		} catch (ignored: OperationCanceledException) {
			// These checked exceptions come from the network call or from blockingGetAuthToken in
			// the 401/403 branch. Each one only marks the run as failed.
			result = false
		} catch (ignored: IOException) {
			result = false
		} catch (ignored: AuthenticatorException) {
			result = false
		} catch (e: JSONException) {
			// Thrown when "clinic-config" or another expected key is missing from the response.
			Log.wtf(_logTag, "JSON-Exception should not happen: " + e.message)
			result = false
		}

		Log.d(_logTag, "... done!")
		return if (result) {
			WorkHelper.success(applicationContext, _authority)
		} else {
			WorkHelper.failure(applicationContext, _authority)
		}
	}

	companion object {
		private const val KTL_SYNC_WORK_NAME_ONCE = "ktl_sync_once"
		private const val KTL_SYNC_WORK_NAME_PERIODIC = "ktl_sync_periodic"

		@JvmStatic
		fun enqueueOnce(context: Context) {
			// REPLACE makes the newest one-shot request supersede any earlier pending one.
			WorkManager.getInstance(context)
					.enqueueUniqueWork(
							KTL_SYNC_WORK_NAME_ONCE,
							ExistingWorkPolicy.REPLACE,
							OneTimeWorkRequest.Builder(KtlReportSyncWorker::class.java)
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
			// The period comes in seconds from its own integer resource. As with the quotes
			// worker, WorkManager raises anything under 15 minutes.
			val syncPeriodSeconds = context.resources.getInteger(R.integer.sync_period_seconds_ktl_options).toLong()
			WorkManager.getInstance(context)
					.enqueueUniquePeriodicWork(
							KTL_SYNC_WORK_NAME_PERIODIC,
							ExistingPeriodicWorkPolicy.KEEP,  // enqueue once - don't enqueue again
							PeriodicWorkRequest.Builder(
									KtlReportSyncWorker::class.java,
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
			// Only the periodic sync is cancelled. An enqueued one-shot sync is left alone.
			WorkManager.getInstance(context).cancelUniqueWork(KTL_SYNC_WORK_NAME_PERIODIC)
		}
	}
}
