/*
 * Shows one stored mood, loaded by the id passed to newInstance, and lets the user open the editor
 * for it or delete it. onCreate subscribes to the mood through MoodViewModel. Both that observer
 * and onViewCreated call onMoodViewUpdate, which draws only once the mood and the view both exist,
 * so whichever arrives second does the rendering. The edit button opens MoodChangeFragment with
 * the same id and passes the mood image as a shared element, whose transition name is chosen from
 * the mood type. The options menu adds a delete action that removes the mood and pops back.
 */
package de.elmero.meinsalus.home.mood;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.ActivityRepository;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.db.MoodRepository;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.List;

/**
 * Supports detailed View of a Single Mood
 */
public class MoodDetailFragment extends HomeFragment {

    /**
     * The arguments used to initialize this Fragment
     */
    // The id of the mood to display
    private static final String ID_PARAM = "id";
    private static final String LOG_TAG = MoodDetailFragment.class.getName();

    /**
     * The Mood displayed
     */
    private Mood mMood;

    /**
     * Creates a new Instance of this Fragment
     *
     * @param id the id to display
     * @return a new Instance
     */
    public static MoodDetailFragment newInstance(int id) {
        MoodDetailFragment fragment = new MoodDetailFragment();
        Bundle args = new Bundle();
        // The id is required: onCreate throws if the arguments or this key are missing.
        args.putInt(ID_PARAM, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, so the delete action
        // would not appear in the menu.
        setHasOptionsMenu(true);
        if (getArguments() == null || !getArguments().containsKey(ID_PARAM)) {
            throw new IllegalArgumentException("No Id supplied on MoodDetailFragment Creation");
        }
        int id = getArguments().getInt(ID_PARAM);
        MoodViewModel moodViewModel = ViewModelProviders.of(this).get(MoodViewModel.class);
        // The observer is tied to the fragment's lifecycle, not its view. The mood may arrive
        // before the view exists; in that case onMoodViewUpdate returns early and onViewCreated
        // draws the mood later.
        moodViewModel.getMoodById(getContext(), id).observe(this, mood -> {
            mMood = mood;
            onMoodViewUpdate();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mood_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mood_change_fab).setOnClickListener(v -> {
            // Starts empty so that openFragment still receives an array when getView returns null.
            SharedElementPair[] sharedViews = {};
            if(getView() != null){
                sharedViews = new SharedElementPair[]{
                        new SharedElementPair(getView().findViewById(R.id.mood_img), getMoodTransitionName())
                };
            }

            // Passing the existing id makes MoodChangeFragment load and update this mood, because
            // only -1 makes it create a new one.
            MoodChangeFragment fragment = MoodChangeFragment.newInstance(mMood.id);
            openFragment(fragment, true, sharedViews);
        });

        onMoodViewUpdate();
        configureActionBar();
    }

    private void configureActionBar() {
        // The cast requires the host to be an AppCompatActivity; the action bar itself may be
        // null, which the check below allows for.
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = compatActivity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.title_mood);
        }
    }

    /**
     * Sets all The Views to the correct ones and places items where needed
     */
    private void onMoodViewUpdate() {
        if (mMood == null || getView() == null) {
            return;
        }
        View rootView = getView();

        ImageView moodImg = rootView.findViewById(R.id.mood_img);
        moodImg.setImageResource(MoodViewUtils.getMoodImageFromMoodType(mMood.mood));
        // The image resource and its tint are both derived from the same mood type, so they always
        // match each other.
        moodImg.setColorFilter(MoodViewUtils.getMoodImageColorFromMoodType(getContext(), mMood.mood));

        TextView moodText = rootView.findViewById(R.id.mood_text);
        if (mMood.comment != null && mMood.comment.length() > 0) {
            moodText.setText(mMood.comment);
        } else {
            // With an empty or null comment, the mood's title is shown instead, so the text view
            // always gets content for the current mood.
            moodText.setText(MoodViewUtils.getMoodTitleFromMoodType(getContext(), mMood.mood));
        }

        ((TextView) rootView.findViewById(R.id.mood_card_date)).setText(
                MoodViewUtils.DATE_FORMAT.format(mMood.timestamp.getTime()));

        // process activities
        View activitiesTitle = rootView.findViewById(R.id.activities_title);
        ViewGroup activitiesWrapper = rootView.findViewById(R.id.ll_activities_img_containers);

        // Clearing first keeps repeated updates, such as each new emission from the observer, from
        // stacking duplicate rows of icons.
        activitiesWrapper.removeAllViews();
        if (mMood.activities.size() > 0) {
            activitiesTitle.setVisibility(View.VISIBLE);
            activitiesWrapper.setVisibility(View.VISIBLE);

            ActivityRepository activityRepository = ActivityRepository.getInstance(getContext());
            List<String> activityIcons = activityRepository.getActivityIconsByIds(mMood.activities);

            // the row currently being filled
            LinearLayout currentInnerView = null;

            for (int i = 0; i < activityIcons.size(); i++) {
                // Icons are laid out six per row. For 14 icons, indices 0, 6 and 12 start rows,
                // giving rows of 6, 6 and 2. When a new row starts, the previous finished row is
                // added to the wrapper.
                if (i % 6 == 0) {
                    // create new row
                    if (currentInnerView != null) {
                        activitiesWrapper.addView(currentInnerView);
                    }
                    // Inflated without attaching, so the row joins the wrapper only when it is
                    // complete, either in the branch above or after the loop.
                    currentInnerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.mood_activity_ll, activitiesWrapper, false);
                }
                ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.mood_activity_img, currentInnerView, false);
                iv.setImageResource(getResources().getIdentifier(activityIcons.get(i), "drawable", getContext().getPackageName()));
                currentInnerView.addView(iv);
            }

            // The loop adds a row only when the next one begins, so the final row, full or
            // partial, is added here.
            activitiesWrapper.addView(currentInnerView);

        } else {
            activitiesTitle.setVisibility(View.GONE);
            activitiesWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_mood_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mood_delete:
                // After deleting, the shared element return transition is cleared before popping,
                // so the deleted mood's image takes no part in a shared-element return.
                new MoodRepository(getContext()).delete(mMood);
                setSharedElementReturnTransition(null);
                popFragment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getMoodTransitionName(){
        // Maps mood types 0 to 5 to transition names. For example, type 3 gives mood_change_happy,
        // which the opened change screen can pair with a view of the same name. Any other value
        // gives an empty name.
        switch(mMood.mood){
            case 0:
                return "mood_change_very_sad";
            case 1:
                return "mood_change_sad";
            case 2:
                return "mood_change_neutral";
            case 3:
                return "mood_change_happy";
            case 4:
                return "mood_change_very_happy";
            case 5:
                return "mood_change_super_happy";
            default:
                return "";
        }
    }
}
