/*
 * Wraps the Android AccountManager and a private SharedPreferences space to hold the app's single
 * login account and a local PIN. Account reads go through getAccount, which takes the first
 * account of ACCOUNT_TYPE. The username and clinic id writers instead address an account built by
 * the name "MeinSalus", so both paths must refer to the same account. Username and clinic id live
 * as account user data, and auth tokens are stored per token type. The PIN is kept only as the
 * hash of the PIN joined with a fixed salt, and checkPin must join the two exactly as setPin does.
 */
package de.elmero.meinsalus.data.login.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.data.utils.StringUtils;

import java.io.IOException;
import java.util.Objects;

public class AuthUtils {
    private static final String LOG_TAG = AuthUtils.class.getSimpleName();

    /**
     * Token type under which the full-access token is stored and read; createFreeModeAccount and
     * setAccountToFreeMode both use it.
     */
    public static final String AUTH_TOKEN_TYPE_FULL_ACCESS = "AUTH_TOKEN_TYPE_FULL_ACCESS";
    public static final String ACCOUNT_TYPE = "de.elmero.meinsalus.auth";
    public static final String ACCOUNT_KEY_CLINIC_ID = "clinicId";

    /**
     * Username stored in the account user data to mark free mode; setAccountToFreeMode compares
     * against it so that a user already in free mode is not downgraded again.
     */
    public static final String USERNAME_APP_FREE_MODE = "Freier Modus";

    public static final String AUTHORITY_QUOTE = "de.elmero.meinsalus.quote.provider";
    public static final String AUTHORITY_NEWS = "de.elmero.meinsalus.news.provider";
    public static final String AUTHORITY_MUSIC_LIST = "de.elmero.meinsalus.music.provider";
    public static final String AUTHORITY_FLITZ = "de.elmero.meinsalus.flitz.provider";
    public static final String AUTHORITY_EMERGENCY_MESSAGES = "de.elmero.meinsalus.emergency_messages.provider";
    public static final String AUTHORITY_THERAPISTS = "de.elmero.meinsalus.emergency.therapists.provider";
    public static final String AUTHORITY_KTL_REPORT = "de.elmero.meinsalus.ktl_report.provider";
    public static final String AUTHORITY_INFO_TERMINAL = "de.elmero.meinsalus.info_terminal.provider";
    public static final String AUTHORITY_THERAPY_CALENDAR = "de.elmero.meinsalus.therapy_calendar.provider";
    public static final String AUTHORITY_COMMON_CALLS = "de.elmero.meinsalus.unauthed.provider";

    /**
     * Appended to the PIN before hashing in both setPin and checkPin; changing it makes every
     * stored PIN hash stop matching.
     */
    private static final String MYSALUS_SALT = "my$alu?Sa1t&P3ppppper";

    /**
     * Name of the private preferences file that holds the PIN hash.
     */
    private static final String SHARED_PREFS_SPACE_MYSALUS = "SHARED_PREFS_SPACE_MYSALUS";
    private static final String SHARED_PREFS_MYSALUS_PIN = "SHARED_PREFS_MYSALUS_PIN";
    private static final String SHARED_PREFS_AUTH_TOKEN_EXISTS = "SHARED_PREFS_AUTH_TOKEN_EXISTS";

    /**
     * Returns null when no account of ACCOUNT_TYPE exists; otherwise returns the stored username
     * user data.
     */
    public static String getAccountUserName(final Context context) {

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        String username = null;
        Account act = getAccount(context);
        if (act != null) {
            username = am.getUserData(act, "username");

            // account exists; if username is absent, fall back to the account name
            if (username == null) {
                username = act.name;
            }
        }
        return username;
    }

    /**
     * The downgrade runs only when the user is not already in free mode and a therapy end day is
     * set. The work runs on a new thread because getAuthToken blocks on AccountManager.
     */
    public static void setAccountToFreeMode(final Context context) {
        String accountUsername = getAccountUserName(context);
        if (!USERNAME_APP_FREE_MODE.equals(accountUsername) && SettingUtils.getTherapyEndDay(context) != null) {
            new Thread(() -> {
                SettingUtils.setHasTriedSubscribingToFirebaseMessaging(context, false);

                // Therapy dates are cleared and the downgrade dialog flag is raised before the
                // account itself is touched.
                SettingUtils.setTherapyEndDate(context, null);
                SettingUtils.setTherapyStartDate(context, null);
                SettingUtils.setShowDowngradeToFreeVersionDialog(context, true);

                AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
                final Account account = getAccount(context);
                // The token is fetched before the user data changes so the current token can be
                // invalidated afterwards; a null token, from no account or a failed fetch, skips
                // invalidation.
                final String authToken = getAuthToken(context, AUTH_TOKEN_TYPE_FULL_ACCESS);
                if (account != null) {
                    am.setUserData(account, "username", USERNAME_APP_FREE_MODE);
                    // Passing null clears this user data key, so getClinicId returns null
                    // afterwards.
                    am.setUserData(account, ACCOUNT_KEY_CLINIC_ID, null);
                }

                if (authToken != null) {
                    invalidateAuthToken(context, ACCOUNT_TYPE, authToken);
                }
            }).start();

        }
    }

    /**
     * Returns null when no account of ACCOUNT_TYPE exists; callers here either test for null or
     * check hasAccount first.
     */
    public static Account getAccount(final Context context) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {  // only the first account of this type is used
            return accounts[0];
        } else {
            return null;
        }
    }

    public static boolean hasAccount(final Context context) {
        return getAccount(context) != null;
    }

    /**
     * Free mode gets an account with no password and no clinic id, and an empty string rather than
     * null as its full-access token.
     */
    public static void createFreeModeAccount(final Context context) {
        createAccountAndSetAuthToken(context, USERNAME_APP_FREE_MODE, null, null, "", AUTH_TOKEN_TYPE_FULL_ACCESS);
    }

    /**
     * Returns whether addAccountExplicitly added the account, which is false when an account with
     * this name and type already exists. The username, clinic id and token are still written
     * afterwards, so the call also refreshes an existing account.
     */
    public static boolean createAccountAndSetAuthToken(final Context context, final String username, final String password, final String clinicId, final String token, final String authTokenType) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account account = new Account("MeinSalus", ACCOUNT_TYPE);

        final boolean result = am.addAccountExplicitly(account, password, null);
        if (result) {
            Log.d(LOG_TAG, "Account created");
        } else {
            Log.d(LOG_TAG, "Account creation failed. Look at previous logs to investigate!");
        }
        // These helpers write only if some account of ACCOUNT_TYPE exists, so after a failed
        // creation with no account present they change nothing.
        updateAccountUsername(context, username);
        updateAccountClinic(context, clinicId);
        am.setAuthToken(account, authTokenType, token);
        return result;
    }

    /**
     * Writes to the account named "MeinSalus" of ACCOUNT_TYPE, but only when any account of that
     * type exists; otherwise the call does nothing.
     */
    public static void updateAccountUsername(final Context context, final String username) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account account = new Account("MeinSalus", ACCOUNT_TYPE);
        if (AuthUtils.hasAccount(context)) {
            am.setUserData(account, "username", username);
        }
    }

    /**
     * Follows the same rule as updateAccountUsername; a null clinicId clears the stored value.
     */
    public static void updateAccountClinic(final Context context, final String clinicId) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account account = new Account("MeinSalus", ACCOUNT_TYPE);
        if (AuthUtils.hasAccount(context)) {
            am.setUserData(account, ACCOUNT_KEY_CLINIC_ID, clinicId);
        }
    }

    /**
     * Blocks until AccountManager answers, so it must run off the main thread. Returns null when
     * no account exists, and also when the request ends in a cancel, IO or authenticator error,
     * since those are caught and dropped.
     */
    public static String getAuthToken(final Context context, final String authTokenType) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        String token = null;
        try {
            final Account account = getAccount(context);
            if (account != null) {
                token = am.blockingGetAuthToken(account, authTokenType, false);
            }

        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
        }
        return token;
    }

    public static String getClinicId(final Context context) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        final Account account = getAccount(context);
        if (account != null) {
            return am.getUserData(account, ACCOUNT_KEY_CLINIC_ID);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when no account exists; otherwise stores the token under the given type on the
     * account that getAccount returns.
     */
    public static void setAuthToken(final Context context, final String authToken, final String authTokenType) {
        final AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (hasAccount(context)) {
            am.setAuthToken(getAccount(context), authTokenType, authToken);
        }
    }

    /**
     * Checks only that a PIN hash is stored, not what it is.
     */
    public static boolean hasPin(final Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS, Context.MODE_PRIVATE);
        String pin = sharedPrefs.getString(SHARED_PREFS_MYSALUS_PIN, null);
        return pin != null;
    }

    /**
     * A null pin is rejected up front; with no stored hash, the comparison against null is false.
     */
    public static boolean checkPin(final Context context, final String pin) {
        if (pin == null) {
            return false;
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS, Context.MODE_PRIVATE);
        String pinHashed = StringUtils.hash(pin + MYSALUS_SALT);
        String storedPin = sharedPrefs.getString(SHARED_PREFS_MYSALUS_PIN, null);
        return pinHashed.equals(storedPin);
    }

    /**
     * Throws NullPointerException for a null pin and stores only the salted hash. commit writes
     * synchronously and returns whether the write succeeded.
     */
    public static boolean setPin(final Context context, final String pin) {
        Objects.requireNonNull(pin, "PIN to store msut not be null!");

        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS, Context.MODE_PRIVATE);
        String pinHashed = StringUtils.hash(pin + MYSALUS_SALT);

        return sharedPrefs.edit()
                .putString(SHARED_PREFS_MYSALUS_PIN, pinHashed)
                .commit();
    }

    /**
     * Returns the commit result; on success, hasPin returns false afterwards.
     */
    public static boolean removePin(final Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_SPACE_MYSALUS, Context.MODE_PRIVATE);

        return sharedPrefs.edit()
                .remove(SHARED_PREFS_MYSALUS_PIN)
                .commit();
    }

    /**
     * Invalidation goes by account type and token value, not by a particular account.
     */
    public static void invalidateAuthToken(final Context context, final String accountType, final String authToken) {
        AccountManager.get(context).invalidateAuthToken(accountType, authToken);
    }
}
