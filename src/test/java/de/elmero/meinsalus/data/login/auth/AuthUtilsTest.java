/*
 * Follows the free-mode account through AuthUtils and MySalusAuthenticator. Creating it stores the
 * free-mode user name and an empty full-access token, and the authenticator hands that empty token
 * out. Once the token is invalidated, the authenticator answers with an intent for AccountActivity
 * instead of a token.
 */
package de.elmero.meinsalus.data.login.auth;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.elmero.meinsalus.login.AccountActivity;

@RunWith(AppTestRunner.class)
public class AuthUtilsTest {

    @Test
    public void freeModeAccountHandsOutItsEmptyTokenThenTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AuthUtils.createFreeModeAccount(app);

        assertEquals(AuthUtils.USERNAME_APP_FREE_MODE, AuthUtils.getAccountUserName(app));
        // The free-mode token is the empty string, not null, and the authenticator below returns
        // that same empty value.
        assertEquals("", AuthUtils.getAuthToken(app, AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS));

        MySalusAuthenticator authenticator = new MySalusAuthenticator(app);
        // The authenticator is called directly with a null response and null options, as
        // AccountManager would call it, and returns the stored token under KEY_AUTHTOKEN.
        Bundle token = authenticator.getAuthToken(null, AuthUtils.getAccount(app),
                AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS, null);
        assertEquals("", token.getString(AccountManager.KEY_AUTHTOKEN));

        // After the server refused it, the token is gone and the login screen is asked for.
        AuthUtils.invalidateAuthToken(app, AuthUtils.ACCOUNT_TYPE, "");
        Intent login = authenticator.getAuthToken(null, AuthUtils.getAccount(app),
                AuthUtils.AUTH_TOKEN_TYPE_FULL_ACCESS, null).getParcelable(AccountManager.KEY_INTENT);
        // With no token left, the bundle carries KEY_INTENT instead, naming the login activity and
        // the account type it is for.
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthUtils.ACCOUNT_TYPE, login.getStringExtra(AccountActivity.ARG_ACCOUNT_TYPE));
    }
}
