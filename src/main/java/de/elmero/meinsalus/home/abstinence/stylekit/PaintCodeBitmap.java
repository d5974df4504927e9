/*
 * Caches one decoded bitmap together with a repeating BitmapShader and its pixel bounds, so
 * drawing code can call get on every draw and only decodes when the source changes. Either get
 * overload refreshes all three derived fields together and returns this; after that, getShader and
 * getBounds describe the latest source, and both return null before the first get.
 */
package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;

import java.lang.ref.WeakReference;

/**
 * Bitmap
 */
class PaintCodeBitmap {
    private Bitmap bitmap;
    private BitmapShader shader;
    private RectF bounds;

    private int resource;
    /**
     * Held weakly so the cache does not keep the Context alive; once it is collected, get() yields
     * null and the next resource lookup decodes again.
     */
    private WeakReference<Context> context;

    PaintCodeBitmap() {
    }

    PaintCodeBitmap get(Context context, int resource) {
        if (this.context == null || this.context.get() != context || this.resource != resource) {
            this.context = new WeakReference<>(context);
            this.resource = resource;
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            this.bounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return this;
    }

    PaintCodeBitmap get(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            // Clearing the resource key means a later get(context, resource) decodes again, even
            // for the earlier context and id.
            context = null;
            resource = 0;
            this.bitmap = bitmap;
            this.bounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return this;
    }

    BitmapShader getShader() {
        return shader;
    }

    RectF getBounds() {
        return bounds;
    }
}
