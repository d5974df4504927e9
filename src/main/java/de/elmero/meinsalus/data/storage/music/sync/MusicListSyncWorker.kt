/*
 * Downloads the album list from the server's /music endpoint without authentication, flattens it
 * into ordered track rows and hands them to MusicTrackRepository.sync. Each run first calls
 * WorkHelper.start and ends with WorkHelper.retry or WorkHelper.success, depending on whether the
 * SyncResult collected an error along the way. The companion object schedules the worker with
 * WorkManager in two ways: as a one-time job that replaces a pending one, or as a periodic job
 * that is kept if already scheduled. Both need a network connection and use linear backoff
 * starting at 10 seconds; cancel stops only the periodic job.
 */
package de.elmero.meinsalus.data.storage.music.sync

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
import androidx.work.WorkerParameters

import com.google.gson.Gson

import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.HttpConnectorFactory
import de.elmero.meinsalus.data.storage.utils.WorkHelper
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicAlbumData
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrackRepository

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import org.json.JSONException

/**
 * Syncs the music list (albums and their tracks)
 */
class MusicListSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

	private val _logTag = "MusicListSyncWorker"
	/**
	 * Passed to every WorkHelper call, so start, retry and success are all reported under the same
	 * authority.
	 */
	private val _authority = "de.elmero.meinsalus.music.provider"

	override suspend fun doWork(): Result {
		Log.d(_logTag, "Syncing music list ...")

		WorkHelper.start(applicationContext, _authority)
		val syncResult = SyncResult()

		val networkObject = HttpConnectorFactory.getHttpConnector().getUnauthed(
			applicationContext,
			applicationContext.getString(R.string.host) + "/music" )

		// Any status other than 200 is counted as an auth exception. That makes hasError true, so
		// the run ends in retry instead of success.
		if (networkObject.httpStatus != HttpURLConnection.HTTP_OK) {
			Log.e(_logTag, "Ouch! mySalus Server returned status code " + networkObject.httpStatus)
			syncResult.stats.numAuthExceptions++
		} else {
			try {
				// Expects a body shaped like {"information": {"music": [...]}}. A missing key
				// throws the JSONException handled below.
				val jsonMusic = networkObject.jsonObject
					.getJSONObject("information")
					.getJSONArray("music")

				// parse the Json content
				val musicAlbums = Gson().fromJson(
					jsonMusic.toString(),
					Array<MusicAlbumData>::class.java)
				val musicTracks = musicAlbums.parseMusicAlbumDataToMusicTracks()
				// Blocks until the repository sync has finished, so numEntries is only set after
				// the tracks are stored.
				runBlocking {
					val repository = MusicTrackRepository(applicationContext)
					repository.sync(musicTracks)
				}

				// numEntries only records the count and does not affect hasError.
				syncResult.stats.numEntries = musicTracks.size.toLong()
			} catch (e: JSONException) {
				// Parse failures count as I/O exceptions, which also turn the result into retry.
				syncResult.stats.numIoExceptions++
				Log.e(_logTag, "JSONException: " + e.message)
			}
		}

		Log.d(_logTag, "... done")
		return if (syncResult.hasError()) {
			Log.e(_logTag, "syncResult-ERROR: ${syncResult.stats}")
			WorkHelper.retry(applicationContext, _authority)
		} else {
			WorkHelper.success(applicationContext, _authority)
		}
	}

	/**
	 * Flattens albums in order, using zero-based positions. The album's index becomes
	 * orderNumberAlbum and the track's index within its album becomes orderNumberTrack. For
	 * example, albums with 2 and 1 tracks give (0,0), (0,1), (1,0). An empty array gives an empty
	 * list.
	 */
	private fun Array<MusicAlbumData>.parseMusicAlbumDataToMusicTracks(): ArrayList<MusicTrack> {
		val musicTracks = arrayListOf<MusicTrack>()
		forEachIndexed { index, musicAlbumData ->
			val albumTracks = musicAlbumData.items.mapIndexed { trackIndex, trackData ->
				MusicTrack(
					orderNumberTrack = trackIndex,
					orderNumberAlbum = index,
					albumName = musicAlbumData.title,
					songTitle = trackData.title,
					fileName = trackData.filename)
			}
			musicTracks.addAll(albumTracks)
		}
		return musicTracks
	}

	companion object {
		const val MUSIC_SYNC_WORK_NAME_ONCE = "music_sync_once"
		const val MUSIC_SYNC_WORK_NAME_PERIODIC = "music_sync_periodic"

		@JvmStatic
		fun enqueueOnce(context: Context) {
			// REPLACE cancels a still-pending one-time sync and enqueues this request in its
			// place.
			WorkManager.getInstance(context)
				.enqueueUniqueWork(
					MUSIC_SYNC_WORK_NAME_ONCE,
					ExistingWorkPolicy.REPLACE,
					OneTimeWorkRequest.Builder(MusicListSyncWorker::class.java)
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
			// The repeat interval is read in seconds from resources, while the flex window below
			// is fixed at one hour.
			val repeatInterval = context.resources.getInteger(R.integer.sync_period_seconds_music)
			// KEEP leaves an already scheduled periodic sync untouched, so calling this repeatedly
			// does not reset its timing.
			WorkManager.getInstance(context)
				.enqueueUniquePeriodicWork(
					MUSIC_SYNC_WORK_NAME_PERIODIC,
					ExistingPeriodicWorkPolicy.KEEP,
					PeriodicWorkRequest.Builder(
						MusicListSyncWorker::class.java,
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
			// Only the periodic job is cancelled; a queued one-time sync still runs.
			WorkManager.getInstance(context)
				.cancelUniqueWork(MUSIC_SYNC_WORK_NAME_PERIODIC)
		}
	}
}
