package de.elmero.meinsalus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.elmero.meinsalus.home.BaseSalusDialogFragment;

/**
 * The MeinSalusAlertDialogFragmentForActivity displays a standard Alert Dialog to be used for messages
 * from the host activity.
 * <p>
 * The dialog values are given by the caller. The possible choices correspond to the three
 * buttons on a Dialog, known as "positive", "negative", and "neutral"
 * <p>
 * ATTENTION: If only two answers are important, use "Confirmed" and not "Neutral"...
 * <p>
 * ATTENTION2: Don't use this dialog when expecting a result from the dialog to return to the Fragment,
 * but use {@link MeinSalusAlertDialogFragment} instead!
 *
 * @see MeinSalusAlertDialogFragment
 */
public class MeinSalusAlertDialogFragmentForActivity extends BaseSalusDialogFragment {

    /**
     * This interface has to be implemented by the hosting activity
     * so this dialog can hand back its answers
     */
    public interface OnDialogResultListener {

        void onConfirmClicked(int dialogId, DialogInterface dialog, Bundle extras);

        void onCancelClicked(int dialogId, DialogInterface dialog, Bundle extras);

        void onNeutralClicked(int dialogId, DialogInterface dialog, Bundle extras);

    }

    private OnDialogResultListener mListener = null;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Make sure that container activity implement the callback interface
        try {
            // The hosting activity receives all button callbacks. A host without the interface
            // fails here, at attach time.
            mListener = (OnDialogResultListener) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnDialogResultListener");
        }

    }


    /////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS and such
    //

    /**
     * To enable having several dialogs in parallel, each dialog gets its own id.
     * Check if the given extra values are really OK!
     *
     * @param dialogId     the id of the dialog
     * @param resTitleId   ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId  the String for the 'cancel' button
     * @param resNeutralId the String for the 'neutral' button
     * @param resIconId    the icon to use, or -1 for no icon
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, int resMessageId, int resConfirmId, int resCancelId, int resNeutralId, int resIconId, Bundle extra) {

        MeinSalusAlertDialogFragmentForActivity alertDialogFragment = new MeinSalusAlertDialogFragmentForActivity();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putInt("title", resTitleId);
        args.putInt("message", resMessageId);
        // A null strMessage makes onCreateDialog use the message resource id.
        args.putString("strMessage", null);
        args.putInt("confirm", resConfirmId);
        args.putInt("cancel", resCancelId);
        args.putInt("neutral", resNeutralId);
        args.putInt("icon", resIconId);
        args.putBundle("extras", extra);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    /**
     * To enable having several dialogs in parallel, each dialog gets its own id.
     * Check if the given extra values are really OK!
     *
     * @param dialogId     the id of the dialog
     * @param resTitleId   ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId  the String for the 'cancel' button
     * @param resIconId    the icon to use, or -1 for no icon
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, int resMessageId, int resConfirmId, int resCancelId, int resIconId, Bundle extra) {

        MeinSalusAlertDialogFragmentForActivity alertDialogFragment = new MeinSalusAlertDialogFragmentForActivity();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putInt("title", resTitleId);
        args.putInt("message", resMessageId);
        args.putString("strMessage", null);
        args.putInt("confirm", resConfirmId);
        args.putInt("cancel", resCancelId);
        // -1 means no neutral button is created.
        args.putInt("neutral", -1);
        args.putInt("icon", resIconId);
        args.putBundle("extras", extra);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    /**
     * This newInstance uses a String instead of the ressource id for the message
     * To enable having several dialogs in parallel, each dialog gets its own id.
     * Check if the given extra values are really OK!
     *
     * @param dialogId     the id of the dialog
     * @param resTitleId   ID of the Title String for the AlertDialog
     * @param resMessage   The Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId  the String for the 'cancel' button
     * @param resIconId    the icon to use, or -1 for no icon
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, String resMessage, int resConfirmId, int resCancelId, int resIconId, Bundle extra) {

        MeinSalusAlertDialogFragmentForActivity msAlertDialog = new MeinSalusAlertDialogFragmentForActivity();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putInt("title", resTitleId);
        // A message id of -1 makes onCreateDialog fall back to strMessage.
        args.putInt("message", -1);
        args.putString("strMessage", resMessage);
        args.putInt("confirm", resConfirmId);
        args.putInt("cancel", resCancelId);
        args.putInt("icon", resIconId);
        args.putInt("neutral", -1);
        args.putBundle("extras", extra);
        msAlertDialog.setArguments(args);
        return msAlertDialog;
    }

    /**
     * To enable having several dialogs in parallel, each dialog gets its own id
     *
     * @param dialogId     the id of the dialog
     * @param resTitleId   ID of the Title String for the AlertDialog
     * @param resMessageId ID of the Message String for the AlertDialog
     * @param resConfirmId ID of the String for the "Confirm"
     * @param resCancelId  the String for the 'cancel' button
     * @return the new instance of this class
     */
    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, int resMessageId, int resConfirmId, int resCancelId) {
        // -1 means no icon, and no extras are passed to the listener.
        return newInstance(dialogId, resTitleId, resMessageId, resConfirmId, resCancelId, -1, null);
    }

    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, int resMessageId, int resConfirmId, int resCancelId, Bundle extra) {
        // -1 means no icon; the extras are forwarded.
        return newInstance(dialogId, resTitleId, resMessageId, resConfirmId, resCancelId, -1, extra);
    }

    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, String resMessage, int resConfirmId, int resCancelId) {
        // Same as above, but the message is a String.
        return newInstance(dialogId, resTitleId, resMessage, resConfirmId, resCancelId, -1, null);
    }

    public static MeinSalusAlertDialogFragmentForActivity newInstance(int dialogId, int resTitleId, String resMessage, int resConfirmId, int resCancelId, Bundle extra) {
        return newInstance(dialogId, resTitleId, resMessage, resConfirmId, resCancelId, -1, extra);
    }


    /////////////////////////////////////////////////////////////////////////////////
    // Class Methods
    //

    @Override
    public void onDestroy() {
        // Drops the target fragment reference before destruction.
        setTargetFragment(null, -1);
        super.onDestroy();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back press and outside taps do not close the dialog, so it closes through a button or
        // from code. Without any button id above 0, only code can dismiss it.
        setCancelable(false);

        int dialogId = getArguments().getInt("dialogId");
        Bundle extras = getArguments().getBundle("extras");
        int titleId = getArguments().getInt("title");
        int messageId = getArguments().getInt("message");
        String strMessage = getArguments().getString("strMessage");
        int confirmId = getArguments().getInt("confirm");
        int cancelId = getArguments().getInt("cancel");
        int neutralId = getArguments().getInt("neutral");
        int resIconId = getArguments().getInt("icon");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Only ids above 0 set an icon, so -1 means none.
        if (resIconId > 0)
            builder.setIcon(resIconId);

        builder.setTitle(titleId);

        // -1 selects strMessage. If both are absent, no message is shown.
        if (messageId > -1)
            builder.setMessage(messageId);
        else if (strMessage != null)
            builder.setMessage(strMessage);

        if (confirmId > 0) {
            // dialogId lets one listener tell parallel dialogs apart. extras are passed through
            // unchanged and may be null.
            builder.setPositiveButton(confirmId, (paramDialogInterface, paramInt) -> mListener.onConfirmClicked(dialogId, paramDialogInterface, extras));
        }

        if (cancelId > 0) {
            builder.setNegativeButton(cancelId, (paramDialogInterface, paramInt) -> mListener.onCancelClicked(dialogId, paramDialogInterface, extras));
        }

        if (neutralId > 0) {
            builder.setNeutralButton(neutralId, (paramDialogInterface, paramInt) -> mListener.onNeutralClicked(dialogId, paramDialogInterface, extras));
        }

        return builder.create();
    }

}
