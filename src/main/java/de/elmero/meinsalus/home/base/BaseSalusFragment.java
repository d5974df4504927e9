/*
 * Base fragment that reports itself to FirebaseHandler.trackView each time it starts, before the
 * normal start, and gains the null-checked helper methods.
 */
package de.elmero.meinsalus.home.base;

import androidx.fragment.app.Fragment;

import de.elmero.meinsalus.firebase.FirebaseHandler;

public class BaseSalusFragment extends Fragment implements BaseSalusFragmentNullCheckExtensions {

    @Override
    public void onStart() {
        FirebaseHandler.get().trackView(this);
        super.onStart();
    }
}
