/*
 * Custom view that draws a firework via AchievementsStyleKit.drawFirework with one color and an
 * integer state, aspect-fit into its bounds. init reads both from XML attributes for every
 * constructor; setState and setColor replace them and invalidate, so onDraw repaints with the new
 * values.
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

public class FireworkView extends View {
    private int mColor;
    private int mState;

    public FireworkView(Context context) {
        super(context);
        init(null, 0);
    }

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FireworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FireworkView, defStyle, 0);

        // Indices are positions in R.styleable.FireworkView and must match that array's order;
        // without attributes the state is 3 and the color is black.
        mState = a.getInteger(1, 3);

        mColor = a.getColor(
                0,
                Color.BLACK);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The target rectangle is rebuilt from the current width and height on every draw.
        AchievementsStyleKit.drawFirework(canvas, new RectF(0,0,getWidth(),getHeight()), AchievementsStyleKit.ResizingBehavior.AspectFit, mColor, mState);
    }

    public void setState(int mState) {
        this.mState = mState;
        invalidate();
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
        invalidate();
    }
}
