package de.elmero.meinsalus.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import de.elmero.meinsalus.home.BaseSalusDialogFragment;


/**
 * The MeinSalusProgressDialogFragmentForActivity displays a standard Progress Dialog.
 * <p/>
 */


public class MeinSalusProgressDialogFragmentForActivity extends BaseSalusDialogFragment {

    /////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS and such
    //

    /**
     * Creates a new progress dialog with the given title and icon
     *
     * @param resTitleId ID of the Title String for the ProgressDialog
     * @param resIconId the icon to use, or -1 for no icon
     * @return the new instance of this class
     */
    public static MeinSalusProgressDialogFragmentForActivity newInstance(int resTitleId, int resIconId) {

        MeinSalusProgressDialogFragmentForActivity dialog = new MeinSalusProgressDialogFragmentForActivity();
        Bundle args = new Bundle();
        args.putInt("title", resTitleId);
        args.putInt("icon", resIconId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a new progress dialog with the given title and no icon
     *
     * @param resTitleId ID of the Title String for the ProgressDialog
     * @return the new instance of this class
     */
    public static MeinSalusProgressDialogFragmentForActivity newInstance(int resTitleId) {
        // -1 means no icon.
        return newInstance(resTitleId, -1);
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

        int titleId = getArguments().getInt("title");
        int resIconId = getArguments().getInt("icon");
        // Uses the fragment's theme for the progress dialog.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());

        progressDialog.setIndeterminate(false);
        // The user cannot dismiss it; the caller must dismiss the fragment.
        progressDialog.setCancelable(false);

        // Only ids above 0 set an icon, so -1 means none.
        if (resIconId > 0)
            progressDialog.setIcon(resIconId);

        progressDialog.setTitle(titleId);
        return progressDialog;
    }
}
