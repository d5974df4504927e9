/*
 * Passes SwipeHelperCallback the caller's drag and swipe directions, the delete drawable and a
 * ColorDrawable in the hard error red; the class stays abstract, so a subclass is required.
 */
package de.elmero.meinsalus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;

public abstract class DeleteTouchHelperCallback extends SwipeHelperCallback {
    
    public DeleteTouchHelperCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs, ContextCompat.getDrawable(context, R.drawable.ic_delete), new ColorDrawable(ContextCompat.getColor(context, R.color.salus_error_hard_red)));
    }
    
}
