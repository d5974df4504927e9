/*
 * Screen that lists the top game scores. onCreate starts observing the stats LiveData before any
 * view exists and caches each result in mStats. onViewCreated then builds the adapter from that
 * cache, and later results reach the adapter through swapItems. Both paths are needed because the
 * first result can arrive either before or after the adapter is created.
 */
package de.elmero.meinsalus.home.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.game.db.GameStats;
import de.elmero.meinsalus.data.storage_room.game.view.GameStatsViewModel;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.List;

public class HighscoreFragment extends HomeFragment {

    private HighscoreAdapter mAdapter;
    private List<GameStats> mStats;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    public static HighscoreFragment newInstance() {
        return new HighscoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelpMenu("highscore");
        // With the fragment as lifecycle owner, updates arrive only while the fragment is at least
        // started. The observer is removed when the fragment is destroyed.
        ViewModelProviders.of(this)
                .get(GameStatsViewModel.class)
                .getTopTenGameStats(getContext())
                .observe(this, stats -> {
                    mStats = stats;
                    // The adapter is null until onViewCreated runs; until then the data waits in
                    // mStats.
                    if (mAdapter != null) {
                        mAdapter.swapItems(stats);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_highscore, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        configureActionBar();
        recyclerView = view.findViewById(R.id.scores_rec_view);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        // mStats may still be null here, in which case the adapter starts empty.
        mAdapter = new HighscoreAdapter(getContext(), mStats);

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void configureActionBar(){
        // Title, drawer state and visibility change only when the activity has a support action
        // bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(R.string.highscore_top_10_title);
            setDrawerState(false);
        }
    }


}
