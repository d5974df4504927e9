/*
 * A track row whose type is fixed to TRACK, which the adapter's casts rely on.
 */
package de.elmero.meinsalus.home.music

import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack

class MusicTrackListItem(val track: MusicTrack) : MusicListItem(MusicListItemType.TRACK)
