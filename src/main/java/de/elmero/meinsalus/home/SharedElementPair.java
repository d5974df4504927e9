package de.elmero.meinsalus.home;

import android.view.View;

/**
 * Holds a view together with its shared element transition name.
 */
public class SharedElementPair {
    private View mView;
    private String mSharedElementName;

    /**
     * Neither value is checked for null; the getters return exactly what was passed in.
     */
    public SharedElementPair(View view, String sharedElementName) {
        mView = view;
        mSharedElementName = sharedElementName;
    }

    public View getView() {
        return mView;
    }

    public String getSharedElementName() {
        return mSharedElementName;
    }
}
