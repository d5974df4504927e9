/*
 * Draws the radio button's drawable itself, centred horizontally across the whole view and placed
 * vertically by the view's gravity, rather than at the start edge. The drawable is read once from
 * the styled attributes in the constructor and kept in a field that the drawing and state methods
 * share.
 */
package de.elmero.meinsalus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import de.elmero.meinsalus.R;

public class RadioButtonCenter extends AppCompatRadioButton {


    Drawable buttonDrawable;

    public RadioButtonCenter(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Get the attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.CompoundButton,
            0, 0);

        // Load the drawable
        buttonDrawable = a.getDrawable(0);

        // Hides the built-in button so that super.onDraw does not draw a second one at the start
        // edge.
        setButtonDrawable(android.R.color.transparent);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (buttonDrawable != null) {

            // Copies the current view state, such as checked or pressed, into the drawable before
            // each draw so it shows the matching image.
            buttonDrawable.setState(getDrawableState());

            int gravity = getGravity();

            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            int top = 0;
            int height = buttonDrawable.getIntrinsicHeight();

            // Top gravity, or any value not listed here, keeps top at 0. In a 100 px tall view
            // with a 32 px drawable, centre gravity gives 34 and bottom gravity gives 68.
            switch (verticalGravity) {

                case Gravity.CENTER_VERTICAL: {
                    top = (getHeight() - height) / 2;
                    break;
                }

                case Gravity.BOTTOM: {
                    top = getHeight() - height;
                    break;
                }
            }

            // Get the intrinsic width of the image.
            int width = buttonDrawable.getIntrinsicWidth();

            // Simple way to get a centered left value.
            int left = (getWidth() - width) / 2;
            // Horizontal gravity is ignored; in a 200 px wide view, a 32 px drawable gets left 84.
            buttonDrawable.setBounds(left, top, left + width, top + height);

            buttonDrawable.draw(canvas);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {

        super.jumpDrawablesToCurrentState();
        if (buttonDrawable != null) {
            buttonDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {

        super.drawableStateChanged();

        if (buttonDrawable != null) {
            // The new state is applied only in onDraw, so a redraw is requested here.
            invalidate();
        }

    }

    private String printDrawState () {

        // Builds the state ids as text, each followed by a comma and a space.
        String str = "";
        int[] drawableState = getDrawableState();
        for (int state : drawableState) {
            str += String.valueOf(state) + ", ";
        }
        return str;
    }
}
