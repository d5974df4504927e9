/*
 * Shows a dialog with a NumberPicker that displays mLabelArray and maps each picker position to
 * the entry at the same index in mValueArray. It preselects the entry whose value equals the
 * duration passed to newInstance, and on confirm it passes that entry's value to the listener. The
 * label and value arrays, and the title and button string resources, can be replaced before the
 * dialog is created. The listener is dropped on detach, so a confirm after that point reports
 * nothing.
 */
package de.elmero.meinsalus.home.goals_and_todos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.BaseSalusDialogFragment;

public class ChooseDurationFragment extends BaseSalusDialogFragment {
    /**
     * Receives the chosen entry from mValueArray, not the picker index.
     */
    public interface DurationListener{
        void onDurationSelected(int result);
    }

    private static final String LOG_TAG = ChooseDurationFragment.class.getName();

    /**
     * Index i pairs with mValueArray[i], so both arrays must always have the same length.
     */
    private String[] mLabelArray = new String[] {
            "Keine Dauer",
            "15m",
            "30m",
            "45m",
            "1h",
            "2h",
            "3h",
            "4h",
            "5h",
            "6h",
            "7h",
            "8h"};
    // value list, contains the durations in milliseconds associated with the labels
    private int[] mValueArray = new int[] {
            0,
            15 * 60 * 1000,
            30 * 60 * 1000,
            45 * 60 * 1000,
            60 * 60 * 1000,
            120 * 60 * 1000,
            180 * 60 * 1000,
            240 * 60 * 1000,
            300 * 60 * 1000,
            360 * 60 * 1000,
            420 * 60 * 1000,
            480 * 60 * 1000};

    /**
     * The value to preselect. For example, 1800000 matches index 2 and shows "30m". A value with
     * no match leaves the picker value untouched by setPickerValue.
     */
    private long duration;

    private NumberPicker numberPicker;
    private DurationListener durationListener;
    private SimpleCursorAdapter adapter;

    private int mResTitleId = R.string.set_duration;
    private int mResCancelId = R.string.btn_cancel;
    private int mResConfirmId = R.string.btn_ok;

    /**
     * The listener and the initial value are held only in fields of this instance, not in the
     * fragment arguments.
     */
    public static ChooseDurationFragment newInstance(long val, DurationListener callback) {
        ChooseDurationFragment fragment = new ChooseDurationFragment();
        fragment.durationListener = callback;
        fragment.duration = val;
        return fragment;
    }

    /**
     * Call this before the dialog is created, because onCreateDialog reads both arrays to size and
     * fill the picker. Mismatched lengths throw, so every picker index has a value.
     */
    public void setLabelAndValueList(String[] labels, int[] values) {
        if (labels.length != values.length)
            throw new IllegalArgumentException("'labelArray' and 'valueArray' must have the same length!");
        this.mLabelArray = labels;
        this.mValueArray = values;
    }

    /**
     * Resource ids read by onCreateDialog, so set them before it runs.
     */
    public void setDialogLabels(int titleId, int negativeBtnId, int positiveBtnId) {
        mResTitleId = titleId;
        mResCancelId = negativeBtnId;
        mResConfirmId = positiveBtnId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.fragment_choose_duration, null);
        numberPicker = v.findViewById(R.id.duration_number_picker);
        numberPicker.setMinValue(0);
        // The picker range is the label indices, 0 to length-1. The confirm handler uses the same
        // position as an index into mValueArray.
        numberPicker.setMaxValue(mLabelArray.length-1);
        numberPicker.setDisplayedValues(mLabelArray);


        builder.setView(v);
        // The handler is empty, so pressing this button only dismisses the dialog.
        builder.setNegativeButton(mResCancelId, (dialog, id) -> {
        });
        builder.setPositiveButton(mResConfirmId, (dialog, id) -> {
            if (durationListener != null) {
                // Translates the position back to its value. For example, position 4 reports
                // 3600000.
                durationListener.onDurationSelected(mValueArray[numberPicker.getValue()]);
            }
        });
        builder.setTitle(getString(mResTitleId));

        // Runs after the range and the labels are set, because setValue is limited to min..max.
        setPickerValue();

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a later confirm does nothing because of the null check in the
        // positive button handler.
        durationListener = null;
    }

    /**
     * Compares each int value against the long duration. There is no break, so with duplicate
     * values the last matching index wins.
     */
    private void setPickerValue() {
        int i = 0;
        for (int j : mValueArray) {
            if (j == duration) {
                numberPicker.setValue(i);
            }

            i++;
        }
    }
}
