/*
 * Queues file downloads through the Android DownloadManager, copies each finished file into a
 * download folder under the app's internal files directory, and reports progress, success or
 * errors to a per-download listener on the main thread. Before anything is enqueued, downloadFile
 * checks airplane mode, the target name, storage permission and the mobile-data setting, in that
 * order. Enqueuing records the id and its DownloadInformation under the currentDownloads lock and
 * starts a polling coroutine only if none is running. The poller queries all tracked ids every 100
 * ms, handles finished, failed and running rows, drops finished entries, and stops once nothing is
 * tracked. The auth token loads asynchronously at construction, so requests enqueued while it is
 * still null carry no token header.
 */
package de.elmero.meinsalus.data.storage_room.download

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.LongSparseArray
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.login.auth.AuthUtils
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack
import de.elmero.meinsalus.data.utils.FileUtils
import de.elmero.meinsalus.data.utils.PermissionUtils
import de.elmero.meinsalus.data.utils.SettingUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The owner supplies the lifecycle scope for every coroutine launched here, so loading the token,
 * polling and listener callbacks all stop when that lifecycle is destroyed.
 */
class DownloadRepository(
    activity: LifecycleOwner,
    private val context: Context,
    private val delegate: PermissionUtils.PermissionManagerDelegate,
) {
    /**
     * Ends with the trailing slash of DOWNLOAD_DIR, so names are appended directly; for example,
     * filesDir "/data/files" and name "a.mp3" give "/data/files/download/a.mp3".
     */
    private val downloadBasePath: String
    private val downloadManager: DownloadManager
    /**
     * Stays null until loadAuthToken finishes and is read without a lock in downloadFile.
     */
    private var authToken: String? = null
    /**
     * Non-null while a poller is running. Enqueuing reads it under the currentDownloads lock to
     * decide whether to launch a new poller, and the poller clears it when it stops.
     */
    private var downloadStateCheckJob: Job? = null
    private val lifecycleScope: LifecycleCoroutineScope

    // Currently running downloads
    private val currentDownloadInfos = LongSparseArray<DownloadInformation>()
    /**
     * Ids of tracked downloads. Its monitor also guards currentDownloadInfos and the job check, so
     * these stay consistent across the caller thread and the IO poller.
     */
    private val currentDownloads: MutableList<Long?>

    /**
     * Runs the token lookup on the IO dispatcher and keeps the result for later requests.
     */
    private suspend fun loadAuthToken() {
        withContext(Dispatchers.IO) {
            authToken = AuthUtils.getAuthToken(context, "AUTH_TOKEN_TYPE_FULL_ACCESS")
        }
    }

    /**
     * Polling loop on the IO dispatcher. Each round queries the tracked ids, reacts to each row's
     * status, then either waits 100 ms or ends when no ids remain.
     */
    private suspend fun checkCurrentDownloadState() {
        var run = true
        withContext(Dispatchers.IO) {
            while (run) {
                if (downloadStateCheckJob?.isCancelled == true) {
                    downloadStateCheckJob = null
                    return@withContext
                }

                val query = DownloadManager.Query()
                // Filters by a copied snapshot of the ids, so ids added during this round are
                // picked up in the next one.
                query.setFilterById(*currentDownloadIds)
                var cursor: Cursor? = null
                // If the query throws, the cursor stays null, the row loop is skipped, and the
                // round only checks whether downloads remain.
                try {
                    cursor = downloadManager.query(query)
                } catch (ignored: SQLiteException) {
                }

                try {
                    while (cursor != null && cursor.moveToNext()) {
                        val downloadId =
                            cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))

                        val downloadInformation =
                            synchronized(currentDownloads) { currentDownloadInfos.get(downloadId) } ?: continue

                        val bytesDownloaded =
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val totalSize =
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val status =
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                        when (status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                val uriString =
                                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                try {
                                    val path = Uri.parse(uriString).path ?: return@withContext
                                    val downloaded = File(path)
                                    // The name is resolved again at copy time. A null result is
                                    // turned into an IOException, so it reaches the listener as
                                    // ERROR_COPY.
                                    val target = resolveDownloadTarget(downloadInformation.name)
                                        ?: throw IOException("Invalid file name")
                                    FileUtils.copyFile(downloaded, target)
                                    // Removes the DownloadManager copy once it has been copied,
                                    // leaving only the file in the internal download folder.
                                    downloaded.delete()
                                    notifyDownloadSuccess(downloadInformation.listener, target)
                                } catch (e: IOException) {
                                    notifyDownloadError(downloadInformation.listener, ERROR_COPY)
                                }

                                // Runs whether the copy succeeded or not, so a successful row gets
                                // one final callback and is not polled again.
                                removeDownloadInfo(downloadId)
                            }

                            DownloadManager.STATUS_FAILED -> {
                                notifyDownloadError(downloadInformation.listener, ERROR_DOWNLOAD)

                                removeDownloadInfo(downloadId)
                            }

                            else -> {
                                // A zero or negative total means the size is not known yet, so 0
                                // is reported. Example: 512 of 2048 bytes gives 25.
                                val percent =
                                    if (totalSize > 0) bytesDownloaded * 100L / totalSize else 0L

                                // Only unfinished rows reach here, so the listener may receive the
                                // same percentage many times, once per 100 ms round.
                                notifyDownloadProgress(
                                    downloadInformation.listener,
                                    percent.toInt()
                                )
                            }
                        }
                    }
                } catch (ignored: SQLiteException) {
                } finally {
                    cursor?.close()
                }

                // Deciding to stop and clearing the job happen under the same lock that enqueuing
                // uses. An enqueue either lands before this point and is polled next round, or
                // sees a null job and launches a fresh poller.
                val hasDownloads = synchronized(currentDownloads) {
                    if (currentDownloads.size > 0) {
                        true
                    } else {
                        downloadStateCheckJob = null
                        false
                    }
                }
                if (hasDownloads) {
                    // Continue checking the downloads
                    delay(100)
                } else {
                    run = false
                }
            }
        }
    }

    /**
     * The three notify helpers switch to the main dispatcher, so listener callbacks always run on
     * the main thread.
     */
    suspend fun notifyDownloadSuccess(listener: DownloadListener, result: File) {
        withContext(Dispatchers.Main) {
            listener.onDownloadFinished(result)
        }
    }

    suspend fun notifyDownloadProgress(listener: DownloadListener, progress: Int) {
        withContext(Dispatchers.Main) {
            listener.onDownloadProgress(progress)
        }
    }

    suspend fun notifyDownloadError(listener: DownloadListener, state: String) {
        withContext(Dispatchers.Main) {
            listener.onDownloadError(state)
        }
    }

    private val currentDownloadIds: LongArray
        get() {
            // Copies the ids under the lock and drops nulls, giving DownloadManager.Query a stable
            // array.
            return synchronized(currentDownloads) { currentDownloads.mapNotNull { it }.toLongArray() }
        }

    /**
     * Both collections are changed under one lock so the poller never sees an id without its
     * information.
     */
    private fun removeDownloadInfo(downloadId: Long) {
        synchronized(currentDownloads) {
            currentDownloadInfos.remove(downloadId)
            currentDownloads.remove(downloadId)
        }
    }

    /**
     * Accepts a name only if its canonical path lies strictly inside the base folder. For example,
     * base "/f/download" with "../x" becomes "/f/x", which lacks the prefix "/f/download/", so
     * null is returned.
     */
    private fun resolveDownloadTarget(name: String): File? {
        return try {
            val base = File(downloadBasePath).canonicalFile
            val target = File(downloadBasePath + name)
            if (target.canonicalFile.path.startsWith(base.path + File.separator)) target else null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * The public path always keeps mobile-data protection on; only the dialog's neutral button
     * bypasses it.
     */
    fun downloadFile(url: String, name: String, listener: DownloadListener) {
        downloadFile(url, name, listener, false)
    }

    private fun downloadFile(
        url: String, name: String, listener: DownloadListener, ignoreDataPlanProtection: Boolean
    ) {
        // Each early exit reports through the listener in a coroutine, except the permission
        // branch, which only shows the request and returns without enqueuing.
        if (isAirplaneModeOn(context)) {
            lifecycleScope.launch {
                notifyDownloadError(listener, ERROR_AIRPLANE_MODE_ON)
            }
            return
        }

        if (resolveDownloadTarget(name) == null) {
            lifecycleScope.launch {
                notifyDownloadError(listener, ERROR_DOWNLOAD)
            }
            return
        }

        if (!PermissionUtils.hasReadStoragePermission(context) || !PermissionUtils.hasWriteStoragePermission(context)) {
            PermissionUtils.requestStoragePermissions(
                context,
                delegate,
                STORAGE_PERMISSION_CODE,
                R.string.dialog_title_external_storage,
                R.string.dialog_message_external_storage
            )
            return
        }

        // on mobile data without dataplan downloads allowed, ask the user unless the caller forces the download
        if (!isWifiConnected() &&
            !SettingUtils.isDataplanDownloadActive(context) &&
            !ignoreDataPlanProtection
        ) {
            // The dialog decides whether downloadFile is called again, so nothing is enqueued
            // here.
            showDataplanAlert(url, name, listener)
            return
        }

        val request = DownloadManager.Request(Uri.parse(url))
        val token = authToken
        if (token != null) {
            request.addRequestHeader("X-AuthToken", token)
        }

        request.setDescription(context.getString(R.string.music_track_is_downloading))
        // Mobile networks are allowed only when the user enabled data-plan downloads or forced
        // this one; otherwise DownloadManager waits for Wi-Fi.
        if (SettingUtils.isDataplanDownloadActive(context) || ignoreDataPlanProtection) {
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
            )
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        }

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

        // DownloadManager writes into the app's external Downloads directory; the poller later
        // copies the file into downloadBasePath under the same name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name)

        val id = downloadManager.enqueue(request)
        // Registering the id and starting the poller share one lock, so a poller that is about to
        // stop cannot miss this download.
        synchronized(currentDownloads) {
            currentDownloads.add(id)
            currentDownloadInfos.put(id, DownloadInformation(name, listener))
            if (downloadStateCheckJob == null) {
                downloadStateCheckJob = lifecycleScope.launch {
                    checkCurrentDownloadState()
                }
            }
        }
    }

    fun downloadEmergencyMessage(message: EmergencyMessage, listener: DownloadListener) {
        val name = message.fileName

        // The name is cut at its first '/'; for example, "x/song.mp3" becomes "/song.mp3". A name
        // without '/' makes indexOf return -1 and substring throw.
        val downloadUrl =
            context.getString(R.string.host) + "/music/get/" + name.substring(name.indexOf('/'))

        downloadFile(downloadUrl, name.substring(name.indexOf('/')), listener)
    }

    fun downloadMusicTrack(track: MusicTrack, listener: DownloadListener) {
        val name = track.fileName

        val downloadUrl =
            context.getString(R.string.host) + "/music/get/" + name.substring(name.indexOf('/'))

        // Unlike emergency messages, the full fileName becomes the local name, so any folder part
        // in it must still resolve inside the base folder.
        downloadFile(downloadUrl, track.fileName, listener)
    }

    private fun createDirectories() {
        // Creates the base folder and its parents; it does nothing if they already exist.
        File(downloadBasePath).mkdirs()
    }

    private fun showDataplanAlert(url: String, name: String, listener: DownloadListener) {
        // Confirm stores the mobile-data setting and retries through the public path. Neutral
        // forces only this download. Cancel reports ERROR_DATAPLAN_PROTECTION.
        AlertDialog.Builder(context)
            .setTitle(R.string.music_alert_title)
            .setMessage(R.string.music_alert_message)
            .setPositiveButton(R.string.music_alert_confirm) { dialog: DialogInterface?, which: Int ->
                SettingUtils.setDataplanDownloadActive(context, true)
                downloadFile(url, name, listener)
            }
            .setNeutralButton(R.string.music_alert_neutral) { dialog: DialogInterface?, which: Int ->
                downloadFile(url, name, listener, true)
            }
            .setNegativeButton(R.string.music_alert_cancel) { dialog: DialogInterface?, which: Int ->
                lifecycleScope.launch {
                    notifyDownloadError(listener, ERROR_DATAPLAN_PROTECTION)
                }
            }
            .show()
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        // True only for this class's request code when the first result is granted; an empty
        // result array counts as denied.
        return requestCode == STORAGE_PERMISSION_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    private fun isAirplaneModeOn(context: Context): Boolean {
        // Reads the airplane-mode flag from System settings below API 17 and from Global settings
        // otherwise, treating a missing value as off.
        return if (Build.VERSION.SDK_INT < 17) {
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.AIRPLANE_MODE_ON,
                0
            ) != 0
        } else {
            Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
        }
    }

    private fun isWifiConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checks only the Wi-Fi network; if it is missing or disconnected, the result is false,
        // which triggers the data-plan check.
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        return networkInfo?.isConnected ?: false
    }

    /**
     * Pairs the local file name with the listener of one enqueued download, keyed by its
     * DownloadManager id.
     */
    private class DownloadInformation(
        val name: String,
        val listener: DownloadListener
    )

    /**
     * All callbacks arrive on the main thread. Each download ends with exactly one finished or
     * error callback, unless the lifecycle scope is cancelled first.
     */
    interface DownloadListener {
        fun onDownloadFinished(download: File)

        fun onDownloadProgress(percent: Int)

        fun onDownloadError(errorMsg: String)
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise this class's storage permission
         * request.
         */
        private const val STORAGE_PERMISSION_CODE = 123

        const val DOWNLOAD_DIR = "/download/"

        @JvmStatic
        fun getPath(context: Context, fileName: String): String {
            return context.filesDir.toString() + DOWNLOAD_DIR + fileName
        }

        /**
         * Error strings passed to onDownloadError.
         */
        const val ERROR_DOWNLOAD: String = "ERROR_DOWNLOAD"
        const val ERROR_COPY: String = "ERROR_COPY"
        const val ERROR_AIRPLANE_MODE_ON: String = "ERROR_AIRPLANE_MODE_ON"
        const val ERROR_DATAPLAN_PROTECTION: String = "ERROR_DATAPLAN_PROTECTION"
    }

    init {
        downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Must be set before createDirectories, which reads it.
        downloadBasePath = context.filesDir.toString() + DOWNLOAD_DIR

        // Coroutines run in the scope bound to the lifecycle of the given owner
        this.lifecycleScope = activity.lifecycleScope

        currentDownloads = ArrayList<Long?>()

        createDirectories()

        // Runs asynchronously, so downloads started right after construction may be enqueued
        // before the token is available.
        lifecycleScope.launch {
            loadAuthToken()
        }
    }
}
