/*
 * Shows the music tracks grouped by album, lets the user download, play and export each one, and
 * drives a transport card bound to MediaPlaybackService. onCreate builds the row adapter, the
 * download repository and a MediaBrowserCompat, then observes the view model's tracks and flattens
 * them into album-title and track rows. onStart connects the browser; once connected, an
 * activity-wide MediaControllerCompat is installed, and its callbacks feed onMetadataUpdate and
 * onPlaybackStateUpdate, which refresh the card and the adapter. The transport buttons and
 * playTrack use that activity controller, so they rely on the connection having completed; onStop
 * unregisters the callback and disconnects. Export copies the downloaded file into the shared
 * media store on the IO dispatcher.
 */
package de.elmero.meinsalus.home.music

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage.music.sync.MusicListSyncWorker
import de.elmero.meinsalus.data.storage_room.download.DownloadRepository
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrackViewModel
import de.elmero.meinsalus.data.utils.PermissionUtils
import de.elmero.meinsalus.data.utils.SettingUtils
import de.elmero.meinsalus.firebase.FirebaseHandler
import de.elmero.meinsalus.home.music.service.MediaPlaybackService
import de.elmero.meinsalus.widget.RefreshSyncFragment
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicListFragment2 : RefreshSyncFragment(), PermissionUtils.PermissionManagerDelegate {

    /**
     * True while the transport card is hidden; starting true lets the first STATE_PLAYING slide
     * the card in, and only onPlaybackStateUpdate flips it.
     */
    private var isPlaybackStopped = true

    /**
     * Last track handed to downloadTrack, kept so a permission result can retry that download or
     * reset its status.
     */
    private var currentTrackDownload: MusicTrack? = null

    private val musicTrackViewModel: MusicTrackViewModel by viewModels()

    private lateinit var downloadRepo: DownloadRepository

    /**
     * Assigned in onCreateView, so onMetadataUpdate and onPlaybackStateUpdate must not run before
     * the view exists.
     */
    private lateinit var transportControls: TransportControlsViewHolder

    /**
     * Created in onCreate, before onCreateView attaches it to the RecyclerView and before the
     * media callbacks can reach it.
     */
    private lateinit var adapter: MusicListAdapter

    private lateinit var mediaBrowser: MediaBrowserCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestHelpMenu("audio")
        setHasOptionsMenu(true)

        setupSyncAuthority("de.elmero.meinsalus.music.provider")

        // Routes each row action to this fragment: download, play through the media session, or
        // export after confirmation.
        adapter = MusicListAdapter(object : MusicListAdapter.MusicTrackListener {
            override fun onDownload(track: MusicTrack) {
                downloadTrack(track)
            }

            override fun onPlay(track: MusicTrack) {
                playTrack(track)
            }

            override fun onExport(track: MusicTrack) {
                askForTrackExport(track)
            }
        })
        // The fragment passes itself as the permission delegate, and onRequestPermissionsResult
        // later forwards grant results back to this repository.
        downloadRepo = DownloadRepository(requireActivity(), requireContext(), this)

        // No root hints are passed; connect and disconnect follow onStart and onStop.
        mediaBrowser = MediaBrowserCompat(
            requireContext(),
            ComponentName(
                requireContext(), MediaPlaybackService::class.java
            ),
            connectionCallbacks,
            null
        )

        musicTrackViewModel.cleanMusicTrackStates(requireContext())
        // Albums are matched by exact albumName with a linear search, so they keep their order of
        // first appearance and non-adjacent tracks still merge. Example: tracks A1(X), B1(Y),
        // A2(X) give X=[A1, A2] and Y=[B1].
        musicTrackViewModel.getMusicTracks(requireContext()).observe(this, {
            val albums = ArrayList<MusicAlbum>()
            for (track in it) {
                var indexOfAlbum = -1
                for ((index, alb) in albums.withIndex()) {
                    if (alb.title == track.albumName) {
                        indexOfAlbum = index
                        break
                    }
                }

                if (indexOfAlbum == -1) {
                    albums.add(MusicAlbum(track.albumName))
                    indexOfAlbum = albums.size - 1
                }

                albums[indexOfAlbum].tracks.add(track)
            }

            // Each album contributes one title row followed by its tracks, so the example above
            // becomes X, A1, A2, Y, B1.
            val items = ArrayList<MusicListItem>()
            for (album in albums) {
                items.add(MusicAlbumTitleListItem(album.title))
                items.addAll(album.tracks.map { track -> MusicTrackListItem(track) })
            }
            adapter.swapItems(items)
        })
    }

    /**
     * The downloading status is persisted before the coroutine starts, so the list shows it at
     * once. The callbacks use context?. because the fragment may be detached by the time they
     * fire. A finished download becomes READY with its measured length; an error falls back to
     * STATUS_NEW so it can be retried. Both paths end with adapter.onTrackDownloadFinished.
     */
    fun downloadTrack(track: MusicTrack) {
        currentTrackDownload = track
        track.status = MusicTrack.STATUS_DOWNLOADING
        musicTrackViewModel.updateMusicTrack(requireContext(), track)

        lifecycleScope.launch {
            downloadRepo.downloadMusicTrack(track, object : DownloadRepository.DownloadListener {
                override fun onDownloadProgress(percent: Int) {
                    adapter.onTrackDownloadProgress(track, percent)
                }

                override fun onDownloadFinished(download: File) {
                    track.status = MusicTrack.STATUS_READY
                    context?.let { context ->
                        track.length = MusicUtils.getTrackLength(context, track)
                        musicTrackViewModel.updateMusicTrack(context, track)
                    }
                    adapter.onTrackDownloadFinished(track)
                }

                override fun onDownloadError(errorMsg: String) {
                    track.status = MusicTrack.STATUS_NEW
                    context?.let { context ->
                        musicTrackViewModel.updateMusicTrack(context, track)
                    }
                    adapter.onTrackDownloadFinished(track)
                }
            })
        }
    }

    /**
     * The export runs only if the positive button is pressed, on the fragment's lifecycleScope.
     */
    fun askForTrackExport(track: MusicTrack) {
        val builder = AlertDialog.Builder(requireContext())

        builder.setTitle(getString(R.string.music_export_title))
        builder.setMessage(getString(R.string.music_export_msg))
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(getString(R.string.music_export)) { _, _ ->
            lifecycleScope.launch {
                exportTrack(track)
            }
        }

        builder.show()
    }

    /**
     * uri is declared outside the try so the catch block can delete a half-written entry. A null
     * from insert or openOutputStream is turned into an IOException, so every failure takes the
     * same cleanup-and-toast path.
     */
    suspend fun exportTrack(track: MusicTrack) {
        withContext(Dispatchers.IO) {
            var uri: Uri? = null
            try {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, track.songTitle)
                    put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
                    // From Android Q the file goes into a MeinSalus subfolder of the Music
                    // directory; older versions get no relative path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_MUSIC + "/MeinSalus/"
                        )
                    }
                }

                uri = requireContext().contentResolver.insert(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    },
                    contentValues
                )

                uri?.let {
                    // Copies the downloaded track file into the new media entry in 1024-byte
                    // chunks.
                    FileInputStream(MusicUtils.getTrackPath(requireContext(), track)).use { fis ->
                        requireContext().contentResolver.openOutputStream(it)?.use { fos ->
                            val inBuf = ByteArray(1024)
                            var len: Int
                            // read returns -1 at the end of the stream, which ends the loop; each
                            // chunk writes only the len bytes actually read.
                            while (fis.read(inBuf).also { len = it } > 0) {
                                fos?.write(inBuf, 0, len)
                            }
                        } ?: throw IOException("Output stream could not be opened")
                    }
                } ?: throw IOException("Media store entry could not be created")

                // Reached only after the whole copy has succeeded.
                notifyAfterTrackExport()
            } catch (e: IOException) {
                // A failed export removes the incomplete media entry and tells the user.
                uri?.let { requireContext().contentResolver.delete(it, null, null) }
                // Toasts need the main thread, while this block runs on Dispatchers.IO.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        requireContext(),
                        "Audiodatei konnte nicht exportiert werden",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    suspend fun notifyAfterTrackExport() {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                requireContext(),
                "Audiodatei erfolgreich exportiert",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends the track hash as the media id and relies on the controller that onConnected set on
     * the activity.
     */
    fun playTrack(track: MusicTrack) {
        val controller = MediaControllerCompat.getMediaController(requireActivity())
        controller.transportControls.playFromMediaId(track.hash, null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // When the repository does not accept the result, the pending track is set back to
        // STATUS_NEW so it does not stay marked as downloading; otherwise the same track's
        // download is started again.
        if (!downloadRepo.onRequestPermissionsResult(requestCode, grantResults)) {
            currentTrackDownload?.let {
                it.status = MusicTrack.STATUS_NEW
                musicTrackViewModel.updateMusicTrack(requireContext(), it)
            }
            return
        }
        currentTrackDownload?.let { track ->
            downloadTrack(track)
        }
    }

    override fun onStart() {
        super.onStart()

        // When isFirstSync reports false for this key, a refresh runs and the flag is then stored
        // as true, so later starts skip it and only connect the browser.
        if (!SettingUtils.isFirstSync(context, "MusicListFragment")) {
            Log.d("MusicTest", "Refreshing Music Tracks")
            refresh()

            SettingUtils.setFirstSync(
                context,
                "MusicListFragment",
                true
            )
        }

        mediaBrowser.connect()
    }

    override fun refresh() {
        Log.d("MusicTest", "Refreshing on MusicListFragment")
        //Call to analytics handler
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_AUDIO)

        // The actual sync is done by a one-off background worker; its results reach the list
        // through the observed view model data.
        MusicListSyncWorker.enqueueOnce(requireContext())
    }

    override fun onStop() {
        super.onStop()
        // The controller is null if the connection never completed, hence the safe call; the
        // callback is unregistered before the browser disconnects.
        val controller = MediaControllerCompat.getMediaController(requireActivity())
        controller?.unregisterCallback(controllerCallback)

        mediaBrowser.disconnect()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_music_list, container, false).also { rootView ->
            rootView.findViewById<View>(R.id.more_info_btn).setOnClickListener {
                openFragment(MusicHelpFragment.newInstance())
            }

            rootView.findViewById<RecyclerView>(R.id.music_list).apply {
                layoutManager = LinearLayoutManager(this@MusicListFragment2.context)
                adapter = this@MusicListFragment2.adapter
            }

            transportControls = TransportControlsViewHolder(
                rootView.findViewById(R.id.transport_card),
                rootView.findViewById(R.id.music_transport_title),
                rootView.findViewById(R.id.music_transport_elapsed_time),
                rootView.findViewById(R.id.music_transport_total_time),
                rootView.findViewById(R.id.music_transport_progress),
                rootView.findViewById(R.id.music_transport_play_pause),
                rootView.findViewById(R.id.music_transport_previous),
                rootView.findViewById(R.id.music_transport_next),
                rootView.findViewById(R.id.music_transport_playlist_toggle),
                rootView.findViewById(R.id.music_transport_repeat)
            ).apply {
                // Slider values are milliseconds and are shown as elapsed time: 95000 becomes 95
                // seconds, shown as 01:35.
                progressBar.setLabelFormatter { value -> DateUtils.formatElapsedTime(value.toLong() / 1000) }
                // Only drags by the user send a seek; the updates from onPlaybackStateUpdate set
                // the value programmatically and must not echo back.
                progressBar.addOnChangeListener { _, value, fromUser ->
                    if (fromUser) {
                        MediaControllerCompat.getMediaController(requireActivity())
                            .transportControls.seekTo(value.toLong())
                    }
                }
                // Any state other than STATE_PLAYING, such as paused, stopped or buffering, sends
                // play.
                playPause.setOnClickListener {
                    val controller = MediaControllerCompat.getMediaController(requireActivity())
                    val isPlaying =
                        controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING
                    if (isPlaying)
                        controller.transportControls.pause()
                    else
                        controller.transportControls.play()
                }
                previous.setOnClickListener {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls.skipToPrevious()
                }
                next.setOnClickListener {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls.skipToNext()
                }
                // The card shows these toggles only through the EXTRA_PLAYING_FULL_QUEUE and
                // EXTRA_IS_REPEATING extras that onPlaybackStateUpdate reads from later states.
                playlist.setOnClickListener {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls.sendCustomAction("ACTION_TOGGLE_FULL_QUEUE_PLAYING", null)
                }
                repeat.setOnClickListener {
                    MediaControllerCompat.getMediaController(requireActivity())
                        .transportControls.sendCustomAction("ACTION_TOGGLE_IS_REPEATING", null)
                }
            }
        }
    }

    /**
     * On connection a controller is built from the session token and set on the activity, so the
     * buttons and playTrack can look it up. The current metadata and state are applied right away,
     * so the card matches playback that is already running before any change arrives.
     */
    private val connectionCallbacks = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val token = mediaBrowser.sessionToken

            val mediaController = MediaControllerCompat(requireContext(), token)
            MediaControllerCompat.setMediaController(requireActivity(), mediaController)
            mediaController.registerCallback(controllerCallback)

            mediaController.metadata?.let { onMetadataUpdate(it) }
            mediaController.playbackState?.let { onPlaybackStateUpdate(it) }
        }

        override fun onConnectionSuspended() {
        }

        override fun onConnectionFailed() {
            // The Service has refused our connection
        }
    }

    /**
     * Null metadata or state is ignored, so the card keeps its last values.
     */
    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata == null) return
            onMetadataUpdate(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state == null) return
            onPlaybackStateUpdate(state)
        }
    }

    fun onMetadataUpdate(metadata: MediaMetadataCompat) {
        // The media id is the value playTrack sent as the track hash, which lets the adapter
        // highlight the matching row.
        adapter.setActiveTrack(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))

        transportControls.title.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

        // Duration is in milliseconds: 210000 shows 03:30 and becomes the slider maximum. A zero
        // or missing duration falls back to 1, so the slider keeps a positive range.
        val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        transportControls.totalTime.text = DateUtils.formatElapsedTime(duration / 1000)
        transportControls.progressBar.valueTo = if (duration <= 0) 1F else duration.toFloat()
    }

    /**
     * The card animates only on transitions: from hidden to STATE_PLAYING it slides in, and from
     * shown to STATE_STOPPED it slides out. Paused or buffering states leave it where it is.
     */
    fun onPlaybackStateUpdate(state: PlaybackStateCompat) {
        adapter.setPlaybackState(state.state)

        transportControls.elapsedTime.text = DateUtils.formatElapsedTime(state.position / 1000)

        val isPlaying = state.state == PlaybackStateCompat.STATE_PLAYING
        transportControls.playPause.setImageResource(
            if (isPlaying) R.drawable.pause else R.drawable.play
        )
        if (isPlaybackStopped && isPlaying) {
            onPlaybackStart()
            isPlaybackStopped = false
        } else if (!isPlaybackStopped && state.state == PlaybackStateCompat.STATE_STOPPED) {
            onPlaybackStop()
            isPlaybackStopped = true
        };

        // The skip buttons are shown only when the session's actions bitmask includes the matching
        // skip action.
        transportControls.previous.visibility =
            if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L) View.VISIBLE else View.GONE
        transportControls.next.visibility =
            if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L) View.VISIBLE else View.GONE

        // The position is clamped to the slider maximum: with unknown duration valueTo is 1, so a
        // position of 1500 is shown as 1.
        transportControls.progressBar.value = state.position.toFloat()
            .coerceAtMost(transportControls.progressBar.valueTo)

        // A missing extras bundle counts as both toggles being off.
        val isPlayingFullQueue =
            state.extras?.getBoolean("EXTRA_PLAYING_FULL_QUEUE") ?: false
        val isRepeating = state.extras?.getBoolean("EXTRA_IS_REPEATING") ?: false

        // An active toggle is drawn opaque in the app green, an inactive one black at 60% opacity.
        if (isPlayingFullQueue) {
            transportControls.playlist.alpha = 1.0F
            ImageViewCompat.setImageTintList(
                transportControls.playlist,
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.salus_standard_green))
            )
        } else {
            transportControls.playlist.alpha = 0.6F
            ImageViewCompat.setImageTintList(
                transportControls.playlist,
                ColorStateList.valueOf(Color.parseColor("#000000"))
            )
        }
        if (isRepeating) {
            transportControls.repeat.alpha = 1.0F
            ImageViewCompat.setImageTintList(
                transportControls.repeat,
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.salus_standard_green))
            )
        } else {
            transportControls.repeat.alpha = 0.6F
            ImageViewCompat.setImageTintList(
                transportControls.repeat,
                ColorStateList.valueOf(Color.parseColor("#000000"))
            )
        }
    }

    /**
     * Animates from 0 to the card height, moving the card up by that amount while growing the
     * list's bottom margin by the same value, so the last rows stay visible above the card.
     * Reassigning layoutParams makes the list lay out again each frame; the safe calls skip the
     * margin when the view is gone.
     */
    private fun onPlaybackStart() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.music_list)
        val recyclerLayoutParams =
            recyclerView?.layoutParams as? ConstraintLayout.LayoutParams

        ValueAnimator.ofFloat(0F, transportControls.transportCard.height.toFloat()).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                transportControls.transportCard.translationY = -value
                recyclerLayoutParams?.bottomMargin = value.toInt()

                recyclerView?.layoutParams = recyclerLayoutParams
            }
            start()
        }
    }

    /**
     * Mirrors onPlaybackStart from the card height down to 0. Only the final frame, where the
     * value equals 0, clears the highlighted track, so the highlight stays visible while the card
     * slides away.
     */
    private fun onPlaybackStop() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.music_list)
        val recyclerLayoutParams =
            recyclerView?.layoutParams as? ConstraintLayout.LayoutParams

        ValueAnimator.ofFloat(transportControls.transportCard.height.toFloat(), 0F).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                transportControls.transportCard.translationY = -value
                recyclerLayoutParams?.bottomMargin = value.toInt()

                recyclerView?.layoutParams = recyclerLayoutParams

                if (it.animatedValue == 0F) {
                    adapter.setActiveTrack(null)
                }
            }
            start()
        }
    }

    /**
     * Factory used by callers that open this screen.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            MusicListFragment2()
    }

}
