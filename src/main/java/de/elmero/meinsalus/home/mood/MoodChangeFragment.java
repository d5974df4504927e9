package de.elmero.meinsalus.home.mood;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.Activity;
import de.elmero.meinsalus.data.storage_room.mood.db.ActivityRepository;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.db.MoodRepository;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Supports changing or creating a mood Selection
 */
public class MoodChangeFragment extends HomeFragment {

    /**
     * Key under which the mood is kept in the saved instance state
     */
    private static final String MOOD_SAVE = "mood";

    /**
     * The arguments used to initialize this Fragment
     */
    // The id of the mood to change. -1 means create a new mood
    private static final String ID_PARAM = "id";

    /**
     * The Request code used for the result of the activities list
     */
    public static final int MORE_ACTIVITIES_RESULT = 12345;

    /**
     * If this Fragment is currently used to create a new mood
     */
    private boolean mIsCreating;

    /**
     * The currently Selected mood
     */
    @Nullable
    private Mood mMood;

    /**
     * The Views displaying the Moods
     */
    private ViewGroup[] mMoodViews = new ViewGroup[6];

    /**
     * The views displaying the activities
     */
    private ViewGroup[] mActivityViews = new ViewGroup[6];

    /**
     * Creates a newInstance of this Fragment
     *
     * @return a new Instance
     */
    public static MoodChangeFragment newInstance() {
        // -1 is the id value that makes the fragment create a new mood instead of loading one.
        return newInstance(-1);
    }

    /**
     * Creates a new Instance of this Fragment
     *
     * @param id the id to change. If -1, a new mood will be created
     * @return a new Instance
     */
    public static MoodChangeFragment newInstance(int id) {
        MoodChangeFragment fragment = new MoodChangeFragment();
        Bundle args = new Bundle();
        args.putInt(ID_PARAM, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelpMenu("moods_change");

        if (savedInstanceState == null) {
            // Arguments are checked only on first creation. On recreation the mood comes from the
            // saved state instead.
            if(getArguments() == null || !getArguments().containsKey(ID_PARAM)){
                throw new IllegalArgumentException("No Id supplied on MoodChangeFragment Creation");
            }
            int id = getArguments().getInt(ID_PARAM);

            // create if -1, else get
            if (id == -1) {
                mIsCreating = true;
                mMood = new Mood();
                // -1 marks that no mood type has been picked yet. onSave refuses to insert while
                // it stays -1, and onMoodViewUpdate skips the highlight.
                mMood.mood = -1;
                mMood.activities = new ArrayList<>();
                mMood.timestamp = CalendarUtils.getNow();
            } else {
                mIsCreating = false;
                MoodViewModel moodViewModel = new ViewModelProvider(this).get(MoodViewModel.class);
                // For an existing mood, mMood stays null until the observer delivers it. Each
                // emission replaces mMood with the delivered object and redraws.
                moodViewModel.getMoodById(getContext(), id).observe(this, mood -> {
                    mMood = mood;
                    onMoodViewUpdate();
                });
            }
        } else {
            // The saved mood, with any unsaved picks, is used instead of the arguments.
            mMood = savedInstanceState.getParcelable(MOOD_SAVE);
            mIsCreating = getArguments() != null && getArguments().getInt(ID_PARAM) == -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the in-progress mood so that choices not yet saved survive recreation.
        outState.putParcelable(MOOD_SAVE, mMood);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mood_change, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);

        view.findViewById(R.id.mood_pick_time).setOnClickListener(v -> showDateTimePicker());
        view.findViewById(R.id.more_activities_btn).setOnClickListener(v -> {
            ActivitiesListFragment fragment = ActivitiesListFragment.newInstance(mMood.activities);
            fragment.setTargetFragment(this, MORE_ACTIVITIES_RESULT);

            // When more than six activities are used, the last slot shows a "+N" count instead of
            // an image, so it is left out of the shared elements. For example, 8 used gives 5
            // pairs and 4 used gives 6.
            int visibleCount = mMood.activities.size() <= 6 ? mActivityViews.length : mActivityViews.length - 1;
            SharedElementPair[] sharedElements = new SharedElementPair[visibleCount];

            for (int i = 0; i < visibleCount; i++) {
                // Child 0 of each container is the ImageView whose transition name
                // setActivityIndicators set to "activity_img_<id>".
                View targetView = mActivityViews[i].getChildAt(0);
                String transitionName = ViewCompat.getTransitionName(targetView);
                sharedElements[i] = new SharedElementPair(targetView, transitionName);
            }

            openFragment(fragment, true, sharedElements);
        });
        view.findViewById(R.id.finish_fab).setOnClickListener(v -> onSave());

        for (int i = 0; i < mMoodViews.length; i++) {
            mMoodViews[i].setOnClickListener(new MoodViewClickListener(i));
        }

        onMoodViewUpdate();
        configureActionBar();
    }

    private void configureActionBar() {
        ensureActionbar(actionBar -> {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            if(mIsCreating) {
                actionBar.setTitle(R.string.title_mood_create);
            } else {
                actionBar.setTitle(R.string.title_mood_edit);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onMoodViewUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activities list returns the chosen ids under "USED_ACTIVITIES". The icons are
        // redrawn by onMoodViewUpdate in onResume.
        if (requestCode == MORE_ACTIVITIES_RESULT && resultCode == android.app.Activity.RESULT_OK) {
            // get used items from intent and place them in mood
            mMood.activities = data.getStringArrayListExtra("USED_ACTIVITIES");
        }
    }

    /**
     * Updates the Views
     */
    private void onMoodViewUpdate() {
        // Called from onViewCreated, the mood observer and onResume
        if (mMood == null || getView() == null) {
            return;
        }
        View rootView = getView();
        renderActivityIcons();

        if (mMood.mood != -1) {
            // means that it has already been set before
            onMoodChosen(mMood.mood, false);
        }

        ((TextView) rootView.findViewById(R.id.mood_card_date)).setText(MoodViewUtils.DATE_FORMAT.format(mMood.timestamp.getTime()));
        // Only a non-empty comment is written into the field, so an empty one leaves the field's
        // current text untouched.
        if (mMood.comment != null && mMood.comment.length() > 0) {
            ((TextView) rootView.findViewById(R.id.mood_comment)).setText(mMood.comment);
        }
    }

    private void showDateTimePicker() {
        ensureContext(context -> {
            new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
                // This set call keeps the existing hour and minute. The month is zero-based, as
                // both Calendar and DatePickerDialog use it.
                mMood.timestamp.set(year, month, dayOfMonth);

                ensureView(rootView -> {
                    ((TextView) rootView.findViewById(R.id.mood_card_date)).setText(MoodViewUtils.DATE_FORMAT.format(mMood.timestamp.getTime()));

                    // The time picker opens only after a date is set. Dismissing it keeps the new
                    // date with the old time.
                    new TimePickerDialog(getContext(), (view1, hourOfDay, minute) -> {
                        mMood.timestamp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mMood.timestamp.set(Calendar.MINUTE, minute);

                        ((TextView) rootView.findViewById(R.id.mood_card_date)).setText(MoodViewUtils.DATE_FORMAT.format(mMood.timestamp.getTime()));
                    }, mMood.timestamp.get(Calendar.HOUR_OF_DAY), mMood.timestamp.get(Calendar.MINUTE), true)
                            .show();
                });
            }, mMood.timestamp.get(Calendar.YEAR), mMood.timestamp.get(Calendar.MONTH), mMood.timestamp.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    /**
     * Assigns The views to the correct fields.
     *
     * @param rootView the parent View
     */
    private void assignViews(View rootView) {
        // The index is the mood type value, from 0 (very sad) to 5 (super happy). It must match
        // MoodViewClickListener(i) and the cases in MoodDetailFragment.getMoodTransitionName.
        mMoodViews[0] = rootView.findViewById(R.id.mood_very_sad_container);
        mMoodViews[1] = rootView.findViewById(R.id.mood_sad_container);
        mMoodViews[2] = rootView.findViewById(R.id.mood_neutral_container);
        mMoodViews[3] = rootView.findViewById(R.id.mood_happy_container);
        mMoodViews[4] = rootView.findViewById(R.id.mood_very_happy_container);
        mMoodViews[5] = rootView.findViewById(R.id.mood_super_happy_container);

        // Slot index i shows entry i of the list built in renderActivityIcons.
        mActivityViews[0] = rootView.findViewById(R.id.activity_0_container);
        mActivityViews[1] = rootView.findViewById(R.id.activity_1_container);
        mActivityViews[2] = rootView.findViewById(R.id.activity_2_container);
        mActivityViews[3] = rootView.findViewById(R.id.activity_3_container);
        mActivityViews[4] = rootView.findViewById(R.id.activity_4_container);
        mActivityViews[5] = rootView.findViewById(R.id.activity_5_container);
    }

    private void renderActivityIcons() {
        if(getView() == null || mMood == null){
            return;
        }
        ActivityRepository activityRepository = ActivityRepository.getInstance(getContext());
        // Used activities come first, so slots 0 to n-1 are exactly the used ones and can be
        // highlighted by index below. Unused ones fill the remaining slots.
        List<Activity> usedActivities = activityRepository.getActivitiesByIds(mMood.activities);
        List<Activity> allActivities = new ArrayList<>(usedActivities);
        allActivities.addAll(ActivityRepository.getInstance(getContext()).getAllActivitiesExcept(mMood.activities));
        setActivityIndicators(allActivities);

        // now highlight the ones that were used
        for (int i = 0; i < usedActivities.size(); i++) {
            if (i >= mActivityViews.length) {
                // More used activities than views
                break;
            }

            assignColorToActivityImg(i, getResources().getColor(R.color.salus_standard_green));
        }
    }

    /**
     * Sets the Activity Views to the correct images
     *
     * @param activities the Activities to render
     */
    private void setActivityIndicators(List<Activity> activities) {
        // This needs at least six activities, one per slot, or get(i) throws.
        for (int i = 0; i < mActivityViews.length; i++) {
            // Assign click listeners
            mActivityViews[i].setOnClickListener(new ActivityClickListener(i, activities.get(i)));
            assignColorToActivityImg(i, Color.parseColor("#686868"));
            // Assign image or text
            if (i != mActivityViews.length - 1 || mMood.activities.size() <= 6) {
                ImageView iv = (ImageView) (mActivityViews[i].getChildAt(0));
                iv.setVisibility(View.VISIBLE);
                if (i == mActivityViews.length - 1) {
                    mActivityViews[i].getChildAt(1).setVisibility(View.GONE);
                }
                // The name is built from the activity id and read back by the more-activities
                // click handler for the shared-element transition.
                ViewCompat.setTransitionName(iv, "activity_img_" + activities.get(i).id);
                if (getContext() != null) {
                    iv.setImageResource(getResources().getIdentifier(activities.get(i).icon, "drawable", getContext().getPackageName()));
                }
            }
            // The last slot becomes a count of the used activities beyond six. For example, 9 used
            // shows "+3".
            if (i == mActivityViews.length - 1 && mMood.activities.size() > 6) {
                // render the count of the further activities
                mActivityViews[i].getChildAt(0).setVisibility(View.GONE);
                // Child 1 of the container is the count TextView.
                mActivityViews[i].getChildAt(1).setVisibility(View.VISIBLE);
                ((TextView) mActivityViews[i].getChildAt(1)).setText(String.format(Locale.getDefault(), "+%d", mMood.activities.size() - 6));
            }
        }
    }

    /**
     * Updates the activity, performs colour stuff, etc.
     *
     * @param index the index of the clicked item
     * @param activity   and the associated activity
     */
    private void onActivityClick(int index, Activity activity) {
        // This toggles membership. Only adding marks the activity as used in the repository;
        // removing does not undo that.
        if (mMood.activities.contains(activity.id)) {
            mMood.activities.remove(activity.id);
            // Grey is the unselected tint, the same one onMoodChosen uses for moods.
            assignColorToActivityImg(index, Color.parseColor("#686868"));
        } else {
            mMood.activities.add(activity.id);
            assignColorToActivityImg(index, getResources().getColor(R.color.salus_standard_green));

            // set to used
            ActivityRepository repo = ActivityRepository.getInstance(getContext());
            repo.usedActivity(activity.id);
        }
    }

    /**
     * Assigns the correct color to a selected mood.
     *
     * @param moodType the mood to assign
     * @param resetPrevious if the previously chosen mood view should be reset to grey
     */
    private void onMoodChosen(int moodType, boolean resetPrevious) {
        // resetPrevious is false when redrawing a stored mood, where there is no earlier pick on
        // screen to grey out.
        if(resetPrevious) {
            // reset previous view
            if (mMood.mood != -1) {
                assignColorToMoodViewImg(mMood.mood, Color.parseColor("#686868"));
            }
        }
        assignColorToMoodViewImg(moodType, MoodViewUtils.getMoodImageColorFromMoodType(getContext(), moodType));
    }

    /**
     * Assigns the specific color to the image of the activity view
     *
     * @param index       the index to process
     * @param targetColor the color to assign
     */
    private void assignColorToActivityImg(int index, int targetColor) {
        ((ImageView) (mActivityViews[index].getChildAt(0))).setColorFilter(targetColor);
    }

    /**
     * Assigns the specific color to the image of the mood view
     *
     * @param index       the index to process
     * @param targetColor the color to assign
     */
    private void assignColorToMoodViewImg(int index, int targetColor) {
        ((ImageView) (mMoodViews[index].getChildAt(0))).setColorFilter(targetColor);
    }

    private void onSave() {
        ensureView(view -> {
            EditText et = view.findViewById(R.id.mood_comment);
            // The comment is read from the field at save time, so an empty field saves an empty
            // string.
            mMood.comment = et.getText().toString();

            // A new mood is inserted only once a mood type is picked. Edits are updated without
            // that check.
            if (mIsCreating) {
                if (mMood.mood != -1) {
                    MoodRepository repository = new MoodRepository(getContext());
                    repository.insert(mMood);
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.MOOD_CREATED);

                    popFragment();
                } else {
                    Toast.makeText(getContext(), getString(R.string.mood_at_least_mood), Toast.LENGTH_SHORT).show();
                }
            } else {
                MoodRepository repository = new MoodRepository(getContext());
                repository.update(mMood);

                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.MOOD_CHANGE);
                popFragment();
            }
        });
    }

    private class MoodViewClickListener implements View.OnClickListener {

        private int mMoodType;

        MoodViewClickListener(int moodType) {
            mMoodType = moodType;
        }
        @Override
        public void onClick(View v) {
            // Order matters: onMoodChosen greys out mMood.mood as the previous pick, so the new
            // type is assigned only afterwards.
            onMoodChosen(mMoodType, true);
            mMood.mood = mMoodType;
        }

    }

    private class ActivityClickListener implements View.OnClickListener {
        private int mIndex;
        private Activity mActivity;

        ActivityClickListener(int index, Activity activity) {
            mIndex = index;
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            onActivityClick(mIndex, mActivity);
        }
    }


}
