package de.elmero.meinsalus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.elmero.meinsalus.home.BaseSalusDialogFragment;

/**
 * The MeinSalusAlertDialogFragment displays a standard Alert Dialog the user can choose from.
 * The dialog values are given by the caller. The possible choices correspond to the three
 * buttons on a Dialog, known as "positive", "negative", and "neutral"
 * <p/>
 * <p/>
 * ATTENTION: If only two answers are important, use "Confirmed" and not "Neutral"...
 */
public class MeinSalusAlertDialogFragment extends BaseSalusDialogFragment {


    /////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS and such
    //

    /**
     * Creates a new dialog with the given texts and buttons
     *
     * @param resTitleId ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId the String for the 'cancel' button
     * @param resNeutralId the String for the 'neutral' button
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragment newInstance(int resTitleId, int resMessageId, int resConfirmId, int resCancelId, int resNeutralId) {
        // Null data means the result is delivered with a null Intent.
        return newInstance(resTitleId, resMessageId, resConfirmId, resCancelId, resNeutralId, null);
    }

    /**
     * Creates a new dialog with the given texts and buttons
     *
     * @param resTitleId ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId the String for the 'cancel' button
     * @param resNeutralId the String for the 'neutral' button
     * @param data a bundle of optional data
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragment newInstance(int resTitleId, int resMessageId, int resConfirmId, int resCancelId, int resNeutralId, Bundle data) {

        MeinSalusAlertDialogFragment dialog = new MeinSalusAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", resTitleId);
        args.putInt("message", resMessageId);
        args.putInt("confirm", resConfirmId);
        args.putInt("cancel", resCancelId);
        args.putInt("neutral", resNeutralId);
        args.putBundle("data", data);
        // All values travel in the arguments bundle, so they survive fragment recreation.
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a new dialog with the given texts and buttons, without a neutral button
     *
     * @param resTitleId   ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId  the String for the 'cancel' button
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragment newInstance(int resTitleId, int resMessageId, int resConfirmId, int resCancelId) {
        // -1 suppresses the neutral button, because only ids above 0 create buttons.
        return newInstance(resTitleId, resMessageId, resConfirmId, resCancelId, -1);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Class Methods
    //

    @Override
    public void onDestroy() {
        // Drops the target fragment reference so the destroyed dialog does not keep it.
        setTargetFragment(null, -1);
        super.onDestroy();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int titleId = getArguments().getInt("title");
        int messageId = getArguments().getInt("message");
        int confirmId = getArguments().getInt("confirm");
        int cancelId = getArguments().getInt("cancel");
        int neutralId = getArguments().getInt("neutral");
        Bundle data = getArguments().getBundle("data");
        // An Intent is only created when data was given. Otherwise results carry a null Intent.
        Intent intent = null;
        if (data != null) {
            intent = new Intent();
            intent.putExtra("data", data);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(titleId);
        builder.setMessage(messageId);

        // A button is added only when its string id is above 0.
        if (confirmId > 0) {
            final Intent finalIntent = intent;
            // The result goes to the target fragment's onActivityResult. A target must therefore
            // be set via setTargetFragment before the dialog is shown.
            builder.setPositiveButton(confirmId, (paramDialogInterface, paramInt) -> getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, finalIntent));
        }

        if (cancelId > 0) {
            final Intent finalIntent = intent;
            builder.setNegativeButton(cancelId, (paramDialogInterface, paramInt) -> getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, finalIntent));
        }

        if (neutralId > 0) {
            final Intent finalIntent = intent;
            // Neutral answers report RESULT_FIRST_USER so they can be told apart from OK and
            // CANCELED.
            builder.setNeutralButton(neutralId, (paramDialogInterface, paramInt) -> getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, finalIntent));
        }

        return builder.create();
    }
}
