package de.elmero.meinsalus.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage_room.clinics.Clinic;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.BaseSalusActivity;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.login.clinics.ClinicsChooserFragment;
import de.elmero.meinsalus.login.welcome.WelcomeFragment;

/**
 * Hosts the login flow fragments. Whether it was started by the AccountManager, from the login
 * menu or otherwise decides how it finishes and what back does.
 */
public class AccountActivity extends BaseSalusActivity
        implements  OnAccountResponseListener,
                    ClinicsChooserFragment.ClinicsChooseListener {

    private static final String LOG_TAG = "AccountActivity";

    public static final String ARG_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE";

    public static final String ARG_AUTH_TYPE = "ARG_AUTH_TYPE";

    /** Did we start this activity via the AccountManager? */
    private boolean startedFromAccountManager = false;
    /** Was this activity started from the login menu? */
    private boolean startedFromLoginMenu = false;

    /** Place for the AccountAuthenticatorResponse if the activity is launched via the
     * {@link android.accounts.AccountManager}.  */
    private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
    /** Set the result that is to be sent as the result of the request that caused this Activity to be launched.
     * If result is null or this method is never called then the request will be canceled. */
    private Bundle resultBundle = null;


    /** The fragment handler */
    private FragmentManager fragmentManager = getSupportFragmentManager();

    //boolean to display the Terms of use in the first screen screen again
    private boolean showTermsOfUseAgain;
    //flag if should show pin verification first
    private boolean userVerificationRequestToRemovePIN = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ignoreAccountsUpdateListener = true;

        // get the data from the AccountManager
        AccountAuthenticatorResponse response =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        accountAuthenticatorResponse = response;
        if (accountAuthenticatorResponse != null) {
            // Tells the AccountManager the request is still being handled. The response is kept so
            // that finish() can report a result or a cancellation.
            accountAuthenticatorResponse.onRequestContinued();
        }

        setContentView(R.layout.activity_login);

        // Both start flags must be set before checkShowFirstFragmentScreen, which branches on
        // them.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)) {
                readAuthenticatorData(intent);
            }
            if (intent.hasExtra("INTENT_EXTRA_LOGIN_REQUEST")) {
                startedFromLoginMenu = intent.getBooleanExtra(
                        "INTENT_EXTRA_LOGIN_REQUEST", false);
            }
        }

        // check the selected login data in the shared preferences
        // or the login data in the account manager
        checkShowFirstFragmentScreen();

        // This runs after the first screen is chosen. The first-start flag is cleared in
        // onWelcomeScreenDone, so until then this runs on each start.
        if (SettingUtils.isFirstAppStart(getBaseContext())) {
            AuthUtils.createFreeModeAccount(getBaseContext());
        }

        FirebaseHandler firebase = FirebaseHandler.get();
        firebase.setAndroidVersion();
    }

    /**
     * Set the result that is to be sent as the result of the request that caused this
     * Activity to be launched. If result is null or this method is never called then
     * the request will be canceled.
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        // Read in finish(); if it is still null there, the AccountManager request is reported as
        // canceled.
        resultBundle = result;
    }


    /**
     * Read data from the AccountManager
     *
     * @param intent the intent
     */
    private void readAuthenticatorData(Intent intent) {
        // from AccountManager
        startedFromAccountManager = true;
        String accountType = intent.getStringExtra(ARG_ACCOUNT_TYPE);
        String authType = intent.getStringExtra(ARG_AUTH_TYPE);
    }


    /**
     * Check show first fragment screen.
     * These are:
     * - The login or clinics chooser screen
     * - The enter pin screen
     * - The welcome screen
     */
    private void checkShowFirstFragmentScreen() {
        //check if the terms of use should be displayed
        boolean showTermsOfUseAgain = SettingUtils.isShowTermsOfUseAgain(getBaseContext());
        // check if welcome screen should be displayed (first run) or the terms of use
        if (SettingUtils.isFirstAppStart(getBaseContext()) || showTermsOfUseAgain) {
            //decide if the second screen (terms of use) should be displayed
            int goToScreen = 0;
            // 0 opens the welcome screens at the start and 2 jumps to the terms of use. When the
            // terms must be shown again, that wins even on a first start.
            if(showTermsOfUseAgain){
                goToScreen = 2;
            }

            // Since && binds tighter than ||, the next branch is taken for a non-free version
            // without a PIN, or whenever started from the AccountManager or the login menu.
            // Everything else goes to PIN entry.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, WelcomeFragment.newInstance(goToScreen))
                    .commit();
        } else if (!SettingUtils.isFreeVersion(getBaseContext()) &&
                !AuthUtils.hasPin(getBaseContext())
                || startedFromAccountManager
                || startedFromLoginMenu) {
            // check if we can show the ClinicsChooser or the direct login
            if (startedFromAccountManager) {
                ClinicsRepository clinicsRepository = new ClinicsRepository(this);
                // This blocks until the stored clinic is read; it is null when none was selected.
                Clinic clinic = clinicsRepository.getSelectedClinicBlocking();
                // clinic not available, get clinic from the account manager
                if (clinic == null) {
                    // Fallback to the clinic kept with the account; if this is also null, the user
                    // must choose one.
                    clinic = clinicsRepository.restoreClinicFromAccount();
                }

                if (clinic != null) {
                    openLoginFragment(clinic);
                } else {
                    openClinicsChooserFragment();
                }

            } else {
                openClinicsChooserFragment();
            }
        } else {
            // the enter pin fragment
            fragmentManager
                        .beginTransaction()
                        .replace(R.id.container,
                                EnterPinFragment.newInstance(true))
                        .commit();
        }
    }


    /**
     * clinic is null when the login only verifies the user before the PIN is removed.
     */
    private void openLoginFragment(Clinic clinic) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, LoginFragment.newInstance(startedFromAccountManager, clinic))
                .commit();
    }


    private void openClinicsChooserFragment() {
        fragmentManager.beginTransaction()
                .replace(R.id.container, ClinicsChooserFragment.newInstance())
                .commit();
    }


    /**
     * Set the AccountAuthenticatorResponse result to the AccountManager.
     * This finishes the AccountActivity to return to the AccountManager.
     */
    private void finishToAccountManager() {
        // Needs authResult, which onLoginResponseSuccess builds only when started from the
        // AccountManager. Without a login the request is reported as canceled.
        if (authResult == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setAccountAuthenticatorResult(authResult.getExtras());
        setResult(RESULT_OK, authResult);
        finish();
    }


    /**
     * Finish the AccountActivity to return to the menu.
     */
    private void finishLogin() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void finish() {
        // The response is non-null only when launched via the AccountManager. It is cleared after
        // answering so that a second finish() reports nothing.
        if (accountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }


    /**
     * Open the HomeActivity on top of the existing task.
     */
    private void finishToHome() {
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and drops the
        // activities above it. This activity is not finished here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Extras are passed on only when the caller marked them with INTENT_EXTRA_CARRY_EXTRAS.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().hasExtra("INTENT_EXTRA_CARRY_EXTRAS")) {
            // carry extras from the opening of the activity
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }


    /**
     * Called after the password was changed.
     */
    @Override
    public void onChangedPassword(Bundle newPwBundle) {
        // newPwBundle is not read; onWelcomeScreenDone passes null.
        Log.d(LOG_TAG, "onChangedPassword");
        // user is logged in successfully
        if (AuthUtils.hasPin(getBaseContext())) {
            // close the AccountActivity
            if (startedFromAccountManager) {
                finishToAccountManager();
            } else if (startedFromLoginMenu) {
                finishLogin();
            } else {
                finishToHome();
            }
        } else {
            // open PIN dialog
            Log.d(LOG_TAG, "PIN Fragment");
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container,
                            EnterPinFragment.newInstance(true))
                    .commit();
        }
    }


    /**
     * Result from the {@link EnterPinFragment}.
     */
    @Override
    public void onPinEntered(Bundle newPinBundle) {
        Log.d(LOG_TAG, "onPinEntered");
        if(newPinBundle != null){
            boolean entered_old_PIN = newPinBundle.getBoolean("BUNDLE_OLD_PIN", false);
            boolean entered_new_PIN = newPinBundle.getBoolean("BUNDLE_NEW_PIN", false);
            // Only a confirmed old PIN closes the activity; any other result leaves the current
            // fragment in place.
            if(entered_old_PIN){
                // close the AccountActivity
                if (startedFromAccountManager) {
                    finishToAccountManager();
                } else {
                    finishToHome();
                }
            }
        }
    }


    /**
     * Result from the {@link WelcomeFragment}.
     */
    @Override
    public void onWelcomeScreenDone() {
        // This may call finish(), but finish() only schedules the close, so the first-start flag
        // below is still cleared.
        onChangedPassword(null);

        // remove first app start flag and ignore the welcome screens from now on
        SettingUtils.setFirstAppStart(getBaseContext(), false);
    }

    @Override
    public void onUserRequestedVerificationToRemovePIN() {
        // Consumed by the next successful login, which then removes the PIN.
        userVerificationRequestToRemovePIN = true;
        openLoginFragment(null);
    }

    @Override
    public void onClinicChosen(Clinic clinic) {
        openLoginFragment(clinic);
    }

    @Override
    public void onForgotPasswordTapped(Clinic clinic) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, ForgotPasswordFragment.newInstance(clinic))
                .commit();
    }

    private Intent authResult;

    /**
     * Result from the {@link LoginFragment}.
     */
    @Override
    public void onLoginResponseSuccess(boolean reachedPasswordBeforeExpiration,
                                       Bundle authResultBundle,
                                       Bundle newPasswordIntent) {
        Log.d(LOG_TAG, "onLoginResponseSuccess");

        if (userVerificationRequestToRemovePIN) {
            // The flag is reset first so one verification removes the PIN only once.
            userVerificationRequestToRemovePIN = false;
            AuthUtils.removePin(getBaseContext());
            Toast.makeText(getBaseContext(), getString(R.string.toast_pin_removed), Toast.LENGTH_SHORT).show();
        }

        if (startedFromAccountManager) {
            // get auth result bundle to send back to the account manager
            authResult = new Intent();
            // authResultBundle must be non-null on the AccountManager path.
            authResult.putExtra(AccountManager.KEY_ACCOUNT_NAME, authResultBundle.getString(AccountManager.KEY_ACCOUNT_NAME));
            authResult.putExtra(AccountManager.KEY_ACCOUNT_TYPE, authResultBundle.getString(AccountManager.KEY_ACCOUNT_TYPE));
            authResult.putExtra(AccountManager.KEY_AUTHTOKEN, authResultBundle.getString(AccountManager.KEY_AUTHTOKEN));
        }

        // newPasswordIntent must be non-null when this flag is true.
        if (reachedPasswordBeforeExpiration) {
            // change the password screen is shown
            // the password was added in a bundle with a new intent
            String username = newPasswordIntent.getString("BUNDLE_EXTRA_USERNAME");
            String oldPassword = newPasswordIntent.getString("BUNDLE_EXTRA_OLD_PASSWORD");

            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, ChangePasswordFragment.newInstance(username, oldPassword,  true))
                    .commit();
        } else {
            // user is logged in successfully, check for PIN
            if (!AuthUtils.hasPin(getBaseContext())) {
                Log.d(LOG_TAG, "PIN Fragment");
                // create PIN dialog
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container,
                                EnterPinFragment.newInstance(true))
                        .commit();
            } else {
                // close the AccountActivity
                if (startedFromAccountManager) {
                    finishToAccountManager();
                } else if (startedFromLoginMenu) {
                    finishLogin();
                } else {
                    finishToHome();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // close the AccountActivity
        if (startedFromAccountManager) {
            // close AccountActivity, but send no return intent
            setResult(RESULT_CANCELED);
            // resultBundle is still null unless finishToAccountManager ran, so finish() reports
            // cancellation to the AccountManager.
            finish();
        } else if (startedFromLoginMenu) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // super back press
            super.onBackPressed();
        }
    }

}
