/*
 * Plays an audio file at a fixed path through a MediaPlayer that is created lazily and torn down
 * on destroy. togglePlayState, play and rewind build a freshly prepared player when none exists,
 * while pause, isPlaying and destroy act only on an existing one. A failed prepare leaves the
 * field null, and every public method checks for that. When playback finishes, onCompletion passes
 * the event to the optional listener.
 */
package de.elmero.meinsalus.home.emergency.media;

import android.content.Context;
import android.media.MediaPlayer;

import de.elmero.meinsalus.firebase.FirebaseHandler;

import java.io.IOException;

public class EmergencyMessagePlayer implements MediaPlayer.OnCompletionListener  {

    private String msgPath;
    private MediaPlayer mediaPlayer;
    private MotivationMsgPlayStateListener listener;
    /**
     * When true, pausing through togglePlayState also seeks to 0, so the next toggle plays from
     * the start instead of resuming.
     */
    private boolean rewindOnPause = true;

    public EmergencyMessagePlayer(Context context, String path, MotivationMsgPlayStateListener listener) {
        this.listener = listener;
        msgPath = path;
    }

    public EmergencyMessagePlayer(Context context, String path, MotivationMsgPlayStateListener listener, boolean rewindOnPause) {
        this.listener = listener;
        msgPath = path;
        this.rewindOnPause = rewindOnPause;
    }

    public boolean togglePlayState() {
        if (mediaPlayer == null) {
            play();
            // Reports whether playback actually started, which is false when the file could not be
            // prepared.
            return mediaPlayer != null;
        }
        else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if( rewindOnPause ) {
                mediaPlayer.seekTo(0);
            }
            return false;
        }
        else {
            // resume
            mediaPlayer.start();
            // Calling start after playback completed begins again from the start, as MediaPlayer
            // does in that state.
            return true;
        }
    }

    public void rewind() {
        if(mediaPlayer == null) {
            buildMediaPlayer();
        }
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
    }

    public void play() {
        buildMediaPlayer();
        if(mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void buildMediaPlayer() {
        // prepare runs synchronously, so this blocks until the file is ready. Every successful
        // build logs a listen event, including builds made by rewind.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        try {
            mediaPlayer.setDataSource(msgPath);
            mediaPlayer.prepare();

            FirebaseHandler.get().trackEventWithMessage(FirebaseHandler.EventType.LISTEN_EMERGENCY_AUDIO,
                    "recording");

        } catch (IOException e) {
            e.printStackTrace();
            // The half-built player is released and cleared, so callers see null and skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if(mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void onHosterPause() {
        // Releasing when the host pauses means the next toggle builds a new player that starts
        // from the beginning.
        destroy();
    }

    public void destroy() {
        if( mediaPlayer != null ) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if( listener != null ) {
            listener.onPlayEnd();
        }
    }

    public interface MotivationMsgPlayStateListener {
        void onPlayEnd();
    }
}
