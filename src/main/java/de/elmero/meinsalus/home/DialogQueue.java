package de.elmero.meinsalus.home;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Shows queued dialogs one at a time, and only while the nav drawer position is 0.
 */
public class DialogQueue {

    private FragmentActivity mHostingActivity;
    /**
     * Holds at most 10 waiting dialogs. Once it is full, add throws IllegalStateException.
     */
    private ArrayBlockingQueue<DialogContainer> mFragmentQueue = new ArrayBlockingQueue<>(10);
    private boolean shouldShowNextDialogInOnResume;
    private boolean mIsShowingDialog = false;
    private int mNavDrawerPosition = 0;

    public DialogQueue(FragmentActivity fragmentActivity) {
        shouldShowNextDialogInOnResume = false;
        mHostingActivity = fragmentActivity;

        // Back stack changes can bring the drawer back to position 0, so they also give the queue
        // a chance to continue.
        mHostingActivity.getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (mNavDrawerPosition == 0) {
                showNextDialog();
            }
        });

        mHostingActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Do nothing
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Do nothing
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Picks up a show that was deferred during a configuration change. Callbacks for
                // every activity arrive here, so only the hosting one counts.
                if (activity.equals(mHostingActivity) && shouldShowNextDialogInOnResume) {
                    showNextDialog();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Do nothing
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Do nothing
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // Do nothing
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.equals(mHostingActivity)) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Sets the position of the NavDrawer. This matters, because dialogs cannot be displayed when the NavDrawer is not at 0.
     *
     * @param navDrawerPosition The current position of the NavDrawer.
     */
    public void setNavDrawerPosition(int navDrawerPosition) {
        this.mNavDrawerPosition = navDrawerPosition;
    }

    /**
     * @param frag       The dialog fragment that should be shown.
     * @param fragmentTo The tag that the dialog will be identified by.
     */
    public synchronized void showDialog(BaseSalusDialogFragment frag, String fragmentTo) {
        mFragmentQueue.add(new DialogContainer(frag, fragmentTo));
        showNextDialog();
    }

    /**
     * Callers must invoke this when a dialog is dismissed. Until then mIsShowingDialog stays true
     * and nothing else is shown.
     */
    public void onDialogClose() {
        mIsShowingDialog = false;
        showNextDialog();
    }

    private synchronized void showNextDialog() {
        // Showing a dialog during a configuration change, or after the state is saved (when the
        // show call would skip it), is deferred until the hosting activity resumes.
        if (mHostingActivity.isChangingConfigurations() || (!mIsShowingDialog && mHostingActivity.getSupportFragmentManager().isStateSaved())) {
            shouldShowNextDialogInOnResume = true;
            return;
        }
        if (((!mIsShowingDialog && mFragmentQueue.size() > 0) && mNavDrawerPosition == 0) || (shouldShowNextDialogInOnResume && mNavDrawerPosition == 0)) {
            shouldShowNextDialogInOnResume = false;
            mIsShowingDialog = true;
            DialogContainer dialogContainer = mFragmentQueue.poll();
            BaseSalusDialogFragment dialog = dialogContainer.getDialogFragment();
            // A fragment that is already added is not shown again, but it still counts as the
            // showing dialog.
            if (!dialog.isAdded()) {
                dialog.show(mHostingActivity.getSupportFragmentManager(), dialogContainer.getFragmentTag());
            }
        }
    }
}
