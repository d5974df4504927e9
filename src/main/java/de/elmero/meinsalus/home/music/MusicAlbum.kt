/*
 * Groups music tracks under an album title; the track list starts empty and is filled in place.
 */
package de.elmero.meinsalus.home.music

import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack

class MusicAlbum(
    val title: String
) {
    val tracks: MutableList<MusicTrack> = ArrayList()
}
