/*
 * Holds the views of a playback transport card: the title, elapsed and total time, a progress
 * slider, and the play/pause, previous, next, playlist and repeat buttons.
 */
package de.elmero.meinsalus.home.music

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.slider.Slider

class TransportControlsViewHolder(
    val transportCard: CardView,
    val title: TextView,
    val elapsedTime: TextView,
    val totalTime: TextView,
    val progressBar: Slider,
    val playPause: ImageView,
    val previous: ImageView,
    val next: ImageView,
    val playlist: ImageView,
    val repeat: ImageView,
)
