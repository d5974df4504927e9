/*
 * Gives access to music tracks through the DAO from SalusRoomDatabase.getInstance, which is
 * fetched again on each call using the inherited context. Reads come either as observable LiveData
 * or as plain lists that block the calling thread. Updates, syncing and state cleanup are suspend
 * functions moved onto the IO dispatcher.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

import android.content.Context
import androidx.lifecycle.LiveData
import de.elmero.meinsalus.data.storage_room.db.Repository
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicTrackRepository(context: Context): Repository(context) {

    fun getAll(): LiveData<List<MusicTrack>> {

        return SalusRoomDatabase.getInstance(context).musicDao().getAll()

    }

    //Do NOT use in UI without dispatch!!
    fun getAllBlocking(): List<MusicTrack> {

        return SalusRoomDatabase.getInstance(context).musicDao().getAllBlocking()

    }

    //Do NOT use in UI without dispatch!!
    fun getAllReadyBlocking(): List<MusicTrack> {

        return SalusRoomDatabase.getInstance(context).musicDao().getAllReadyBlocking()

    }

    //Do NOT use in UI without dispatch!!
    fun getByHashBlocking(hash: String): MusicTrack? {

        return SalusRoomDatabase.getInstance(context).musicDao().getByHashBlocking(hash)

    }

    /**
     * withContext(Dispatchers.IO) keeps the DAO write off the caller's thread, and the function
     * returns only after the write has finished.
     */
    suspend fun update(track: MusicTrack) {

        withContext(Dispatchers.IO) {

            SalusRoomDatabase.getInstance(context).musicDao().update(track)

        }

    }

    /**
     * The whole list goes to the DAO in a single call, and the DAO decides how it is matched
     * against stored rows.
     */
    suspend fun sync(tracks: List<MusicTrack>) {

        withContext(Dispatchers.IO) {

            SalusRoomDatabase.getInstance(context).musicDao().sync(tracks)

        }

    }

    /**
     * This is the only DAO call here that also receives the context.
     */
    suspend fun cleanStates() {
        withContext(Dispatchers.IO) {
            SalusRoomDatabase.getInstance(context).musicDao().cleanStates(context)
        }
    }

}
