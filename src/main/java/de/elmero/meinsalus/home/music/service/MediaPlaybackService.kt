/*
 * Plays stored music tracks through a single MediaPlayer and exposes them to clients through a
 * media session and a one-level browse tree. Session callbacks, audio focus changes, the
 * becoming-noisy receiver and player completion all go through the on*Request methods. Those
 * methods change the shared queue, currentTrackPosition and isPlayerPrepared, then drive playback
 * through startPlayback, prepareAsync and onPrepared. Each change is published by
 * updateMediaSessionStates to the session and, on request, to the notification. Queue changes from
 * coroutines are made on Dispatchers.Main, and onCreate must set up the builders and player before
 * the session reads them.
 */
package de.elmero.meinsalus.home.music.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast

import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrackRepository
import de.elmero.meinsalus.data.utils.SettingUtils
import de.elmero.meinsalus.home.music.MusicUtils

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the player and focus listener interfaces so that MediaPlayer and AudioManager call
 * back into this same instance.
 */
class MediaPlaybackService : MediaBrowserServiceCompat(), OnPreparedListener,
    OnCompletionListener, OnAudioFocusChangeListener {

    private lateinit var musicTrackRepository: MusicTrackRepository

    private lateinit var player: MediaPlayer
    /**
     * Set true only in startPlaybackAfterPreparation and false by stop or reset; it gates seeking,
     * pausing and stopping, and it decides whether startPlayback prepares a source or starts the
     * player.
     */
    private var isPlayerPrepared = false

    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Both builders are reused for every update, so keys put for an earlier track stay in
     * mediaMetadataBuilder; with no current track, the last track's metadata is published again.
     */
    private lateinit var stateBuilder: PlaybackStateCompat.Builder

    private lateinit var mediaMetadataBuilder: MediaMetadataCompat.Builder
    /**
     * Only assigned on API 26 and above inside onPlayRequest, so onStopRequest checks
     * isInitialized before abandoning it.
     */
    private lateinit var audioFocusRequest: AudioFocusRequest
    private lateinit var notificationManager: MediaNotificationManager

    /**
     * Registered in onPlayRequest for ACTION_AUDIO_BECOMING_NOISY, such as unplugged headphones,
     * and turns that into a pause.
     */
    private val noisyAudioStreamReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) { onPauseRequest() }
    }

    private val queue = mutableListOf<MusicTrack>()
    /**
     * May equal queue.size, in which case currentTrack is null rather than an index error: with 3
     * tracks and position 3, nothing is current.
     */
    private var currentTrackPosition = 0

    private val currentTrack: MusicTrack?
        get() {
            return if (queue.size > currentTrackPosition) queue[currentTrackPosition] else null
        }

    /**
     * With 3 tracks at position 1, both skips are allowed; at position 2, canSkipToNext is false
     * because 3 < 3 fails.
     */
    private val canSkipToPrevious get() = currentTrackPosition > 0
    private val canSkipToNext get() = currentTrackPosition + 1 < queue.size

    /**
     * When true, completion moves through the queue; when false, the queue holds just the track
     * being played. Both flags are mirrored to the notification manager and the playback extras.
     */
    private var isPlayingFullQueue = false
    private var isRepeating = false

    /**
     * Bound to the main looper, so every posted runnable and handler.post block runs on the main
     * thread with the session callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posted 30 seconds after a permanent focus loss; onPlayRequest removes it, so resuming in
     * time keeps the service alive.
     */
    private val delayedStopRunnable = Runnable { onStopRequest() }

    /**
     * Reposts itself, so it publishes the playback position every 500 ms until
     * stopPlayerProgressWatcher removes it; it never renews the notification.
     */
    private val playerProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            updateMediaSessionStates()

            // Repeat Checking in 500ms
            handler.postDelayed(this, 500)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Passes media-button intents sent to the service on to mediaSessionCallback.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The order matters: the session's initial state reads stateBuilder and player, and the
     * notification manager needs the finished session.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d(LOG_TAG, "MediaPlaybackService created")

        onCreateDataProviders()
        onCreateMediaPlayer()
        onCreateMediaSession()
        onCreateNotificationManager()
    }

    private fun onCreateDataProviders() {
        musicTrackRepository = MusicTrackRepository(baseContext)

        stateBuilder = PlaybackStateCompat.Builder()
        mediaMetadataBuilder = MediaMetadataCompat.Builder()
    }

    private fun onCreateMediaPlayer() {
        player = MediaPlayer().apply {
            setWakeMode(baseContext, PowerManager.PARTIAL_WAKE_LOCK)
            setOnPreparedListener(this@MediaPlaybackService)
            setOnCompletionListener(this@MediaPlaybackService)
        }
    }

    private fun onCreateMediaSession() {
        mediaSession = MediaSessionCompat(baseContext, LOG_TAG).apply {
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setPlaybackState(buildPlaybackState())
            setMetadata(buildMediaMetadata())
            setCallback(mediaSessionCallback)
            // Publishing the token lets MediaBrowserServiceCompat clients connect to this session.
            setSessionToken(sessionToken)
        }
    }

    private fun onCreateNotificationManager() {
        // Gets the flag values as they are now; later toggles are assigned to its properties in
        // onCustomActionRequest.
        notificationManager = MediaNotificationManager(
            this@MediaPlaybackService,
            mediaSession,
            isPlayingFullQueue,
            isRepeating
        )
    }

    private fun onPlayRequest() {
        Log.d(LOG_TAG, "Received Play Request")
        // With nothing queued, recovery loads the last saved track asynchronously, and
        // startPlaybackFromId then posts this method again with a filled queue.
        if (queue.isEmpty()) {
            recoverPlaybackFromLastPlayedTrack()
            return
        }

        val audioManager = baseContext.getSystemService(AUDIO_SERVICE) as AudioManager
        val audioFocusResult: Int

        // API 26 and above uses the AudioFocusRequest form, whose object is kept for abandoning;
        // older versions register this listener on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                setOnAudioFocusChangeListener(this@MediaPlaybackService)
                setAudioAttributes(AudioAttributes.Builder().run {
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    build()
                })
                setWillPauseWhenDucked(true)
                build()
            }

            audioFocusResult = audioManager.requestAudioFocus(audioFocusRequest)
        } else {
            audioFocusResult = audioManager.requestAudioFocus(
                this@MediaPlaybackService,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        // If focus is denied, nothing starts: the session stays inactive and no receiver or
        // foreground notification is set up.
        if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return

        // Cancels a stop still pending from an earlier permanent focus loss.
        handler.removeCallbacks(delayedStopRunnable)

        mediaSession.isActive = true
        startPlayback()

        registerBecomingNoisyReceiver()

        notificationManager.register()

        // Starting itself keeps the service running after browser clients unbind, and
        // startForeground pins it with the current player notification.
        startService(Intent(baseContext, MediaPlaybackService::class.java))
        startForeground(MediaNotificationManager.MEDIA_NOTIFICATION_ID, notificationManager.buildNotification(buildNotificationPlayerState()))
    }

    private fun onPlayFromIdRequest(mediaId: String?) {
        Log.d(LOG_TAG, "Received Play Request with Media ID")

        // The coroutine itself switches to the main thread inside startPlaybackFromId, so queue
        // changes do not race the callbacks.
        GlobalScope.launch {
            startPlaybackFromId(mediaId)
        }
    }

    /**
     * Session custom actions call this with notifyUser false; a toast is only shown when a caller
     * passes true.
     */
    fun onCustomActionRequest(action: String?, notifyUser: Boolean = false) {
        when (action) {
            ACTION_TOGGLE_FULL_QUEUE_PLAYING -> {
                isPlayingFullQueue = !isPlayingFullQueue
                notificationManager.isPlayingFullQueue = isPlayingFullQueue

                // Turning the mode on rebuilds the queue from every ready track while keeping the
                // current one. Turning it off cuts the queue down to the current track at position
                // 0 without touching the player, so sound continues.
                if (isPlayingFullQueue) {
                    onPlayFromIdRequest(PLAY_ALL_ID)
                } else {
                    val track = currentTrack
                    if (track != null) {
                        queue.clear()
                        queue.add(track)
                        currentTrackPosition = 0
                    }
                }

                if (notifyUser) Toast.makeText(
                    baseContext,
                    getString(if (isPlayingFullQueue) R.string.music_queue_playing_all else R.string.music_queue_playing_single),
                    Toast.LENGTH_SHORT
                ).show()
            }

            ACTION_TOGGLE_IS_REPEATING -> {
                isRepeating = !isRepeating
                notificationManager.isRepeating = isRepeating

                if (notifyUser) Toast.makeText(
                    baseContext,
                    getString(if (isRepeating) R.string.music_repeating else R.string.music_not_repeating),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Runs for unknown actions too, republishing the extras that carry both flags.
        updateMediaSessionStates(updateNotification = true)
    }

    private fun onSeekRequest(position: Long) {
        Log.d(LOG_TAG, "Received Seek Request to Position $position")

        // Seeks are applied whenever the player is prepared, playing or paused; the state is
        // republished either way.
        if (isPlayerPrepared) {
            // MediaPlayer takes milliseconds as an Int, so the session's Long position is
            // narrowed.
            player.seekTo(position.toInt())
        }

        updateMediaSessionStates()
    }

    private fun onSkipToPreviousRequest() {
        Log.d(LOG_TAG, "Received Skip to Previous Request")
        if (!canSkipToPrevious) return

        // Resetting clears isPlayerPrepared, so the following startPlayback sets the new track's
        // source and prepares it asynchronously.
        resetPlayback()
        currentTrackPosition--
        startPlayback()
    }

    private fun onSkipToNextRequest() {
        Log.d(LOG_TAG, "Received Skip to Next Request")
        if (!canSkipToNext) return

        resetPlayback()
        currentTrackPosition++
        startPlayback()
    }

    private fun onPauseRequest() {
        Log.d(LOG_TAG, "Received Pause Request")
        pausePlayback()

        unregisterBecomingNoisyReceiver()

        // Passing false leaves the notification visible so playback can be resumed from it.
        stopForeground(false)
    }

    private fun onStopRequest() {
        Log.d(LOG_TAG, "Received Stop Request")

        val audioManager = baseContext.getSystemService(AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Focus is given up first, so no later focus gain restarts playback after the stop.
            if (::audioFocusRequest.isInitialized) audioManager.abandonAudioFocusRequest(audioFocusRequest)
        } else audioManager.abandonAudioFocus(this@MediaPlaybackService)

        notificationManager.unregister()

        unregisterBecomingNoisyReceiver()

        mediaSession.isActive = false
        stopPlayback()

        // stopSelf ends the started state from onPlayRequest; the service is destroyed once no
        // clients remain bound.
        stopSelf()
        stopForeground(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(LOG_TAG, "MediaPlaybackService destroyed")

        // Repeats the stop cleanup because the service can be destroyed without a stop request;
        // unregistering an absent receiver is caught in unregisterBecomingNoisyReceiver.
        notificationManager.unregister()

        unregisterBecomingNoisyReceiver()
        stopPlayerProgressWatcher()
        handler.removeCallbacksAndMessages(null)

        player.release()
        mediaSession.release()
    }

    override fun onPrepared(mp: MediaPlayer?) { startPlaybackAfterPreparation() }

    /**
     * Full queue: advance if possible, else wrap to position 0 when repeating, else stop. For
     * example, at the last of 3 tracks with repeat on, position becomes 0. Single track: replay it
     * when repeating, else stop.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        if (isPlayingFullQueue) {
            if (canSkipToNext) onSkipToNextRequest()
            else if (isRepeating) {
                currentTrackPosition = 0
                resetPlayback()
                startPlayback()
            } else onStopRequest()
        } else {
            if (isRepeating) {
                resetPlayback()
                startPlayback()
            } else onStopRequest()
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> onPlayRequest()

            // Transient losses only pause, leaving the focus listener in place so a later
            // AUDIOFOCUS_GAIN resumes through onPlayRequest.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onPauseRequest()

            AudioManager.AUDIOFOCUS_LOSS -> {
                onPauseRequest()
                handler.postDelayed(delayedStopRunnable, TimeUnit.SECONDS.toMillis(30))
            }
        }
    }

    /**
     * Every client gets the same root without any check of its package or uid.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot = BrowserRoot(MEDIA_ROOT_ID, null)

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // Only the root has children. detach() defers the result so the database can be read off
        // the main thread.
        if (parentId != MEDIA_ROOT_ID) {
            result.sendResult(null)
            return
        } else result.detach()

        GlobalScope.launch {
            val trackList = getAllItems()
            result.sendResult(trackList.toMutableList())
        }
    }

    /**
     * Opens its own repository and lists everything getAllBlocking returns, using each hash as the
     * media id that onPlayFromMediaId later receives.
     */
    private suspend fun getAllItems(): List<MediaBrowserCompat.MediaItem> = withContext(Dispatchers.IO) {
        val dbDataSource = MusicTrackRepository(baseContext)

        val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
        val dbTrackList = dbDataSource.getAllBlocking()

        dbTrackList.forEach { track ->
            val newTrack = MediaDescriptionCompat.Builder().run {
                setMediaId(track.hash)
                setTitle(track.songTitle)
                build()
            }

            mediaItems.add(MediaBrowserCompat.MediaItem(newTrack, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
        }

        return@withContext mediaItems.toList()
    }

    private fun buildPlaybackState(): PlaybackStateCompat {
        // Playing is read from the player; prepared but not playing counts as paused; anything
        // else is stopped with position 0, because position is only read from a prepared player.
        stateBuilder.setState(
            when {
                player.isPlaying -> PlaybackStateCompat.STATE_PLAYING
                isPlayerPrepared -> PlaybackStateCompat.STATE_PAUSED
                else -> PlaybackStateCompat.STATE_STOPPED
            },
            if (isPlayerPrepared) player.currentPosition.toLong() else 0,
            1.0f
        )

        // Without a current track only play is offered. Otherwise play or pause is chosen by
        // player state, and skips follow canSkipToPrevious and canSkipToNext.
        stateBuilder.setActions(
            if (currentTrack != null) {
                (if (player.isPlaying) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY) or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        (if (canSkipToPrevious) PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS else 0L) or
                        (if (canSkipToNext) PlaybackStateCompat.ACTION_SKIP_TO_NEXT else 0L)
            } else PlaybackStateCompat.ACTION_PLAY
        )

        // Clients read the two toggle flags from these extras, since the standard playback state
        // has no fields for them.
        stateBuilder.setExtras(Bundle().apply {
            putBoolean(EXTRA_PLAYING_FULL_QUEUE, isPlayingFullQueue)
            putBoolean(EXTRA_IS_REPEATING, isRepeating)
        })

        return stateBuilder.build()
    }

    private fun buildMediaMetadata(): MediaMetadataCompat {
        return currentTrack?.let {
            mediaMetadataBuilder.run {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.hash)
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.songTitle)
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM, it.albumName)
                // METADATA_KEY_DURATION is in milliseconds, so length is treated as seconds: 215
                // becomes 215000, and a null length gives 0.
                putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    (it.length?.times(1000) ?: 0).toLong()
                )

                build()
            }
        } ?: mediaMetadataBuilder.build()
    }

    private fun startPlayback() {
        // Returns without effect on an empty queue or a position past its end.
        val currentTrack = currentTrack ?: return

        if (player.isPlaying) return

        // An unprepared player gets the track's file and prepares asynchronously, with onPrepared
        // finishing the start. A prepared one, such as after a pause, resumes at once.
        if (!isPlayerPrepared) {
            player.setDataSource(MusicUtils.getTrackPath(baseContext, currentTrack))
            player.prepareAsync()
        } else {
            // Save last played Track
            SettingUtils.setLastPlayedAudioFileHash(baseContext, currentTrack.hash)

            player.start()

            startPlayerProgressWatcher()
        }
    }

    private fun startPlaybackAfterPreparation() {
        // Save last played Track
        SettingUtils.setLastPlayedAudioFileHash(baseContext, currentTrack?.hash)

        // Set before start so that buildPlaybackState, called right after, reports the real
        // position and the paused or playing state.
        isPlayerPrepared = true
        player.start()

        startPlayerProgressWatcher()
        updateMediaSessionStates(updateNotification = true)
    }

    private suspend fun startPlaybackFromId(mediaId: String?) = withContext(Dispatchers.Main) {
        // Play-all only rebuilds the queue from ready tracks, keeping the current track's position
        // when it is found among them; it refreshes state but never starts playback.
        if (mediaId == PLAY_ALL_ID) {
            val dbTrackList = withContext(Dispatchers.IO) { musicTrackRepository.getAllReadyBlocking() }
            val currentTrackId = currentTrack?.hash

            val newTrackPosition = dbTrackList.indexOfFirst { it.hash == currentTrackId }
            queue.clear()
            queue.addAll(dbTrackList)
            if (newTrackPosition != -1) {
                currentTrackPosition = newTrackPosition
            }

            handler.post { updateMediaSessionStates(updateNotification = true) }
            return@withContext
        }

        if (mediaId == null) return@withContext

        val mutableTrack = withContext(Dispatchers.IO) { musicTrackRepository.getByHashBlocking(mediaId) }

        // Only tracks with status 2 are playable
        if (mutableTrack == null || mutableTrack.status != MusicTrack.STATUS_READY) return@withContext

        // -1 means the track is not queued yet.
        val positionFinder = queue.indexOfFirst { it.hash == mutableTrack.hash }

        // Full queue and unqueued: append and select it. Full queue and queued elsewhere: jump to
        // it. Single mode with the same track: leave it alone when playing. Any other single-mode
        // case: replace the queue with this track.
        if (isPlayingFullQueue && positionFinder == -1) {
            queue.add(mutableTrack)
            currentTrackPosition = queue.size - 1

            resetPlaybackIfPrepared()
        } else if (!isPlayingFullQueue || positionFinder != currentTrackPosition) {
            if (isPlayingFullQueue) {
                currentTrackPosition = positionFinder

                resetPlaybackIfPrepared()
            } else if (positionFinder != -1 && positionFinder == currentTrackPosition) {
                if (player.isPlaying) return@withContext
            } else {
                queue.clear()
                queue.add(mutableTrack)
                currentTrackPosition = 0

                resetPlaybackIfPrepared()
            }
        } else if (player.isPlaying) {
            return@withContext
        }

        if (queue.isEmpty()) return@withContext

        // On the main thread, as onPrepared: a notification built here could replace its newer one
        handler.post { onPlayRequest() }
    }

    private fun pausePlayback() {
        // Does nothing if no track has finished preparing, so there is nothing to pause.
        if (!isPlayerPrepared) return

        player.pause()
        stopPlayerProgressWatcher()

        updateMediaSessionStates(updateNotification = true)
    }

    private fun stopPlayback() {
        if (!isPlayerPrepared) return

        // reset returns the player to idle so that setDataSource can be called again for the next
        // start.
        player.stop()
        player.reset()

        isPlayerPrepared = false

        stopPlayerProgressWatcher()
        updateMediaSessionStates(updateNotification = true)
    }

    /**
     * Used where a track change may happen with or without prepared media; an unprepared player
     * needs no reset.
     */
    private fun resetPlaybackIfPrepared() {
        if (!isPlayerPrepared) return
        resetPlayback()
    }

    /**
     * Unlike stopPlayback, it neither checks preparation nor publishes state; the following
     * startPlayback and onPrepared do the publishing.
     */
    private fun resetPlayback() {
        player.stop()
        player.reset()

        isPlayerPrepared = false
        stopPlayerProgressWatcher()
    }

    private fun startPlayerProgressWatcher() {
        // Start the Runnable after 500ms
        handler.postDelayed(playerProgressRunnable, (500))
    }

    private fun stopPlayerProgressWatcher() {
        handler.removeCallbacks(playerProgressRunnable)
    }

    private fun updateMediaSessionStates(updateNotification: Boolean = false) {
        // Metadata goes first so clients get the new track before the state that refers to it.
        mediaSession.setMetadata(buildMediaMetadata())
        mediaSession.setPlaybackState(buildPlaybackState())

        if (updateNotification) notificationManager.renewNotification(buildNotificationPlayerState())
    }

    private fun registerBecomingNoisyReceiver() {
        registerReceiver(noisyAudioStreamReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    private fun unregisterBecomingNoisyReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; pause,
        // stop and destroy can all call this in any order, so that case is swallowed.
        try {
            unregisterReceiver(noisyAudioStreamReceiver)
        } catch (ignored: IllegalArgumentException) {}
    }

    /**
     * Collects the values the notification shows, read at call time.
     */
    private fun buildNotificationPlayerState(): NotificationPlayerState {
        return NotificationPlayerState(
            currentTrack,
            player.isPlaying,
            canSkipToPrevious,
            canSkipToNext
        )
    }

    private fun recoverPlaybackFromLastPlayedTrack() {
        Log.d(LOG_TAG, "Recovering Playback")

        val lastPlayedMusicTrackHash = SettingUtils.getLastPlayedAudioFileHash(baseContext)
        // Without a saved hash, a play request on an empty queue does nothing.
        if (lastPlayedMusicTrackHash == null) return else Log.d(
            LOG_TAG,
            "Found previous Audio File Hash. Continuing Playback."
        )

        GlobalScope.launch {
            // Continue with the last played Audio File Hash
            this@MediaPlaybackService.startPlaybackFromId(lastPlayedMusicTrackHash)
        }
    }

    /**
     * Maps session transport controls one-to-one onto the request methods; the extras of
     * play-from-id and custom actions are not read.
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            this@MediaPlaybackService.onPlayRequest()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            this@MediaPlaybackService.onPlayFromIdRequest(mediaId)
        }

        override fun onSeekTo(pos: Long) {
            this@MediaPlaybackService.onSeekRequest(pos)
        }

        override fun onSkipToPrevious() {
            this@MediaPlaybackService.onSkipToPreviousRequest()
        }

        override fun onSkipToNext() {
            this@MediaPlaybackService.onSkipToNextRequest()
        }

        override fun onStop() {
            this@MediaPlaybackService.onStopRequest()
        }

        override fun onPause() {
            this@MediaPlaybackService.onPauseRequest()
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            this@MediaPlaybackService.onCustomActionRequest(action)
        }
    }

    companion object {
        const val ACTION_TOGGLE_FULL_QUEUE_PLAYING = "ACTION_TOGGLE_FULL_QUEUE_PLAYING"
        const val ACTION_TOGGLE_IS_REPEATING = "ACTION_TOGGLE_IS_REPEATING"

        const val EXTRA_PLAYING_FULL_QUEUE = "EXTRA_PLAYING_FULL_QUEUE"
        const val EXTRA_IS_REPEATING = "EXTRA_IS_REPEATING"

        /**
         * Media id that onPlayFromMediaId and the full-queue toggle use to load every ready track
         * instead of one.
         */
        const val PLAY_ALL_ID = "all"

        const val MEDIA_ROOT_ID = "media_root_id"
        const val LOG_TAG = "SalusMediaSession"
    }
}
