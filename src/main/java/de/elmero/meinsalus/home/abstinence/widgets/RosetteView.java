/*
 * Custom view that draws a rosette via AchievementsStyleKit.drawRosette from a day count, four
 * colors, a crown side count and a bow stripe count, aspect-fit into the full view. init reads
 * every value from XML attributes with fixed defaults; the setters each replace one value and
 * invalidate, and onDraw passes the day count as text. Only the day count has a getter.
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

public class RosetteView extends View {
    private int mDays;
    private int mColorDays;
    private int mColorCrown;
    private int mColorInnerCrown;
    private int mColorBow;
    private int mBowStripes;
    private int mCrownSides;
    public int getmDays() {
        return mDays;
    }

    public RosetteView(Context context) {
        super(context);
        init(null, 0);
    }

    public RosetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RosetteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RosetteView, defStyle, 0);

        // Indices are positions in R.styleable.RosetteView and must match that array's order;
        // unset attributes give 5 days, a black day color, a blue crown, a white inner crown, a
        // red bow, 2 stripes and 15 crown sides.
        mDays = a.getInteger(5, 5);
        mColorDays = a.getColor(
                6,
                Color.BLACK);

        mColorCrown = a.getColor(
                2,
                Color.BLUE);

        mColorInnerCrown = a.getColor(
                3,
                Color.WHITE);

        mColorBow = a.getColor(
                0,
                Color.RED);

        mBowStripes = a.getInteger(1, 2);

        mCrownSides = a.getInteger(4, 15);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The count is turned into its decimal string here, so 30 becomes "30" and setDays needs
        // no separate text field. The argument order differs from the field order and must match
        // drawRosette's parameters.
        AchievementsStyleKit.drawRosette(canvas, getContext(), new RectF(0,0,getWidth(),getHeight()), AchievementsStyleKit.ResizingBehavior.AspectFit, mColorBow, mColorCrown, mColorDays, mColorInnerCrown, String.valueOf(mDays), mCrownSides, mBowStripes);
    }

    public void setColorDays(int mColorDays) {
        this.mColorDays = mColorDays;
        invalidate();
    }

    public void setColorCrown(int mColorCrown) {
        this.mColorCrown = mColorCrown;
        invalidate();
    }

    public void setColorBow(int mColorBow) {
        this.mColorBow = mColorBow;
        invalidate();
    }

    public void setDays(int mDays) {
        this.mDays = mDays;
        invalidate();
    }

    public void setColorInnerCrown(int mColorInnerCrown) {
        this.mColorInnerCrown = mColorInnerCrown;
        invalidate();
    }

    public void setBowStripes(int mBowStripes) {
        this.mBowStripes = mBowStripes;
        invalidate();
    }

    public void setCrownSides(int mCrownSides) {
        this.mCrownSides = mCrownSides;
        invalidate();
    }
}
