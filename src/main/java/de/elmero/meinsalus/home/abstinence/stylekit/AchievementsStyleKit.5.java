package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Stack;

// Drawing code for the achievement artwork.
public class AchievementsStyleKit {

    //// Resizing Behavior

    /// Determines how the layer frame gets scaled/resized to match the supplied target-frame
    public enum ResizingBehavior {
        /// The content is proportionally resized to fit into the target frame
        AspectFit,
        /// The content is proportionally resized to completely fill the target frame
        AspectFill,
        /// The content is stretched to match the entire target frame, without proportional scaling
        Stretch,
        /// The content is positioned in the center of the target frame, without any scaling
        Center
    }

    //// Global Cache

    private static class GlobalCache {
        static PaintCodeBitmap right_hand = new PaintCodeBitmap();
        static PaintCodeBitmap left_hand = new PaintCodeBitmap();
        static PaintCodeBitmap stockvectortrophyvectoricon528274240 = new PaintCodeBitmap();
        static PaintCodeBitmap vorlage_zertifikat = new PaintCodeBitmap();
        static PaintCodeBitmap iTunesArtwork = new PaintCodeBitmap();
        static PaintCodeBitmap _6762 = new PaintCodeBitmap();
        /**
         * The blend-mode objects are created once and shared by every call instead of being
         * allocated on each draw.
         */
        static PorterDuffXfermode blendModeSourceIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        static PorterDuffXfermode blendModeDestinationOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    //// Drawing Methods

    public static void drawPokal(Canvas canvas, Context context, RectF targetFrame, ResizingBehavior resizing, float pokalState, String engraving, String bowlText, String bowlUnit) {
        //// General Declarations
        Stack<Matrix> stack = new Stack<>();
        float alpha;

        stack.push(new Matrix());

        //// Color Declarations
        //// Pokal
        Paint pokalPaint = CacheForPokal.paint;
        int pokalGold = Color.argb(255, 213, 168, 31);
        int white = Color.argb(255, 255, 255, 255);
        int pokalOrange = Color.argb(255, 248, 181, 76);
        int pokalBlue = Color.argb(255, 66, 89, 107);
        int gradientColor2 = Color.argb(255, 255, 210, 74);
        int gray = Color.argb(255, 160, 160, 160);
        int darkBlue = Color.argb(255, 51, 74, 94);

        //// Gradient Declarations
        if (CacheForPokal.bowlGradient == null) {
            // The gradient is created once and then reused from the cache. Its stops are 0, 0.75
            // and 1, and the middle color is gradientColor2 blended halfway toward white.
            CacheForPokal.bowlGradient = new PaintCodeGradient(new int[]{
                    gradientColor2,
                    PaintCodeColor.colorByBlendingColors(gradientColor2, 0.5f, white),
                    white,
            }, new float[]{
                    0f,
                    0.75f,
                    1f,
            });
        }
        PaintCodeGradient bowlGradient = CacheForPokal.bowlGradient;

        //// Shadow Declarations
        PaintCodeShadow shadow = CacheForPokal.shadow.get(
                white, // color
                1f, // blur
                1f, // x
                1f // y
        );

        //// Variable Declarations
        // Rotation and states of the fireworks, derived from "pokalState".
        float fireworkFactor4 = 10.0f * pokalState;
        // alpha is only a scratch variable for the three conditionals below. Each state is
        // pokalState minus an offset once that difference reaches 1, and 7 - pokalState otherwise.
        // For pokalState 5: Zustand4 = 1, Zustand3 = 2, Zustand2 = 7 - 5 = 2. For pokalState 2 all
        // three fall back to 5.
        float fireworkZustand4 = ((alpha = pokalState - 4.0f) >= 1.0f) ? alpha : (7f - pokalState);
        float fireworkFactor3 = 15.0f * pokalState;
        float fireworkZustand3 = ((alpha = pokalState - 3.0f) >= 1.0f) ? alpha : (7f - pokalState);
        float fireworkZustand2 = ((alpha = pokalState - 6.0f) >= 1.0f) ? alpha : (7f - pokalState);

        //// Frames
        RectF frame = targetFrame;

        //// Resize to Target Frame
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        RectF resizedFrame = CacheForPokal.resizedFrame;
        resizingBehaviorApply(resizing, CacheForPokal.originalFrame, frame, resizedFrame);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // The artwork is laid out in a 428 x 470 coordinate space, and all later coordinates are
        // in those units. A resizedFrame of 214 x 235 gives a scale of 0.5 on both axes.
        canvas.scale(resizedFrame.width() / 428.0f, resizedFrame.height() / 470.0f);

        //// rimg
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(214.0f, 453.0f);
        stack.peek().postTranslate(214.0f, 453.0f);
        // This is a rotation of 0.04 degrees about the plinth center at (214, 453).
        canvas.rotate(0.04f);
        stack.peek().postRotate(0.04f);

        RectF rectangleRect = CacheForPokal.rectangleRect;
        rectangleRect.set(-119.0f, -12.0f, 119.0f, 12.0f);
        Path rectanglePath = CacheForPokal.rectanglePath;
        // The cached path persists between calls. Without the reset, this call's segments would be
        // appended to the previous ones.
        rectanglePath.reset();
        rectanglePath.moveTo(rectangleRect.left, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.bottom);
        rectanglePath.lineTo(rectangleRect.left, rectangleRect.bottom);
        rectanglePath.close();

        // pokalPaint is shared by every shape and layer in this method. It is reset before each
        // use so that a shader, xfermode or stroke setting from an earlier step does not carry
        // over.
        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(darkBlue);
        canvas.drawPath(rectanglePath, pokalPaint);

        stack.pop();
        canvas.restore();

        //// Rechter Griff
        RectF handleRightRect = CacheForPokal.handleRightRect;
        handleRightRect.set(290.0f, 27.0f, 393.0f, 185.0f);
        Path handleRightPath = CacheForPokal.handleRightPath;
        handleRightPath.reset();
        handleRightPath.moveTo(350.0f, 105.0f);
        handleRightPath.cubicTo(365.0f, 81.0f, 367.0f, 52.0f, 367.0f, 52.0f);
        handleRightPath.lineTo(327.0f, 52.0f);
        handleRightPath.lineTo(327.0f, 27.0f);
        handleRightPath.lineTo(393.0f, 27.0f);
        handleRightPath.cubicTo(393.0f, 27.0f, 394.0f, 90.0f, 367.0f, 125.0f);
        handleRightPath.cubicTo(357.76f, 136.97f, 345.7f, 151.97f, 334.0f, 161.0f);
        handleRightPath.cubicTo(311.5f, 178.37f, 290.0f, 185.0f, 290.0f, 185.0f);
        handleRightPath.cubicTo(290.0f, 185.0f, 296.5f, 175.25f, 302.0f, 166.0f);
        handleRightPath.cubicTo(307.5f, 156.75f, 312.0f, 148.0f, 312.0f, 148.0f);
        handleRightPath.cubicTo(312.0f, 148.0f, 335.0f, 129.0f, 350.0f, 105.0f);
        handleRightPath.close();

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(pokalOrange);
        canvas.drawPath(handleRightPath, pokalPaint);

        //// Linker Griff
        RectF handleLeftRect = CacheForPokal.handleLeftRect;
        handleLeftRect.set(36.0f, 27.0f, 139.0f, 185.0f);
        Path handleLeftPath = CacheForPokal.handleLeftPath;
        handleLeftPath.reset();
        handleLeftPath.moveTo(79.0f, 105.0f);
        handleLeftPath.cubicTo(64.0f, 81.0f, 62.0f, 52.0f, 62.0f, 52.0f);
        handleLeftPath.lineTo(102.0f, 52.0f);
        handleLeftPath.lineTo(102.0f, 27.0f);
        handleLeftPath.lineTo(36.0f, 27.0f);
        handleLeftPath.cubicTo(36.0f, 27.0f, 35.0f, 90.0f, 62.0f, 125.0f);
        handleLeftPath.cubicTo(71.24f, 136.97f, 83.3f, 151.97f, 95.0f, 161.0f);
        handleLeftPath.cubicTo(117.5f, 178.37f, 139.0f, 185.0f, 139.0f, 185.0f);
        handleLeftPath.cubicTo(139.0f, 185.0f, 132.5f, 175.25f, 127.0f, 166.0f);
        handleLeftPath.cubicTo(121.5f, 156.75f, 117.0f, 148.0f, 117.0f, 148.0f);
        handleLeftPath.cubicTo(117.0f, 148.0f, 94.0f, 129.0f, 79.0f, 105.0f);
        handleLeftPath.close();

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(pokalOrange);
        canvas.drawPath(handleLeftPath, pokalPaint);

        //// Pokal-Schale
        RectF pokalBowlRect = CacheForPokal.pokalBowlRect;
        pokalBowlRect.set(101.26f, 10.0f, 327.06f, 235.0f);
        Path pokalBowlPath = CacheForPokal.pokalBowlPath;
        pokalBowlPath.reset();
        pokalBowlPath.moveTo(121.0f, 159.0f);
        pokalBowlPath.cubicTo(93.0f, 106.0f, 103.0f, 10.0f, 103.0f, 10.0f);
        pokalBowlPath.lineTo(326.0f, 10.0f);
        pokalBowlPath.cubicTo(326.0f, 10.0f, 334.0f, 106.0f, 306.0f, 159.0f);
        pokalBowlPath.cubicTo(278.0f, 212.0f, 234.0f, 235.0f, 234.0f, 235.0f);
        pokalBowlPath.lineTo(194.0f, 235.0f);
        pokalBowlPath.cubicTo(194.0f, 235.0f, 149.0f, 212.0f, 121.0f, 159.0f);
        pokalBowlPath.close();

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setShader(CacheForPokal.pokalBowlPathGradient.get(bowlGradient, 111.56f, -0.21f, 307.38f, 164.1f));
        canvas.drawPath(pokalBowlPath, pokalPaint);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The stroke width is in artwork units, so the on-screen thickness is 0.2 times the frame
        // scale from 110.
        pokalPaint.setStrokeWidth(0.2f);
        pokalPaint.setStrokeMiter(10.0f);

        //// Contour Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        pokalPaint.setStyle(Paint.Style.STROKE);
        pokalPaint.setColor(pokalGold);
        canvas.drawPath(pokalBowlPath, pokalPaint);
        stack.pop();
        canvas.restore();

        //// Group
        canvas.saveLayerAlpha(null, (int) (0.4f * 255), Canvas.ALL_SAVE_FLAG);
        stack.push(new Matrix(stack.peek()));

        //// Rectangle Drawing
        RectF pokalBowlInnerRect = CacheForPokal.pokalBowlInnerRect;
        pokalBowlInnerRect.set(162.26f, 56.0f, 268.06f, 192.0f);
        Path pokalBowlInnerPath = CacheForPokal.pokalBowlInnerPath;
        pokalBowlInnerPath.reset();
        pokalBowlInnerPath.moveTo(171.51f, 146.06f);
        pokalBowlInnerPath.cubicTo(158.39f, 114.03f, 163.08f, 56.0f, 163.08f, 56.0f);
        pokalBowlInnerPath.lineTo(267.56f, 56.0f);
        pokalBowlInnerPath.cubicTo(267.56f, 56.0f, 271.31f, 114.03f, 258.19f, 146.06f);
        pokalBowlInnerPath.cubicTo(245.07f, 178.1f, 224.46f, 192.0f, 224.46f, 192.0f);
        pokalBowlInnerPath.lineTo(205.71f, 192.0f);
        pokalBowlInnerPath.cubicTo(205.71f, 192.0f, 184.63f, 178.1f, 171.51f, 146.06f);
        pokalBowlInnerPath.close();

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(white);
        canvas.drawPath(pokalBowlInnerPath, pokalPaint);

        stack.pop();
        canvas.restore();

        //// g2
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(214.0f, 410.0f); // center rect
        stack.peek().postTranslate(214.0f, 410.0f); // center rect

        RectF base2Rect = CacheForPokal.base2Rect;
        base2Rect.set(-91.0f, -32.0f, 91.0f, 32.0f);
        Path base2Path = CacheForPokal.base2Path;
        base2Path.reset();
        base2Path.addRect(base2Rect, Path.Direction.CW);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(pokalBlue);
        canvas.drawPath(base2Path, pokalPaint);
        stack.pop();
        canvas.restore();

        //// g3
        RectF base3Rect = CacheForPokal.base3Rect;
        base3Rect.set(171.0f, 344.0f, 257.0f, 378.0f);
        Path base3Path = CacheForPokal.base3Path;
        base3Path.reset();
        base3Path.addRect(base3Rect, Path.Direction.CW);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(pokalGold);
        canvas.drawPath(base3Path, pokalPaint);

        RectF baseBowlConnectRect = CacheForPokal.baseBowlConnectRect;
        baseBowlConnectRect.set(194.0f, 235.0f, 235.0f, 344.0f);
        Path baseBowlConnectPath = CacheForPokal.baseBowlConnectPath;
        baseBowlConnectPath.reset();
        baseBowlConnectPath.addRect(baseBowlConnectRect, Path.Direction.CW);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(pokalOrange);
        canvas.drawPath(baseBowlConnectPath, pokalPaint);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStrokeWidth(0.2f);
        pokalPaint.setStrokeMiter(10.0f);

        //// Contour Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        pokalPaint.setStyle(Paint.Style.STROKE);
        pokalPaint.setColor(pokalOrange);
        canvas.drawPath(baseBowlConnectPath, pokalPaint);
        stack.pop();
        canvas.restore();

        // shine-stars drawing

        // ========= Stern 1

        //// Group
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(146.63f, 79.37f);
        stack.peek().postTranslate(146.63f, 79.37f);
        // The star rotates by -10 degrees per unit of pokalState, so pokalState 3 gives -30
        // degrees. Stars 3 and 4 use 15 degrees per unit, so they turn faster.
        canvas.rotate(-fireworkFactor4);
        stack.peek().postRotate(-fireworkFactor4);

        //// Clip Rectangle
        RectF shineStar1Rect = CacheForPokal.shineStar1Rect;
        shineStar1Rect.set(-26.0f, -26.0f, 26.0f, 26.0f);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        // The clip keeps the firework inside its 52 x 52 box. The translate moves the origin to
        // the box corner, so drawFirework gets a (0, 0)-based target and stretches into it.
        canvas.clipRect(shineStar1Rect);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(shineStar1Rect.left, shineStar1Rect.top);
        RectF target = CacheForPokal.shineStar1TargetRect;
        target.set(0, 0, shineStar1Rect.width(), shineStar1Rect.height());
        drawFirework(canvas, target, ResizingBehavior.Stretch,
                white, fireworkZustand2);
        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        //// Shine Star 2 Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(249.88f, 185.12f);
        stack.peek().postTranslate(249.88f, 185.12f);
        canvas.rotate(-fireworkFactor4);
        stack.peek().postRotate(-fireworkFactor4);

        //// Clip Rectangle
        RectF shineStar2Rect = CacheForPokal.shineStar2Rect;
        shineStar2Rect.set(-20.5f, -20.5f, 20.5f, 20.5f);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(shineStar2Rect);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(shineStar2Rect.left, shineStar2Rect.top);
        RectF target2 = CacheForPokal.shineStar2TargetRect;
        target2.set(0, 0, shineStar2Rect.width(), shineStar2Rect.height());
        drawFirework(canvas, target2, ResizingBehavior.Stretch,
                white, fireworkZustand2);
        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        //// Shine Star 3 Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(323.65f, 102.44f);
        stack.peek().postTranslate(323.65f, 102.44f);
        canvas.rotate(-fireworkFactor3);
        stack.peek().postRotate(-fireworkFactor3);

        //// Clip Rectangle 2
        RectF shineStar3Rect = CacheForPokal.shineStar3Rect;
        shineStar3Rect.set(-42.5f, -45.5f, 42.5f, 45.5f);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(shineStar3Rect);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(shineStar3Rect.left, shineStar3Rect.top);
        RectF target3 = CacheForPokal.shineStar3TargetRect;
        target3.set(0, 0, shineStar3Rect.width(), shineStar3Rect.height());
        drawFirework(canvas, target3, ResizingBehavior.Stretch,
                white, fireworkZustand3);
        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        //// Shine Star 4 Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.translate(189.78f, 36.72f);
        stack.peek().postTranslate(189.78f, 36.72f);
        canvas.rotate(-fireworkFactor3);
        stack.peek().postRotate(-fireworkFactor3);

        //// Clip Rectangle
        RectF shineStar4Rect = CacheForPokal.shineStar4Rect;
        shineStar4Rect.set(-38.5f, -41.5f, 38.5f, 41.5f);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(shineStar4Rect);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(shineStar4Rect.left, shineStar4Rect.top);
        RectF target4 = CacheForPokal.shineStar4TargetRect;
        target4.set(0, 0, shineStar4Rect.width(), shineStar4Rect.height());
        drawFirework(canvas, target4, ResizingBehavior.Stretch,
                white, fireworkZustand4);

        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        //// Drawing Text
        RectF textRect = CacheForPokal.textRect;
        textRect.set(134.0f, 382.0f, 297.0f, 438.0f);
        TextPaint textTextPaint = CacheForPokal.textTextPaint;
        textTextPaint.reset();
        textTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTextPaint.setColor(gray);
        textTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        textTextPaint.setTextSize(30.0f);
        // The wrap width is the rect width truncated to int, which is 163 here. Text wider than
        // that wraps onto more lines and is then clipped at 433.
        StaticLayout textStaticLayout = CacheForPokal.textStaticLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_CENTER, engraving, textTextPaint);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(textRect);
        // This centers the layout vertically in the 56-unit-high rect. A layout 36 high is shifted
        // down by 10. A layout taller than the rect gets a negative offset and is trimmed by the
        // clipRect at 433.
        canvas.translate(textRect.left, textRect.top + (textRect.height() - textStaticLayout.getHeight()) / 2);
        textStaticLayout.draw(canvas);

        // Engraving shadow: the text is drawn again in the shadow color into its own layer,
        // then the offset, blurred text is cut out of that layer with DST_OUT.
        canvas.saveLayerAlpha(null, (int) (1.0f * 255), Canvas.ALL_SAVE_FLAG);
        stack.push(new Matrix(stack.peek()));

        TextPaint textShadowPaint = CacheForPokal.textShadowPaint;
        // The paint is copied from the engraving paint so the shadow matches its size, typeface
        // and flags. Only the color is then switched to the shadow color.
        textShadowPaint.set(textTextPaint);
        textShadowPaint.setColor(shadow.color);

        // This is a second layout, separate from textStaticLayout, because a StaticLayout draws
        // with the paint it was built with.
        StaticLayout shadowStaticLayout = CacheForPokal.shadowLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_CENTER, engraving, textShadowPaint);
        shadowStaticLayout.draw(canvas);

        //// Canvas Drawing
        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setXfermode(GlobalCache.blendModeDestinationOut);

        // Everything drawn into this layer is removed from the shadow layer below when it is
        // restored at 471, because the layer paint uses DST_OUT. The blurred, offset copy cuts
        // itself out of the solid shadow text.
        canvas.saveLayer(null, pokalPaint, Canvas.ALL_SAVE_FLAG);
        stack.push(new Matrix(stack.peek()));

        Matrix matrix2 = new Matrix();
        // The inverse of the tracked matrix cancels what the stack has recorded, the shadow offset
        // is applied in that frame, and 462 puts the tracked transform back. The translate and
        // scale at 109/110 and the translate at 434 are not recorded on the stack, so this inverse
        // does not undo them. The offset therefore stays in artwork units, inside the text frame.
        stack.peek().invert(matrix2);
        canvas.concat(matrix2);

        canvas.translate(shadow.dx, shadow.dy);
        canvas.concat(stack.peek());

        pokalPaint.setColor(white);

        // The blur goes on textShadowPaint because shadowStaticLayout was built with that paint
        // and draws with it. Setting it on pokalPaint would not blur the text.
        shadow.setBlurOfPaint(textShadowPaint);

        shadowStaticLayout.draw(canvas);

        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        // This closes the save at 431 and the push at 432, which removes the text clip and
        // translate before the bowl texts are drawn.
        stack.pop();
        canvas.restore();

        //// Tag Text Drawing
        RectF textDaysRect = CacheForPokal.textDaysRect;
        textDaysRect.set(162.0f, 56.0f, 268.0f, 116.0f);
        TextPaint textDaysTextPaint = CacheForPokal.textDaysTextPaint;
        textDaysTextPaint.reset();
        textDaysTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textDaysTextPaint.setColor(pokalOrange);
        textDaysTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        textDaysTextPaint.setTextSize(60.0f);
        // The bowl number uses a 60-unit font in a 106 x 60 rect. Longer strings wrap and are
        // clipped by 492.
        StaticLayout textDaysStaticLayout = CacheForPokal.textDaysStaticLayout.get((int) textDaysRect.width(), Layout.Alignment.ALIGN_CENTER, bowlText, textDaysTextPaint);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(textDaysRect);
        canvas.translate(textDaysRect.left, textDaysRect.top + (textDaysRect.height() - textDaysStaticLayout.getHeight()) / 2);
        textDaysStaticLayout.draw(canvas);
        stack.pop();
        canvas.restore();

        //// Zwei Text Drawing
        RectF textUnitRect = CacheForPokal.textUnitRect;
        textUnitRect.set(163.0f, 116.0f, 269.0f, 147.0f);
        TextPaint textUnitTextPaint = CacheForPokal.textUnitTextPaint;
        textUnitTextPaint.reset();
        textUnitTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textUnitTextPaint.setColor(pokalOrange);
        textUnitTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        textUnitTextPaint.setTextSize(23.0f);
        StaticLayout textUnitStaticLayout = CacheForPokal.textUnitStaticLayout.get((int) textUnitRect.width(), Layout.Alignment.ALIGN_CENTER, bowlUnit, textUnitTextPaint);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(textUnitRect);
        canvas.translate(textUnitRect.left, textUnitRect.top + (textUnitRect.height() - textUnitStaticLayout.getHeight()) / 2);
        textUnitStaticLayout.draw(canvas);
        stack.pop();
        canvas.restore();

        // This closes the save at 104 and the push at 105. Every canvas.save or saveLayer in this
        // method is paired with a stack.push, and they must be undone in the same order. Otherwise
        // stack.peek() no longer matches the canvas and the inverse at 458 goes wrong.
        stack.pop();
        canvas.restore();
    }

    /**
     * This overload draws into a fixed 127 x 115 frame with AspectFit.
     */
    public static void drawCanvas5(Canvas canvas, Context context, String certificateNumber, String certificateUnit) {
        drawCanvas5(canvas, context, new RectF(0, 0, 127, 115), ResizingBehavior.AspectFit, certificateNumber, certificateUnit);
    }
}
