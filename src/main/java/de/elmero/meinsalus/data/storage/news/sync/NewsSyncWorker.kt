/*
 * Fetches the news of the signed-in account's clinic for the last six months, stores them through
 * the news content provider and deletes rows older than that cutoff. doWork needs an account, a
 * full-access token and the account's clinicId user data; if any of these is missing, the run ends
 * in WorkHelper.failure. The HTTP status then decides the outcome: refresh the token, switch the
 * account to free mode, count an error, or insert and prune rows. parseJsonToValues turns the news
 * array into ContentValues, converting the server's seconds to milliseconds and adding a
 * yyyy-MM-dd day string. The companion object schedules the worker with WorkManager as a
 * replaceable one-time job or a kept periodic job, both with linear backoff.
 */
package de.elmero.meinsalus.data.storage.news.sync

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import android.provider.BaseColumns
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

import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage.news.NewsContentProvider
import de.elmero.meinsalus.data.storage.utils.WorkHelper

import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class NewsSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

	private val _logTag = "NewsSyncWorker"
	private val _authority = "de.elmero.meinsalus.news.provider"

	/** SimpleDateFormat to format timestamps as US-style day strings */
	@SuppressLint("SimpleDateFormat")
	private val sdfParser = SimpleDateFormat("yyyy-MM-dd")

	override suspend fun doWork(): Result {
		WorkHelper.start(applicationContext, _authority)
		// The cutoff is six calendar months before now, in the device's calendar.
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.MONTH, -6)
		// Integer division drops the milliseconds. For example, 1,700,000,000,123 ms becomes
		// 1,700,000,000 s.
		val unixTimeStamp = calendar.time.time / 1000 // Unix time stamp in seconds since 1970, UTC

		// May be null if the provider cannot be acquired. Each early return below closes it when
		// present.
		val contentProviderClient =
			applicationContext
			.contentResolver
			.acquireContentProviderClient(_authority)

		val account = AuthUtils.getAccount(applicationContext)
		if (account == null) {
			contentProviderClient?.close()
			return WorkHelper.failure(applicationContext, _authority)
		}

		val authToken = WorkHelper.fullAccessToken(applicationContext, account)
		if (authToken == null) {
			contentProviderClient?.close()
			return WorkHelper.failure(applicationContext, _authority)
		}

		// The clinic id is read from the account's user data and is sent with the news request.
		val clinicId = AccountManager.get(applicationContext).getUserData(account, "clinicId")
		if (clinicId == null) {
			contentProviderClient?.close()
			return WorkHelper.failure(applicationContext, _authority)
		}
		val syncResult = SyncResult()

		// When the client is null, all sync steps are skipped and control falls through to the
		// failure at the end.
		if (contentProviderClient != null) {
			// an auth token is mandatory
			if (!TextUtils.isEmpty(authToken)) {
				// Sends the cutoff in seconds, so the server is asked for news from the last six
				// months.
				val networkObject = HttpConnectorFactory.getHttpConnector().getNews(
					applicationContext,
					clinicId,
					authToken,
					unixTimeStamp)
				when {
					networkObject.httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED ||
					networkObject.httpStatus == HttpURLConnection.HTTP_FORBIDDEN -> {
						// auth token maybe invalid - invalidate it and try to get a new one
						AuthUtils.invalidateAuthToken(applicationContext, account.type, authToken)
						// The new token is not used in this run, and no error is counted. The run
						// therefore reports success, and the next run fetches with whatever token
						// the account then holds.
						AccountManager.get(applicationContext).blockingGetAuthToken(
							account,
							"AUTH_TOKEN_TYPE_FULL_ACCESS",
							true)
					}
					// No error is counted here, so this run also ends in success.
					networkObject.httpStatus == HttpURLConnection.HTTP_GONE -> {
						Log.i(_logTag, "MeinSalus Server returned: therapy-end reached!")
						AuthUtils.setAccountToFreeMode(applicationContext)
					}
					// Other non-200 statuses are soft I/O errors, which lead to retry.
					networkObject.httpStatus != HttpURLConnection.HTTP_OK -> {
						syncResult.stats.numIoExceptions++
						Log.e(_logTag, "Ouch! mySalus Server returned status code ${networkObject.httpStatus}")
					}
					else -> {
						// Rows are inserted first and then pruned. For a cutoff of 1,700,000,000
						// s, the delete uses "timestamp < 1700000000000", which matches the
						// milliseconds stored by parseJsonToValues.
						contentProviderClient.bulkInsert(
							NewsContentProvider.NEWS_CONTENT_URI,
							parseJsonToValues(networkObject.jsonObject))
						// delete old content; stored timestamps are in milliseconds
						contentProviderClient.delete(
							NewsContentProvider.NEWS_CONTENT_URI,
							"timestamp < ${unixTimeStamp * 1000}",
							null)
					}
				}
			} else {
				// An empty token counts as an auth exception, so the run ends in retry.
				syncResult.stats.numAuthExceptions++
				Log.w(_logTag, "Not syncing news b/c of missing auth token!")
			}
			contentProviderClient.close()

			return if (syncResult.hasError()) {
				Log.e(_logTag, "syncResult-ERROR: ${syncResult.stats}")
				WorkHelper.retry(applicationContext, _authority)
			} else {
				WorkHelper.success(applicationContext, _authority)
			}
		}

		// Reached only when no content provider client could be acquired.
		return WorkHelper.failure(applicationContext, _authority)
	}

	/**
	 * Each element must have id, timestamp, message, type and source; a missing key throws
	 * JSONException to the caller. The array is sized to the news count and every slot is filled,
	 * so an empty news array gives an empty result.
	 */
	private fun parseJsonToValues(jsonObj: JSONObject): Array<ContentValues?> {
		val jArray = jsonObj.getJSONArray("news")
		val cVArray = arrayOfNulls<ContentValues>(jArray.length())
		val arrayLength = jArray.length()
		if (arrayLength > 0) {
			for (i in 0 until arrayLength) {
				val jData = jArray.getJSONObject(i)
				val timestamp = jData.getLong("timestamp")
				// The capacity of 6 matches the six columns put below.
				cVArray[i] = ContentValues(6)
				cVArray[i]!!.put(BaseColumns._ID, jData.getInt("id"))
				cVArray[i]!!.put("day", usDayStringFromTimeStamp(timestamp))
				cVArray[i]!!.put("message", jData.getString("message"))
				cVArray[i]!!.put("type", jData.getString("type"))
				cVArray[i]!!.put("source", jData.getString("source"))
				// Stored in milliseconds: 1,600,000,000 s becomes 1,600,000,000,000.
				cVArray[i]!!.put("timestamp", timestamp * 1000)
			}
		}
		return cVArray
	}

	private fun usDayStringFromTimeStamp(timestamp: Long): String {
		// Converts seconds to the milliseconds Date expects. For example, 86,400 s is 86,400,000
		// ms, which is 1970-01-02 in UTC.
		val date = Date(timestamp * 1000)
		return sdfParser.format(date)
	}

	companion object {
		const val NEWS_SYNC_WORK_NAME_ONCE = "news_sync_once"
		const val NEWS_SYNC_WORK_NAME_PERIODIC = "news_sync_periodic"

		@JvmStatic
		fun enqueueOnce(context: Context) {
			// REPLACE cancels a pending one-time news sync and enqueues this request instead.
			WorkManager.getInstance(context)
				.enqueueUniqueWork(
					NEWS_SYNC_WORK_NAME_ONCE,
					ExistingWorkPolicy.REPLACE,
					OneTimeWorkRequest.Builder(NewsSyncWorker::class.java)
						.setConstraints(Constraints.Builder()
							.setRequiredNetworkType(NetworkType.CONNECTED)
							.build())
						.setBackoffCriteria(
							BackoffPolicy.LINEAR,
							10000,
							TimeUnit.MILLISECONDS)
						.build())
		}

		@JvmStatic
		fun enqueuePeriodically(context: Context) {
			// The interval is read in seconds from resources; the flex window is fixed at one
			// hour.
			val repeatInterval = context.resources.getInteger(R.integer.sync_period_seconds_news)
			// KEEP leaves an existing periodic news sync unchanged, so repeated calls do not reset
			// its schedule.
			WorkManager.getInstance(context)
				.enqueueUniquePeriodicWork(
					NEWS_SYNC_WORK_NAME_PERIODIC,
					ExistingPeriodicWorkPolicy.KEEP,
					PeriodicWorkRequest.Builder(
						NewsSyncWorker::class.java,
						repeatInterval.toLong(), TimeUnit.SECONDS,
						// flex interval is technically only allowed to be between
						//	PeriodicWorkRequest#MIN_PERIODIC_FLEX_MILLIS (min. 5min)
						//	and the repeat interval
						1, TimeUnit.HOURS)
						.setConstraints(Constraints.Builder()
							.setRequiredNetworkType(NetworkType.CONNECTED)
							.setRequiresCharging(false) // important to sync also on battery
							.build())
						.setBackoffCriteria(
							BackoffPolicy.LINEAR,
							10000,
							TimeUnit.MILLISECONDS)
						.build())
		}

		@JvmStatic
		fun cancel(context: Context) {
			// Only the periodic job is cancelled; a pending one-time sync is left in place.
			WorkManager.getInstance(context)
				.cancelUniqueWork(NEWS_SYNC_WORK_NAME_PERIODIC)
		}
	}
}
