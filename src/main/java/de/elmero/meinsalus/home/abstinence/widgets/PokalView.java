/*
 * Custom view that renders AchievementsStyleKit.drawPokal from a blink state, an engraving, a bowl
 * text and a bowl unit text, aspect-fit into the whole view. init loads all four from XML
 * attributes for every constructor; each setter stores one value and invalidates, so the next
 * onDraw renders it. Only the two bowl strings have getters.
 */
package de.elmero.meinsalus.home.abstinence.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.stylekit.AchievementsStyleKit;

public class PokalView extends View {
    private String mBowlText;
    private String mBowlUnitText;
    private String mEngraving;
    private int mBlinkState;

    public String getmBowlText() {
        return mBowlText;
    }

    public String getmBowlUnitText() {
        return mBowlUnitText;
    }

    public PokalView(Context context) {
        super(context);
        init(null, 0);
    }

    public PokalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PokalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PokalView, defStyle, 0);

        // Indices are positions in R.styleable.PokalView; strings left unset are null and reach
        // drawPokal as null, while the blink state defaults to 3.
        mBowlText = a.getString(1);
        mBowlUnitText = a.getString(2);
        mEngraving = a.getString(3);
        mBlinkState = a.getInt(0, 3);


        // Recycling hands the TypedArray back for reuse, so all values must be copied out before
        // this call.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        AchievementsStyleKit.drawPokal(canvas, getContext(), new RectF(0,0,getWidth(),getHeight()), AchievementsStyleKit.ResizingBehavior.AspectFit, mBlinkState, mEngraving, mBowlText, mBowlUnitText);
    }

    public void setBowlText(String mBowlText) {
        this.mBowlText = mBowlText;
        invalidate();
    }

    public void setBowlUnitText(String mBowlUnitText) {
        this.mBowlUnitText = mBowlUnitText;
        invalidate();
    }

    public void setEngraving(String mEngraving) {
        this.mEngraving = mEngraving;
        invalidate();
    }

    public void setBlinkState(int mBlinkState) {
        this.mBlinkState = mBlinkState;
        invalidate();
    }
}
