/*
 * Custom view that reads a stamp number, unit text and stamp state from XML attributes and draws
 * them on each frame via AchievementsStyleKit.drawCertificate, scaled aspect-fit into the whole
 * view. All three constructors funnel into init, and each setter stores its value and calls
 * invalidate so the next onDraw shows it.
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

public class CertificateView extends View {
    private String mStampNumber;
    private String mStampUnitText;
    private float mStampState = 0;

    public String getmStampNumber() {
        return mStampNumber;
    }

    public String getmStampUnitText() {
        return mStampUnitText;
    }

    public CertificateView(Context context) {
        super(context);
        init(null, 0);
    }

    public CertificateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CertificateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CertificateView, defStyle, 0);

        // Indices are positions in the R.styleable.CertificateView array and must stay in step
        // with it. Unset strings come back null and are passed on as such, and an unset state
        // defaults to 0.
        mStampNumber = a.getString(1);
        mStampUnitText = a.getString(2);
        mStampState = a.getFloat(0, 0.0f);

        // The TypedArray must be recycled after reading and not touched afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        AchievementsStyleKit.drawCertificate(canvas, getContext(), new RectF(0,0,getWidth(),getHeight()), AchievementsStyleKit.ResizingBehavior.AspectFit, mStampState, mStampNumber, mStampUnitText);
    }

    public void setStampNumber(String mStampNumber) {
        this.mStampNumber = mStampNumber;
        invalidate();
    }

    public void setStampUnitText(String mStampUnitText) {
        this.mStampUnitText = mStampUnitText;
        invalidate();
    }

    public void setStampState(float mStampState) {
        this.mStampState = mStampState;
        invalidate();
    }
}
