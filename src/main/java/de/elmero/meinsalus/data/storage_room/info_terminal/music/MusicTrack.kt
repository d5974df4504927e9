/*
 * Room entity for one music track, keyed by a hash of album name, song title and file name, with a
 * status that moves between new, downloading and ready.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

import androidx.annotation.IntDef
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import de.elmero.meinsalus.data.utils.StringUtils

@Entity(tableName = "music")
data class MusicTrack (
    @ColumnInfo(name = "order_number_track") var orderNumberTrack: Int,
    @ColumnInfo(name = "order_number_album") var orderNumberAlbum: Int,
    @ColumnInfo(name = "album_name") var albumName: String,
    @ColumnInfo(name = "song_title") var songTitle: String,
    @ColumnInfo(name = "file_name") var fileName: String,
    @MusicTrackStatus
    var status: Int = STATUS_NEW,
    var length: Int? = null
){
    /**
     * Computed once from the constructor values; later changes to albumName, songTitle or fileName
     * leave it unchanged, and the same three values always map to the same row.
     */
    @PrimaryKey
    var hash: String = generateHash(albumName,songTitle,fileName)

    companion object {
        // These values are written as literals in the status queries of MusicTrackDao, so
        // renumbering them breaks those queries.
        const val STATUS_NEW = 0
        const val STATUS_DOWNLOADING = 1
        const val STATUS_READY = 2

        fun generateHash(albumName: String,
                    songTitle: String,
                    fileName: String): String
        {
            return StringUtils.hash(albumName + "_" + songTitle + "_" + fileName)
        }

        @IntDef(STATUS_NEW, STATUS_DOWNLOADING, STATUS_READY)
        @Retention(AnnotationRetention.SOURCE)
        annotation class MusicTrackStatus
    }
}
