/*
 * Builds the path of a downloaded track inside the app's files directory under download and reads
 * its duration in whole seconds.
 */
package de.elmero.meinsalus.home.music

import android.content.Context
import android.media.MediaMetadataRetriever
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack

class MusicUtils {
    companion object {
        /**
         * Returns 0 if the path is rejected as a data source or has no duration metadata;
         * otherwise milliseconds are truncated, so 185432 becomes 185.
         */
        fun getTrackLength(context: Context, track: MusicTrack): Int {
            // load duration
            val metaRetriever = MediaMetadataRetriever()
            // This is the same path getTrackPath returns.
            val path = context.filesDir.toString() + "/download/" + track.fileName
            try {
                metaRetriever.setDataSource(path)
            } catch (e: IllegalArgumentException) {
                metaRetriever.release()
                return 0
            }
            val length =
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            metaRetriever.release()
            return (length?.toLong() ?: 0).div(1000).toInt()
        }

        fun getTrackPath(context: Context, track: MusicTrack): String {
            return context.filesDir.toString() + "/download/" + track.fileName
        }
    }
}
