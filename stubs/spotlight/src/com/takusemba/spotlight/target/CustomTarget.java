// Stand-in for com.takusemba.spotlight.target.CustomTarget, written for this project: the library
// is not served here. One step of a spotlight: the view to mark, its shape and the app's overlay.
package com.takusemba.spotlight.target;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.View;

import com.takusemba.spotlight.shape.RoundedRectangle;

public class CustomTarget {

    private final View mPoint;
    private final RoundedRectangle mShape;
    private final long mDuration;
    private final TimeInterpolator mAnimation;
    private final View mOverlay;

    private CustomTarget(Builder builder) {
        mPoint = builder.mPoint;
        mShape = builder.mShape;
        mDuration = builder.mDuration;
        mAnimation = builder.mAnimation;
        mOverlay = builder.mOverlay;
    }

    public View getPoint() {
        return mPoint;
    }

    public RoundedRectangle getShape() {
        return mShape;
    }

    public long getDuration() {
        return mDuration;
    }

    public TimeInterpolator getAnimation() {
        return mAnimation;
    }

    public View getOverlay() {
        return mOverlay;
    }

    public static class Builder {

        private View mPoint;
        private RoundedRectangle mShape;
        private long mDuration;
        private TimeInterpolator mAnimation;
        private View mOverlay;

        /**
         * Left unset, the duration stays 0 and the interpolator null in this stub, while the
         * library's builder falls back to its own default duration and interpolator.
         */
        public Builder(Activity activity) {
        }

        public Builder setPoint(View point) {
            mPoint = point;
            return this;
        }

        public Builder setShape(RoundedRectangle shape) {
            mShape = shape;
            return this;
        }

        public Builder setDuration(long duration) {
            mDuration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator animation) {
            mAnimation = animation;
            return this;
        }

        public Builder setOverlay(View overlay) {
            mOverlay = overlay;
            return this;
        }

        public CustomTarget build() {
            return new CustomTarget(this);
        }
    }
}
