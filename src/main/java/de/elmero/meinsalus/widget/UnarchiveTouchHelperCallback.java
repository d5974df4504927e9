package de.elmero.meinsalus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;

/**
 * TouchHelper Callback that allows to unarchive the view by swiping left
 * and delete it by swiping right. Create View needs to implement the behaviour when swiping
 * in a certain direction.
 */
public abstract class UnarchiveTouchHelperCallback extends SwipeHelperCallback {

    /**
     * Red background with the delete icon shows on a right swipe; green with the arrow shows on a
     * left swipe. The argument order follows the parent: left icon, right icon, left background,
     * right background.
     */
    public UnarchiveTouchHelperCallback(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs,
                ContextCompat.getDrawable(context, R.drawable.ic_delete),
                ContextCompat.getDrawable(context, R.drawable.archive_arrow_up_outline),
                new ColorDrawable(ContextCompat.getColor(context, R.color.salus_error_hard_red)),
                new ColorDrawable(ContextCompat.getColor(context, R.color.salus_standard_green)));
    }
}
