/*
 * Lets the user pick mood activities starting from a selection passed in through newInstance.
 * onCreate copies the selected ids. The list then shows selected activities first and the rest
 * after them, and ActivitiesAdapter toggles ids in that copy. The save button sends the selection
 * to the target fragment through onActivityResult with request code 12345 and RESULT_OK, then pops
 * this fragment. Any toggle marks the screen as changed, so HomeFragment's back handling shows the
 * blocking message.
 */
package de.elmero.meinsalus.home.mood;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.Activity;
import de.elmero.meinsalus.data.storage_room.mood.db.ActivityRepository;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListFragment extends HomeFragment {

    /**
     * Key for the incoming arguments and for the result extras sent to the target fragment.
     */
    public static final String USED_ACTIVITIES_KEY = "USED_ACTIVITIES";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ActivitiesAdapter mAdapter;
    private ArrayList<String> mUsedActivities;

    /**
     * Set on the first toggle and never cleared, so toggling back to the original selection still
     * counts as a change.
     */
    private boolean mHadChanges = false;

    public static ActivitiesListFragment newInstance(ArrayList<String> usedActivities) {
        ActivitiesListFragment activitiesListFragment = new ActivitiesListFragment();

        Bundle arguments = new Bundle();
        arguments.putStringArrayList(USED_ACTIVITIES_KEY, usedActivities);
        activitiesListFragment.setArguments(arguments);

        return activitiesListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // A missing bundle or key throws. A key whose value is null yields an empty selection
        // instead.
        if (getArguments() == null || !getArguments().containsKey(USED_ACTIVITIES_KEY))
            throw new IllegalArgumentException("No used Activities supplied to ActivitiesListFragment");

        ArrayList<String> used = getArguments().getStringArrayList(USED_ACTIVITIES_KEY);
        // Copying keeps edits from altering the list stored in the arguments.
        mUsedActivities = used != null ? new ArrayList<>(used) : new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mood_activities, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no target fragment the selection is dropped, but the fragment is still popped.
        view.findViewById(R.id.save_fab).setOnClickListener(v -> {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                Bundle result = new Bundle();
                result.putStringArrayList(USED_ACTIVITIES_KEY, mUsedActivities);
                targetFragment.onActivityResult(12345, android.app.Activity.RESULT_OK, new Intent().putExtras(result));
            }
            popFragment();
        });

        recyclerView = (RecyclerView)view.findViewById(R.id.activities_list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // selected activities first, followed by all others
        List<Activity> activities = ActivityRepository.getInstance(getContext()).getActivitiesByIds(mUsedActivities);
        // Selected activities come first and all others are appended. The list returned by
        // getActivitiesByIds must therefore accept addAll.
        activities.addAll(ActivityRepository.getInstance(getContext()).getAllActivitiesExcept(mUsedActivities));

        // The adapter gets the same list, and the callback returns that list, so the reassignment
        // keeps one shared selection.
        mAdapter = new ActivitiesAdapter(getContext(), activities, mUsedActivities, usedActivities -> {
            mHadChanges = true;
            mUsedActivities = usedActivities;
        });
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.mood_listview);

        configureActionBar();
    }

    @Override
    public boolean hadBackBlockingChanges() {
        // True after any toggle, which makes back navigation show the message below.
        return mHadChanges;
    }

    @Override
    public String getBackBlockingMessage() {
        return getString(R.string.activities_back_block_message);
    }

    private void configureActionBar() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_mood_activities);
        }
    }

}
