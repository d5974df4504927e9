/*
 * Shows the entry screen of the Flitz questionnaire and decides what comes next from stored
 * settings and the current list of highest-importance goals. initWithView runs from both
 * onCreateView and onResume. It branches into a first start, a start after the questionnaire was
 * begun, or, once it was finished at least once, a LiveData observer whose emissions drive
 * setupFinalStart. That observer moves on to the finish screen, asks for the questionnaire again,
 * or shows a list where the user changes goal importance through a dialog until at most five goals
 * remain top rated. The flag hasSetupGoalPickerList and the stored observer owner keep repeated
 * init calls from resetting the button or adding observers.
 */
package de.elmero.meinsalus.home.flitz.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.helper.FlitzUtils;

import java.util.List;
import java.util.Locale;

public class FlitzSetupStartFragment extends HomeFragment {
    /**
     * Number of finished questionnaires, read from settings on each subsequent start. A value
     * above 1 picks the plural ranking title.
     */
    private int flitzFinishCount = 0;
    /**
     * hasSetupGoalPickerList turns true once the ranking list is bound. From then on, emissions
     * only refresh texts and the button instead of rebuilding the screen. A new view resets it.
     */
    private boolean isFirstStart = true, hasSetupGoalPickerList = false;
    private FlitzViewModel vm;
    private GoalImportancePickerAdapter pickerAdapter;
    /**
     * View lifecycle owner the goal LiveData was last observed with, so each view gets exactly one
     * observer.
     */
    private LifecycleOwner goalObserverOwner;

    public FlitzSetupStartFragment(){
        super();
    }

    public static FlitzSetupStartFragment newInstance() {
        return new FlitzSetupStartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelpMenu("flitz_setup_start");
        new TodoGoalRepository(requireContext()).syncGoalsFromFile();
        // Row taps in the ranking list open the importance dialog for that row's goal.
        pickerAdapter = new GoalImportancePickerAdapter(this::showGoalImportancePickerDialog);
        vm = new ViewModelProvider(this).get(FlitzViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureActionbar(actionBar -> actionBar.setTitle(R.string.flitz_setup_start_title));

        // Reruns the setup on every resume, so returning from the questionnaire picks up changed
        // settings. The guards in setupSubsequentStart and setUpGoalListener make the repeat
        // harmless.
        ensureView(this::initWithView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flitz_setup_start, container, false);
        // A freshly inflated view has no ranking list bound yet, so the flag is reset before
        // setup.
        hasSetupGoalPickerList = false;
        initWithView(view);
        return view;
    }

    private void initWithView(View view) {
        FloatingActionButton finishFab = view.findViewById(R.id.finish_fab);

        // Wurde der Fragebogen noch nie gestartet, wird der erste Einstieg angezeigt
        if (SettingUtils.hasStartedFlitzQuestionnaire(view.getContext())) {
            setupSubsequentStart(view, finishFab);
        } else {
            setupInitialStart(view, finishFab);
        }
    }

    private void setupInitialStart(View view, FloatingActionButton finishFab) {
        // Progress-Overlay wird nicht mehr benötigt
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        finishFab.setOnClickListener(v -> {
            // Wenn der Fragebogen gestartet wird, wird das Flag in den Settings gesetzt
            ensureContext(context -> SettingUtils.setHasStartedFlitzQuestionnaire(context, true));
            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_START);
            openFragment(FlitzSetupFragment.newInstance());
        });
    }

    private void setupSubsequentStart(View view, FloatingActionButton finishFab) {
        flitzFinishCount = SettingUtils.getFlitzQuestionnaireFinishCount(view.getContext());
        // Once the ranking list is bound, the button leads to the finish screen. Resetting it here
        // on resume would send the user back into the questionnaire instead.
        if (!hasSetupGoalPickerList) {
            finishFab.setOnClickListener(v -> openFragment(FlitzSetupFragment.newInstance()));
        }

        // Wenn die Fragebögen schon ausgefüllt wurden gibt es ein LiveData,
        // welches prüft wie viele Ziele priorisiert wurden.
        if (flitzFinishCount > 0) {
            setUpGoalListener();
        } else {
            view.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    private void setUpGoalListener(){
        // Wenn die Fragebögen schon ausgefüllt wurden gibt es ein LiveData,
        // welches prüft wie viele Ziele priorisiert wurden.
        if (goalObserverOwner == getViewLifecycleOwner()) {
            return;
        }
        // A repeated call for the same view returns above. A recreated view has a new owner and
        // gets its own observer, tied to that view's lifecycle.
        goalObserverOwner = getViewLifecycleOwner();
        // Every emission goes to setupFinalStart. The first one builds the screen, and later ones
        // only update it once the list is bound.
        vm.getAllHighestImportanceGoals(getContext()).observe(getViewLifecycleOwner(), this::setupFinalStart);
    }

    private void setupFinalStart(List<Goal> goals){
        View view = requireView();
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        view.findViewById(R.id.flitz_card_important).setVisibility(View.GONE);
        view.findViewById(R.id.flitz_card_finish).setVisibility(View.VISIBLE);

        if(hasSetupGoalPickerList) {
            updateFinalStartState(goals);
        }
        else {
            setupFinalStartInitially(goals);
        }
    }

    /**
     * Chooses by count. 6 to 10 goals get the ranking list, and more than 10 only get the texts
     * set here. No goals asks for the questionnaire again, and 1 to 5 go straight to the finish
     * screen. With more than 10 the flag stays false, so every later emission comes back here.
     */
    private void setupFinalStartInitially(List<Goal> goals){
        View view = requireView();

        // Wenn mehr als 5 Ziele als (sehr) wichtig beurteilt wurden
        // müssen die Ziele anhand ihrer persönlichen Wichtigkeit gerankt werden
        if(goals.size() > 5) {
            ((TextView) view.findViewById(R.id.flitz_card_finish_title)).setText(flitzFinishCount > 1 ? R.string.flitz_further_enclose_title_multi : R.string.flitz_further_enclose_title_single);
            ((TextView) view.findViewById(R.id.flitz_card_finish_text)).setText(String.format(Locale.getDefault(), getString(R.string.flitz_further_enclose_text_over_10), goals.size()));
            ((ImageView) view.findViewById(R.id.flitz_card_finish_img)).setImageResource(R.drawable.order_bool_descending);

            // For 6 to 10 goals this call overwrites the text set above through
            // updateFinalStartState, so the over-10 text only stays when the list is skipped.
            setupGoalImportancePickerAdapter(goals);
        }
        // Wenn keine Ziele ausgewählt wurden, soll der Fragebogen nochmal ausgefüllt werden
        else if(goals.size() == 0) {
            ((TextView) view.findViewById(R.id.flitz_card_finish_title)).setText(R.string.flitz_reenclose_title);
            ((TextView) view.findViewById(R.id.flitz_card_finish_text)).setText(R.string.flitz_reenclose_text);
            ((ImageView) view.findViewById(R.id.flitz_card_finish_img)).setImageResource(R.drawable.order_bool_descending);
        }
        // Wenn höchstens 5 Ziele ausgewählt wurden kann direkt zum Abschluss weitergegangen werden
        else {
            // Example: 3 top-rated goals reach this branch and skip the ranking entirely.
            replaceCurrentFragment(FlitzSetupFinishFragment.newInstance());
        }
    }

    /**
     * Redraws texts and the button for a new count. For example, 8 goals keep the ranking text and
     * hide the button, and after lowering three of them, 5 goals show the finished text and the
     * button. A count of 0 also hides it, and counts above 10 leave the screen unchanged.
     */
    private void updateFinalStartState(List<Goal> goals){
        if(goals.size() > 10){
            return;
        }

        View view = requireView();
        FloatingActionButton finishFab = view.findViewById(R.id.finish_fab);

        // Wenn genug Ziele als wichtigst markiert wurden kann der Fragebogen fertig abgeschlossen werden
        if(goals.size() > 0 && goals.size() <= 5){
            ((TextView) view.findViewById(R.id.flitz_card_finish_title)).setText(R.string.flitz_further_enclose_title_finished);
            ((TextView) view.findViewById(R.id.flitz_card_finish_text)).setText(String.format(Locale.getDefault(), getString(R.string.flitz_further_enclose_finished_text), goals.size()));
            finishFab.show();
        }
        // Sonst muss weiter ein Ranking aufgesetzt werden
        else{
            ((TextView) view.findViewById(R.id.flitz_card_finish_title)).setText(flitzFinishCount > 1 ? R.string.flitz_further_enclose_title_multi : R.string.flitz_further_enclose_title_single);
            ((TextView) view.findViewById(R.id.flitz_card_finish_text)).setText(String.format(Locale.getDefault(), getString(R.string.flitz_further_enclose_text_under_10), goals.size()));
            finishFab.hide();
        }
    }

    private void setupGoalImportancePickerAdapter(List<Goal> goals){
        if(goals.size() > 10){
            return;
        }

        // Set before the updates below so that later emissions take the update path.
        hasSetupGoalPickerList = true;
        RecyclerView pickerList = requireView().findViewById(R.id.goal_importance_picker_list);
        pickerList.setVisibility(View.VISIBLE);
        pickerList.setLayoutManager(new LinearLayoutManager(getContext()));
        pickerList.setAdapter(pickerAdapter);

        // The adapter keeps this list itself, so swapGoal later edits it in place.
        pickerAdapter.swapGoals(goals);

        // Replaces the questionnaire listener set in setupSubsequentStart. updateFinalStartState
        // keeps the button hidden until 1 to 5 goals remain.
        requireView().findViewById(R.id.finish_fab).setOnClickListener(v -> {
            replaceCurrentFragment(FlitzSetupFinishFragment.newInstance());
        });

        updateFinalStartState(goals);
    }

    private void showGoalImportancePickerDialog(Goal goal){
        // Options run from importance 3 down to 0, so the first entry is the highest.
        String[] importanceStrings = new String[]{
                getString(FlitzUtils.getImportanceResFromImportance(3)),
                getString(FlitzUtils.getImportanceResFromImportance(2)),
                getString(FlitzUtils.getImportanceResFromImportance(1)),
                getString(FlitzUtils.getImportanceResFromImportance(0))
        };

        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.flitz_choose_importance)
                .setItems(importanceStrings, (dialog, importanceId) -> {
                    // Turns the list index back into importance: index 0 gives |0-3| = 3, and
                    // index 3 gives 0.
                    importanceId = Math.abs(importanceId - 3);
                    goal.setImportance(importanceId);
                    new TodoGoalRepository(requireContext()).updateGoal(goal);
                    // Refreshes only the edited row right away. Any change in the number of top
                    // goals reaches updateFinalStartState only through the observed LiveData.
                    pickerAdapter.swapGoal(goal);
                }).show();
    }
}
