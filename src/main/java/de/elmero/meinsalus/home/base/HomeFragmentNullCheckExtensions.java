/*
 * Default helper that runs a callback with the host cast to HomeActivity only when the fragment is
 * attached to one; otherwise it logs an error and skips the callback. getActivity is supplied by
 * Fragment itself.
 */
package de.elmero.meinsalus.home.base;

import android.app.Activity;
import android.util.Log;

import de.elmero.meinsalus.home.HomeActivity;

public interface HomeFragmentNullCheckExtensions {
    public final static String TAG = HomeFragmentNullCheckExtensions.class.getSimpleName();

    public default void ensureHomeActivity(HomeActivityProtection runner) {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            runner.run((HomeActivity) getActivity());
        } else
            Log.e(TAG, "Tried ensuring HomeActivity but it's not available");
    }

    Activity getActivity();

    public interface HomeActivityProtection {
        public void run(HomeActivity homeactivity);
    }
}
