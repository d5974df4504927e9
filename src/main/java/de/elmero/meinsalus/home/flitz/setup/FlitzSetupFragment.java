package de.elmero.meinsalus.home.flitz.setup;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlitzSetupFragment extends HomeFragment {

    /**
     * Ordered highest to none, matching importances 3 to 0 in getBtnIdFromImportance;
     * toggleImportanceBtn iterates it to reset every button except the selected one.
     */
    private static final int[] IMPORTANCE_BTNS = new int[] { R.id.highest_btn, R.id.high_btn, R.id.low_btn, R.id.none_btn };

    /**
     * Only set for the highest-importance source; cleared once that source turns out empty and the
     * observer falls back to all goals.
     */
    private @Nullable LiveData<List<Goal>> goalLiveData;
    private List<Goal> goals = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    /**
     * currentGoal indexes goals and is saved as progress; a currentImportance of -1 means no
     * button is selected, which keeps the continue button disabled.
     */
    private int currentGoal = 0, currentImportance = -1;
    /**
     * Read once in onCreate; 0 means the questionnaire was never finished, which selects the
     * all-goals source and the custom-goals prompt.
     */
    private int finishCount = 0;
    /**
     * Set when the user chooses to add custom goals in the end dialog; from then on every goal
     * update takes the onNewGoalsAfterCustomGoals path.
     */
    private boolean hasAddedCustomGoals = false;

    public static FlitzSetupFragment newInstance() {
        return new FlitzSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are bound to the fragment, not its view, so goals can arrive before
        // onCreateView; that is why onCreateView calls setUpGoalViews and re-applies
        // currentImportance itself.
        onBuildGoalObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureActionbar(bar -> bar.setTitle(R.string.flitz_setup_start_title) );
    }

    @MainThread
    private void onBuildGoalObserver() {
        FlitzViewModel vm = new ViewModelProvider(this).get(FlitzViewModel.class);

        finishCount = SettingUtils.getFlitzQuestionnaireFinishCount(requireContext());

        // After at least one finished run, only highest-importance goals are revisited; an empty
        // result removes this observer and switches to all goals, so goals are still shown.
        if (finishCount > 0) {
            goalLiveData = vm.getAllHighestImportanceGoals(requireContext());
            goalLiveData.observe(this, new Observer<List<Goal>>() {
                @Override
                public void onChanged(List<Goal> goals) {
                    if (goals.size() != 0) {
                        onNewGoals(goals);
                    } else {
                        // Nothing in the highest observer, use regular one
                        goalLiveData.removeObserver(this);
                        goalLiveData = null;

                        vm.getAllGoals(requireContext()).observe(FlitzSetupFragment.this, list -> onNewGoals(list));
                    }
                }
            });
        } else { // Not answered Goals, just use all and go from there
            vm.getAllGoals(requireContext()).observe(FlitzSetupFragment.this, this::onNewGoals);
        }
    }

    /**
     *  The onNewGoals() method can get called multiple times,
     *  which would lead to index errors; the guard clause prevents that.
     */
    private void onNewGoals(List<Goal> goals) {
        // Example: on a first run with 12 goals loaded, a re-emission of the same 12 is ignored
        // while one with 13 restarts the setup. After a finished run, every emission after the
        // first non-empty one is ignored, so the list being walked stays fixed.
        if (hasAddedCustomGoals) {
            onNewGoalsAfterCustomGoals(goals);
        } else if (goals.size() > 0) {
            if (this.goals.size() == 0 || (finishCount == 0 && this.goals.size() != goals.size()))
                onNewGoalsAfterStart(goals);
        }
    }

    private void onNewGoalsAfterStart(List<Goal> goals) {
        // Must run first, because determineGoalCategories and the index clamps below read the new
        // list.
        onGoalsUpdate(goals);

        if (finishCount == 0) {
            // Restore the saved progress if this is the initial setup
            setCurrentGoalInitially();
        } else {
            // Unlike setCurrentGoalInitially, this leaves the back and continue buttons as they
            // are.
            currentGoal = SettingUtils.getCurrentFlitzProgress(requireContext());
        }

        // This would lead to an index error but can happen theoretically
        if (currentGoal >= goals.size()) {
            // The clamped value is saved so the stored progress matches the goal shown; for
            // example, 5 goals and a saved progress of 7 give currentGoal 4.
            currentGoal = goals.size() - 1;
            SettingUtils.setCurrentFlitzProgress(requireContext(), currentGoal);
        }

        // Highlights the stored importance of the goal at currentGoal, if any; through
        // toggleImportanceBtn this also enables the continue button.
        onImportanceUpdate();

        ensureView(this::setUpGoalViews);
    }

    /**
     *  After a new custom goal is added, rebuild the view
     *  and jump to the last goal
     */
    private void onNewGoalsAfterCustomGoals(List<Goal> goals) {
        onGoalsUpdate(goals);
        // Example: with 11 goals delivered, currentGoal becomes 10, the last entry.
        currentGoal = goals.size() - 1;
        currentImportance = goals.get(currentGoal).getImportance();
        onImportanceUpdate();

        // toggleImportanceBtn with a null view deselects every button but re-enables continue, so
        // continue is disabled again right after it.
        if (currentImportance == -1) {
            ensureView(view -> {
                toggleImportanceBtn(view, null, false);
                setEnabledStateOnImage(false, view.findViewById(R.id.continue_btn));
            });
        }

        ensureView(this::setUpGoalViews);
    }

    private void onImportanceUpdate() {
        // Skipped for -1, the unanswered value, which leaves the buttons as they are.
        if (goals.get(currentGoal).getImportance() != -1) {
            ensureView(view -> toggleImportanceBtn(view.findViewById(getBtnIdFromImportance(goals.get(currentGoal).getImportance()))));
        }
    }

    private void onGoalsUpdate(List<Goal> goals) {
        // Stored before deriving the categories, since determineGoalCategories reads this field.
        this.goals = goals;
        determineGoalCategories();
    }

    private void setCurrentGoalInitially() {
        currentGoal = SettingUtils.getCurrentFlitzProgress(requireContext());

        // Saved progress can equal the goal count because nextGoal saves the incremented index
        // before it checks for the end; such a value maps to the last goal, with back enabled.
        if (currentGoal >= goals.size()) {
            currentGoal = goals.size() - 1;

            ensureView(view -> setEnabledStateOnImage(true, view.findViewById(R.id.back_btn)));
        } else {
            // Otherwise continue starts disabled until an importance is chosen, and back is
            // disabled on the first goal.
            ensureView(view -> {
                setEnabledStateOnImage(false, view.findViewById(R.id.continue_btn));

                if (currentGoal == 0) {
                    setEnabledStateOnImage(false, view.findViewById(R.id.back_btn));
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flitz_setup, container, false);

        // While goals are not loaded yet, this shows the loading indicator instead of the cards.
        setUpGoalViews(view);

        // Set importance btn click events
        for (int btnId : IMPORTANCE_BTNS) {
            // Passing true makes a tap both select the importance and move on to the next goal.
            view.findViewById(btnId).setOnClickListener(btn -> toggleImportanceBtn(btn, true));
        }

        // Set action btn click events
        view.findViewById(R.id.continue_btn).setOnClickListener(btn -> nextGoal((ImageView) btn));
        view.findViewById(R.id.back_btn).setOnClickListener(btn -> previousGoal());
        // Pausing leaves without finishSetup, so the saved progress is kept for the next visit.
        view.findViewById(R.id.pause_btn).setOnClickListener(btn -> ensureActivity(ComponentActivity::onBackPressed));

        // Make sure to enable the active importance btn
        if (currentImportance != -1) {
            // Selections made before the view existed were skipped by toggleImportanceBtn, so the
            // current one is applied here.
            toggleImportanceBtn(view, view.findViewById(getBtnIdFromImportance(currentImportance)), false);
        }

        return view;
    }

    private void nextGoal(ImageView continueBtn) {
        // Stores the chosen importance, then saves the incremented index as progress before the
        // end check, so the saved value can equal goals.size().
        goals.get(currentGoal).setImportance(currentImportance);
        new TodoGoalRepository(getContext()).updateGoal(goals.get(currentGoal)); // Just update
        SettingUtils.setCurrentFlitzProgress(requireContext(), ++currentGoal);

        // Past the end there is no goal to read, so currentImportance keeps the last choice.
        if (currentGoal < goals.size()) {
            currentImportance = goals.get(currentGoal).getImportance();
        }

        ensureView(root -> {
            setEnabledStateOnImage(true, root.findViewById(R.id.back_btn));

            // On the last goal the continue icon becomes a checkmark; previousGoal puts the
            // chevron back.
            if (currentGoal+1 == goals.size()) {
                continueBtn.setImageResource(R.drawable.ic_checkmark);
            }

            // Example: with 5 goals, answering index 4 gives currentGoal 5, which is stepped back
            // to 4 so later reads stay in range.
            if (currentGoal >= goals.size()) {
                currentGoal--;

                // Finished all goals!
                if (SettingUtils.getFlitzQuestionnaireFinishCount(requireContext()) > 0) {
                    finishSetup();
                } else { //First time
                    //Prompt the user whether they want to input more or the Setup is done
                    if (finishCount == 0 && !hasAddedCustomGoals) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.flitz_custom_goals_title)
                                .setMessage(R.string.flitz_custom_goals_text)
                                .setPositiveButton(R.string.flitz_custom_goals_finish, (di, i) -> ensureActivity(activity -> finishSetup()))
                                .setNegativeButton(R.string.flitz_custom_goals_add, (di, i) -> {
                                    hasAddedCustomGoals = true;
                                    openFragment(FlitzSetupCustomGoalsFragment.newInstance());
                                })
                            .show();
                    } else {
                        ensureActivity(activity -> finishSetup());
                    }
                }

            } else { // Still more to go!
                // For -1, getBtnIdFromImportance gives -1, findViewById returns null and all
                // buttons are deselected.
                toggleImportanceBtn(root.findViewById(getBtnIdFromImportance(currentImportance)));

                // Make sure to disable continue btn if needed
                if (currentImportance == -1) {
                    // Disabled after the toggle because toggleImportanceBtn always enables
                    // continue.
                    setEnabledStateOnImage(false, continueBtn);
                }

                // The card text is swapped at the end of this slide-out, not here.
                animateGoalCardOut(true);
            }
        });
    }

    /**
     * Marks Setup as done and resets the progress
     */
    private void finishSetup() {
        // A count above 0 selects the highest-importance source and skips the custom-goals prompt
        // on later runs.
        SettingUtils.incrementFlitzQuestionnaireFinishCount(requireContext());

        // Reset the current questionnaire progress
        SettingUtils.setCurrentFlitzProgress(requireContext(), 0);

        requireActivity().onBackPressed();
    }

    private void previousGoal() {
        // There is nothing before the first goal; the back button is also disabled there.
        if (currentGoal == 0) {
            return;
        }

        ensureView(view -> {
            // Progress is saved right away, so a pause resumes on this earlier goal.
            SettingUtils.setCurrentFlitzProgress(requireContext(), --currentGoal);
            currentImportance = goals.get(currentGoal).getImportance();
            ((ImageView) view.findViewById(R.id.continue_btn)).setImageResource(R.drawable.chevron_right);

            if (currentGoal == 0) {
                setEnabledStateOnImage(false, view.findViewById(R.id.back_btn));
            }

            // Reselects the earlier goal's stored importance, or clears every button if it has
            // none.
            toggleImportanceBtn(view.findViewById(getBtnIdFromImportance(currentImportance)));

            // Slides right, the opposite direction to nextGoal.
            animateGoalCardOut(false);
        });
    }

    private void setUpGoalViews(View root) {
        // Shows the checkmark when the current goal is the last, for example when it is restored
        // from saved progress.
        if (currentGoal+1 == goals.size()) {
            ((ImageView) root.findViewById(R.id.continue_btn)).setImageResource(R.drawable.ic_checkmark);
        }

        // An empty list keeps the loading indicator up until an emission delivers goals.
        if (goals.size() > 0) {
            updateGoalCardWithCurrentGoal(root);
            setLoadingVisibility(root, false);
        } else {
            setLoadingVisibility(root, true);
        }
    }

    /**
     * Example: goals in categories A, A, B, C with currentGoal 2 show 2/3 for the category and 3/4
     * for the goal.
     */
    private void updateGoalCardWithCurrentGoal(View root) {
        ((TextView) root.findViewById(R.id.goal_category_title)).setText(goals.get(currentGoal).getCategory());
        ((TextView) root.findViewById(R.id.goal_category_count)).setText(String.format(Locale.getDefault(), "%1$d/%2$d",
                getCategoryIndexOfCurrentGoal(), categories.size()));
        ((TextView) root.findViewById(R.id.goal_count)).setText(String.format(Locale.getDefault(), "%1$d/%2$d", currentGoal+1, goals.size()));
        ((TextView) root.findViewById(R.id.goal_text)).setText(goals.get(currentGoal).getText());
    }

    private void determineGoalCategories() {
        categories.clear();
        // Requires a non-empty list, since goals.get(0) seeds the result.
        categories.add(goals.get(0).getCategory());

        for (Goal goal : goals) {
            // An entry is added only on a change from the previous category, so A, A, B gives [A,
            // B] but A, B, A gives [A, B, A].
            if (!categories.get(categories.size() - 1).equals(goal.getCategory())) {
                categories.add(goal.getCategory());
            }
        }
    }

    /**
     * Return one-based index of current goal category, 0 if not found
     */
    private int getCategoryIndexOfCurrentGoal() {
        for (int i = 0; i < categories.size(); i++) {
            // Returns the first match, so in the A, B, A case the third goal shows 1/3.
            if (categories.get(i).equals(goals.get(currentGoal).getCategory())) {
                return i + 1;
            }
        }

        return 0;
    }

    private void setLoadingVisibility(View root, boolean isLoadingVisible) {
        // The loading indicator and the two cards are never visible at the same time.
        if (isLoadingVisible) {
            root.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
            root.findViewById(R.id.btn_card).setVisibility(View.GONE);
            root.findViewById(R.id.goal_card).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
            root.findViewById(R.id.btn_card).setVisibility(View.VISIBLE);
            root.findViewById(R.id.goal_card).setVisibility(View.VISIBLE);
        }
    }

    /** @see #toggleImportanceBtn(View, View, boolean) */
    private void toggleImportanceBtn(@Nullable View v) {
        toggleImportanceBtn(v, false);
    }

    /** @see #toggleImportanceBtn(View, View, boolean) */
    private void toggleImportanceBtn(@Nullable View v, boolean fromUserAction) {
        if (getView() == null) {
            // Do not update when the view is not ready, since everything
            // will be set up once it is
            return;
        }

        toggleImportanceBtn(getView(), v, fromUserAction);
    }

    /**
     * Toggles the current importance btn, so select new one and deselect rest
     *
     * @param root root view
     * @param v the view to enable, null if *none* should be chosen
     */
    private void toggleImportanceBtn(@Nullable View root, @Nullable View v, boolean fromUserAction) {
        if (root == null)
            return;
        // Returns when there is no root or the fragment is detached, since the colors need a
        // context.
        if (getContext() == null) return;

        // A null v leaves currentImportance unchanged and deselects all buttons.
        if (v != null)
            setCurrentImportanceFromBtnId(v.getId());

        // Continue is enabled even for a null v; callers that need it disabled do that afterwards.
        setEnabledStateOnImage(true, root.findViewById(R.id.continue_btn));

        for (int btnId : IMPORTANCE_BTNS) {
            if (v != null && btnId == v.getId()) {
                // v is cast to ViewGroup because it is expected to be one of the IMPORTANCE_BTNS
                // buttons.
                setBtnColors((ViewGroup) v, true);
            } else
                setBtnColors(root.findViewById(btnId), false);
        }

        // Taps advance immediately; highlights set by code pass false so they don't trigger
        // nextGoal.
        if (fromUserAction)
            nextGoal(root.findViewById(R.id.continue_btn));
    }

    private void setCurrentImportanceFromBtnId(int btnId) {
        currentImportance = getImportanceFromBtnId(btnId);
    }

    private void setBtnColors(ViewGroup v, boolean isActive) {
        if (getContext() == null)
            return;

        // Each button is a ViewGroup whose first child is either a label or a colored view and
        // whose second child must be a TextView; the active one gets white contents on green.
        if (v.getChildAt(0) instanceof TextView) {
            ((TextView) v.getChildAt(0)).setTextColor(ContextCompat.getColor(getContext(), isActive ? android.R.color.white : R.color.salus_standard_green));
        } else {
            v.getChildAt(0).setBackgroundColor(ContextCompat.getColor(getContext(), isActive ? android.R.color.white : R.color.salus_standard_green));
        }

        if (isActive) {
            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.salus_standard_green));
            ((TextView) v.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        } else {
            TypedValue value = new TypedValue();
            // Inactive buttons get the theme's selectableItemBackground, so they keep touch
            // feedback.
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, value, true);
            v.setBackgroundResource(value.resourceId);
            ((TextView) v.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }
    }

    private void setEnabledStateOnImage(boolean isEnabled, View btn) {
        btn.setEnabled(isEnabled);
        btn.setClickable(isEnabled);

        // A disabled button is also dimmed to 30% opacity.
        btn.setAlpha(isEnabled ? 1f : 0.3f);
    }

    /**
     * Maps an importance value to its button id, -1 if there is none
     */
    private int getBtnIdFromImportance(int importance) {
        switch (importance) {
            case 3:
                return R.id.highest_btn;
            case 2:
                return R.id.high_btn;
            case 1:
                return R.id.low_btn;
            case 0:
                return R.id.none_btn;
            default:
                // -1 makes findViewById return null, which toggleImportanceBtn treats as no
                // selection.
                return -1;
        }
    }

    /**
     * Maps a button id to its importance value, 0 for any other id
     */
    private int getImportanceFromBtnId(int btnId) {
        // Any other id maps to 0, the same as the none button.
        if (btnId == R.id.highest_btn) return 3;
        else if (btnId == R.id.high_btn) return 2;
        else if (btnId == R.id.low_btn) return 1;
        else return 0;
    }

    private void animateGoalCardOut(boolean toLeft) {
        ensureView(view -> {
            View goalCard = view.findViewById(R.id.goal_card);
            ValueAnimator animator = new ValueAnimator();
            // Example: with toLeft the card moves from 0 to minus the screen width, then
            // animateGoalCardIn brings it back from plus the screen width.
            animator.setFloatValues(0f, toLeft ? -UiUtils.getScreenWidth() : UiUtils.getScreenWidth());

            animator.addUpdateListener(anim -> {
                goalCard.setTranslationX((float) anim.getAnimatedValue());

                // At the final frame the card is off screen, so its text is replaced with the
                // current goal before it slides back in.
                if (anim.getAnimatedFraction() == 1f) {
                    ensureView(this::updateGoalCardWithCurrentGoal);
                    animateGoalCardIn(toLeft);
                }
            });

            animator.start();
        });
    }

    private void animateGoalCardIn(boolean toLeft) {
        ensureView(view -> {
            View goalCard = view.findViewById(R.id.goal_card);
            // Placed on the entry side before starting, so it does not stay at the exit position
            // until the first frame.
            goalCard.setTranslationX(!toLeft ? -UiUtils.getScreenWidth() : UiUtils.getScreenWidth());

            ValueAnimator animator = new ValueAnimator();
            animator.setFloatValues(toLeft ? UiUtils.getScreenWidth() : -UiUtils.getScreenWidth(), 0f);

            animator.addUpdateListener(anim -> goalCard.setTranslationX((float) anim.getAnimatedValue()));

            animator.start();
        });
    }
}
