/*
 * Watches the device accounts while the activity is started and, once no account of the app's type
 * is left, resets the app on the next resume. onStart registers the listener and onStop removes
 * it. onAccountsUpdated only sets a flag, and onResume acts on it: it tracks a logout, switches to
 * the free version, announces this by local broadcast and restarts the task at AccountActivity. A
 * help item is added to the options menu only after requestHelpMenu has given an id.
 */
package de.elmero.meinsalus.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.help.HelpHandler;
import de.elmero.meinsalus.login.AccountActivity;

/**
 * Base activity that logs the user out when the account of type "de.elmero.meinsalus.auth"
 * disappears, and can add a help icon to the options menu.
 */
public class BaseSalusActivity extends AppCompatActivity implements OnAccountsUpdateListener {

    /**
     * Read in both onStart and onStop, so subclasses should set it before onStart runs.
     */
    protected boolean ignoreAccountsUpdateListener = false;
    /**
     * Set by onAccountsUpdated and cleared by onResume, so the reset runs once for each detected
     * removal.
     */
    private boolean wipeDataAndStartIntent = false;
    /**
     * Only when an account existed at stop does onStart check the current accounts again.
     */
    private boolean hadAccountAtStop = false;
    private String requestedHelpId;

    @Override
    protected void onResume() {
        super.onResume();
        if (wipeDataAndStartIntent) {
            wipeDataAndStartIntent = false;

            // Log out
            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.LOGOUT);

            // Switch to free version
            FirebaseHandler.get().setIsFreeVersion(true);
            FirebaseHandler.get().setIsPlanPatient(false);
            Intent appVersionSwitchIntent = new Intent("INTENT_FILTER_APP_VERSION_SWITCH");
            appVersionSwitchIntent.putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", true);
            appVersionSwitchIntent.putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED", true);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(appVersionSwitchIntent);

            Intent accountIntent = new Intent(this, AccountActivity.class);
            accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(accountIntent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        if (!(this instanceof HomeActivity)) {
            FirebaseHandler.get().trackView(this);
        }
        // onStart runs before onResume, so a removal found here is handled in the same start
        // cycle.
        if (!ignoreAccountsUpdateListener) {
            // With a null handler the callback runs on the main thread. With false it fires only
            // on later account changes, so a removal while stopped is checked here directly.
            AccountManager.get(this).addOnAccountsUpdatedListener(this, null, false);
            if (hadAccountAtStop) {
                onAccountsUpdated(AccountManager.get(this).getAccounts());
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ignoreAccountsUpdateListener) {
            return;
        }
        // Recorded before unregistering, while the account state still matches what the listener
        // last saw.
        hadAccountAtStop = AuthUtils.hasAccount(this);
        try {
            // AccountManager throws IllegalStateException if this listener is not registered. That
            // exception is logged here and not passed on.
            AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        } catch (IllegalStateException e) {
            Log.e("BaseSalusActivity", "Tried unregistering Account Update Listener but it's not available.");
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Account latestAccount = null;
        // Only whether a match exists matters. Accounts [other type, app type] leave the flag
        // alone, and an empty array sets it. A match never clears a flag that is already set.
        for (Account account : accounts) {
            if (account.type.equals("de.elmero.meinsalus.auth")) {
                latestAccount = account;
            }
        }
        if (latestAccount == null) {
            wipeDataAndStartIntent = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The findItem check stops a second item from being added when the menu is rebuilt. Order
        // 10000 sorts it after items with lower order values.
        if (requestedHelpId != null && menu.findItem(R.id.help_icon_programatically) == null) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.help_icon_programatically, 10000, "Hilfe");
            menuItem.setIcon(R.drawable.ic_action_help_outline);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help_icon_programatically) {
            HelpHandler.getInstance().showHelpBanner(this, requestedHelpId, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes effect the next time the options menu is created. Null keeps the item out.
     */
    public void requestHelpMenu(String helpId) {
        this.requestedHelpId = helpId;
    }
}
