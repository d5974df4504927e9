/*
 * Shows a static help page for the music screen: onCreateView inflates a fixed layout, and
 * onViewCreated only shows the action bar and gives it the music title through HomeFragment's
 * ensureActionbar.
 */
package de.elmero.meinsalus.home.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.HomeFragment;

/**
 * Explains the audio exercises screen.
 */
public class MusicHelpFragment extends HomeFragment {

    public static MusicHelpFragment newInstance() {
        return new MusicHelpFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each screen shows the bar and sets its own title when its view is created, so values
        // left by the previous screen are replaced.
        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_music);
        });
    }
}
