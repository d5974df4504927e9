/*
 * Pairs a dialog fragment with the tag it is shown under. Both are set in the constructor and only
 * read back afterwards.
 */
package de.elmero.meinsalus.home;

public class DialogContainer {

    private BaseSalusDialogFragment mDialogFragment;
    private String mTag;

    public DialogContainer(BaseSalusDialogFragment dialogFragment, String fragmentTag) {
        mDialogFragment = dialogFragment;
        mTag = fragmentTag;
    }

    public BaseSalusDialogFragment getDialogFragment() {
        return mDialogFragment;
    }

    public String getFragmentTag() {
        return mTag;
    }
}
