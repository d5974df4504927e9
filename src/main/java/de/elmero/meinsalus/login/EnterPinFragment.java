/*
 * Drives a four-digit PIN keypad that either verifies the stored PIN or takes the user through old
 * PIN, new PIN and confirmation before saving the new one with AuthUtils. Digit taps append to
 * mCurrentPin in pinFieldClicked, and once four digits are held onLastPinFieldEntered acts on
 * currentPinState, which also chooses the hint text and action bar title. The host activity must
 * implement OnAccountResponseListener: it gets a Bundle of outcome flags when a check or change
 * succeeds, and a callback when a user who forgot the PIN says they have an account. Users without
 * an account can instead start a data wipe, which removes the PIN and returns the screen to
 * new-PIN entry.
 */
package de.elmero.meinsalus.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.wipe.WipeDataIntentService;
import de.elmero.meinsalus.home.base.BaseSalusFragment;

/**
 * show PIN in TextViews at top
 * keypad with buttons 0-9 and reset
 *
 * arguments tell whether the PIN is only checked or added / changed
 * */
public class EnterPinFragment extends BaseSalusFragment implements View.OnClickListener {

    private static final String LOG_TAG = EnterPinFragment.class.getSimpleName();

    /**
     * Keys of the Bundle handed to onPinEntered; the check-success key is set true after both a
     * passed check and a saved change, the new-PIN key only after a new PIN has been saved.
     */
    public static final String BUNDLE_PIN_CHECK_SUCCESS = "BUNDLE_OLD_PIN";
    public static final String BUNDLE_NEW_PIN = "BUNDLE_NEW_PIN";

    /**
     * CHECK_PIN_ONLY ends after one entry, while the other three form the change sequence old,
     * new, confirm; when no PIN is stored the sequence starts at new.
     */
    private static final int PIN_STATE_CHECK_PIN_ONLY = -1;
    private static final int PIN_STATE_ENTER_OLD_PIN = 0;
    private static final int PIN_STATE_ENTER_NEW_PIN = 1;
    private static final int PIN_STATE_ENTER_CONFIRM_NEW_PIN = 2;

    private String mNewPin = null;
    private String mConfirmPin = null;
    /**
     * Holds the digit views under keys 0 to 3; its size is the PIN length used by pinFieldClicked
     * and clearFields.
     */
    private SparseArray<TextView> mPinFields = new SparseArray<>();

    /**
     * Starts at ENTER_OLD_PIN; onStart replaces this with ENTER_NEW_PIN when no PIN is stored, or
     * with CHECK_PIN_ONLY when only a check was requested.
     */
    private int currentPinState = PIN_STATE_ENTER_OLD_PIN;
    /**
     * Digits typed so far for the current step; pinFieldClicked keeps it at no more than
     * mPinFields.size() characters.
     */
    private String mCurrentPin = "";
    /**
     * These defaults apply only without arguments; newInstance always sets both.
     */
    private boolean mCheckPinOnly = true;
    private boolean mShowForgotPIN = true;

    private OnAccountResponseListener mOnAccountResponseListener;

    private TextView tvInfo, tvHint, tvForgotPin;
    private ImageButton btnReset;

    private static final String ARG_CHECK_PIN_ONLY = "ARG_CHECK_PIN_ONLY";
    private static final String ARG_SHOW_FORGOT_PIN_MSG = "ARG_SHOW_FORGOT_PIN_MSG";

    public static EnterPinFragment newInstance(boolean pinCheckOnly) {
        return newInstance(pinCheckOnly, true);
    }

    public static EnterPinFragment newInstance(boolean pinCheckOnly, boolean showForgottenPIN) {
        EnterPinFragment fragment = new EnterPinFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean(ARG_CHECK_PIN_ONLY, pinCheckOnly);
        bundle.putBoolean(ARG_SHOW_FORGOT_PIN_MSG, showForgottenPIN);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false for a missing key, so a partial bundle turns both
            // options off.
            mCheckPinOnly = bundle.getBoolean(ARG_CHECK_PIN_ONLY);
            mShowForgotPIN = bundle.getBoolean(ARG_SHOW_FORGOT_PIN_MSG);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after onCreateView has assigned tvForgotPin; passing true still hides the link
        // when the arguments disabled it.
        viewStateForgotPinMessage(true);
    }

    /**
     * shows the forgot PIN message only if requested and allowed by the arguments
     */
    private void viewStateForgotPinMessage(boolean bState) {
        // The link is shown only when the caller asks for it and the arguments allow it; INVISIBLE
        // keeps its layout space, so the keypad does not shift.
        if (!bState || !mShowForgotPIN) {
            tvForgotPin.setVisibility(View.INVISIBLE);
        } else {
            tvForgotPin.setVisibility(View.VISIBLE);
        }
    }

    private void configureActionBar() {
        // The cast requires the host to be an AppCompatActivity, otherwise it throws
        // ClassCastException.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Only called from onStart, so the title reflects the state at start: e.g. with no
            // stored PIN the state is ENTER_NEW_PIN and the bar says "add", while a change
            // starting at ENTER_OLD_PIN says "modify".
            if (currentPinState == PIN_STATE_CHECK_PIN_ONLY) {
                actionBar.hide();
            } else {
                if (currentPinState == PIN_STATE_ENTER_NEW_PIN) {
                    actionBar.show();
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(R.string.title_pin_add);
                } else {
                    actionBar.show();
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(R.string.title_pin_modify);
                }
            }
        }
    }

    private void clearFields() {
        mCurrentPin = "";
        // SparseArray.get(i) looks up by key, so this relies on the keys being exactly 0 to size-1
        // as set in onCreateView.
        for (int i = 0; i < mPinFields.size(); i++) {
            mPinFields.get(i).setText("");
        }
    }

    @Override
    public void onAttach(Activity a) {
        Log.d(LOG_TAG, "onAttach");
        super.onAttach(a);
        try {
            // Fails as soon as the fragment is attached rather than at the first callback, naming
            // the activity in the message.
            mOnAccountResponseListener = (OnAccountResponseListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement OnAccountResponseListener");
        }
    }

    @Override
    public void onDetach() {
        Log.d(LOG_TAG, "onDetach");
        // Drops the activity reference so the detached fragment does not keep it.
        mOnAccountResponseListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-evaluated on every start: with no stored PIN (for example after a wipe) entry
        // restarts at a new PIN; with a PIN and a check-only request it verifies; otherwise the
        // earlier state is kept.
        if (!AuthUtils.hasPin(getActivity())) {
            currentPinState = PIN_STATE_ENTER_NEW_PIN;
        } else if (mCheckPinOnly) {
            currentPinState = PIN_STATE_CHECK_PIN_ONLY;
        }
        updateViewTextForCurrentState();

        configureActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_change_create_pin, container, false);

        // One masking instance is shared by all four digit fields.
        MySalusPasswordTransformationMethod passwordTransformationMethod = new MySalusPasswordTransformationMethod();

        btnReset = v.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);

        tvHint = v.findViewById(R.id.tv_hint);
        tvInfo = v.findViewById(R.id.tv_info);

        tvForgotPin = v.findViewById(R.id.tv_forgot);

        mPinFields.put(0, v.findViewById(R.id.et_pin_1));
        mPinFields.put(1, v.findViewById(R.id.et_pin_2));
        mPinFields.put(2, v.findViewById(R.id.et_pin_3));
        mPinFields.put(3, v.findViewById(R.id.et_pin_4));

        for (int i = 0; i < mPinFields.size(); i++) {
            TextView tvPinField = mPinFields.get(i);
            // Blocks long-press and selection so digits cannot be copied; the fields' ids have no
            // case in onClick, so tapping them does nothing.
            tvPinField.setLongClickable(false);
            tvPinField.setTextIsSelectable(false);
            tvPinField.setOnClickListener(this);
            tvPinField.setTransformationMethod(passwordTransformationMethod);
        }

        v.findViewById(R.id.btn_0).setOnClickListener(this);
        v.findViewById(R.id.btn_1).setOnClickListener(this);
        v.findViewById(R.id.btn_2).setOnClickListener(this);
        v.findViewById(R.id.btn_3).setOnClickListener(this);
        v.findViewById(R.id.btn_4).setOnClickListener(this);
        v.findViewById(R.id.btn_5).setOnClickListener(this);
        v.findViewById(R.id.btn_6).setOnClickListener(this);
        v.findViewById(R.id.btn_7).setOnClickListener(this);
        v.findViewById(R.id.btn_8).setOnClickListener(this);
        v.findViewById(R.id.btn_9).setOnClickListener(this);

        tvForgotPin.setOnClickListener(this);

        // Also empties mCurrentPin, so a recreated view starts with no digits.
        clearFields();

        return v;
    }

    private void onLastPinFieldEntered() {
        Log.d(LOG_TAG, "onLastPinFieldEntered");
        switch (currentPinState) {
            case PIN_STATE_ENTER_OLD_PIN:
                // A match moves on to new-PIN entry, a mismatch stays in this state with an error;
                // either way the digits are cleared for the next entry.
                if (AuthUtils.checkPin(getActivity(), mCurrentPin)) {
                    //success - ask for new pin
                    currentPinState = PIN_STATE_ENTER_NEW_PIN;
                    updateViewTextForCurrentState();
                } else {
                    //fail
                    tvInfo.setText(R.string.error_old_pin_no_match);
                    tvInfo.setVisibility(View.VISIBLE);
                }
                clearFields();
                break;
            case PIN_STATE_ENTER_NEW_PIN:
                // The first entry is only remembered here; nothing is saved until the confirmation
                // matches.
                mNewPin = mCurrentPin;
                currentPinState = PIN_STATE_ENTER_CONFIRM_NEW_PIN;
                clearFields();
                updateViewTextForCurrentState();
                break;
            case PIN_STATE_ENTER_CONFIRM_NEW_PIN:
                mConfirmPin = mCurrentPin;
                // E.g. new 1234 and confirm 1243 do not match, so both entries must be typed again
                // starting from the new-PIN step; on a match the PIN is saved and the listener
                // gets both flags true.
                if (mCurrentPin.equals(mNewPin)) {
                    AuthUtils.setPin(getActivity(), mNewPin);
                    Toast.makeText(getActivity(), R.string.info_pin_changed, Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(BUNDLE_NEW_PIN, true);
                    bundle.putBoolean(BUNDLE_PIN_CHECK_SUCCESS, true);
                    mOnAccountResponseListener.onPinEntered(bundle);
                } else {
                    clearFields();
                    currentPinState = PIN_STATE_ENTER_NEW_PIN;
                    updateViewTextForCurrentState();
                    tvInfo.setText(R.string.error_new_pin_no_match_confirm_pin);
                    tvInfo.setVisibility(View.VISIBLE);
                }
                break;
            // Only a successful check reports to the listener; a failed one clears the digits and
            // waits for another try in the same state.
            case PIN_STATE_CHECK_PIN_ONLY:
                if (AuthUtils.checkPin(getActivity(), mCurrentPin)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(BUNDLE_PIN_CHECK_SUCCESS, true);
                    mOnAccountResponseListener.onPinEntered(bundle);
                } else {
                    //fail
                    tvInfo.setText(R.string.error_old_pin_no_match);
                    tvInfo.setVisibility(View.VISIBLE);
                    clearFields();
                }
                break;
        }
    }

    private void updateViewTextForCurrentState() {
        // Hides any earlier error first, which is why the mismatch branch sets its error text
        // after calling this method.
        tvInfo.setVisibility(View.INVISIBLE);
        switch (currentPinState) {
            case PIN_STATE_ENTER_OLD_PIN:
                tvHint.setText(R.string.hint_old_pin);
                viewStateForgotPinMessage(true);
                break;
            case PIN_STATE_ENTER_NEW_PIN:
                tvHint.setText(R.string.hint_new_pin);
                viewStateForgotPinMessage(false);
                break;
            case PIN_STATE_ENTER_CONFIRM_NEW_PIN:
                tvHint.setText(R.string.hint_confirm_pin);
                viewStateForgotPinMessage(false);
                break;
            case PIN_STATE_CHECK_PIN_ONLY:
                tvHint.setText(R.string.hint_enter_pin);
                viewStateForgotPinMessage(true);
                break;
        }
    }

    private void pinFieldClicked(CharSequence value) {
        // A digit is only added while fewer than four are held; e.g. "12" plus "3" gives "123",
        // and the loop below rewrites fields 0 to 2 with 1, 2 and 3.
        if (mCurrentPin.length() < mPinFields.size()) {
            mCurrentPin = mCurrentPin + value;
            for (int i = 0; i < mCurrentPin.length(); i++) {
                mPinFields.get(i).setText(String.valueOf(mCurrentPin.charAt(i)));
            }
        }

        if (mCurrentPin.length() == mPinFields.size()) {
            onLastPinFieldEntered();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
                // The appended value is the button's own label, so the layout's labels decide
                // which digit each key enters.
                pinFieldClicked(((Button) v).getText());
                break;
            case R.id.btn_reset:
                clearFields();
                tvInfo.setVisibility(View.INVISIBLE);

                // While checking or entering the old PIN, reset only clears the typed digits;
                // during new or confirm entry it also discards the first entry and returns to the
                // new-PIN step.
                if (currentPinState != PIN_STATE_CHECK_PIN_ONLY
                        && currentPinState != PIN_STATE_ENTER_OLD_PIN) {
                    mNewPin = "";
                    mConfirmPin = "";
                    currentPinState = PIN_STATE_ENTER_NEW_PIN;
                    updateViewTextForCurrentState();
                }
                break;
            case R.id.tv_forgot:
                showForgotPinDialog();
                break;
        }
    }

    private void showForgotPinDialog() {
        // Yes hands the case to the listener to verify the account; No leads to the wipe
        // confirmation.
        ensureContext(context -> new AlertDialog.Builder(context)
                .setTitle(R.string.title_really_delete_pin)
                .setMessage(R.string.message_do_you_have_a_meinsalus_account)
                .setPositiveButton(R.string.btn_yes_i_do, (dialog, which) -> {
                    mOnAccountResponseListener.onUserRequestedVerificationToRemovePIN();
                })
                .setNegativeButton(R.string.btn_no, (dialog, which) -> {
                    showWipeDataDialog();
                })
                .show());
    }

    private void showWipeDataDialog() {
        // A second confirmation guards the wipe; the null negative listener just closes the
        // dialog.
        ensureContext(context -> new AlertDialog.Builder(context)
                .setTitle(R.string.title_delete_pin)
                .setMessage(R.string.message_really_delete_pin_remove_data)
                .setPositiveButton(R.string.confirm_really_delete_pin, (dialog, which) -> {
                   triggerDataWipe();
                })
                .setNegativeButton(R.string.cancel_really_delete_pin_and_wipe_data, null)
                .show());
    }

    private void triggerDataWipe() {
        // The wipe runs in WipeDataIntentService with this action; startService returns at once,
        // so the PIN is removed and the screen reset without waiting for the wipe to finish.
        Intent wipeDataIntent = new Intent(getContext(), WipeDataIntentService.class);
        wipeDataIntent.setAction("INTENT_ACTION_WIPE_ALL_DATA");
        getActivity().startService(wipeDataIntent);

        AuthUtils.removePin(getContext());
        Toast.makeText(getContext(), getString(R.string.toast_data_deleted), Toast.LENGTH_SHORT).show();
        // With the PIN gone, the user is asked to set a new one.
        currentPinState = PIN_STATE_ENTER_NEW_PIN;
        updateViewTextForCurrentState();
    }

    public class MySalusPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Shows every character as the first character of a string resource while keeping the
         * source length, so the field shows one mask mark per digit.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                // Reads the mask from resources on each call, which needs the fragment to be
                // attached to an activity.
                return EnterPinFragment.this.getActivity().getString(R.string.mysalus_password_char).charAt(0); // Masks every character
            }

            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
