/*
 * Answers the Android account manager's requests for this app's accounts. addAccount always, and
 * getAuthToken whenever no token is cached, reply with a bundle holding an intent for
 * AccountActivity, which makes the account manager show the login screen. Otherwise getAuthToken
 * replies directly with the cached token for the requested type. Of the remaining callbacks,
 * editProperties throws, the credential callbacks return null, and hasFeatures reports no
 * features.
 */
package de.elmero.meinsalus.data.login.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.elmero.meinsalus.login.AccountActivity;

/**
 * Authenticator of the account type ACCOUNT_TYPE: hands out the token stored with the account,
 * or the login screen when there is none (e.g. after the server refused it).
 */
public class MySalusAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public MySalusAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
            String authTokenType, String[] requiredFeatures, Bundle options) {
        return loginIntentBundle(response, accountType, authTokenType);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        // peekAuthToken only reads the account manager's cache and contacts no server. It returns
        // null once the token was invalidated or never set, and that null leads to the login
        // intent below.
        String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        // The free mode's token is the empty string: it is handed out like any other.
        if (authToken != null) {
            // Account name, account type and token are the three keys AccountManager expects in a
            // successful token result.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        return loginIntentBundle(response, account.type, authTokenType);
    }

    private Bundle loginIntentBundle(AccountAuthenticatorResponse response, String accountType,
            String authTokenType) {
        // The account type and token type travel as extras for the login screen, and the
        // authenticator response is passed along with them so the result can reach the waiting
        // caller.
        Intent intent = new Intent(mContext, AccountActivity.class);
        intent.putExtra(AccountActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountActivity.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string itself serves as its user-visible label.
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
            Bundle options) {
        // Returns null without starting any screen, as updateCredentials does.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
            String[] features) {
        Bundle result = new Bundle();
        // Reports every requested feature as absent, so account lookups filtered by features find
        // no match.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
