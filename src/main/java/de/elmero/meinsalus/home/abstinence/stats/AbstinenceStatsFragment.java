/*
 * Shows the current abstinence streak and one graph row for each year the view model reports.
 * Available years come from the view model as LiveData. Each emission updates the adapter and
 * starts one observer for each year not yet observed, and each observer prepares that year's days
 * and passes them to the adapter. The adapter and all observers are created in onCreate with the
 * fragment as lifecycle owner, so they outlive the view, which onCreateView rebuilds and attaches
 * to the same adapter.
 */
package de.elmero.meinsalus.home.abstinence.stats;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceViewModel;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class AbstinenceStatsFragment extends HomeFragment {

    private AbstinenceViewModel vm;
    private ViewModelProvider vmProvider;
    private AbstinenceStatsAdapter statsAdapter;

    /**
     * LiveData for each year already observed, so a repeated year emission adds no second
     * observer; entries are never removed.
     */
    private SparseArray<LiveData<List<AbstinenceDay>>> yearDataMap = new SparseArray<>();

    public static AbstinenceStatsFragment newInstance() {
        return new AbstinenceStatsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureActionbar(bar -> bar.setTitle(R.string.abstinence_stats_title));

        statsAdapter = new AbstinenceStatsAdapter();

        vm = new ViewModelProvider(this).get(AbstinenceViewModel.class);

        // setYears runs first so the adapter has its year array before any year observer delivers
        // days.
        vm.getAvailableYears(getContext()).observe(this, years -> {
            statsAdapter.setYears(years);
            buildYearObservers(years);
        });
    }

    private void buildYearObservers(final Integer[] yearArray) {
        for (Integer year : yearArray) {
            if (yearDataMap.get(year) == null) {
                final LiveData<List<AbstinenceDay>> data = vm.getForYear(getContext(), year);
                // The fragment is the lifecycle owner, so updates stop when it is destroyed; each
                // observer holds its own year.
                data.observe(this, new YearObserver(year));

                yearDataMap.put(year, data);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_abstinence_stats, container, false);

        final View milestoneFab = view.findViewById(R.id.milestone_fab);
        milestoneFab.setOnClickListener(view1 -> ensureHomeActivity(homeActivity -> homeActivity.startMilestoneActivity(
                AbstinenceHandler.get().getLatestMilestone())));

        // The button is hidden when there is no latest milestone at the time the view is created.
        if (AbstinenceHandler.get().getLatestMilestone() == null) {
            milestoneFab.setVisibility(View.GONE);
        }

        final TextView dateHint = view.findViewById(R.id.abstinence_date_hint);
        // startOfStreak is a Calendar, shown as a medium-length date in the default locale.
        dateHint.setText(String.format(getString(R.string.abstinent_since), DateFormat.getDateInstance(DateFormat.MEDIUM).format(AbstinenceHandler.get().getAbstinenceInfo().startOfStreak.getTimeInMillis())));

        final TextView dayCountHint = view.findViewById(R.id.abstinence_day_count_hint);
        // One is added so the start day itself counts: a streakDayCount of 0 shows 1.
        dayCountHint.setText(String.format(getString(R.string.abstinent_day_count), AbstinenceHandler.get().getAbstinenceInfo().streakDayCount + 1));

        final RecyclerView list = view.findViewById(R.id.year_graph_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(statsAdapter);

        return view;
    }

    private class YearObserver implements Observer<List<AbstinenceDay>> {

        private int year;

        public YearObserver(final int year) {
            this.year = year;
        }

        @Override
        public void onChanged(final List<AbstinenceDay> abstinenceDays) {
            // The current year comes from CalendarUtils; the current year and past years are
            // prepared by different helpers.
            final boolean isThisYear = year == CalendarUtils.getNow().get(Calendar.YEAR);

            if (isThisYear) {
                // Both helpers get the list itself and their return is not used, so the adapter
                // receives that same list object.
                AbstinenceHelper.fillAbstinenceDaysDateAwareForBar(abstinenceDays, year);
            } else {
                AbstinenceHelper.fillAbstinenceDaysLeftForBarAndYear(abstinenceDays, year);
            }

            statsAdapter.setAbstinenceDaysForYear(year, abstinenceDays);
        }
    }
}
