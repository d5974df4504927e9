/*
 * Callbacks that the hosting activity implements so home fragments can open or replace screens
 * with optional shared-element pairs, open or close the drawer and pop the current screen.
 */
package de.elmero.meinsalus.home.base;

import androidx.fragment.app.Fragment;

import de.elmero.meinsalus.home.SharedElementPair;

public interface ChangeHomeFragmentListener {
    public void onChangeHomeFragment(Fragment newFragment, boolean addToBackstack, SharedElementPair... sharedElements);

    public void onReplaceCurrentHomeFragment(Fragment newFragment, boolean addToBackstack, SharedElementPair... sharedElements);

    void setDrawerState(boolean open);

    void popFragment();
}
