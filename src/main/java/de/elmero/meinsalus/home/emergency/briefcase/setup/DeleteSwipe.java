/*
 * Callback receiving the adapter position of a row swiped away for deletion.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

public interface DeleteSwipe {
    void onDeleteSwipe(int position);
}
