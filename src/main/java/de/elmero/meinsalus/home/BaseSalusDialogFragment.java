/*
 * A DialogFragment that silently skips show when the manager is null or destroyed, or has already
 * saved its state, where committing the fragment would fail.
 */
package de.elmero.meinsalus.home;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import de.elmero.meinsalus.home.base.BaseSalusFragmentNullCheckExtensions;

public class BaseSalusDialogFragment extends DialogFragment implements BaseSalusFragmentNullCheckExtensions {

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null && !manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }
}
