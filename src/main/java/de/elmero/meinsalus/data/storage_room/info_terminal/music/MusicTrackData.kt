/*
 * Holds a music track's display title and the name of its file.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

data class MusicTrackData(
    val title: String,
    val filename: String
)
