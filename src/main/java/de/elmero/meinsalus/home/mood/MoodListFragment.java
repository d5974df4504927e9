/*
 * Lists all stored moods in a RecyclerView beneath a chart of the same moods. An add button opens
 * MoodChangeFragment for a new mood, and tapping an entry opens MoodDetailFragment for it.
 * onCreate subscribes to the moods. Each emission replaces mMoods and, once the adapter exists,
 * swapMoods pushes the new list to both the adapter and the chart. toggleViewState switches
 * between the list with its chart and an empty-state view, but only after the first load.
 * Scrolling feeds the chart a visible item count and a scroll fraction.
 */
package de.elmero.meinsalus.home.mood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.widget.MoodGradientLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a List of Moods
 */
public class MoodListFragment extends HomeFragment {

    /**
     * Starts empty so the adapter and chart can be built in onViewCreated before the first
     * emission arrives.
     */
    private List<Mood> mMoods = new ArrayList<>();
    /**
     * Stays false until the observer has delivered once; until then toggleViewState leaves
     * visibility as the layout sets it.
     */
    private boolean mHadALoad = false;
    /**
     * Set once the chart has received a visible item count, and reset for each new list, so the
     * count is measured once per data set.
     */
    private boolean mReportedVisibleItems = false;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MoodsAdapter mAdapter;
    private MoodGradientLineChart mChart;

    /**
     * Creates a new Instance of this Fragment
     *
     * @return a new Instance
     */
    public static MoodListFragment newInstance() {
        return new MoodListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelpMenu("moods");

        setHasOptionsMenu(true);
        MoodViewModel moodViewModel = new ViewModelProvider(this)
                .get(MoodViewModel.class);
        // Emissions arriving before onViewCreated only store the list, because swapMoods does
        // nothing while mAdapter is null. onViewCreated then builds the adapter and chart from the
        // stored list.
        moodViewModel.getMoods(getContext()).observe(this, moods -> {
            mHadALoad = true;
            mMoods = moods;
            swapMoods();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // assign add listener
        view.findViewById(R.id.add_mood).setOnClickListener(v -> openFragment(MoodChangeFragment.newInstance(), true));

        // initialize and assign list
        mChart = view.findViewById(R.id.mood_chart);
        recyclerView = view.findViewById(R.id.mood_listview);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // Then set LayoutManager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // And Adapter
        ensureContext(context -> {
            // Tapping an entry opens the detail screen for that mood's id, sharing the holder's
            // image under a fixed transition name.
            mAdapter = new MoodsAdapter(context, mMoods, (mood, holder) -> openFragment(MoodDetailFragment.newInstance(mood.id), true,
                    new SharedElementPair(holder.image, "mood_img_detail")));
        });
        recyclerView.setAdapter(mAdapter);
        mChart.setMoods(mMoods);

        // Monitor Scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateMoodChartVisibleItemsCount();
                updateMoodChartScrollState();
            }
        });

        configureActionBar();
    }

    private void configureActionBar() {
        ensureActionbar(actionBar -> {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_mood_meter);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the empty or filled state here, because swapMoods skips this step for any
        // emission that arrived while no adapter existed.
        toggleViewState();
    }

    private void swapMoods() {
        if(mAdapter != null){
            // Cleared so the next scroll measures the visible item count for the new list.
            mReportedVisibleItems = false;
            mAdapter.swapItems(mMoods);
            mChart.setMoods(mMoods);
            toggleViewState();
        }
    }

    private void toggleViewState() {
        if (mHadALoad) {
            if (mMoods.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                ensureView(view -> {
                    view.findViewById(R.id.mood_chart_card).setVisibility(View.GONE);
                    view.findViewById(R.id.mood_empty_state).setVisibility(View.VISIBLE);
                });
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                ensureView(view -> {
                    view.findViewById(R.id.mood_chart_card).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.mood_empty_state).setVisibility(View.GONE);
                });
            }
        }
    }

    private void updateMoodChartVisibleItemsCount() {
        if (!mReportedVisibleItems && mMoods.size() > 0) {
            // Reports last minus first visible position: with positions 0 through 4 on screen, the
            // count passed is 4.
            mChart.setVisibleItemsCount(layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition());
            mReportedVisibleItems = true;
        }
    }

    private void updateMoodChartScrollState() {
        // Fraction of the scrollable distance already covered. For example, offset 300 with range
        // 1300 and extent 300 gives 300 / 1000 = 0.3. The float cast keeps the integer division
        // from truncating to 0.
        mChart.setScrollPosition((float) recyclerView.computeVerticalScrollOffset()
                / (recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()));
    }
}
