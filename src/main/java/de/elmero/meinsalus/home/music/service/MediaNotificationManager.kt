/*
 * Builds and posts the ongoing media-style notification for the playback service and routes its
 * two custom toggle buttons back to the service. The standard transport buttons send media-button
 * intents through MediaButtonReceiver. The full-queue and repeat toggles instead send private
 * broadcasts, which customActionReceiver catches and forwards to service.onCustomActionRequest.
 * register must be called before those toggles can be delivered, and unregister when they are no
 * longer needed.
 */
package de.elmero.meinsalus.home.music.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver

import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.notifications.NotificationHandler
import de.elmero.meinsalus.data.notifications.PendingIntentFlags
import de.elmero.meinsalus.home.HomeActivity
import de.elmero.meinsalus.login.AccountActivity

/**
 * The two flags are read only by buildNotification to pick the toggle icons and labels, so
 * assigning them shows nothing until the next renewNotification.
 */
class MediaNotificationManager(
    private val service: MediaPlaybackService,
    private val mediaSession: MediaSessionCompat,
    var isPlayingFullQueue: Boolean,
    var isRepeating: Boolean
) {
    companion object {
        /**
         * Every notification posted through renewNotification uses this id, so each call replaces
         * the previous one instead of adding another.
         */
        const val MEDIA_NOTIFICATION_ID: Int = 34234
        /**
         * Both toggle PendingIntents share this request code; they stay distinct because their
         * intents carry different actions, which PendingIntent matching compares.
         */
        private const val CUSTOM_ACTION_REQUEST_CODE = 67576
        private const val BROADCAST_ACTION_TOGGLE_IS_PLAYING_FULL_QUEUE = "BROADCAST_ACTION_TOGGLE_IS_PLAYING_FULL_QUEUE"
        private const val BROADCAST_ACTION_TOGGLE_IS_REPEATING = "BROADCAST_ACTION_TOGGLE_IS_REPEATING"
    }

    private val context: Context = service.baseContext
    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
    /**
     * A null intent, or any action other than the two toggles, falls through the when and is
     * ignored.
     */
    private val customActionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                BROADCAST_ACTION_TOGGLE_IS_PLAYING_FULL_QUEUE -> {
                    service.onCustomActionRequest("ACTION_TOGGLE_FULL_QUEUE_PLAYING", true)
                }
                BROADCAST_ACTION_TOGGLE_IS_REPEATING -> {
                    service.onCustomActionRequest("ACTION_TOGGLE_IS_REPEATING", true)
                }
            }
        }
    }
    private val customActionIntentFilter: IntentFilter = IntentFilter().apply {
        addAction(BROADCAST_ACTION_TOGGLE_IS_PLAYING_FULL_QUEUE)
        addAction(BROADCAST_ACTION_TOGGLE_IS_REPEATING)
    }

    /**
     * From Android 13 on, RECEIVER_NOT_EXPORTED is passed so the receiver does not take broadcasts
     * from other apps; older versions use the plain overload.
     */
    fun register() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            service.registerReceiver(customActionReceiver, customActionIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        else
            service.registerReceiver(customActionReceiver, customActionIntentFilter)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching it lets this run before register, or twice, without crashing.
     */
    fun unregister() {
        try {
            service.unregisterReceiver(customActionReceiver)
        } catch (_: IllegalArgumentException) {}
    }

    fun renewNotification(playerState: NotificationPlayerState) {
        notificationManager.notify(MEDIA_NOTIFICATION_ID, buildNotification(playerState))
    }

    @Suppress("DEPRECATION") @SuppressLint("RestrictedApi")
    fun buildNotification(playerState: NotificationPlayerState): Notification {
        // Called on every build, before the builder refers to the MUSIC_NOTIFICATION_CHANNEL id.
        NotificationHandler.createMusicNotificationChannel(context)
        // The title text takes the play state from the session controller, whereas the play/pause
        // button below uses playerState.isPlaying.
        val isPlaying = mediaSession.controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING
        // A null track falls back to the no-album and no-title strings.
        val albumTitle = playerState.currentTrack?.albumName ?: context.getString(R.string.music_no_album)
        val passageTitle = if (isPlaying) {
            context.getString(R.string.music_state_playing_arg,
                playerState.currentTrack?.songTitle ?: context.getString(R.string.music_no_title))
        } else {
            context.getString(R.string.music_state_paused_arg,
                playerState.currentTrack?.songTitle ?: context.getString(R.string.music_no_title))
        }

        val builder = NotificationCompat.Builder(context, "MUSIC_NOTIFICATION_CHANNEL")
        builder.setGroup("MUSIC_NOTIFICATION_CHANNEL")
        builder.setContentTitle(passageTitle)
        builder.setContentText(albumTitle)
        builder.setSmallIcon(R.drawable.notification_music)
        builder.setOngoing(true)
        builder.setColorized(true)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Swiping the notification away sends a media-button stop to the session.
        builder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))
        builder.color = ContextCompat.getColor(context, R.color.salus_standard_green)

        // This toggle is always action index 0, and the compact-view indices further down depend
        // on that.
        builder.addAction(
            if (isPlayingFullQueue) R.drawable.playlist_remove else R.drawable.playlist_play,
            context.getString(if (isPlayingFullQueue) R.string.music_play_single_file else R.string.music_play_all_files),
            buildCustomActionPendingIntent(BROADCAST_ACTION_TOGGLE_IS_PLAYING_FULL_QUEUE))

        // The skip buttons are added only when allowed, so the positions of play/pause and repeat
        // shift with them.
        if (playerState.canSkipToPrevious) builder.addAction(
            R.drawable.skip_previous, context.getString(R.string.music_previous_file),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
        builder.addAction(NotificationCompat.Action(
            if (playerState.isPlaying) R.drawable.pause else R.drawable.play,
            context.getString(if (playerState.isPlaying) R.string.music_pause else R.string.music_play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE)))
        if (playerState.canSkipToNext) builder.addAction(
            R.drawable.skip_next, context.getString(R.string.music_next_file),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))

        builder.addAction(
            if (isRepeating) R.drawable.repeat_off else R.drawable.repeat,
            context.getString(if (isRepeating) R.string.music_do_not_repeat_files else R.string.music_repeat_files),
            buildCustomActionPendingIntent(BROADCAST_ACTION_TOGGLE_IS_REPEATING))

        // Create an intent that opens the AccountActivity at the music navigation target:
        val musicIntent = Intent(context, AccountActivity::class.java)
        musicIntent.putExtra("INTENT_EXTRA_CARRY_EXTRAS", true)
        musicIntent.putExtra("INTENT_EXTRA_NAVIGATION", HomeActivity.NAVIGATION_MUSIC)
        musicIntent.action = Intent.ACTION_VIEW
        // FLAG_UPDATE_CURRENT keeps the PendingIntent usable for repeated taps; it is refreshed on every rebuild.
        val musicPendingIntent = PendingIntent.getActivity(context, NotificationHandler.MUSIC_NOTIFICATION_ID, musicIntent,
            PendingIntentFlags.forNotifications(PendingIntent.FLAG_UPDATE_CURRENT))
        builder.setContentIntent(musicPendingIntent)

        val notificationStyle =  androidx.media.app.NotificationCompat.MediaStyle()
        notificationStyle.setMediaSession(mediaSession.sessionToken)

        // With both skips the actions are queue 0, previous 1, play/pause 2, next 3, repeat 4, so
        // 1,2,3 shows previous, play/pause and next. With neither skip, play/pause is index 1.
        // With only previous, 1,2 are previous and play/pause. With only next, 1,2 are play/pause
        // and next.
        if (playerState.canSkipToPrevious && playerState.canSkipToNext)
            notificationStyle.setShowActionsInCompactView(1, 2, 3)
        else if (!playerState.canSkipToPrevious && !playerState.canSkipToNext)
            notificationStyle.setShowActionsInCompactView(1)
        else
            notificationStyle.setShowActionsInCompactView(1, 2)

        builder.setStyle(notificationStyle)

        return builder.build()
    }

    /**
     * The intent carries only an action and no component, so delivery relies on the receiver
     * registered in register matching that action.
     */
    private fun buildCustomActionPendingIntent(action: String): PendingIntent {
        val intent = Intent(action)
        return PendingIntent.getBroadcast(
            context, CUSTOM_ACTION_REQUEST_CODE, intent, PendingIntentFlags.forNotifications())
    }
}
