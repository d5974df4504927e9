/*
 * Drives the app's side drawer. It lists the SidebarExpandableAdapter's entries in an
 * ExpandableListView and sends the navigation id of a tapped item to the host activity's
 * NavigationDrawerCallbacks. It also ties the DrawerLayout to the action bar through an
 * ActionBarDrawerToggle. The host must call setUp() with the drawer container's id and the
 * DrawerLayout before setDrawerState, onConfigurationChanged or onOptionsItemSelected run, because
 * they use the toggle and layout that setUp stores without a null check.
 */
package de.elmero.meinsalus.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import de.elmero.meinsalus.R;

/**
 * The sidebar of HomeActivity. It lists the SidebarExpandableAdapter's menu and reports a tapped
 * item by its navigation id; groups with children only expand.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity. onAttach casts the Context to this interface, so attaching
     * the fragment to any other activity throws ClassCastException. The int passed is the
     * adapter's navigation id, not a list position.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set only between onAttach and onDetach, so selectItem sends no report while the fragment is
     * detached.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private SidebarExpandableAdapter mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that this fragment receives onOptionsItemSelected and can pass the home button
        // on to the drawer toggle.
        setHasOptionsMenu(true);
        mAdapter = new SidebarExpandableAdapter(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ExpandableListView listView = (ExpandableListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        listView.setAdapter(mAdapter);
        // Returning false for a group that is not selectable leaves the click to the list's
        // default handling, which expands or collapses the group. Selectable groups are consumed
        // and reported like items.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (!mAdapter.isGroupSelectable(groupPosition)) {
                return false;
            }
            // The adapter's group id, cast to int, is the navigation id sent to the host; child
            // clicks use the child id in the same way.
            selectItem((int) mAdapter.getGroupId(groupPosition));
            return true;
        });
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            selectItem((int) mAdapter.getChildId(groupPosition, childPosition));
            return true;
        });
        return listView;
    }

    private void selectItem(int navigationId) {
        // The drawer is told to close before the host receives the navigation id.
        closeDrawerIfOpen();
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(navigationId);
        }
    }

    /**
     * Connects the fragment to the drawer and the action bar's home button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mDrawerToggle = new ActionBarDrawerToggle(requireActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu, so the activity can show different actions while the
                // drawer is open.
                requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                requireActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted, so the indicator syncs after layout, once the drawer's open or closed state is
        // settled.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, when no DrawerLayout exists yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawerIfOpen() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Enabled: the drawer opens by swipe and by the menu icon. Disabled (sub pages): it stays
     * closed and the home button shows an arrow that goes back.
     */
    public void setDrawerState(boolean enabled) {
        mDrawerLayout.setDrawerLockMode(enabled
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(enabled);
        // syncState redraws the indicator at once, so the menu icon and the arrow swap without
        // waiting for a drawer event.
        mDrawerToggle.syncState();
    }

    public void updateNavigationBadge(int position, int count) {
        mAdapter.updateNavigationBadge(position, count);
    }

    public void updateMenu(boolean isFreeVersion) {
        mAdapter.updateMenu(isFreeVersion);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home button only while its drawer indicator is enabled. When
        // setDrawerState(false) has turned the indicator off, the click falls through to the check
        // below.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // the drawer is locked on a sub page: the arrow goes back
            requireActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
