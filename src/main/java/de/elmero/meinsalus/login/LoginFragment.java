/*
 * Shows a clinic-branded login form and sends the entered username, password and selected clinic
 * id through a loader as a content-provider query. It turns the returned cursor into an account,
 * an error message or a switch to free mode. The clinic comes from the arguments, otherwise from
 * ClinicsRepository, otherwise from the stored account, and it must be set before submitLogin
 * starts the loader. On a successful login, checkAccountAndGoHome creates or updates the account
 * and hands it to the host activity's OnAccountResponseListener. Two alert dialogs report back
 * through onActivityResult using their target request codes.
 */
package de.elmero.meinsalus.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;
import de.elmero.meinsalus.data.storage_room.clinics.Clinic;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.utils.ErrorCursor;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.data.utils.SyncUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.BaseSalusFragmentNullCheckExtensions;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragment;

import java.util.Calendar;

public class LoginFragment extends Fragment implements
    Button.OnClickListener,
    LoaderManager.LoaderCallbacks<Cursor>,
    BaseSalusFragmentNullCheckExtensions
{
    /**
     * Read in onCreate; when true, configureActionBar shows the action bar with the
     * renew-credentials title instead of hiding it.
     */
    public static final String ARG_STARTED_FROM_ACCOUNT_MANAGER = "ARG_STARTED_FROM_ACCOUNT_MANAGER";
    public static final String ARG_CLINIC = "ARG_CLINIC";

    private static final String FRAGMENT_FORGOT_PASSWORD_TAG = "FRAGMENT_FORGOT_PASSWORD_TAG";
    /**
     * The two request codes let onActivityResult tell the forgot-password dialog apart from the
     * free-mode dialog.
     */
    private static final int FRAGMENT_FORGOT_PASSWORD_RESULT_CODE = 0x1bc;

    private static final String FRAGMENT_SWITCH_FREE_MODE_TAG = "FRAGMENT_SWITCH_FREE_MODE_TAG";
    private static final int FRAGMENT_SWITCH_FREE_MODE_RESULT_CODE = 0x22b;

    /**
     * Keys for the extra-data bundle built in checkAccountAndGoHome.
     */
    public static final String BUNDLE_EXTRA_USERNAME = "BUNDLE_EXTRA_USERNAME";
    public static final String BUNDLE_EXTRA_OLD_PASSWORD = "BUNDLE_EXTRA_OLD_PASSWORD";

    private boolean startedFromAccountManager = false;

    private EditText etUser;
    private EditText etPassword;
    private Button btnLogin;
    private ImageView btnShowPassword;
    private TextView btn_forgot_password;
    /**
     * Reset to false in each onCreateView and flipped by the toggle icon in onClick.
     */
    private boolean doShowPassword;
    private ProgressBar pbLoading;
    private TextView tvInfo;

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    private OnAccountResponseListener mLoginResponseListener = null;
    private MeinSalusAlertDialogFragment meinSalusAlertDialogFragment = null;
    private MeinSalusAlertDialogFragment meinSalusSwitchAppModeDialogFragment = null;

    /**
     * Required by submitLogin and onCreateLoader, which read its id; it is filled from the
     * arguments, the repository or the stored account.
     */
    private Clinic selectedClinic;


    public static LoginFragment newInstance(final boolean startedFromAccountManager) {
        return LoginFragment.newInstance(startedFromAccountManager, null);
    }

    public static LoginFragment newInstance(
            final boolean startedFromAccountManager,
            @Nullable final Clinic selectedClinic
    ) {
        final LoginFragment fragment = new LoginFragment();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_STARTED_FROM_ACCOUNT_MANAGER, startedFromAccountManager);
        // The clinic key is written only for a non-null clinic, so containsKey in onCreate decides
        // whether the repository lookup is needed.
        if(selectedClinic!=null)
        {
            args.putParcelable(ARG_CLINIC, selectedClinic);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if(args!=null)
        {
            startedFromAccountManager = args.getBoolean(ARG_STARTED_FROM_ACCOUNT_MANAGER, false);
            if(args.containsKey(ARG_CLINIC))
            {
                selectedClinic = args.getParcelable(ARG_CLINIC);
                // Before onCreateView, getView() returns null, so this call changes nothing here;
                // onCreateView later draws the clinic from selectedClinic.
                onUpdateClinic(getView());
            }
        }

        if(selectedClinic==null)
        {
            // Falls back first to the repository's selected clinic and then to the clinic restored
            // from the account; the lambda parameter shadows the field, hence the explicit this.
            new ClinicsRepository(getContext()).getSelectedClinic(selectedClinic -> {
                this.selectedClinic = selectedClinic;

                if(selectedClinic==null)
                {
                    this.selectedClinic = new ClinicsRepository(getContext()).restoreClinicFromAccount();
                }
                onUpdateClinic(getView());
            });
        }

        // After the activity is recreated, a forgot-password dialog that is already showing is
        // pointed at this new fragment instance, so its result arrives here.
        ensureActivity(activity -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_FORGOT_PASSWORD_TAG);
            if(f!=null)
            {
                f.setTargetFragment(this, FRAGMENT_FORGOT_PASSWORD_RESULT_CODE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureActionBar();
    }

    private void onUpdateClinic(final View fragmentView)
    {
        // Each guard is needed: the view is absent during onCreate, and the clinic may still be
        // loading. The logo string must name a drawable resource in the app package, because
        // getIdentifier resolves it by name at runtime.
        if(getContext()!=null && fragmentView!=null && selectedClinic!=null)
        {
            ((ImageView)fragmentView.findViewById(R.id.iv_clinic_logo)).setImageDrawable(getResources()
                .getDrawable(getResources().getIdentifier(
                selectedClinic.getLogo(),
                "drawable",
                getContext().getPackageName()
            )));

            ((TextView)fragmentView.findViewById(R.id.tv_clinic_name)).setText(selectedClinic.getName());
        }
    }

    private void configureActionBar()
    {
        // Runs from onViewCreated, so each new view reapplies the action bar state chosen by
        // startedFromAccountManager.
        ensureActionbar(actionBar -> {
            if(startedFromAccountManager)
            {
                actionBar.show();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.title_renew_online_credentials);
            }
            else {
                actionBar.hide();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);

        pbLoading = (ProgressBar)view.findViewById(R.id.pb_loading);

        etUser = (EditText)view.findViewById(R.id.et_username);
        etPassword = (EditText)view.findViewById(R.id.et_password);

        btnLogin = (Button)view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        btnShowPassword = (ImageView)view.findViewById(R.id.iv_password_toggle);
        btnShowPassword.setOnClickListener(this);
        doShowPassword = false;
        // Applies the hidden-password input type and icon to the freshly inflated field, so a
        // rebuilt view always starts masked.
        setShowPassword(false);


        btn_forgot_password = (TextView)view.findViewById(R.id.btn_forgot_password);
        btn_forgot_password.setOnClickListener(this);

        tvInfo = (TextView)view.findViewById(R.id.tv_info);
        // The info line starts empty; the viewShowErrorMessage methods fill it later.
        tvInfo.setText("");

        onUpdateClinic(view);

        return view;
    }

    @Override
    public void onAttach(@NonNull final Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the listener, this fails fast with a
            // ClassCastException that names the activity.
            mLoginResponseListener = (OnAccountResponseListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAccountResponseListener");
        }
    }

    @Override
    public void onDetach() {
        mLoginResponseListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(final View view) {
        if(view.getId()==R.id.btn_login)
        {
            submitLogin();
        }
        else if(view.getId()==R.id.btn_forgot_password) {
            // When forgot-password is blocked, a one-time info dialog is shown instead of calling
            // the listener. The dialog object is created once and reused, but its target is set
            // again on every tap.
            if(!SettingUtils.isForgotPasswordBlocked(view.getContext()))
            {
                mLoginResponseListener.onForgotPasswordTapped(selectedClinic);
            }
            else {
                if(meinSalusAlertDialogFragment==null)
                {
                    meinSalusAlertDialogFragment = MeinSalusAlertDialogFragment.newInstance(
                            R.string.title_forgot_password,
                            R.string.message_forgot_password,
                            R.string.btn_ok,
                            -1
                    );
                }

                meinSalusAlertDialogFragment.setTargetFragment(this, FRAGMENT_FORGOT_PASSWORD_RESULT_CODE);
                ensureActivity(activity -> meinSalusAlertDialogFragment.show(activity.getSupportFragmentManager(), FRAGMENT_FORGOT_PASSWORD_TAG));
            }
        }
        else if(view.getId()==R.id.iv_password_toggle) {
            // The assignment flips the field first, then passes the new value, so each tap
            // alternates between masked and visible.
            setShowPassword(this.doShowPassword = !this.doShowPassword);
        }
    }

    private void setShowPassword(final boolean doShow) {
        if(doShow) {
            // The visible-password variant, together with a null transformation, shows the plain
            // characters; the masked branch restores both.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btnShowPassword.setImageResource(R.drawable.ic_visibility_off);
            etPassword.setTransformationMethod(null);

            // keep the cursor at the end of the entered text
            etPassword.setSelection(etPassword.length());
        }
        else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btnShowPassword.setImageResource(R.drawable.ic_visibility);
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // keep the cursor at the end of the entered text
            etPassword.setSelection(etPassword.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==FRAGMENT_FORGOT_PASSWORD_RESULT_CODE)
        {
            // The forgot-password dialog only informs the user, so its result is ignored whatever
            // the result code.
            return; // forgot pwd dialog. no need to do anything here
        }
        else if(requestCode==FRAGMENT_SWITCH_FREE_MODE_RESULT_CODE && resultCode==Activity.RESULT_OK) {
            // Confirming the therapy-end dialog closes the hosting activity with RESULT_CANCELED
            // rather than completing the login.
            ensureActivity(activity -> {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            });
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void submitLogin() {
        // onCreateLoader reads selectedClinic.getId(), so without a clinic no query is started and
        // a toast is shown instead.
        if(selectedClinic!=null)
        {
            viewShowLoading();
            // restartLoader with the fixed id 0 discards any previous loader, so each tap runs a
            // fresh query with the current field text.
            getLoaderManager().restartLoader(0, null, this);
        }
        else {
            Toast.makeText(getContext(), R.string.clinic_not_found, Toast.LENGTH_LONG).show();
        }
    }


    // == login loader ==

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = Uri.parse("content://de.elmero.meinsalus.login.provider/user/login");
        // The values fill the three placeholders in order; only the username is trimmed, and the
        // password is sent exactly as typed.
        final String[] queryParams = new String[]{
                etUser.getText().toString().trim(),
                etPassword.getText().toString(),
                selectedClinic.getId()
        };
        if(getActivity()!=null) {
            return new CursorLoader(
                    getActivity(),
                    uri,
                    null,
                    "username=?&password=?&clinic_id=?",
                    queryParams,
                    null
            );
        }
        // Without an activity there is no context for the CursorLoader, so no loader is created.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // Defers handling to a later message on the current thread's looper, so dialogs and
        // account work run after the loader callback returns.
        new Handler().post(() -> handleCursorResponse(data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void handleCursorResponse(final Cursor data)
    {
        // Called first, so the login button comes back on every path, including errors and a null
        // cursor.
        viewHideLoading();
        if(data!=null) {

            if(ErrorCursor.isErrorCursor(data))
            {
                final int messageNo = ErrorCursor.getMessageNo(data);
                // Error number 2 maps to the offline message; every other error number shows the
                // generic message.
                if(messageNo==2)
                {
                    viewShowErrorMessage(R.string.error_login_offline);
                }
                else {
                    viewShowErrorMessage(R.string.error_login_unknown);
                }
                return;
            }
            final CursorMapper.UserLogin userLogin = CursorMapper.getUserLogin(data);
            // A broadcast is sent for every non-error response. The app-mode switch's action and
            // free-version extra are set only on 200 with a stored account (false) or on 410
            // (true); other responses send it with neither, so no receiver gets it.
            final Intent broadCastIntent = new Intent();
            if(userLogin.statusCode==200) {

                // Therapy dates, messaging and analytics are updated only when
                // checkAccountAndGoHome returns true, that is, when an activity exists and the
                // account exists or was created.
                if(checkAccountAndGoHome(userLogin))
                {
                    setTherapyTime(userLogin.therapyStart, userLogin.therapyEnd);

                    SettingUtils.setIsFirebaseMessagingEnabled(getContext(), true);
                    broadCastIntent.setAction("INTENT_FILTER_APP_VERSION_SWITCH").putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", false);

                    FirebaseHandler.get().trackLoginEvent(FirebaseHandler.EventType.LOGIN, userLogin.therapyStart, userLogin.therapyEnd);
                    FirebaseHandler.get().setIsFreeVersion(false);
                    FirebaseHandler.get().setIsPlanPatient(SettingUtils.isPlanPatient(getContext()));
                }
            }

            // wrong password
            else if(userLogin.statusCode==401) {
                viewShowErrorMessage(R.string.error_login_authentication_failed);
            }

            // goto free mode
            else if(userLogin.statusCode==SyncUtils.HTTP_STATUS_CODE_THERAPY_END) {
                broadCastIntent.setAction("INTENT_FILTER_APP_VERSION_SWITCH").putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", true);
                showSwitchToFreeModeDialog();
            }

            // unknown error
            else {
                viewShowErrorMessage(R.string.error_login_unknown);
            }

            // Sent after every non-error response; on the 401 and unknown-status paths the intent
            // has no action.
            ensureContext(context -> LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent));
        }
        else {
            viewShowErrorMessage(R.string.error_login_unknown);
        }
    }

    private void setTherapyTime(final Long therapyStart, final Long therapyEnd)
    {
        if(getContext()!=null)
        {
            // Both dates are stored only when both are present. The values are epoch seconds: for
            // example, 86400 becomes 86,400,000 ms, one day after the epoch.
            if(therapyStart!=null && therapyEnd!=null)
            {
                final Calendar calStart = Calendar.getInstance();
                calStart.setTimeInMillis(therapyStart * 1000L);
                SettingUtils.setTherapyStartDate(getContext(), calStart);

                final Calendar calEnd = Calendar.getInstance();
                calEnd.setTimeInMillis(therapyEnd * 1000L);
                SettingUtils.setTherapyEndDate(getContext(), calEnd);
            }
        }
    }

    private void showSwitchToFreeModeDialog()
    {
        // Created lazily once and reused; the target is reset on each call so the OK result
        // reaches onActivityResult with the free-mode code.
        if(meinSalusSwitchAppModeDialogFragment==null)
        {
            meinSalusSwitchAppModeDialogFragment = MeinSalusAlertDialogFragment.newInstance(
                    R.string.title_activity_login,
                    R.string.error_login_therapy_end_reached,
                    R.string.btn_ok,
                    -1
            );
        }

        meinSalusSwitchAppModeDialogFragment.setTargetFragment(this, FRAGMENT_SWITCH_FREE_MODE_RESULT_CODE);
        ensureActivity(activity -> meinSalusSwitchAppModeDialogFragment.show(activity.getSupportFragmentManager(), FRAGMENT_SWITCH_FREE_MODE_TAG));
    }

    private boolean checkAccountAndGoHome(final CursorMapper.UserLogin userLogin)
    {
        if(getActivity()==null) {
            return false;
        }

        final String authToken = userLogin.authToken;

        // Starts as true so that the update branch for an existing account counts as success; only
        // a failed account creation makes it false.
        boolean hasAccountBeenCreated = true;
        if(!AuthUtils.hasAccount(getActivity()))
        {
            hasAccountBeenCreated = AuthUtils.createAccountAndSetAuthToken(
                    getActivity(),
                    etUser.getText().toString(),
                    null,
                    userLogin.clinic.getId(),
                    authToken,
                    "AUTH_TOKEN_TYPE_FULL_ACCESS"
            );
        }
        else {
            AuthUtils.setAuthToken(getActivity(), authToken, "AUTH_TOKEN_TYPE_FULL_ACCESS");
            AuthUtils.updateAccountUsername(getActivity(), etUser.getText().toString());
            AuthUtils.updateAccountClinic(getActivity(), userLogin.clinic.getId());
        }

        // Report options and the selected clinic are stored even when account creation fails.
        new KtlReportRepository(getContext()).sync(userLogin.reportOptions);
        new ClinicsRepository(getContext()).writeSelectedClinic(userLogin.clinic);

        if(!hasAccountBeenCreated)
        {
            viewShowErrorMessage(R.string.error_could_not_create_account);
        }
        else {

            // resulting account data handed to the listener
            final Bundle resultingAccount = new Bundle();
            // The account name is the username field's raw text, while the token type matches the
            // one used for creating or updating the account above.
            resultingAccount.putString(AccountManager.KEY_ACCOUNT_NAME, etUser.getText().toString());
            resultingAccount.putString(AccountManager.KEY_ACCOUNT_TYPE, "de.elmero.meinsalus.auth");
            resultingAccount.putString(AccountManager.KEY_AUTHTOKEN, authToken);

            // extra data passed along with the resulting account
            final Bundle resultingExtraData = new Bundle();
            resultingExtraData.putString(BUNDLE_EXTRA_USERNAME, userLogin.userId);
            // The typed password travels to the listener as the old password, alongside the
            // server-side user id, as extra data.
            resultingExtraData.putString(BUNDLE_EXTRA_OLD_PASSWORD, etPassword.getText().toString());

            mLoginResponseListener.onLoginResponseSuccess((
                    userLogin.mustChangePassword),
                    resultingAccount,
                    resultingExtraData
            );
        }
        return hasAccountBeenCreated;
    }

    private void viewShowLoading()
    {
        btnLogin.setEnabled(false);
        btnLogin.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        // The info line is hidden while loading and becomes visible again only through
        // viewShowErrorMessage.
        tvInfo.setVisibility(View.INVISIBLE);
    }

    private void viewHideLoading()
    {
        pbLoading.setVisibility(View.GONE);
        btnLogin.setEnabled(true);
        btnLogin.setVisibility(View.VISIBLE);
    }

    private void viewShowErrorMessage(@StringRes final int resMessage)
    {
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText(resMessage);
    }

    private void viewShowErrorMessage(final String message)
    {
        tvInfo.setVisibility(View.VISIBLE);
        tvInfo.setText(message);
    }
}
