/*
 * Pulls the info-terminal payload from the server in the background and writes it into the
 * info-terminal content provider and the phone-contact repository. The companion object schedules
 * the work as a one-time request and as a periodic request under fixed unique names. doWork
 * resolves the account, token and clinic id, fetches one JSON object, and splits it into clinic
 * ABC, free-time, weekly-schedule and phone-book sections. Each section goes through a private
 * parser that turns JSON arrays into ContentValues rows for bulkInsert. Errors are counted in a
 * SyncResult, and that result decides between the WorkHelper retry and success outcomes.
 */
package de.elmero.meinsalus.data.storage.info_terminal.sync

import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.content.SyncResult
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
import de.elmero.meinsalus.data.http.JsonNetworkObject
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage.info_terminal.InfoTerminalContentProvider
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContact
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContactRepository
import de.elmero.meinsalus.data.utils.SyncUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class InfoTerminalSyncWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    /**
     * Each unique-work name lets WorkManager keep at most one chain of this worker per scheduling
     * style.
     */
    companion object {
        const val INFO_TERMINAL_SYNC_WORK_NAME_PERIODIC = "info_terminal_sync_periodic"
        const val INFO_TERMINAL_SYNC_WORK_NAME_ONCE = "info_terminal_sync_once"

        /**
         * Starts a single sync once a network connection is available. REPLACE cancels any
         * one-time sync still pending or running under the same name and queues a new one. With
         * linear backoff, the n-th retry waits n times 10 seconds.
         */
        @JvmStatic
        fun enqueueOnce(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    INFO_TERMINAL_SYNC_WORK_NAME_ONCE,
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest
                        .Builder(InfoTerminalSyncWorker::class.java)
                        .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build())
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
                        .build())
        }

        /**
         * Schedules the recurring sync. KEEP leaves an existing periodic request untouched, so a
         * changed resource interval only applies after cancel() has run. The interval resource is
         * read as seconds, and WorkManager clamps periods below its 15-minute minimum.
         */
        @JvmStatic
        fun enqueuePeriodically(context: Context) {
            val repeatIntervalSeconds = context.resources.getInteger(R.integer.sync_period_seconds_info_terminal)
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    INFO_TERMINAL_SYNC_WORK_NAME_PERIODIC,
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequest
                        .Builder(InfoTerminalSyncWorker::class.java, repeatIntervalSeconds.toLong(), TimeUnit.SECONDS,
                            1, TimeUnit.HOURS) // flex-time 1hr
                        .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresCharging(false)
                            .build())
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
                        .build())
        }

        /**
         * Cancels only the periodic request; a one-time sync queued by enqueueOnce keeps running
         * or waiting.
         */
        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context)
                .cancelUniqueWork(INFO_TERMINAL_SYNC_WORK_NAME_PERIODIC)
        }
    }

    private val _logTag: String = "InfoTerminalSyncWorker"
    /**
     * Used both to acquire the provider client and as the key passed to every WorkHelper
     * start/failure/retry/success call.
     */
    private val _authority: String = "de.elmero.meinsalus.info_terminal.provider"
    /**
     * Returns failure when the account, token or clinic id is missing, retry when the SyncResult
     * holds an IO or parse error, and success otherwise. Success also covers a missing provider
     * client, an empty token, a 401/403 and the therapy-end status, because none of these paths
     * increments a counter.
     */
    override suspend fun doWork(): Result {
        WorkHelper.start(applicationContext, _authority)

        // acquire the auth token
        val providerClient = applicationContext.contentResolver?.acquireContentProviderClient(_authority)
        // The early returns below sit inside this try, so the finally block closes the provider
        // client on every exit path.
        try {
        val account = AuthUtils.getAccount(applicationContext) ?: return WorkHelper.failure(applicationContext, _authority)
        val authToken = WorkHelper.fullAccessToken(applicationContext, account) ?: return WorkHelper.failure(applicationContext, _authority)
        // The clinic id is stored as account user data and selects which terminal data the server
        // returns.
        val clinicId = AccountManager.get(applicationContext).getUserData(account, "clinicId") ?: return WorkHelper.failure(applicationContext, _authority)

        val backgroundSyncResult = SyncResult()
        // When the provider client cannot be acquired, this whole block is skipped and nothing is
        // written.
        providerClient?.let { pc ->
            if (!TextUtils.isEmpty(authToken)) {
                val httpConnector = HttpConnectorFactory.getHttpConnector()
                val httpConnectorResult: JsonNetworkObject = httpConnector.getInfoTerminal(applicationContext, clinicId, authToken)

                // invalidate and re-request the token if an http-auth error occurred
                if (httpConnectorResult.httpStatus == 401
                    || httpConnectorResult.httpStatus == 403) {
                    // Only the cached token is dropped and a fresh one fetched; no error is
                    // counted, so this run still ends as a success without syncing.
                    AuthUtils.invalidateAuthToken(applicationContext, account.type, authToken)
                    AccountManager.get(applicationContext).blockingGetAuthToken(account, "AUTH_TOKEN_TYPE_FULL_ACCESS", true)
                } else if (httpConnectorResult.httpStatus != 200) {
                    // Therapy end is treated as an expected state: the account is switched to free
                    // mode instead of being counted as an IO error.
                    if (httpConnectorResult.httpStatus == SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                        // therapy end probably reached; set free-mode
                        Log.i(_logTag, "MeinSalus Server returned: therapy-end reached!")
                        AuthUtils.setAccountToFreeMode(applicationContext)
                    } else {
                        // An IO exception makes SyncResult.hasError() true, which leads to a retry
                        // with linear backoff.
                        backgroundSyncResult.stats.numIoExceptions++
                        Log.e(_logTag, "Ouch! mySalus Server returned status code " + httpConnectorResult.httpStatus)
                    }
                } else {
                    // Any JSONException in this block, including the explicit ones for missing
                    // parser keys, is counted as a parse error. Sections inserted before the
                    // exception stay in the provider.
                    try {
                        val infoTerminalData: JSONObject = httpConnectorResult.jsonObject.getJSONObject("information")
                        val freetimeData = infoTerminalData.getJSONObject("freizeit")
                        val abcData = infoTerminalData.getJSONObject("klinik_abc")

                        // ABC Articles
                        val abcArticlesMappings: MutableMap<String, String> = HashMap()
                        abcArticlesMappings["ID"] = "_id"
                        abcArticlesMappings["CREATED"] = "created"
                        abcArticlesMappings["MODIFIED"] = "modified"
                        abcArticlesMappings["TITLE"] = "article_title"
                        abcArticlesMappings["DESC"] = "article_description"
                        val abcArticleValues = parseJsonArticlesToValues(abcData, abcArticlesMappings, "title")
                        pc.bulkInsert(InfoTerminalContentProvider.ABC_ARTICLES_CONTENT_URI, abcArticleValues)

                        // ABC Categories
                        val abcValuesMap = parseJsonIndexCategoriesToValues(abcData)
                        // The index parser swallows its own JSONException and returns a map
                        // without these keys; the elvis throws turn that into a parse error here.
                        pc.bulkInsert(InfoTerminalContentProvider.ABC_INDEX_CONTENT_URI, abcValuesMap["abc_index"] ?: throw JSONException("abc_index missing"))
                        pc.bulkInsert(InfoTerminalContentProvider.ABC_CATEGORIES_CONTENT_URI, abcValuesMap["abc_category"] ?: throw JSONException("abc_category missing"))
                        pc.bulkInsert(InfoTerminalContentProvider.ABC_ENTRIES_CONTENT_URI, abcValuesMap["abc_category_to_articles"] ?: throw JSONException("abc_category_to_articles missing"))

                        // Weekly Appointments + Schedule
                        val weeklyData = infoTerminalData.getJSONObject("wochenplan")
                        val weeklyValues = parseJsonWeeklyScheduleValues(weeklyData)
                        // The parser returns null when the appointments array is missing, and an
                        // empty array when it has no entries; in both cases no insert is made.
                        if (weeklyValues != null && weeklyValues.isNotEmpty()) {
                            pc.bulkInsert(InfoTerminalContentProvider.WEEKLY_SCHEDULE_CONTENT_URI, weeklyValues)
                        }

                        // Freetime Articles
                        val freetimeArticlesMappings: MutableMap<String, String> = HashMap()
                        freetimeArticlesMappings["ID"] = "_id"
                        freetimeArticlesMappings["CREATED"] = "freetime_created"
                        freetimeArticlesMappings["MODIFIED"] = "freetime_modified"
                        freetimeArticlesMappings["TITLE"] = "freetime_article_title"
                        freetimeArticlesMappings["DESC"] = "freetime_article_description"
                        val freetimeArticles = parseJsonArticlesToValues(freetimeData, freetimeArticlesMappings, "headline")
                        pc.bulkInsert(InfoTerminalContentProvider.FREETIME_ARTICLES_CONTENT_URI, freetimeArticles)

                        // Freetime Categories
                        val freetimeValuesMap = parseJsonFreetimeCategoriesWithEntriesToValues(freetimeData)
                        pc.bulkInsert(InfoTerminalContentProvider.FREETIME_CATEGORIES_CONTENT_URI, freetimeValuesMap["freetime_category"] ?: throw JSONException("freetime_category missing"))
                        pc.bulkInsert(InfoTerminalContentProvider.FREETIME_ENTRIES_CONTENT_URI, freetimeValuesMap["freetime_category_to_articles"] ?: throw JSONException("freetime_category_to_articles missing"))

                        // Phone book data
                        val gson = Gson()
                        // The contacts are deserialized before the repository is touched, so a
                        // missing "phonenumbers" or "contacts" key throws first and leaves the
                        // stored contacts in place.
                        val contacts = gson.fromJson(
                            infoTerminalData
                                .getJSONObject("phonenumbers")
                                .getJSONArray("contacts")
                                .toString(), Array<PhoneContact>::class.java
                        )
                        val phoneBookRepo: PhoneContactRepository = PhoneContactRepository(applicationContext)
                        // The phone book is replaced as a whole: every stored contact is deleted,
                        // then the whole server list is inserted.
                        phoneBookRepo.deleteAll()
                        phoneBookRepo.insert(*contacts)
                    } catch (ex: JSONException) {
                        backgroundSyncResult.stats.numParseExceptions++
                        ex.printStackTrace()
                    }
                }
            } else {
                Log.w(_logTag, "Not syncing news b/c of missing auth token!")
            }
        }
        // SyncResult.hasError() is true for any IO or parse error counted above, so both kinds
        // lead to a retry.
        if (backgroundSyncResult.hasError()) {
            Log.e(_logTag, "syncResult-ERROR: " + backgroundSyncResult.stats)
            return WorkHelper.retry(applicationContext, _authority)
        } else {
            return WorkHelper.success(applicationContext, _authority)
        }
        } finally {
            providerClient?.close()
        }
    }

    /**
     * Builds one row per element of the "articles" array, with column names taken from
     * columnMapping. A missing id, title or description throws JSONException to the caller, since
     * this method catches nothing.
     */
    private fun parseJsonArticlesToValues(jsonObj: JSONObject, columnMapping: Map<String, String>, titleName: String): Array<ContentValues> {
        val articles = jsonObj.getJSONArray("articles")
        // The placeholders only size the array; each slot is overwritten in the loop below.
        val values = Array(articles.length()) { _ -> ContentValues() }
        for (i in 0 until articles.length()) {
            val article = articles.getJSONObject(i)
            var created: Long = 0
            var modified: Long = 0
            // isNull is true for both an absent key and JSON null, so either case stores 0.
            // Timestamps are stored as received, without unit conversion.
            if (!article.isNull("created")) {
                created = article.getLong("created")
            }
            if (!article.isNull("modified")) {
                modified = article.getLong("modified")
            }
            values[i] = ContentValues(5)
                .apply {
                    put(columnMapping["ID"], article.getInt("id"))
                    put(columnMapping["CREATED"], created)
                    put(columnMapping["MODIFIED"], modified)
                    put(columnMapping["TITLE"], article.getString(titleName))
                    put(columnMapping["DESC"], article.getString("description"))
                }
        }
        return values
    }

    /**
     * Flattens the nested index → categories → article-id lists into three row sets, one each for
     * the index, category and link tables. On a JSONException the error is logged and the map
     * comes back without the keys that were not yet added.
     */
    private fun parseJsonIndexCategoriesToValues(jsonObj: JSONObject): Map<String, Array<ContentValues>> {
        val valuesMap: MutableMap<String, Array<ContentValues>> = HashMap()
        try {
            val indexItems = jsonObj.getJSONArray("index")
            val abcIndexValues = ArrayList<ContentValues>()
            val abcCategoryValues = ArrayList<ContentValues>()
            val abcEntryValues = ArrayList<ContentValues>()
            // Category ids run across all index items instead of restarting per item. For example,
            // item 0 with two categories gives ids 0 and 1, and item 1's first category gets id 2
            // with index_id 1.
            var categoryId = 0
            for (i in 0 until indexItems.length()) {
                val indexItem = indexItems.getJSONObject(i)
                val indexItemTitle = indexItem.getString("title")
                val categories = indexItem.getJSONArray("categories")
                val indexValues = ContentValues(2).apply {
                    // The index row's id is its position in the "index" array.
                    put("_id", i)
                    put("index_title", indexItemTitle)
                }
                abcIndexValues.add(indexValues)
                for (j in 0 until categories.length()) {
                    val category = categories.getJSONObject(j)
                    val categoryTitle = category.getString("title")
                    val entries = category.getJSONArray("entries")
                    val categoryValues = ContentValues(3).apply {
                        put("_id", categoryId)
                        put("index_id", i)
                        put("category_title", categoryTitle)
                    }
                    abcCategoryValues.add(categoryValues)
                    for (k in 0 until entries.length()) {
                        // Entries are bare article ids; each one becomes a link row from this
                        // article to the current category.
                        val entry = entries.getInt(k)
                        val entryValues = ContentValues(2).apply {
                            put("article_id", entry)
                            put("category_id", categoryId)
                        }
                        abcEntryValues.add(entryValues)
                    }
                    categoryId++
                }
            }
            // The three keys are added only after the loop has finished, so a parse error anywhere
            // in the loop leaves all three keys missing.
            valuesMap.put("abc_index", abcIndexValues.toTypedArray())
            valuesMap.put("abc_category", abcCategoryValues.toTypedArray())
            valuesMap.put("abc_category_to_articles", abcEntryValues.toTypedArray())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return valuesMap
    }

    /**
     * Works like the ABC parser but with one fewer level: each category's id is its position in
     * the "categories" array. Its entries link free-time article ids to that position. On a
     * JSONException, both keys are missing from the returned map.
     */
    private fun parseJsonFreetimeCategoriesWithEntriesToValues(jsonObj: JSONObject): Map<String, Array<ContentValues>> {
        val valuesMap: MutableMap<String, Array<ContentValues>> = HashMap()
        try {
            val categories = jsonObj.getJSONArray("categories")
            val freetimeCategoryValues = ArrayList<ContentValues>()
            val freetimeEntryValues = ArrayList<ContentValues>()
            for (i in 0 until categories.length()) {
                val category = categories.getJSONObject(i)
                val categoryTitle = category.getString("title")
                val entries = category.getJSONArray("entries")
                val categoryValues = ContentValues(2).apply {
                    put("_id", i)
                    put("category_title", categoryTitle)
                }
                freetimeCategoryValues.add(categoryValues)
                for (j in 0 until entries.length()) {
                    val entry = entries.getInt(j)
                    val articleValues = ContentValues(2).apply {
                        put("freetime_article_id", entry)
                        put("freetime_category_id", i)
                    }
                    freetimeEntryValues.add(articleValues)
                }
            }
            valuesMap.put("freetime_category", freetimeCategoryValues.toTypedArray())
            valuesMap.put("freetime_category_to_articles", freetimeEntryValues.toTypedArray())
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return valuesMap
    }

    /**
     * Returns null if "appointments" is missing. Otherwise it returns an array sized to the
     * appointment count, where a slot whose "start" is absent or null stays null. A JSONException
     * in any later appointment stops the loop, and the rows filled so far are still returned.
     */
    private fun parseJsonWeeklyScheduleValues(jsonObj: JSONObject): Array<ContentValues?>? {
        var values: Array<ContentValues?>? = null
        try {
            val appointments = jsonObj.getJSONArray("appointments")
            values = arrayOfNulls(appointments.length())
            for (i in 0 until appointments.length()) {
                val appointment = appointments.getJSONObject(i)
                if (!appointment.isNull("start")) {
                    // Server times are in seconds and stored in milliseconds; for example, a start
                    // of 3600 becomes 3,600,000.
                    val startDate = appointment.getLong("start") * 1000
                    var endDate: Long = 0
                    if (appointment.isNull("end")) {
                        //set the end-date to 23:59 of the start day
                        val endDateCal = Calendar.getInstance()
                        endDateCal.timeInMillis = startDate
                        endDateCal[Calendar.HOUR_OF_DAY] = 23
                        endDateCal[Calendar.MINUTE] = 59
                        endDate = endDateCal.timeInMillis
                    } else {
                        // The end time is converted from seconds to milliseconds, the same way as
                        // the start.
                        endDate = appointment.getLong("end").times(1000)
                    }
                    var created: Long = 0
                    var modified: Long = 0
                    // Created and modified default to 0 and, unlike start and end, are not
                    // multiplied by 1000.
                    if (!appointment.isNull("created")) {
                        created = appointment.getLong("created")
                    }
                    if (!appointment.isNull("modified")) {
                        modified = appointment.getLong("modified")
                    }
                    var organizer: String = ""
                    // The organizer is optional and falls back to an empty string, while subject,
                    // description and location are required and throw JSONException when absent.
                    if (appointment.has("organizer") && !appointment.isNull("organizer")) {
                        organizer = appointment.getString("organizer")
                    }
                    values[i] = ContentValues(9).apply {
                        put("_id", appointment.getInt("id"))
                        put("weekly_date_start", startDate)
                        put("weekly_date_end", endDate)
                        put("weekly_created", created)
                        put("weekly_modified", modified)
                        put("weekly_subject", appointment.getString("subject"))
                        put("weekly_description", appointment.getString("description"))
                        put("weekly_location", appointment.getString("location"))
                        put("weekly_organizer", organizer)
                    }
                }
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return values
    }
}
