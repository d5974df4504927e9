/*
 * Uploads pending weekly reports from the Room database, then downloads the therapy schedule and
 * its change list and bulk-inserts both into the therapy calendar content provider. doWork reads
 * the account, auth token and clinic id from AccountManager and opens a ContentProviderClient. It
 * then runs the report step before the schedule step, and both add their outcomes to one shared
 * SyncResult. That result's error state decides whether WorkHelper reports retry or success. A 401
 * or 403 answer invalidates the token and requests a new one from AccountManager. The companion
 * object enqueues one-time and periodic unique work that needs a network connection and uses
 * linear backoff.
 */
package de.elmero.meinsalus.data.storage.therapy_calendar.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
import android.os.RemoteException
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
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport
import de.elmero.meinsalus.data.utils.CalendarUtils
import de.elmero.meinsalus.data.utils.SettingUtils
import de.elmero.meinsalus.data.utils.SyncUtils

import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each run is one sync pass, and every return path of doWork goes through WorkHelper with
 * _authority.
 */
class TherapyCalendarSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val _logTag = "TherapyCalendarSyncWorker"
    /**
     * Used both to acquire the ContentProviderClient and as the key for every WorkHelper call.
     */
    private val _authority = "de.elmero.meinsalus.therapy_calendar.provider"

    override suspend fun doWork(): Result {
        // Runs before any of the early exits below, each of which also returns through WorkHelper.
        WorkHelper.start(applicationContext, _authority)
        // Shared tally: both sync steps and the catch blocks add to its stats, and hasError() at
        // the end chooses between retry and success.
        val syncResult = SyncResult()
        // Without an account there is nothing to sync for, so the run fails rather than retries.
        val account = AuthUtils.getAccount(applicationContext) ?: return WorkHelper.failure(applicationContext, _authority)
        // Blocks the worker thread until the authenticator answers. Network, authenticator and
        // cancel exceptions count as transient and retry, while a null token fails the run.
        val authToken = (try {
            AccountManager.get(applicationContext).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
        } catch (e: IOException) {
            return WorkHelper.retry(applicationContext, _authority)
        } catch (e: AuthenticatorException) {
            return WorkHelper.retry(applicationContext, _authority)
        } catch (e: OperationCanceledException) {
            return WorkHelper.retry(applicationContext, _authority)
        }) ?: return WorkHelper.failure(applicationContext, _authority)
        // Both server calls need the clinic id stored as account user data, so its absence fails
        // the run.
        val clinicId = AccountManager.get(applicationContext).getUserData(account, "clinicId") ?: return WorkHelper.failure(applicationContext, _authority)
        // If this is null, both sync steps are skipped and the run reports success, because
        // syncResult stays free of errors.
        val provider = applicationContext.contentResolver.acquireContentProviderClient(_authority)

        if (provider != null) {
            // Reports go out before the schedule is fetched; both steps share one try, so an
            // exception in the report step also skips the schedule step.
            try {
                // Send weekly reports to server
                syncWeeklyReports(account, syncResult, clinicId, authToken)
                // get the new therapy appointments and appointment changes from the server
                syncTherapyCalendarAndAppointmentChanges(account, provider, syncResult, clinicId, authToken)
            } catch (e: RemoteException) {
                // Caught exceptions become SyncResult counters instead of propagating, so each of
                // them ends in a retry below.
                syncResult.stats.numIoExceptions++
            } catch (e: AuthenticatorException) {
                syncResult.stats.numAuthExceptions++
            } catch (e: OperationCanceledException) {
                syncResult.stats.numIoExceptions++
            } catch (e: IOException) {
                syncResult.stats.numIoExceptions++
            } catch (e: JSONException) {
                syncResult.stats.numParseExceptions++
            } finally {
                // Runs in finally so the client is released after success and after any exception.
                provider.close()
            }
        }

        // hasError() is true when, among other flags, any io, parse or auth counter is above zero;
        // numInserts does not affect it.
        return if (syncResult.hasError()) {
            Log.e(_logTag, "syncResult-ERROR: " + syncResult.stats)
            WorkHelper.retry(applicationContext, _authority)
        } else {
            WorkHelper.success(applicationContext, _authority)
        }
    }

    // ***************************************************************************************
    // ********  Weekly Report Sync: send data to the server **********************************
    // ***************************************************************************************
    private fun syncWeeklyReports(account: Account, syncResult: SyncResult, clinicId: String, authToken: String) {
        // Counts reports whose server answer was final (200 or 406); the count is written to
        // numInserts after the loop.
        var nrSentReports = 0
        val weeklyReportsToSend = SalusRoomDatabase.getInstance(applicationContext).weeklyReportDao().weeklyReportsToSend
        // send each weekly report one by one to the server
        for (wr in weeklyReportsToSend) {
            // Null for an unknown report type, and still passed to postReport as is.
            val jsonObject = getJsonObjectForReportSending(wr)
            val sendReportResponse = HttpConnectorFactory.getHttpConnector().postReport(applicationContext, jsonObject, clinicId, authToken)
            // 406 is a rejection. The report gets status 99 and a localized message chosen by
            // error-code: "no-therapist" has its own string, and e.g. "xyz" falls back to the
            // generic string with "xyz".
            if (sendReportResponse.httpStatus == 406) {
                val obj = sendReportResponse.jsonObject
                val errorMessage: String
                if (obj != null) {
                    // getString throws JSONException if error-code is missing; that aborts the
                    // loop and the schedule step and counts a parse exception in doWork.
                    val errorcode = obj.getString("error-code")
                    errorMessage = if (errorcode == "no-therapist") {
                        applicationContext.getString(R.string.week_report_send_error_no_therapist)
                    } else if (errorcode == "no-therapist-email") {
                        applicationContext.getString(R.string.week_report_send_error_no_therapist_email)
                    } else {
                        applicationContext.getString(R.string.week_report_send_error_generic_arg, errorcode)
                    }
                } else {
                    errorMessage = applicationContext.getString(R.string.week_report_send_error_generic_arg, "no server response")
                }
                // Status 99 plus statusMessage is how the rejection is stored on the report, and
                // the update persists it through the DAO.
                wr.status = 99
                wr.statusMessage = errorMessage
                SalusRoomDatabase.getInstance(applicationContext).weeklyReportDao().update(wr)
                nrSentReports++
            } else if (sendReportResponse.httpStatus == 401 || sendReportResponse.httpStatus == 403) {
                // Invalidates the cached token and requests a new one. The report is left
                // unchanged and no error is counted for it.
                AuthUtils.invalidateAuthToken(applicationContext, account.type, authToken)
                AccountManager.get(applicationContext).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
            } else if (sendReportResponse.httpStatus == 200) {
                // Status 4 with sentTime set and the message cleared records a successful upload.
                wr.status = 4
                wr.sentTime = CalendarUtils.getNow()
                wr.statusMessage = null
                SalusRoomDatabase.getInstance(applicationContext).weeklyReportDao().update(wr)
                nrSentReports++
            } else if (sendReportResponse.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                Log.i(_logTag, "MeinSalus Server returned: therapy-end reached!")
                AuthUtils.setAccountToFreeMode(applicationContext)
            } else {
                // Any other status counts as an IO error, which makes the whole run retry.
                syncResult.stats.numIoExceptions++
                Log.e(_logTag, "Ouch! mySalus Server returned status code " + sendReportResponse.httpStatus)
            }
        }
        // Plain assignment; syncTherapyCalendarAndAppointmentChanges later overwrites this value
        // on a 200 answer.
        syncResult.stats.numInserts = nrSentReports.toLong()
    }

    /**
     * Type 0 becomes a week result and type 1 a progress report. Type 3 content is passed through
     * unchanged, and any other type yields null.
     */
    private fun getJsonObjectForReportSending(report: WeeklyReport): JSONObject? {
        var jsonObject: JSONObject? = null
        // fromTime and toTime are Calendars, so their millisecond values are handed on for
        // conversion to seconds.
        if (report.reportType == 0) {
            jsonObject = getJsonObjectForWeeklyReport(report.reportContent, report.fromTime.timeInMillis, report.toTime.timeInMillis)
        } else if (report.reportType == 1) {
            jsonObject = getJsonObjectForProgressReport(report.reportContent, report.fromTime.timeInMillis, report.toTime.timeInMillis)
        } else if (report.reportType == 3) {
            // stored report content is sent as it is
            jsonObject = report.reportContent
        } else {
            Log.e(_logTag, "Unknown report type: " + report.reportType)
        }
        return jsonObject
    }

    /**
     * Builds a "therapy-progress" payload from the stored question array.
     */
    @Throws(JSONException::class)
    private fun getJsonObjectForProgressReport(jsonReportContent: JSONObject, from: Long, to: Long): JSONObject? {
        val root = JSONObject()
        root.put("type", "therapy-progress")
        // Integer division converts milliseconds to seconds and drops the remainder, e.g.
        // 1700000000999 becomes 1700000000.
        root.put("from", from / 1000)
        root.put("to", to / 1000)
        val entries = JSONArray()

        val questions = jsonReportContent.getJSONArray("questions")
        // Walks from the last index down, so kept entries come out reversed. For example,
        // questions [A goal "x", B no goal, C goal "y"] become entries [C, A].
        var i = questions.length() - 1
        // add only questions with a goal, in reverse order
        while (i >= 0) {
            val question = questions.getJSONObject(i--)
            // The question objects belong to report.reportContent, so removing "optional" changes
            // the report's in-memory content too.
            question.remove("optional")
            // With an empty-string fallback, a missing goal and an empty goal are both left out.
            val goal = question.optString("goal", "")
            if (goal.isNotEmpty()) {
                entries.put(question)
            }
        }

        root.put("entries", entries)
        return root
    }

    /**
     * Builds a "week-result" payload in which every question is kept in its original order.
     */
    @Throws(JSONException::class)
    private fun getJsonObjectForWeeklyReport(jsonReportContent: JSONObject, from: Long, to: Long): JSONObject? {
        val root = JSONObject()
        root.put("type", "week-result")
        root.put("from", from / 1000)
        root.put("to", to / 1000)
        // The same array object is placed into root, so the removals below also change
        // reportContent in place.
        val entries = jsonReportContent.getJSONArray("questions")
        for (i in 0 until entries.length()) {
            val entry = entries.getJSONObject(i)
            entry.remove("hint")
            entry.remove("optional")
        }
        root.put("entries", entries)
        return root
    }

    // ***************************************************************************************
    // ********  Therapy Calendar Sync: get data from the server ******************************* 
    // ***************************************************************************************
    private fun syncTherapyCalendarAndAppointmentChanges(
        account: Account,
        provider: ContentProviderClient,
        syncResult: SyncResult,
        clinicId: String,
        authToken: String
    ) {
        val scheduleResponse = HttpConnectorFactory.getHttpConnector().getSchedule(applicationContext, clinicId, authToken)
        // On 401/403 the token is refreshed but no error is counted, so unless the report step
        // counted one, the run ends as success and the schedule waits for the next run.
        if (scheduleResponse.httpStatus == 401 || scheduleResponse.httpStatus == 403) {
            AuthUtils.invalidateAuthToken(applicationContext, account.type, authToken)
            AccountManager.get(applicationContext).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
        } else if (scheduleResponse.httpStatus == 200) {
            // process the therapy start and end date from server (if set)
            processTherapyStartAndEndDates(scheduleResponse.jsonObject!!)

            val calendarUri = TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI
            val appointmentChangesUri = TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI

            // Each parser returns null when its array key is missing; that insert is then skipped
            // without counting an error.
            val valuesCollectionAppointment = parseTherapyCalendarJsonToValues(scheduleResponse.jsonObject)
            val valuesCollectionAppointmentChanges = parseAppointmentChangesJsonToValues(scheduleResponse.jsonObject)
            var nrInserts = 0

            if (valuesCollectionAppointment != null && valuesCollectionAppointment.isNotEmpty()) {
                // bulkInsert returns the number of rows the provider reports as inserted. Array
                // slots for items that failed to parse are still null.
                nrInserts += provider.bulkInsert(calendarUri, valuesCollectionAppointment)
            }

            if (valuesCollectionAppointmentChanges != null && valuesCollectionAppointmentChanges.isNotEmpty()) {
                nrInserts += provider.bulkInsert(appointmentChangesUri, valuesCollectionAppointmentChanges)
            }
            // Overwrites the report count set earlier in this run with the count of inserted rows.
            syncResult.stats.numInserts = nrInserts.toLong()
        } else {
            syncResult.stats.numIoExceptions++
            Log.e(_logTag, "Ouch! mySalus Server returned status code " + scheduleResponse.httpStatus)
        }
    }

    /**
     * Server values are seconds since the epoch and are stored in settings as Calendars.
     */
    private fun processTherapyStartAndEndDates(jsonObj: JSONObject) {
        var therapyStart: String? = null
        var therapyEnd: String? = null
        // Both keys must be present; if either is missing, neither date is updated.
        if (jsonObj.has("therapy_start") && jsonObj.has("therapy_end")) {
            therapyStart = jsonObj.optString("therapy_start", null)
            therapyEnd = jsonObj.optString("therapy_end", null)
        }
        if (therapyStart != null && therapyEnd != null) {
            try {
                // Both values are parsed before anything is stored, so one unparseable value
                // leaves both dates untouched. For example, "1700000000" becomes 1700000000000 ms.
                val therapyStartSeconds = therapyStart.toLong()
                val therapyEndSeconds = therapyEnd.toLong()
                val startTimeCal = Calendar.getInstance()
                startTimeCal.timeInMillis = therapyStartSeconds * 1000
                SettingUtils.setTherapyStartDate(applicationContext, startTimeCal)

                val endTimeCal = Calendar.getInstance()
                endTimeCal.timeInMillis = therapyEndSeconds * 1000
                SettingUtils.setTherapyEndDate(applicationContext, endTimeCal)
            } catch (e: NumberFormatException) {
                // the server value could not be converted to Long
                Log.e(_logTag, "Could not read therapy start or end date: " + e.message)
            }
        }
    }

    /**
     * The result array has one slot per server item. Slot i stays null when item i throws a
     * JSONException partway through parsing.
     */
    private fun parseAppointmentChangesJsonToValues(jsonObj: JSONObject?): Array<ContentValues?>? {
        // Parse Appointment Changes JSON
        var jsonArray: JSONArray
        val bulkToInsert: Array<ContentValues?>
        try {
            // A missing "schedule_changes" key returns null, which skips the insert for changes.
            jsonArray = jsonObj!!.getJSONArray("schedule_changes")
            bulkToInsert = arrayOfNulls(jsonArray.length())
        } catch (e1: JSONException) {
            Log.e(_logTag, "JSONException: " + e1.message + " No Appointment Changes can be parsed!")
            return null
        }

        var i = 0
        while (i < jsonArray.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(i)
                val _idServer = jsonObject.getLong("server_id")
                // "action" is stored as change_type; any missing key here drops the whole change.
                val change_type = jsonObject.getString("action")

                // for all attributes: check if value is null, update accordingly
                val _idNew = if (!jsonObject.isNull("appointment_id_new")) jsonObject.getLong("appointment_id_new") else 0L
                val titleNew = jsonObject.getString("title_new")
                val locationNew = jsonObject.getString("location_new")

                val dateStartNew = if (!jsonObject.isNull("date_start_new")) jsonObject.getLong("date_start_new") else 0L
                val dateEndNew = if (!jsonObject.isNull("date_end_new")) jsonObject.getLong("date_end_new") else 0L
                val _idOld = if (!jsonObject.isNull("appointment_id_old")) jsonObject.getLong("appointment_id_old") else 0L
                val titleOld = jsonObject.getString("title_old")
                val locationOld = jsonObject.getString("location_old")
                val dateStartOld = if (!jsonObject.isNull("date_start_old")) jsonObject.getLong("date_start_old") else 0L
                val dateEndOld = if (!jsonObject.isNull("date_end_old")) jsonObject.getLong("date_end_old") else 0L

                // Capacity 12 matches the twelve columns. The new-side server fields map to title,
                // location, date_start and date_end, and the old-side fields keep their _old
                // suffix.
                bulkToInsert[i] = ContentValues(12)
                bulkToInsert[i]!!.put("_id", _idServer)
                bulkToInsert[i]!!.put("change_type", change_type)
                bulkToInsert[i]!!.put("_id_new", _idNew)
                bulkToInsert[i]!!.put("title", titleNew)
                bulkToInsert[i]!!.put("location", locationNew)
                bulkToInsert[i]!!.put("date_start", dateStartNew)
                bulkToInsert[i]!!.put("date_end", dateEndNew)
                bulkToInsert[i]!!.put("_id_old", _idOld)
                bulkToInsert[i]!!.put("title_old", titleOld)
                bulkToInsert[i]!!.put("location_old", locationOld)
                bulkToInsert[i]!!.put("date_start_old", dateStartOld)
                bulkToInsert[i]!!.put("date_end_old", dateEndOld)
            } catch (e: JSONException) {
                Log.e(_logTag, "JSONException: " + e.message + " Continuing with next Appointment Change...")
            }
            i++
        }
        return bulkToInsert
    }

    /**
     * Parses the "schedule" array into appointment rows; a missing key returns null and a bad item
     * leaves a null slot.
     */
    private fun parseTherapyCalendarJsonToValues(jsonObj: JSONObject?): Array<ContentValues?>? {
        // Parse Therapy Calendar JSON
        val jsonArray: JSONArray
        val bulkToInsert: Array<ContentValues?>
        try {
            jsonArray = jsonObj!!.getJSONArray("schedule")
            bulkToInsert = arrayOfNulls(jsonArray.length())
        } catch (e1: JSONException) {
            Log.e(_logTag, "JSONException: " + e1.message + " No therapy appointments can be parsed!")
            return null
        }

        var i = 0
        while (i < jsonArray.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(i)
                val id = jsonObject.getLong("id")
                // Server times are in seconds and are multiplied by 1000 below to store
                // milliseconds.
                val date_start = jsonObject.getLong("date_start")
                val date_end = jsonObject.getLong("date_end")
                val is_part_of_series = jsonObject.getBoolean("is_part_of_series")
                val location = jsonObject.getString("location")
                val therapists = jsonObject.getString("therapists_label")
                val title = jsonObject.getString("title")
                val type = jsonObject.getString("type")

                // therapists_ids is required. optInt turns entries that are not integers into 0.
                val therapistIdsObj = jsonObject.getJSONArray("therapists_ids")
                val therapistIdsArray: Array<Int?> = arrayOfNulls<Int?>(therapistIdsObj.length())
                for (j in 0 until therapistIdsObj.length()) {
                    therapistIdsArray[j] = therapistIdsObj.optInt(j)
                }
                // Joins the ids, e.g. [3, 7] becomes "3,7", while an empty array stores null.
                val therapistIdsCSV = if (therapistIdsArray.isNotEmpty()) TextUtils.join(",", therapistIdsArray) else null

                bulkToInsert[i] = ContentValues(9)
                bulkToInsert[i]!!.put("_id", id)
                bulkToInsert[i]!!.put("date_start", date_start * 1000)
                bulkToInsert[i]!!.put("date_end", date_end * 1000)
                // The boolean is stored as 1 or 0.
                bulkToInsert[i]!!.put("is_part_of_series", if (is_part_of_series) 1 else 0)
                bulkToInsert[i]!!.put("title", title)
                bulkToInsert[i]!!.put("location", location)
                bulkToInsert[i]!!.put("therapists_label", therapists)
                bulkToInsert[i]!!.put("type", type)
                bulkToInsert[i]!!.put("THERAPIST_IDS_OBJECT", therapistIdsCSV)
            } catch (e: JSONException) {
                Log.e(_logTag, "JSONException: " + e.message + " continuing with next appointment ...")
            }
            i++
        }
        return bulkToInsert
    }

    companion object {
        /**
         * Separate unique names keep the one-time and the periodic work from replacing each other.
         */
        private const val THERAPY_CAL_SYNC_WORK_NAME_ONCE = "therapy_cal_sync_once"
        private const val THERAPY_CAL_SYNC_WORK_NAME_PERIODIC = "therapy_cal_sync_periodic"

        @JvmStatic
        fun enqueueOnce(context: Context) {
            val wm = WorkManager.getInstance(context)
            // REPLACE cancels any pending or running one-time sync and enqueues the new request in
            // its place.
            val policy = ExistingWorkPolicy.REPLACE

            val request = OneTimeWorkRequest.Builder(TherapyCalendarSyncWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
                .build()

            wm.enqueueUniqueWork(THERAPY_CAL_SYNC_WORK_NAME_ONCE, policy, request)
        }

        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            // The interval comes from resources in seconds, and WorkManager raises any interval
            // below its 15-minute minimum to that minimum.
            val scheduleSyncInterval = context.resources.getInteger(R.integer.sync_period_seconds_therapy_calendar)

            val wm = WorkManager.getInstance(context)
            // KEEP leaves an already enqueued periodic sync as it is, so a changed interval
            // applies only after cancel and a new enqueue.
            val policy = ExistingPeriodicWorkPolicy.KEEP
            // A one-hour flex lets each run happen within the last hour of its period.
            val request = PeriodicWorkRequest.Builder(
                TherapyCalendarSyncWorker::class.java,
                /* repeatInterval = */ scheduleSyncInterval.toLong(),
                /* repeatIntervalTimeUnit = */ TimeUnit.SECONDS,
                /* flexInterval = */ 1,
                /* flexIntervalTimeUnit = */ TimeUnit.HOURS
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000L, TimeUnit.MILLISECONDS)
                .build()

            wm.enqueueUniquePeriodicWork(THERAPY_CAL_SYNC_WORK_NAME_PERIODIC, policy, request)
        }

        @JvmStatic
        fun cancel(context: Context) {
            // Cancels only the periodic work; a one-time sync that is already enqueued still runs.
            WorkManager.getInstance(context).cancelUniqueWork(THERAPY_CAL_SYNC_WORK_NAME_PERIODIC)
        }
    }
}
