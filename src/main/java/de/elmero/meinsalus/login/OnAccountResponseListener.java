/*
 * Callbacks the hosting activity must implement; LoginFragment checks for them in onAttach and
 * calls onForgotPasswordTapped and onLoginResponseSuccess.
 */
package de.elmero.meinsalus.login;

import android.os.Bundle;

import androidx.annotation.NonNull;

import de.elmero.meinsalus.data.storage_room.clinics.Clinic;

public interface OnAccountResponseListener {
    /**
     * resultingAccount carries the AccountManager name, type and token keys; extraData carries the
     * user id and old password.
     */
    void onLoginResponseSuccess(
            final boolean mustChangePassword,
            final Bundle resultingAccount,
            final Bundle extraData
    );

    void onUserRequestedVerificationToRemovePIN();
    void onChangedPassword(final Bundle accountBundle);
    void onForgotPasswordTapped(@NonNull final Clinic clinic);
    void onWelcomeScreenDone();
    void onPinEntered(Bundle accountBundle);
}
