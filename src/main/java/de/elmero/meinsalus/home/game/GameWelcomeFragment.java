/*
 * Shows the game's start page inside the home screen. Once the view exists, it shows the action
 * bar with the game title and wires two buttons. One launches GameActivity as a separate activity,
 * and the other opens the high score list through the base class's openFragment.
 */
package de.elmero.meinsalus.home.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.HomeFragment;

/**
 * Start page of the game: explains it, starts GameActivity and opens the high scores.
 */
public class GameWelcomeFragment extends HomeFragment {

    public static GameWelcomeFragment newInstance() {
        return new GameWelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_welcome, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar is shown and titled each time the view is created, so coming back to this page
        // sets the game title again.
        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_game);
        });

        view.findViewById(R.id.game_start_btn).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), GameActivity.class)));
        view.findViewById(R.id.game_highscore_btn).setOnClickListener(v ->
                openFragment(HighscoreFragment.newInstance()));
    }
}
