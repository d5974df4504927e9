/*
 * Describes a drop shadow by color and offset, and lazily builds a normal BlurMaskFilter for its
 * radius. get overwrites the color and offsets on each call but drops the cached filter only when
 * the radius changes, so setBlurOfPaint reuses one filter across draws.
 */
package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

/**
 * Shadow
 */
class PaintCodeShadow {
    int color;
    float dx;
    float dy;
    private float radius;
    private BlurMaskFilter blurMaskFilter;

    PaintCodeShadow() {
    }

    PaintCodeShadow(int color, float dx, float dy, float radius) {
        get(color, dx, dy, radius);
    }

    PaintCodeShadow get(int color, float dx, float dy, float radius) {
        this.color = color;
        this.dx = dx;
        this.dy = dy;
        if (this.radius != radius) {
            this.blurMaskFilter = null;
            this.radius = radius;
        }
        return this;
    }

    void setBlurOfPaint(Paint paint) {
        // A radius of zero or less leaves the paint's mask filter untouched.
        if (radius <= 0) return;
        if (blurMaskFilter == null) {
            blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        }
        paint.setMaskFilter(blurMaskFilter);
    }
}
