/*
 * Base class for home screens that offer a manual sync. A subclass calls setupSyncAuthority and
 * implements refresh, and in return gets a sync menu item whose look follows the sync state. While
 * the fragment is started, it listens for local SyncUtils.SYNC_ACTION broadcasts in the
 * authority's category, and also reads the stored status once. Both paths set mSyncing and
 * invalidate the options menu, and onPrepareOptionsMenu then puts in a spinning action view or
 * restores the icon. Without an authority, no receiver or menu item is set up.
 */
package de.elmero.meinsalus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.SyncUtils;
import de.elmero.meinsalus.home.base.HomeFragment;

/**
 * Home screen with a refresh item in the action bar. The item calls refresh() and spins while
 * the sync of the authority given to setupSyncAuthority is running (as SyncUtils reports it).
 */
public abstract class RefreshSyncFragment extends HomeFragment {

    /**
     * Null until setupSyncAuthority runs. onStart, onStop and onCreateOptionsMenu check it, so
     * without an authority there is no receiver and no sync item.
     */
    private String mSyncAuthority;
    private boolean mSyncing = false;

    /**
     * The status extra defaults to resting, so a broadcast without it turns the spinner off.
     */
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setSyncing(intent.getIntExtra(SyncUtils.SYNC_STATUS, SyncUtils.SYNC_STATUS_RESTING) == SyncUtils.SYNC_STATUS_RUNNING);
        }
    };

    /**
     * Starts an on-demand sync of this screen's data.
     */
    protected abstract void refresh();

    /**
     * Call this before onStart and before the menu is created (NewsListFragment does it in
     * onCreateView), otherwise that start has no receiver and no menu item.
     */
    protected void setupSyncAuthority(String authority) {
        mSyncAuthority = authority;
        // Without this, the fragment's onCreateOptionsMenu is not called and no sync item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSyncAuthority == null) return;

        IntentFilter filter = new IntentFilter(SyncUtils.SYNC_ACTION);
        // The category limits the filter to broadcasts tagged with this authority, so syncs of
        // other authorities leave this screen's spinner alone.
        filter.addCategory(mSyncAuthority);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mSyncReceiver, filter);
        // A broadcast sent while stopped is missed, so the stored status is read as well.
        setSyncing(SyncUtils.getSyncStatus(requireContext(), mSyncAuthority) == SyncUtils.SYNC_STATUS_RUNNING);
    }

    @Override
    public void onStop() {
        if (mSyncAuthority != null) {
            // Same authority check as in onStart, so unregistering happens only when a receiver
            // was registered.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mSyncReceiver);
        }
        super.onStop();
    }

    /**
     * invalidateOptionsMenu makes the activity rebuild its menu, which runs onPrepareOptionsMenu
     * with the new flag. Before the fragment is attached there is no activity, and only the flag
     * is stored.
     */
    private void setSyncing(boolean syncing) {
        mSyncing = syncing;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mSyncAuthority != null) {
            inflater.inflate(R.menu.sync, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem syncItem = menu.findItem(R.id.action_sync);
        // The item exists only when onCreateOptionsMenu inflated the sync menu.
        if (syncItem == null) return;

        if (mSyncing) {
            // The spinning view replaces the icon, so the item can't be tapped while syncing.
            View spinner = LayoutInflater.from(requireContext()).inflate(R.layout.sync_action_view, null);
            // Rotates around the view's centre (pivot 0.5, 0.5 relative to itself). It makes one
            // full turn every 1200 ms at constant speed and repeats until the action view is
            // replaced.
            RotateAnimation rotation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1200);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            spinner.startAnimation(rotation);
            syncItem.setActionView(spinner);
        } else {
            // Removing the action view brings back the item's icon and its tap handling.
            syncItem.setActionView(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_sync) {
            refresh();
            // Returning true marks the item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
