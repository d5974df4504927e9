/*
 * Passes SwipeHelperCallback the caller's drag and swipe directions, the checkmark drawable and a
 * ColorDrawable in the standard green; the class stays abstract, so a subclass is required.
 */
package de.elmero.meinsalus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;

public abstract class ArchiveTouchHelperCallback extends SwipeHelperCallback {
    
    public ArchiveTouchHelperCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs, ContextCompat.getDrawable(context, R.drawable.ic_checkmark), new ColorDrawable(ContextCompat.getColor(context, R.color.salus_standard_green)));
    }
    
}
