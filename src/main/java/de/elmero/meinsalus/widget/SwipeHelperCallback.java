/*
 * Paints a colored strip and an icon behind a RecyclerView item while it is swiped, and leaves
 * move and swipe handling to subclasses. The constructors store an icon and a background for each
 * side. onChildDraw lets the superclass move the item, then picks the pair by the sign of dX, sets
 * their bounds and draws the strip first and the icon over it.
 */
package de.elmero.meinsalus.widget;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe helper callback that draws an icon and a color on the background of the item when
 * swiping left or right.
 */
public abstract class SwipeHelperCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Each drawable is dereferenced without a null check when its swipe direction is drawn.
     */
    private Drawable rightIcon;
    private Drawable leftIcon;
    private ColorDrawable rightBackground;
    private ColorDrawable leftBackground;

    public SwipeHelperCallback(int dragDirs, int swipeDirs,
                               Drawable icon, ColorDrawable background) {
        super(dragDirs, swipeDirs);

        this.leftIcon = icon;
        this.leftBackground = background;
        this.rightIcon = icon;
        this.rightBackground = background;
    }

    public SwipeHelperCallback(int dragDirs, int swipeDirs,
                               Drawable leftIcon, Drawable rightIcon,
                               ColorDrawable leftBackground, ColorDrawable rightBackground) {
        super(dragDirs, swipeDirs);

        this.leftIcon = leftIcon;
        this.leftBackground = leftBackground;
        this.rightIcon = rightIcon;
        this.rightBackground = rightBackground;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c,
                            @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        // A positive dX exposes the item's left edge. The icon is centred vertically and inset
        // from that edge by the same gap it has above and below. For a 100 px item and a 24 px
        // icon the gap is 38, so the icon spans left+38 to left+62.
        if (dX > 0) /* swiping the item to the right (delete) */ {

            // offset between icon and left edge of item
            int iconOffset = (itemView.getHeight() - leftIcon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - leftIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + leftIcon.getIntrinsicHeight();

            int iconLeft = itemView.getLeft() + iconOffset;
            int iconRight = itemView.getLeft() + iconOffset + leftIcon.getIntrinsicWidth();
            leftIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The strip reaches 20 px beyond the dragged distance, so it runs under the item's
            // moved edge instead of stopping at it.
            leftBackground.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + 20, itemView.getBottom());
            leftBackground.draw(c);

            leftIcon.draw(c);

        } else if (dX < 0) /* swiping the item to the left (unarchive) */
        {
            // offset between icon and right edge of item
            int iconOffset = (itemView.getHeight() - rightIcon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - rightIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + rightIcon.getIntrinsicHeight();

            // This mirrors the right swipe: the icon is inset from the right edge by the vertical
            // gap, and the strip grows leftward from that edge by |dX| plus 20 px.
            int iconLeft = itemView.getRight() - iconOffset - rightIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconOffset;
            rightIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            rightBackground.setBounds(itemView.getRight() + ((int) dX) - 20,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
            rightBackground.draw(c);

            rightIcon.draw(c);
        } else { // view is unSwiped

            // When dX is zero, both strips get empty bounds, so drawing them paints nothing.
            leftBackground.setBounds(0, 0, 0, 0);
            rightBackground.setBounds(0, 0, 0, 0);
            leftBackground.draw(c);
            rightBackground.draw(c);
        }
    }
}
