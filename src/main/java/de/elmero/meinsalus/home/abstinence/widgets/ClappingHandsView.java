/*
 * Custom view that draws clapping hands through AchievementsStyleKit.drawClappingHands, aspect-fit
 * into its full size, from a sleeve color, an arm color and an angle. The values come from XML
 * attributes in init, shared by all constructors, and can be changed later through setters that
 * invalidate the view to trigger a redraw.
 */
package de.elmero.meinsalus.home.abstinence.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.stylekit.AchievementsStyleKit;

public class ClappingHandsView extends View {
    private int mArmColor;
    private int mSleeveColor;
    private float mAngle;


    public ClappingHandsView(Context context) {
        super(context);
        init(null, 0);
    }

    public ClappingHandsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ClappingHandsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ClappingHandsView, defStyle, 0);

        // Attribute indices are positions in R.styleable.ClappingHandsView; unset attributes fall
        // back to angle 0, a white sleeve and a red arm.
        mAngle = a.getFloat(0, 0.0f);
        mSleeveColor = a.getColor(
                2,
                Color.WHITE);
        mArmColor = a.getColor(
                1,
                Color.RED);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // A new RectF on each frame covers the view's current width and height, so the drawing
        // follows size changes without extra state.
        AchievementsStyleKit.drawClappingHands(canvas, new RectF(0,0,getWidth(),getHeight()), AchievementsStyleKit.ResizingBehavior.AspectFit, mSleeveColor, mArmColor, mAngle);
    }

    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
        invalidate();
    }

    public void setSleeveColor(int mSleeveColor) {
        this.mSleeveColor = mSleeveColor;
        invalidate();
    }

    public void setArmColor(int mArmColor) {
        this.mArmColor = mArmColor;
        invalidate();
    }
}
