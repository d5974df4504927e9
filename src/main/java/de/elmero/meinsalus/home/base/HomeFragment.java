/*
 * Abstract base for home screens. Navigation requests go to the hosting activity through the
 * ChangeHomeFragmentListener captured in onAttach and cleared in onDetach. They are dropped while
 * no listener is attached. A subclass that calls requestHelpMenu gets a help icon in the options
 * menu, and the first time that help id is seen, a help banner shown shortly after its view is
 * created. The back-handling methods are hooks that subclasses override.
 */
package de.elmero.meinsalus.home.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.help.HelpHandler;

public abstract class HomeFragment extends BaseSalusFragment implements HomeFragmentNullCheckExtensions {

    // for displaying help icon
    private String requestedHelpId;

    /**
     * Static, so one value is shared by every HomeFragment instance; onBadgeCountChanged on any of
     * them changes it for all.
     */
    protected static int badgeCount = 0;

    protected void setDrawerState(boolean open) {
        if (homeListener != null)
            homeListener.setDrawerState(open);
    }

    protected void popFragment() {
        if (homeListener != null)
            homeListener.popFragment();
    }

    protected void openFragment(Fragment newFragment) {
        // This overload keeps the new fragment in history; replaceCurrentFragment(Fragment) does
        // too, the new fragment taking the place of the current one's entry.
        openFragment(newFragment, true);
    }

    protected void replaceCurrentFragment(Fragment newFragment) {
        replaceCurrentFragment(newFragment, true);
    }

    /**
     * Does nothing while no listener is attached, for example after onDetach, so a request made
     * then is dropped rather than failing.
     */
    protected void openFragment(Fragment newFragment, boolean keepInHistory, SharedElementPair... sharedElements) {
        if (homeListener != null)
            homeListener.onChangeHomeFragment(newFragment, keepInHistory, sharedElements);
    }

    protected void replaceCurrentFragment(Fragment newFragment, boolean keepInHistory, SharedElementPair... sharedElements) {
        if (homeListener != null)
            homeListener.onReplaceCurrentHomeFragment(newFragment, keepInHistory, sharedElements);
    }

    /**
     * Subclass hooks. The defaults mean no blocking message, no unsaved changes and a back press
     * that is not consumed.
     */
    public String getBackBlockingMessage() {
        return null;
    }

    public boolean hadBackBlockingChanges() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onBadgeCountChanged(int newCount) {
        badgeCount = newCount;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // show help banner once if not shown yet, but not immediately
        if (requestedHelpId != null && getActivity() != null && !SettingUtils.helpIdShown(getActivity(), requestedHelpId)) {
            // Runs only when requestHelpMenu was called before the view was created and the id is
            // not yet recorded as shown. Posting to the main looper with a 200 ms delay lets the
            // screen appear before the banner.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Gone when another screen replaced this one within the delay.
                if (getActivity() == null) return;

                HelpHandler.getInstance().showHelpBanner(getActivity(), requestedHelpId, this::openFragment);
                // The id is recorded only after the banner call, so later view creations skip the
                // banner through the check above.
                SettingUtils.setHelpIdShown(getActivity(), requestedHelpId);

            }, 200);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The findItem check stops a second help item from being added when the menu already holds
        // one with this id. Order 10000 places it after items with lower order values.
        if (requestedHelpId != null && menu.findItem(R.id.help_icon_programatically) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.help_icon_programatically, 10000, "Hilfe");
            item.setIcon(R.drawable.ic_action_help_outline);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.help_icon_programatically) {
            // A tap shows the banner every time, whatever the shown flag says, and does not record
            // it. The item still goes to super, whose result is returned.
            ensureActivity(activity -> HelpHandler.getInstance().showHelpBanner(activity, requestedHelpId, this::openFragment));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Must be called before the view is created for the first-time banner to appear, since
     * onViewCreated reads requestedHelpId. setHasOptionsMenu makes onCreateOptionsMenu run for
     * this fragment.
     */
    public void requestHelpMenu(String helpId) {
        requestedHelpId = helpId;
        setHasOptionsMenu(true);
    }

    // listener part

    private ChangeHomeFragmentListener homeListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves homeListener null, so every
        // navigation helper becomes a no-op.
        if (context instanceof ChangeHomeFragmentListener) {
            homeListener = (ChangeHomeFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.homeListener = null;
    }
}
