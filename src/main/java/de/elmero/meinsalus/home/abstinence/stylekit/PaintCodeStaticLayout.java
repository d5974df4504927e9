package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Static layout cache: the text is laid out again only when width, alignment, text, paint, text
 * size or typeface change (the layout draws with the paint's current colour).
 */
class PaintCodeStaticLayout {
    private StaticLayout layout;
    private int width;
    private Layout.Alignment alignment;
    private CharSequence text;
    private TextPaint paint;
    private float textSize;
    private Typeface typeface;

    StaticLayout get(int width, Layout.Alignment alignment, CharSequence text, TextPaint paint) {
        if (layout == null || width != this.width || alignment != this.alignment
                || !text.equals(this.text) || paint != this.paint
                || paint.getTextSize() != textSize || paint.getTypeface() != typeface) {
            layout = new StaticLayout(text, paint, width, alignment, 1, 0, false);
            this.width = width;
            this.alignment = alignment;
            this.text = text;
            this.paint = paint;
            textSize = paint.getTextSize();
            typeface = paint.getTypeface();
        }
        return layout;
    }
}
