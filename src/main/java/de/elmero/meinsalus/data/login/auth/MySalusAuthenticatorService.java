/*
 * Lets AccountManager bind to the authenticator. onCreate builds one MySalusAuthenticator with the
 * service as its context, and every bind returns that instance's binder.
 */
package de.elmero.meinsalus.data.login.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the account authenticator for AccountManager.
 */
public class MySalusAuthenticatorService extends Service {

    private MySalusAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new MySalusAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
