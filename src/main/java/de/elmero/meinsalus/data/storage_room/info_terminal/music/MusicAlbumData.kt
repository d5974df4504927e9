/*
 * Holds one album title together with the list of its tracks.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

data class MusicAlbumData(
    val title: String,
    val items: ArrayList<MusicTrackData>
)
