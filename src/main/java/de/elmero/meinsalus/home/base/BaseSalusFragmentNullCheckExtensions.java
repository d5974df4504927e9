/*
 * Default methods that run a callback only when the fragment's Context, AppCompatActivity, support
 * action bar or root view is present, and otherwise log an error and skip the callback. The
 * abstract getters are the only inputs. A Fragment subclass such as BaseSalusFragment satisfies
 * them with its own methods, so implementing this interface adds no state.
 */
package de.elmero.meinsalus.home.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public interface BaseSalusFragmentNullCheckExtensions {
    public final static String TAG = BaseSalusFragmentNullCheckExtensions.class.getSimpleName();

    /**
     * The runner is never handed null: while the fragment has no Context only the log line is
     * written.
     */
    public default void ensureContext(ContextProtection runner) {
        if (getContext() != null) {
            runner.run(getContext());
        } else
            Log.e(TAG, "Tried ensuring Context but it's not available");
    }

    public default void ensureActivity(ActivityProtection runner) {
        // A non-null Activity that is not an AppCompatActivity counts as unavailable, the same as
        // null.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            runner.run((AppCompatActivity) getActivity());
        } else
            Log.e(TAG, "Tried ensuring Activity but it's not available");
    }

    /**
     * Needs both an AppCompatActivity and its support action bar. Each missing piece logs its own
     * message, so the two failures can be told apart in the log.
     */
    public default void ensureActionbar(ActionbarProtection runner) {
        if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            if (activity.getSupportActionBar() != null) {
                runner.run(activity.getSupportActionBar());
            } else
                Log.e(TAG, "Tried ensuring Action Bar but it's not available");
        } else
            Log.e(TAG, "Tried ensuring Activity to get Action Bar but it's not available");
    }

    /**
     * getView() is null before the fragment's view exists and after it is destroyed, so the runner
     * is skipped in those phases.
     */
    public default void ensureView(RootViewProtection runner) {
        if (getView() != null) {
            runner.run(getView());
        } else
            Log.e(TAG, "Tried ensuring Root View but it's not available");
    }

    /**
     * These match Fragment's own getters, so a class that extends Fragment needs no extra code to
     * provide them.
     */
    Context getContext();
    Activity getActivity();
    View getView();

    public interface ContextProtection {
        public void run(Context context);
    }

    public interface ActivityProtection {
        public void run(AppCompatActivity activity);
    }

    public interface ActionbarProtection {
        public void run(ActionBar actionBar);
    }

    public interface RootViewProtection {
        public void run(View rootView);
    }
}
