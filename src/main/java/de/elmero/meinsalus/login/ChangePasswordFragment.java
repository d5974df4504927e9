/*
 * Lets the user replace their password by checking three password fields locally and then querying
 * a login content provider with a CursorLoader that sends the username, new password and old
 * password. The returned cursor either stores a new auth token and hands a success bundle to the
 * hosting activity, or shows an error message under the form. Arguments from newInstance supply
 * the username, a prefilled old password and whether the change is forced, which picks the action
 * bar title. Views are bound in onCreateView before onViewCreated fills them, and the loader
 * result is posted to a Handler so the UI is updated after the loader callback returns.
 */
package de.elmero.meinsalus.login;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.utils.ErrorCursor;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragment;

public class ChangePasswordFragment extends HomeFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String ARG_USERNAME = "ARG_USERNAME";
    private static final String ARG_OLD_PASSWORD = "ARG_OLD_PASSWORD";
    private static final String ARG_MUST_CHANGE_PASSWORD = "ARG_MUST_CHANGE_PASSWORD";

    /**
     * Keys of the bundle handed to onChangedPassword, which is built only when the provider
     * reports status 200.
     */
    public static final String BUNDLE_CHANGED_PASSWORD_SUCCESS = "BUNDLE_CHANGED_PASSWORD_SUCCESS";
    public static final String BUNDLE_OLD_PASSWORD = "BUNDLE_OLD_PASSWORD";
    public static final String BUNDLE_NEW_PASSWORD = "BUNDLE_NEW_PASSWORD";
    public static final String BUNDLE_NEW_AUTH_TOKEN = "BUNDLE_NEW_AUTH_TOKEN";

    /**
     * Hosting activity cast in onAttach; it is the only receiver of a successful change.
     */
    private OnAccountResponseListener mOnAccountResponseListener;

    private String mUsername;
    /**
     * Stays false until onViewCreated reads the argument, and only selects which action bar title
     * is shown.
     */
    private boolean mMustChangePassword = false;

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordConfirm;
    private Button btnConfirm;
    private ImageView btnShowPassword_old;
    private ImageView btnShowPassword_confirm;
    /**
     * One flag covers the old field, the other covers both new fields; both are reset to false in
     * onCreateView, so a recreated view always starts masked.
     */
    private boolean doShowPassword_old;
    private boolean doShowPassword_confirm;
    private TextView tvInfo;
    private ProgressBar pbLoading;
    private TextView tvPasswordPolicy;
    /**
     * Created on the first policy click and reused for later clicks.
     */
    private MeinSalusAlertDialogFragment meinSalusAlertDialogFragment = null;

    /**
     * Text snapshot taken by inputValid; oldPw and newPw are later copied into the success bundle.
     */
    private String oldPw;
    private String newPw;
    private String newPwConfirm;


    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments Bundle, which Android keeps when it recreates the fragment,
     * unlike plain fields.
     */
    public static ChangePasswordFragment newInstance(String username, String oldPassword, boolean mustChangePassword) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();

        Bundle args = new Bundle();
        args.putString(ARG_USERNAME, username);
        args.putString(ARG_OLD_PASSWORD, oldPassword);
        args.putBoolean(ARG_MUST_CHANGE_PASSWORD, mustChangePassword);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails at attach time for an activity without the listener, and the
            // exception is rethrown with the activity named in its message.
            mOnAccountResponseListener = (OnAccountResponseListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAccountResponseListener");
        }
    }

    // Restore fragment on device rotation from back stack correctly...
    private static final String FRAGMENT_PASSWORD_POLICY_ALERT_TAG = "FRAGMENT_PASSWORD_POLICY_TAG";
    /**
     * Request code shared by onCreate and onClick so the dialog's target is the same whether it
     * was set on click or after recreation.
     */
    private static final int FRAGMENT_PASSWORD_POLICY_ALERT_RESULT_CODE = 423;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Search for fragments by tag
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A policy dialog restored by the fragment manager is found by the tag it was shown with
        // in onClick.
        Fragment passwordPolicyAlertFragment = fm.findFragmentByTag(FRAGMENT_PASSWORD_POLICY_ALERT_TAG);

        // Re-setting targetFragments if fragment was found on rotation...
        if(passwordPolicyAlertFragment != null){
            // Gives the restored dialog this new instance as its target, so its result reaches the
            // live fragment.
            passwordPolicyAlertFragment.setTargetFragment(this, FRAGMENT_PASSWORD_POLICY_ALERT_RESULT_CODE);
        }
    }

    private void configureActionBar() {
        // Requires the host to be an AppCompatActivity; the cast throws otherwise.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.show();
            actionbar.setDisplayShowTitleEnabled(true);

            if (mMustChangePassword) actionbar.setTitle(R.string.title_must_change_password);
            else actionbar.setTitle(R.string.title_change_password);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires creation through newInstance, since getArguments() is null after the empty
        // constructor alone.
        mUsername = getArguments().getString(ARG_USERNAME, null);

        // Setting prefilled old password to EditText
        etOldPassword.setText(getArguments().getString(ARG_OLD_PASSWORD, ""));

        // Must be read before configureActionBar runs on the next line, or the plain
        // change-password title is always used.
        mMustChangePassword = getArguments().getBoolean(ARG_MUST_CHANGE_PASSWORD, false);

        configureActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View loadedView = inflater.inflate(R.layout.fragment_change_password, container, false);

        this.etOldPassword = (EditText) loadedView.findViewById(R.id.et_password_old);
        this.etNewPassword = (EditText) loadedView.findViewById(R.id.et_password_new);
        this.etNewPasswordConfirm = (EditText) loadedView.findViewById(R.id.et_password_new_confirm);
        this.btnConfirm = (Button) loadedView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        this.btnShowPassword_old = (ImageView) loadedView.findViewById(R.id.iv_password_toggle_old);
        btnShowPassword_old.setOnClickListener(this);
        this.doShowPassword_old = false;
        // Applies the masked state explicitly, so the input type, transformation and icon match
        // the flag whatever the layout declares.
        setShowPassword(R.id.iv_password_toggle_old, doShowPassword_old);
        this.btnShowPassword_confirm = (ImageView) loadedView.findViewById(R.id.iv_password_toggle_new);
        btnShowPassword_confirm.setOnClickListener(this);
        this.doShowPassword_confirm = false;
        setShowPassword(R.id.iv_password_toggle_new, doShowPassword_confirm);
        this.tvPasswordPolicy = (TextView) loadedView.findViewById(R.id.tv_btn_password_policy);
        tvPasswordPolicy.setOnClickListener(this);
        this.tvInfo = (TextView) loadedView.findViewById(R.id.tv_info);
        this.pbLoading = (ProgressBar) loadedView.findViewById(R.id.pb_loading);

        return loadedView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the four views that register this fragment as click listener
        // in onCreateView.
        if (v.getId() == R.id.btn_confirm) {
            // On failure inputValid has already shown the reason, so nothing is sent.
            if (inputValid()) {
                submitNewPassword();
            }
        } else if (v.getId() == R.id.tv_btn_password_policy){ // Password policy was clicked, show alert dialog
            if(meinSalusAlertDialogFragment == null){
                meinSalusAlertDialogFragment = MeinSalusAlertDialogFragment.newInstance(
                        R.string.title_password_policy,
                        R.string.message_password_policy,
                        R.string.btn_ok,
                        -1
                );
            }

            // Setting targetFragment so result can be resolved
            meinSalusAlertDialogFragment.setTargetFragment(ChangePasswordFragment.this, FRAGMENT_PASSWORD_POLICY_ALERT_RESULT_CODE);

            // Showing under this tag is what lets onCreate find the dialog again after rotation.
            meinSalusAlertDialogFragment.show(getActivity().getSupportFragmentManager(), FRAGMENT_PASSWORD_POLICY_ALERT_TAG);
        }else if (v.getId() == R.id.iv_password_toggle_old) {
            // Each tap flips the flag and reapplies the matching state.
            doShowPassword_old = !doShowPassword_old;
            setShowPassword(R.id.iv_password_toggle_old, doShowPassword_old);
        } else if (v.getId() == R.id.iv_password_toggle_new) {
            doShowPassword_confirm = !doShowPassword_confirm;
            setShowPassword(R.id.iv_password_toggle_new, doShowPassword_confirm);
        }
    }


    /**
     * btnId picks the group: the old toggle changes only the old field, while the new toggle
     * changes both new fields together with one icon. Showing sets the visible-password input
     * type, removes the transformation and shows the hide icon, and masking does the reverse. Each
     * field then moves its cursor to the end of its text.
     */
    private void setShowPassword(int btnId, boolean doShow) {
        if (btnId == R.id.iv_password_toggle_old) {
            if (doShow) {
                etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnShowPassword_old.setImageResource(R.drawable.ic_visibility_off);
                etOldPassword.setTransformationMethod(null);
                etOldPassword.setSelection(etOldPassword.length());
            } else {
                etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnShowPassword_old.setImageResource(R.drawable.ic_visibility);
                etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etOldPassword.setSelection(etOldPassword.length());
            }
        }

        if (btnId == R.id.iv_password_toggle_new) {
            if (doShow) {
				etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				etNewPassword.setTransformationMethod(null);
				etNewPassword.setSelection(etNewPassword.length());

                etNewPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etNewPasswordConfirm.setTransformationMethod(null);
                etNewPasswordConfirm.setSelection(etNewPasswordConfirm.length());
                btnShowPassword_confirm.setImageResource(R.drawable.ic_visibility_off);
            } else {
				etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etNewPassword.setSelection(etNewPassword.length());

                etNewPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etNewPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etNewPasswordConfirm.setSelection(etNewPasswordConfirm.length());
                btnShowPassword_confirm.setImageResource(R.drawable.ic_visibility);
            }
        }
    }

    private void submitNewPassword() {
        viewShowLoading();
        // restartLoader discards any earlier loader with id 0, so each confirm runs a new query
        // instead of redelivering the last result.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Checks run in order and only the first failure is shown. For example, old "a", new "a" and
     * confirm "b" gives the must-not-equal message, not the mismatch one. Comparisons are exact
     * and untrimmed, so a field holding only spaces counts as filled.
     */
    private boolean inputValid() {
        oldPw = etOldPassword.getText().toString();
        newPw = etNewPassword.getText().toString();
        newPwConfirm = etNewPasswordConfirm.getText().toString();

        boolean inputValid = false;

        if (!oldPw.isEmpty() && !newPw.isEmpty() && !newPwConfirm.isEmpty()) {
            if (oldPw.equals(newPw))
                viewShowErrorMessage(R.string.error_change_password_old_password_must_not_equal_to_new);
            else if (!newPw.equals(newPwConfirm))
                viewShowErrorMessage(R.string.error_change_password_new_password_not_match);
            else
                inputValid = true;
        } else viewShowErrorMessage(R.string.error_change_password_must_not_be_empty);

        return inputValid;
    }

    private void handleCursorResponse(Cursor loaderCursor) {
        // Always restores the button first, so every branch below leaves the form usable again.
        viewHideLoading();

        // A null or empty cursor gets the same generic message as an error cursor.
        if (loaderCursor != null && loaderCursor.getCount() > 0) {
            // Handling error from backend..
            if (ErrorCursor.isErrorCursor(loaderCursor)) {
                viewShowErrorMessage(R.string.error_login_unknown);
            } else { // Handle response from backend...

                // Only the first row is read.
                loaderCursor.moveToFirst();

                // Possible status-codes: 200 = SUCCESS | 400 = Bad Request | 401 = Wrong old password
                int responseStatusCode = loaderCursor.getInt(loaderCursor.getColumnIndex(CursorMapper.HTTP_STATUS_CODE));

                // Successfully changed password (HTTP 200)
                if (responseStatusCode == 200) {
                    // Store the new auth-token
                    String newAuthToken = loaderCursor.getString(loaderCursor.getColumnIndex(CursorMapper.AUTH_TOKEN));
                    // The token is saved before the listener is called, so the activity already
                    // finds the new token when it handles the change.
                    AuthUtils.setAuthToken(getActivity(), newAuthToken, "AUTH_TOKEN_TYPE_FULL_ACCESS");
                    Toast.makeText(getActivity(), R.string.success_changed_password,  Toast.LENGTH_SHORT).show();

                    Bundle changedPasswordSuccessData = new Bundle();
                    changedPasswordSuccessData.putBoolean(BUNDLE_CHANGED_PASSWORD_SUCCESS, true);
                    changedPasswordSuccessData.putString(BUNDLE_OLD_PASSWORD, oldPw);
                    changedPasswordSuccessData.putString(BUNDLE_NEW_PASSWORD, newPw);
                    changedPasswordSuccessData.putString(BUNDLE_NEW_AUTH_TOKEN, newAuthToken);
                    // The bundle carries the passwords captured by inputValid and the token read
                    // from the cursor.
                    mOnAccountResponseListener.onChangedPassword(changedPasswordSuccessData);
                }
                // Wrong old password (HTTP 401)
                else if (responseStatusCode == 401) {
                    // Status 401 is the wrong old password.
                    viewShowErrorMessage(R.string.error_login_change_password_password_wrong_old_password);
                }
                // Password policy error (HTTP 400)
                else if (responseStatusCode == 400) {
                    // Status 400 is a password that breaks the policy.
                    viewShowErrorMessage(R.string.error_login_change_password_password_policy_error);
                } else { // Unhandled status-code received from API...
                    viewShowErrorMessage(R.string.error_login_unknown);
                }
            }
        } else { // No response data received
            viewShowErrorMessage(R.string.error_login_unknown);
        }
    }


    // Cursor loader for the password change request
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Authority and path that select the password-change query in the login provider.
        Uri uri = Uri.parse("content://de.elmero.meinsalus.login.provider/user/change_password");
        // Selection args follow the placeholder order username, new, old, and are read from the
        // fields when the loader is created.
        String[] args_string = {mUsername, this.etNewPassword.getText().toString(), this.etOldPassword.getText().toString()};
        // Projection and sort order are null; the three values travel only as selection args.
        return new CursorLoader(getActivity(), uri, null, "username=?&new_password=?&old_password=?", args_string, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor responseCursor) {
        // Handle the response by posting it to a Handler
        new Handler().post(() -> ChangePasswordFragment.this.handleCursorResponse(responseCursor));
    }

    /**
     * Nothing to release, since the cursor is used only inside handleCursorResponse.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    // Loading View related methods
    private void viewShowLoading() {
        // Disabling and hiding confirm blocks a second request while one is loading; any earlier
        // message is hidden too.
        btnConfirm.setEnabled(false);
        btnConfirm.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * The info text is left hidden here; a following error message makes it visible again.
     */
    private void viewHideLoading() {
        pbLoading.setVisibility(View.INVISIBLE);
        btnConfirm.setEnabled(true);
        btnConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Resource-id variant, used by every error path in this class.
     */
    private void viewShowErrorMessage(int errorMessage) {
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText(errorMessage);
    }

    private void viewShowErrorMessage(String errorMessage) {
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText(errorMessage);
    }

}
