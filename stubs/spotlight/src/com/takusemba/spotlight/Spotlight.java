// Stand-in for com.takusemba.spotlight.Spotlight, written for this project: the library is not
// served here. Lays a dimmed layer over the activity's decor view with the current target's shape
// left clear and the target's overlay view on top. A touch that no overlay view takes moves on to
// the next target (when setClosedOnTouchedOutside is on); after the last one, or on
// closeSpotlight(), the layer is removed.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.List;

public class Spotlight {

    private final Activity mActivity;
    private int mOverlayColorRes;
    private long mDuration;
    private TimeInterpolator mAnimation;
    private List<CustomTarget> mTargets = new ArrayList<>();
    private boolean mClosedOnTouchedOutside;
    private SpotlightView mView;
    private int mCurrent;

    private Spotlight(Activity activity) {
        mActivity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Takes a colour resource id. */
    public Spotlight setOverlayColor(int overlayColorRes) {
        mOverlayColorRes = overlayColorRes;
        return this;
    }

    public Spotlight setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        mAnimation = animation;
        return this;
    }

    public Spotlight setTargets(List<CustomTarget> targets) {
        mTargets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        mClosedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public void start() {
        mView = new SpotlightView(mActivity);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mView.setAlpha(0);
        mView.animate().alpha(1).setDuration(mDuration).setInterpolator(mAnimation);

        mCurrent = -1;
        next();
    }

    /**
     * The layer is removed at once in this stub, while the library first fades it out over the set
     * duration.
     */
    public void closeSpotlight() {
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
        }
    }

    private void next() {
        mCurrent++;
        if (mCurrent >= mTargets.size()) {
            closeSpotlight();
            return;
        }

        final CustomTarget target = mTargets.get(mCurrent);
        mView.removeAllViews();
        mView.addView(target.getOverlay(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        target.getOverlay().setAlpha(0);
        target.getOverlay().animate().alpha(1).setDuration(target.getDuration()).setInterpolator(target.getAnimation());
        // The target's shape is cut out at full size on the next draw in this stub; the library
        // animates the shape opening over the target's duration.
        mView.invalidate();
    }

    private class SpotlightView extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setColor(ContextCompat.getColor(context, mOverlayColorRes));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

            if (mCurrent >= 0 && mCurrent < mTargets.size()) {
                final View point = mTargets.get(mCurrent).getPoint();
                final int[] pointPos = new int[2];
                final int[] ownPos = new int[2];
                point.getLocationInWindow(pointPos);
                getLocationInWindow(ownPos);
                mTargets.get(mCurrent).getShape().addTo(mPath,
                        pointPos[0] - ownPos[0] + point.getWidth() / 2f,
                        pointPos[1] - ownPos[1] + point.getHeight() / 2f);
            }

            canvas.drawPath(mPath, mPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches never reach the screen below.
            if (event.getAction() == MotionEvent.ACTION_UP && mClosedOnTouchedOutside) {
                next();
            }
            return true;
        }
    }
}
