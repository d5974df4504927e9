/*
 * Room DAO for the music table. sync replaces the stored track list with a new one, and
 * cleanStates settles tracks left in the downloading state. The queries return tracks by hash or
 * by status, either as LiveData or blocking.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import de.elmero.meinsalus.data.utils.FileUtils
import de.elmero.meinsalus.home.music.MusicUtils

@Dao
abstract class MusicTrackDao {

    /**
     * The delete and the insert run in one transaction, so observers never see the table half
     * updated. Rows whose hash is missing from the list are removed. REPLACE then overwrites
     * matching rows, so each stored status and length take the values of the passed objects.
     */
    @Transaction
    open fun sync(tracks: List<MusicTrack>){
        val hashes = tracks.map {it.hash}
        deleteAllNotInList(hashes)
        insert(tracks)
    }

    /**
     * Not a transaction; each track is updated on its own. Every track stored as downloading whose
     * file is on disk becomes ready, with its length read from the file. Any other downloading
     * track goes back to new so it can be fetched again.
     */
    fun cleanStates(context: Context){
        val tracksDownloading = getAllDownloadingBlocking()
        for(track in tracksDownloading){
            if(FileUtils.isFilePresent(MusicUtils.getTrackPath(context, track))){
                // already present -> reset to downloaded state
                track.status = MusicTrack.STATUS_READY
                track.length = MusicUtils.getTrackLength(context, track)
                update(track)
            } else {
                // not present -> go back to new state
                track.status = MusicTrack.STATUS_NEW
                update(track)
            }
        }
    }

    @Query("DELETE FROM music WHERE hash NOT IN (:hashes)")
    abstract fun deleteAllNotInList(hashes: List<String>)

    @Query("SELECT * FROM music WHERE hash = :hash LIMIT 1")
    abstract fun getByHash(hash: String): LiveData<MusicTrack?>
    @Query("SELECT * FROM music WHERE hash = :hash LIMIT 1")
    abstract fun getByHashBlocking(hash: String): MusicTrack?

    @JvmSuppressWildcards
    @Query("SELECT * FROM music")
    abstract fun getAll(): LiveData<List<MusicTrack>>
    @JvmSuppressWildcards
    @Query("SELECT * FROM music")
    abstract fun getAllBlocking(): List<MusicTrack>

    /**
     * Statuses 0, 1 and 2 match MusicTrack.STATUS_NEW, STATUS_DOWNLOADING and STATUS_READY;
     * results are sorted by album name, then track number, not by album order number.
     */
    @Query("SELECT * FROM music WHERE status = 0 ORDER BY album_name, order_number_track")
    abstract fun getAllDownloadable(): LiveData<List<MusicTrack>>
    @Query("SELECT * FROM music WHERE status = 1 ORDER BY album_name, order_number_track")
    abstract fun getAllDownloading(): LiveData<List<MusicTrack>>
    @Query("SELECT * FROM music WHERE status = 1 ORDER BY album_name, order_number_track")
    abstract fun getAllDownloadingBlocking(): List<MusicTrack>
    @Query("SELECT * FROM music WHERE status = 2 ORDER BY album_name, order_number_track")
    abstract fun getAllReady(): LiveData<List<MusicTrack>>
    @Query("SELECT * FROM music WHERE status = 2 ORDER BY album_name, order_number_track")
    abstract fun getAllReadyBlocking(): List<MusicTrack>

    @Update
    abstract fun update(track: MusicTrack)

    /**
     * When a hash already exists, the stored row is replaced by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(vararg tracks: MusicTrack)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(tracks: List<MusicTrack>)
}
