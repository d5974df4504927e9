/*
 * Holds the current track and button states that buildNotification reads to choose its text and
 * actions.
 */
package de.elmero.meinsalus.home.music.service

import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack

class NotificationPlayerState(
    val currentTrack: MusicTrack?,
    val isPlaying: Boolean,
    val canSkipToPrevious: Boolean,
    val canSkipToNext: Boolean
)
