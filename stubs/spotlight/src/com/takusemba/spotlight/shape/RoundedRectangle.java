// Stand-in for com.takusemba.spotlight.shape.RoundedRectangle, written for this project: the
// library is not served here. The rounded rectangle left clear around a spotlight target.
package com.takusemba.spotlight.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundedRectangle {

    private final float mHeight;
    private final float mWidth;
    private final float mRadius;

    public RoundedRectangle(float height, float width, float radius) {
        mHeight = height;
        mWidth = width;
        mRadius = radius;
    }

    /** Adds the rectangle, centred on the given point, to the path. */
    public void addTo(Path path, float centerX, float centerY) {
        final RectF rect = new RectF(centerX - mWidth / 2, centerY - mHeight / 2,
                centerX + mWidth / 2, centerY + mHeight / 2);
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CCW);
    }
}
