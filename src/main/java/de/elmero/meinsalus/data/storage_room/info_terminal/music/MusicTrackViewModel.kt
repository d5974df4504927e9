/*
 * Lets UI code observe and change music tracks, building a new MusicTrackRepository from the
 * passed context on every call. Writes launch in viewModelScope, so the caller does not wait and
 * the work is cancelled when the ViewModel is cleared.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.music

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MusicTrackViewModel: ViewModel() {

    /**
     * The repository's LiveData is returned as is, and nothing is cached in the ViewModel.
     */
    fun getMusicTracks(context: Context): LiveData<List<MusicTrack>> {

        return MusicTrackRepository(context).getAll()

    }

    fun updateMusicTrack(context: Context, track: MusicTrack) {

        viewModelScope.launch {

            MusicTrackRepository(context).update(track)

        }

    }

    fun cleanMusicTrackStates(context: Context) {

        viewModelScope.launch {

            MusicTrackRepository(context).cleanStates()

        }

    }

}
