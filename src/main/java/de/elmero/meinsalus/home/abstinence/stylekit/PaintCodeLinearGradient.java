package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.LinearGradient;

/**
 * Linear gradient cache: the shader is rebuilt only when the gradient or its end points change.
 */
class PaintCodeLinearGradient {
    private LinearGradient shader;
    private PaintCodeGradient gradient;
    private float x0, y0, x1, y1;

    LinearGradient get(PaintCodeGradient gradient, float x0, float y0, float x1, float y1) {
        if (shader == null || !gradient.equals(this.gradient)
                || x0 != this.x0 || y0 != this.y0 || x1 != this.x1 || y1 != this.y1) {
            shader = gradient.linearGradient(x0, y0, x1, y1);
            this.gradient = gradient;
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }
        return shader;
    }
}
