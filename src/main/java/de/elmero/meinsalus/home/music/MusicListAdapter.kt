/*
 * Shows a RecyclerView list of album title rows and track rows, and turns taps on track rows into
 * download, play or export calls on a MusicTrackListener. swapItems replaces the rows as a whole.
 * Three pieces of state outlive a swap and are matched to rows by track hash: the active track,
 * the playback state and the download progress per track. setActiveTrack, setPlaybackState and
 * onTrackDownloadProgress change that state and refresh only the rows it affects. Binding those
 * rows then picks the length text, the action icon, its tint and the looping equalizer animation.
 */
package de.elmero.meinsalus.home.music

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack
import de.elmero.meinsalus.home.UiUtils

class MusicListAdapter(
    private val listener: MusicTrackListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each element's type must match its subclass, because bind and click handling cast TITLE
     * entries to MusicAlbumTitleListItem and TRACK entries to MusicTrackListItem.
     */
    var items = listOf<MusicListItem>()
    /**
     * Null means no row is highlighted; bind compares it with track.hash, so the highlight still
     * holds after swapItems if the same track is present.
     */
    private var activeTrackHash: String? = null
    /**
     * Bind treats only the value 3 differently, showing the equalizer on the active row; any other
     * value, including the starting 1, shows the play icon.
     */
    private var playbackState: Int = 1

    /**
     * Holds the latest progress value per track hash, and bind reads it only for tracks whose
     * length is null.
     */
    var itemsDownloadProgress: MutableMap<String, Int> = mutableMapOf()

    class MusicTrackViewHolder(itemView: View) : ViewHolder(itemView) {
        val actionBtn: ImageView = itemView.findViewById(R.id.music_track_action_btn)
        val title: TextView = itemView.findViewById(R.id.music_track_title)
        val length: TextView = itemView.findViewById(R.id.music_track_length)
        val more: ImageView = itemView.findViewById(R.id.music_track_more)
    }
    class MusicAlbumTitleHolder(itemView: View) : ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.music_album_title)
    }
    /**
     * onDownload runs for a tap on a NEW track, onPlay for a tap on a READY track, and onExport
     * from the overflow menu.
     */
    interface MusicTrackListener {
        fun onPlay(track: MusicTrack)
        fun onDownload(track: MusicTrack)
        fun onExport(track: MusicTrack)
    }

    fun swapItems(items: List<MusicListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * viewType is the MusicListItemType ordinal from getItemViewType, and any value other than
     * TITLE gets a track row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == MusicListItemType.TITLE.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_music_title, parent, false)
            MusicAlbumTitleHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_music, parent, false)
            MusicTrackViewHolder(view)
        }
    }

    /**
     * The notifyItemChanged calls below pass a payload, and the payload overload defaults to this
     * method, so every refresh rebinds the whole row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items[position].type == MusicListItemType.TITLE)
            onBindAlbumTitleViewHolder(holder as MusicAlbumTitleHolder, (items[position] as MusicAlbumTitleListItem).title)
        else
            onBindMusicTrackViewHolder(holder as MusicTrackViewHolder, (items[position] as MusicTrackListItem).track)
    }

    fun onBindAlbumTitleViewHolder(holder: MusicAlbumTitleHolder, title: String) {
        holder.title.text = title
    }

    fun onBindMusicTrackViewHolder(holder: MusicTrackViewHolder, track: MusicTrack) {
        holder.itemView.setOnClickListener {
            // The position is read at click time because the row may have moved since bind;
            // NO_POSITION comes up while a row is being removed or before layout catches up.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                notifyClick(position)
            }
        }
        holder.more.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                openPopupMenu(holder, position)
            }
        }
        holder.title.text = track.songTitle
        // A known length wins over download progress; for example, 185 seconds shows as 03:05.
        if (track.length != null) {
            holder.length.visibility = View.VISIBLE
            holder.length.text = DateUtils.formatElapsedTime(track.length?.toLong() ?: 0)
        } else {
            // If there is no length, a stored progress value such as 40 is passed to the
            // music_download_progress format string; with neither, the field is hidden so a
            // recycled row keeps no stale text.
            if (itemsDownloadProgress.containsKey(track.hash)) {
                holder.length.visibility = View.VISIBLE
                holder.length.text =
                    String.format(
                        holder.itemView.context.getString(
                            R.string.music_download_progress,
                        ),
                        itemsDownloadProgress[track.hash]
                    )
            } else {
                holder.length.visibility = View.GONE
            }
        }

        // A looping equalizer from an earlier bind is stopped before its drawable is replaced.
        (holder.actionBtn.drawable as? AnimatedVectorDrawableCompat)?.let {
            it.clearAnimationCallbacks()
            it.stop()
        }

        when (track.status) {
            // NEW and DOWNLOADING rows hide the overflow button, so export can only be reached for
            // READY tracks.
            MusicTrack.STATUS_NEW,
            MusicTrack.STATUS_DOWNLOADING -> {
                holder.actionBtn.setImageResource(R.drawable.download_circle_outline)
                ImageViewCompat.setImageTintList(
                    holder.actionBtn,
                    ColorStateList.valueOf(Color.parseColor("#000000"))
                )
                holder.more.visibility = View.GONE
            }
            MusicTrack.STATUS_READY -> {
                holder.more.visibility = View.VISIBLE
                // Only the active row is tinted green; in playback state 3 it gets a newly created
                // equalizer drawable, otherwise the play icon.
                if (track.hash == activeTrackHash) {
                    if (playbackState == 3) {
                        val drawable =
                            AnimatedVectorDrawableCompat.create(
                                holder.actionBtn.context, R.drawable.equalizer
                            )
                        // restart the animation whenever it ends so it loops
                        drawable?.registerAnimationCallback(object :
                            Animatable2Compat.AnimationCallback() {
                            // Posting the restart waits until onAnimationEnd has returned, so the
                            // drawable is not started from inside its own end callback.
                            private val handler = Handler(Looper.getMainLooper())

                            override fun onAnimationEnd(drawable: Drawable?) {
                                (drawable as Animatable).let { drawable ->
                                    handler.post { drawable.start() }
                                }
                            }
                        })
                        holder.actionBtn.setImageDrawable(drawable)
                        drawable?.start()
                    } else {
                        holder.actionBtn.setImageResource(R.drawable.play_circle_outline)
                    }
                    ImageViewCompat.setImageTintList(
                        holder.actionBtn, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                holder.actionBtn.context,
                                R.color.salus_standard_green
                            )
                        )
                    )
                } else {
                    // A ready row that is not active goes back to the play icon and the default
                    // tint, which removes any highlight left from a recycled view.
                    holder.actionBtn.setImageResource(R.drawable.play_circle_outline)
                    ImageViewCompat.setImageTintList(
                        holder.actionBtn,
                        ColorStateList.valueOf(Color.parseColor("#000000"))
                    )
                }
            }
        }
    }

    /**
     * Refreshes both the new active row and the former one. For example, with a active,
     * setActiveTrack(b) stores b and then refreshes the rows of b and a. Each lookup refreshes
     * only the first row with that hash.
     */
    fun setActiveTrack(hash: String?) {
        if (hash == null) {
            // The row is looked up before activeTrackHash is cleared, because the search compares
            // against it.
            var position = items.indexOfFirst {
                it.type == MusicListItemType.TRACK && (it as MusicTrackListItem).track.hash == activeTrackHash
            }
            activeTrackHash = null
            if (position != -1) {
                notifyItemChanged(position, Unit)
            }
            return
        }

        // Passing the current hash again triggers no refresh.
        if (activeTrackHash == hash)
            return

        // remember the former track
        val formerTrackHash = activeTrackHash
        // The field is set before refreshes are requested, because bind runs later during layout
        // and reads it then.
        activeTrackHash = hash

        var position = items.indexOfFirst {
            it.type == MusicListItemType.TRACK && (it as MusicTrackListItem).track.hash == hash
        }
        if (position != -1) {
            // A non-null payload lets the default item animator rebind the same view holder
            // instead of cross-fading a copy.
            notifyItemChanged(position, Unit)
        }

        if (formerTrackHash == null)
            return

        // unset the former track
        position = items.indexOfFirst {
            it.type == MusicListItemType.TRACK && (it as MusicTrackListItem).track.hash == formerTrackHash
        }
        if (position != -1) {
            notifyItemChanged(position, Unit)
        }
    }

    /**
     * Only the active track's row depends on this state, so only that row is refreshed; with no
     * active track, the state is just stored.
     */
    fun setPlaybackState(state: Int) {
        if (state == playbackState)
            return
        playbackState = state
        val position = items.indexOfFirst {
            it.type == MusicListItemType.TRACK && (it as MusicTrackListItem).track.hash == activeTrackHash
        }
        if (position != -1) {
            notifyItemChanged(position, Unit)
        }
    }

    /**
     * A tap on a DOWNLOADING track, or on any other status, does nothing.
     */
    private fun notifyClick(position: Int) {
        val track = (items[position] as MusicTrackListItem).track
        if (track.status == MusicTrack.STATUS_NEW)
            listener.onDownload(track)
        else if (track.status == MusicTrack.STATUS_READY)
            listener.onPlay(track)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    private fun openPopupMenu(holder: MusicTrackViewHolder, position: Int) {
        // The track is read when the menu opens, so export works on the row as it was at that
        // moment.
        val track = (items[position] as MusicTrackListItem).track

        PopupMenu(holder.more.context, holder.more).apply {
            inflate(R.menu.menu_list_item_music)
            UiUtils.tintMenu(
                menu,
                ContextCompat.getColor(holder.more.context, R.color.salus_standard_gray)
            )

            // Set up click listeners.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_music_track_export -> {
                        listener.onExport(track)
                        true
                    }
                    else -> false
                }
            }

            // Force the menu icons to show.
            with(MenuPopupHelper(holder.more.context, menu as MenuBuilder, holder.more)) {
                setForceShowIcon(true)
                show()
            }
        }
    }

    /**
     * Stores the value and then refreshes the track's row, which shows it only while that track's
     * length is null.
     */
    fun onTrackDownloadProgress(track: MusicTrack, progress: Int) {
        itemsDownloadProgress[track.hash] = progress

        val idx = items.indexOfFirst {
            it.type == MusicListItemType.TRACK && (it as MusicTrackListItem).track.hash == track.hash
        }
        if (idx != -1) {
            notifyItemChanged(idx, Unit)
        }
    }

    /**
     * Drops the stored value without refreshing a row, so the row's text changes only on its next
     * bind.
     */
    fun onTrackDownloadFinished(track: MusicTrack) {
        itemsDownloadProgress.remove(track.hash)
    }
}
