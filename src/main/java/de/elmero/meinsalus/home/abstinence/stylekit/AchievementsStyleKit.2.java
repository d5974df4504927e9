package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Stack;

/**
 * Vector drawings for the achievement screen. Each method maps a fixed design frame onto the
 * target frame before drawing, and every save() or saveLayer() here is matched by a restore()
 * before returning.
 */
public class AchievementsStyleKit {

    //// Cache

    private static class CacheForClappingHands {
        private static Paint paint = new Paint();
        /**
         * The 104 x 101 size must match the divisors in the scale() call of drawClappingHands, or
         * the drawing will be distorted.
         */
        private static RectF originalFrame = new RectF(0f, 0f, 104f, 101f);
        private static RectF resizedFrame = new RectF();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF zeigefingerRect = new RectF();
        private static Path zeigefingerPath = new Path();
        private static RectF mittelfingerRect = new RectF();
        private static Path mittelfingerPath = new Path();
        private static RectF ringfingerRect = new RectF();
        private static Path ringfingerPath = new Path();
        private static RectF clippingGroup = new RectF();
        private static Path clippingBezierPath = new Path();
        private static RectF rightHandSymbolRect = new RectF();
        private static RectF rightHandSymbolTargetRect = new RectF();
    }

    /**
     * Each drawing has its own cache, so drawFirework can call drawCanvas1 and drawCanvas3 partway
     * through without overwriting its own paint or rects.
     */
    private static class CacheForFirework {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0f, 0f, 37f, 37f);
        private static RectF resizedFrame = new RectF();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
    }

    private static class CacheForCanvas3 {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0f, 0f, 35f, 35f);
        private static RectF resizedFrame = new RectF();
        private static RectF f1Rect = new RectF();
        private static Path f1Path = new Path();
    }

    private static class CacheForCanvas1 {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0f, 0f, 35f, 35f);
        private static RectF resizedFrame = new RectF();
        private static RectF f1Rect = new RectF();
        private static Path f1Path = new Path();
    }

    /**
     * The blend modes are built once and reused by every call.
     */
    private static class GlobalCache {
        static PaintCodeBitmap right_hand = new PaintCodeBitmap();
        static PaintCodeBitmap left_hand = new PaintCodeBitmap();
        static PaintCodeBitmap stockvectortrophyvectoricon528274240 = new PaintCodeBitmap();
        static PaintCodeBitmap vorlage_zertifikat = new PaintCodeBitmap();
        static PaintCodeBitmap iTunesArtwork = new PaintCodeBitmap();
        static PaintCodeBitmap _6762 = new PaintCodeBitmap();
        static PorterDuffXfermode blendModeSourceIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        static PorterDuffXfermode blendModeDestinationOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    //// Drawing Methods

    public static void drawCanvas1(Canvas canvas, int fireworkColor) {
        // Passes the 35 x 35 design frame itself as the target.
        drawCanvas1(canvas, new RectF(0f, 0f, 35f, 35f), ResizingBehavior.AspectFit, fireworkColor);
    }

    public static void drawCanvas1(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int fireworkColor) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForCanvas1.paint;

        //// Resize to target frame
        canvas.save();
        RectF resizedFrame = CacheForCanvas1.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas1.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // Maps the 35-unit design onto the resized frame. For example, a 70 x 70 frame gives a
        // scale of 2 on both axes.
        canvas.scale(resizedFrame.width() / 35f, resizedFrame.height() / 35f);

        //// Bezier 3 Drawing
        canvas.save();
        // Moves the origin to the frame centre so the star path can be written around (0, 0).
        canvas.translate(17.5f, 17.5f);
        drawStack.peek().postTranslate(17.5f, 17.5f);

        RectF bez3 = CacheForCanvas1.f1Rect;
        bez3.set(-17.5f, -17.5f, 17.5f, 17.5f);

        Path bezier3 = CacheForCanvas1.f1Path;
        bezier3.reset();
        // The points alternate between outer tips about 17.5 from the centre and inner points
        // under 2 from it, so the rays nearly meet in the middle.
        bezier3.moveTo(0f, -17.5f);
        bezier3.lineTo(0.36f, -1.71f);
        bezier3.lineTo(7.12f, -15.99f);
        bezier3.lineTo(1.03f, -1.42f);
        bezier3.lineTo(13.01f, -11.71f);
        bezier3.lineTo(1.52f, -0.88f);
        bezier3.lineTo(16.64f, -5.41f);
        bezier3.lineTo(1.74f, -0.18f);
        bezier3.lineTo(17.4f, 1.83f);
        bezier3.lineTo(1.66f, 0.54f);
        bezier3.lineTo(15.16f, 8.75f);
        bezier3.lineTo(1.3f, 1.17f);
        bezier3.lineTo(10.29f, 14.16f);
        bezier3.lineTo(0.71f, 1.6f);
        bezier3.lineTo(3.64f, 17.12f);
        bezier3.lineTo(0f, 1.75f);
        bezier3.lineTo(-3.64f, 17.12f);
        bezier3.lineTo(-0.71f, 1.6f);
        bezier3.lineTo(-10.29f, 14.16f);
        bezier3.lineTo(-1.3f, 1.17f);
        bezier3.lineTo(-15.16f, 8.75f);
        bezier3.lineTo(-1.66f, 0.54f);
        bezier3.lineTo(-17.4f, 1.83f);
        bezier3.lineTo(-1.74f, -0.18f);
        bezier3.lineTo(-16.64f, -5.41f);
        bezier3.lineTo(-1.52f, -0.88f);
        bezier3.lineTo(-13.01f, -11.71f);
        bezier3.lineTo(-1.03f, -1.42f);
        bezier3.lineTo(-7.12f, -15.99f);
        bezier3.lineTo(-0.36f, -1.71f);
        bezier3.lineTo(0f, -17.5f);
        bezier3.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fireworkColor);
        canvas.drawPath(bezier3, paint);

        canvas.restore();

        canvas.restore();
    }

    public static void drawCanvas3(Canvas canvas) {
        drawCanvas3(canvas, new RectF(0f, 0f, 35f, 35f), ResizingBehavior.AspectFit);
    }

    public static void drawCanvas3(Canvas canvas, RectF targetFrame, ResizingBehavior resizing) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForCanvas3.paint;

        //// Resize to target frame
        canvas.save();
        RectF resizedFrame = CacheForCanvas3.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas3.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 35f, resizedFrame.height() / 35f);


        //// Bezier 3 Drawing
        canvas.save();
        // The centre sits at (18, 17), half a unit off the middle of the 35-unit frame.
        canvas.translate(18f, 17f);
        drawStack.peek().postTranslate(18f, 17f);

        RectF bez3 = CacheForCanvas3.f1Rect;
        bez3.set(-17.5f, -17.5f, 17.5f, 17.5f);

        Path bezier3 = CacheForCanvas3.f1Path;
        bezier3.reset();
        // Same tips as drawCanvas1, but the inner points lie about 10.5 from the centre, which
        // gives a much broader star.
        bezier3.moveTo(0f, -17.5f);
        bezier3.lineTo(2.18f, -10.27f);
        bezier3.lineTo(7.12f, -15.99f);
        bezier3.lineTo(6.17f, -8.49f);
        bezier3.lineTo(13.01f, -11.71f);
        bezier3.lineTo(9.09f, -5.25f);
        bezier3.lineTo(16.64f, -5.41f);
        bezier3.lineTo(10.44f, -1.1f);
        bezier3.lineTo(17.4f, 1.83f);
        bezier3.lineTo(9.99f, 3.24f);
        bezier3.lineTo(15.16f, 8.75f);
        bezier3.lineTo(7.8f, 7.03f);
        bezier3.lineTo(10.29f, 14.16f);
        bezier3.lineTo(4.27f, 9.59f);
        bezier3.lineTo(3.64f, 17.12f);
        bezier3.lineTo(0f, 10.5f);
        bezier3.lineTo(-3.64f, 17.12f);
        bezier3.lineTo(-4.27f, 9.59f);
        bezier3.lineTo(-10.29f, 14.16f);
        bezier3.lineTo(-7.8f, 7.03f);
        bezier3.lineTo(-15.16f, 8.75f);
        bezier3.lineTo(-9.99f, 3.24f);
        bezier3.lineTo(-17.4f, 1.83f);
        bezier3.lineTo(-10.44f, -1.1f);
        bezier3.lineTo(-16.64f, -5.41f);
        bezier3.lineTo(-9.09f, -5.25f);
        bezier3.lineTo(-13.01f, -11.71f);
        bezier3.lineTo(-6.17f, -8.49f);
        bezier3.lineTo(-7.12f, -15.99f);
        bezier3.lineTo(-2.18f, -10.27f);
        bezier3.lineTo(0f, -17.5f);
        bezier3.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(bezier3, paint);

        canvas.restore();

        canvas.restore();
    }

    public static void drawFirework(Canvas canvas, int fireworkColor, float fireworkState) {
        drawFirework(canvas, new RectF(0f, 0f, 37f, 37f), ResizingBehavior.AspectFit, fireworkColor, fireworkState);
    }

    public static void drawFirework(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int fireworkColor, float fireworkState) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForFirework.paint;
        // fireworkState works on a 0..14 scale. From 0 to 8 the burst grows, and from 6 upward the
        // fade-out also runs.
        boolean fadeOut = fireworkState >= 6.0f;
        // The eraser grows from 0 at state 6 to 1 at state 14. For example, state 10 gives 0.5. At
        // exactly 6 the fade block runs but erases nothing.
        float clipHeight = fireworkState > 6.0f ? (fireworkState - 6.0f) * 0.125f : 0.0f;
        // For example, state 0 gives 0, which draws nothing, and state 4 gives 0.5. At state 8 and
        // above the burst stays at full size.
        float scaleValue = fireworkState < 8.0f ? fireworkState * 0.125f : 1.0f;

        //// Resize to target frame
        canvas.save();
        RectF resizedFrame = CacheForFirework.resizedFrame;
        resizingBehaviorApply(resizing, CacheForFirework.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 37f, resizedFrame.height() / 37f);

        //// Opacity Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);

        //// Clipping
        canvas.save();

        //// Group 3
        canvas.save();

        //// Scaling
        canvas.translate(18f, 18f);
        drawStack.peek().postTranslate(18f, 18f);

        canvas.scale(scaleValue, scaleValue);
        drawStack.peek().postScale(scaleValue, scaleValue);


        //// Symbol Drawing
        RectF symbolRect = CacheForFirework.symbolRect;
        symbolRect.set(-17.5f, -17.5f, 17.5f, 17.5f);
        canvas.save();
        // The clip keeps the nested drawing inside its rect. The translate puts the rect's
        // top-left at the origin, because the nested method draws from (0, 0). For example,
        // (-17.5, -17.5, 17.5, 17.5) becomes a 0..35 target.
        canvas.clipRect(symbolRect);
        canvas.translate(symbolRect.left, symbolRect.top);

        RectF symbolTargetRect = CacheForFirework.symbolTargetRect;
        symbolTargetRect.set(0f, 0f, symbolRect.width(), symbolRect.height());
        drawCanvas1(canvas, symbolTargetRect, ResizingBehavior.Stretch, fireworkColor);

        canvas.restore();

        // This drops the Group 3 translate and scale, so the fade block applies its own from
        // scratch.
        canvas.restore();

        // craft paint for CG_BLEND_MODE_DESTINATION_OUT
        if (fadeOut) {
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            // On restore, this layer is composited with DST_OUT. Where the layer has alpha, the
            // burst underneath is cleared.
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.translate(18f, 18f);
                drawStack.peek().postTranslate(18f, 18f);

                // The eraser scales from the centre at its own rate, so the burst is hollowed out
                // from the middle outward.
                canvas.scale(clipHeight, clipHeight);
                drawStack.peek().postScale(clipHeight, clipHeight);


                //// Symbol 3P Drawing
                RectF symbol3Rect = CacheForFirework.symbol3Rect;
                symbol3Rect.set(-17.5f, -17.5f, 17.5f, 17.5f);
                canvas.save();
                canvas.clipRect(symbol3Rect);
                canvas.translate(symbol3Rect.left, symbol3Rect.top);

                RectF symbol3TargetRect = CacheForFirework.symbol3TargetRect;
                symbol3TargetRect.set(0f, 0f, symbol3Rect.width(), symbol3Rect.height());
                // Under DST_OUT only the star's alpha counts; its white colour never shows.
                drawCanvas3(canvas, symbol3TargetRect, ResizingBehavior.Stretch);

                canvas.restore();

            }
            // Pops the eraser layer and applies the erase.
            canvas.restore();
        }


        canvas.restore();


        canvas.restore();


////// General Cleanup

        canvas.restore();
    }

    public static void drawClappingHands(Canvas canvas, int innerSleeve, int armColor, float clapState) {
        drawClappingHands(canvas, new RectF(0f, 0f, 104f, 101f), ResizingBehavior.AspectFit, innerSleeve, armColor, clapState);
    }

    public static void drawClappingHands(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor, float clapState) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForClappingHands.paint;
        int fingerFillColor = Color.argb(255, 255, 184, 149);
        // clapState scales linearly to degrees. For example, 1 gives 31° and 0.5 gives 15.5°. The
        // value is not clamped.
        float clapAngle = clapState * 31f;

        //// Resize to target frame
        canvas.save();
        RectF resizedFrame = CacheForClappingHands.resizedFrame;
        resizingBehaviorApply(resizing, CacheForClappingHands.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 104f, resizedFrame.height() / 101f);

        //// left
        //// left Drawing
        canvas.save();
        canvas.translate(11.21f, 84f);
        drawStack.peek().postTranslate(11.21f, 84f);

        RectF leftRect = CacheForClappingHands.symbolRect;
        leftRect.set(0f, -64f, 79f, 0f);
        canvas.save();
        canvas.clipRect(leftRect);
        canvas.translate(leftRect.left, leftRect.top);

        RectF leftTargetRect = CacheForClappingHands.symbolTargetRect;
        leftTargetRect.set(0f, 0f, leftRect.width(), leftRect.height());
        drawCanvas6(canvas, leftTargetRect, ResizingBehavior.Stretch, innerSleeve, armColor);

        canvas.restore();

        canvas.restore();

        //// Finger Drawing
        canvas.save();
        // The left-hand fingers are drawn after the left hand at this offset. The right-hand clip
        // below leaves a hole over this same area.
        canvas.translate(3f, 19.53f);
        drawStack.peek().postTranslate(3f, 19.53f);

        // A slight horizontal stretch of 1% applies to all three fingers.
        canvas.scale(1.01f, 1.0f);
        drawStack.peek().postScale(1.01f, 1.0f);

        //// Zeigefinger

        RectF zeigefingerRect = CacheForClappingHands.zeigefingerRect;
        zeigefingerRect.set(0f, 0f, 5.45f, 14.67f);

        Path zeigefingerPath = CacheForClappingHands.zeigefingerPath;
        zeigefingerPath.reset();
        zeigefingerPath.moveTo(1.31f, 0.97f);
        zeigefingerPath.cubicTo(2.24f, -0.78f, 3.87f, 0.22f, 5.03f, 0.97f);
        zeigefingerPath.cubicTo(6.19f, 1.72f, 4.57f, -0.03f, 4.57f, 3.47f);
        zeigefingerPath.cubicTo(4.57f, 6.97f, 4.8f, 13.47f, 3.64f, 14.47f);
        zeigefingerPath.cubicTo(2.48f, 15.47f, 1.31f, 12.47f, 0.38f, 8.97f);
        zeigefingerPath.cubicTo(-0.54f, 5.47f, 0.38f, 2.72f, 1.31f, 0.97f);
        zeigefingerPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fingerFillColor);
        canvas.drawPath(zeigefingerPath, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(zeigefingerPath, paint);
        canvas.restore();


        //// Mittelfinger
        RectF mittelfingerRect = CacheForClappingHands.mittelfingerRect;
        mittelfingerRect.set(3f, 0.85f, 8.63f, 23.47f);

        Path mittelfingerPath = CacheForClappingHands.mittelfingerPath;
        mittelfingerPath.reset();
        mittelfingerPath.moveTo(4.05f, 2.47f);
        mittelfingerPath.cubicTo(5.26f, -0.28f, 7.07f, 0.97f, 8.08f, 2.47f);
        mittelfingerPath.cubicTo(9.08f, 3.97f, 8.48f, 5.72f, 8.08f, 8.47f);
        mittelfingerPath.cubicTo(7.67f, 11.22f, 7.07f, 9.72f, 6.46f, 13.47f);
        mittelfingerPath.cubicTo(5.86f, 17.22f, 6.46f, 23.47f, 5.66f, 23.47f);
        mittelfingerPath.cubicTo(4.85f, 23.47f, 3.64f, 18.72f, 3.24f, 13.47f);
        mittelfingerPath.cubicTo(2.84f, 8.22f, 2.84f, 5.22f, 4.05f, 2.47f);
        mittelfingerPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fingerFillColor);
        canvas.drawPath(mittelfingerPath, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(mittelfingerPath, paint);
        canvas.restore();


        //// Ringfinger
        RectF ringfingerRect = CacheForClappingHands.ringfingerRect;
        ringfingerRect.set(5f, 1.66f, 11.57f, 29.75f);

        Path ringfingerPath = CacheForClappingHands.ringfingerPath;
        ringfingerPath.reset();
        ringfingerPath.moveTo(9.75f, 2.47f);
        ringfingerPath.cubicTo(8.76f, 1.72f, 8.1f, 1.1f, 7.55f, 2.47f);
        ringfingerPath.cubicTo(7.0f, 3.85f, 6.34f, 9.1f, 5.79f, 12.97f);
        ringfingerPath.cubicTo(5.24f, 16.85f, 4.58f, 19.35f, 5.35f, 23.47f);
        ringfingerPath.cubicTo(6.12f, 27.6f, 7.99f, 30.72f, 8.87f, 29.47f);
        ringfingerPath.cubicTo(9.75f, 28.22f, 8.43f, 23.1f, 8.87f, 18.47f);
        ringfingerPath.cubicTo(9.31f, 13.85f, 9.97f, 14.22f, 10.63f, 10.97f);
        ringfingerPath.cubicTo(11.29f, 7.72f, 11.73f, 7.6f, 11.51f, 5.47f);
        ringfingerPath.cubicTo(11.29f, 3.35f, 10.74f, 3.22f, 9.75f, 2.47f);
        ringfingerPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fingerFillColor);
        canvas.drawPath(ringfingerPath, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(ringfingerPath, paint);
        canvas.restore();

        canvas.restore();


        //// rightHand
        //// Clipping Group

        RectF clippingGroup = CacheForClappingHands.clippingGroup;
        clippingGroup.set(-11f, -8f, 120f, 101f);
        canvas.save();

        ////// Clipping Bezier

        Path clippingBezier = CacheForClappingHands.clippingBezierPath;
        // The first subpath outlines the area around the left-hand fingers in frame coordinates.
        // It is cut out of the clip so the right hand, although drawn later, never covers the
        // fingers.
        clippingBezier.reset();
        clippingBezier.moveTo(5.08f, 20.97f);
        clippingBezier.cubicTo(4.16f, 22.69f, 3.23f, 25.39f, 4.16f, 28.82f);
        clippingBezier.cubicTo(5.01f, 31.97f, 6.05f, 34.71f, 7.11f, 34.39f);
        clippingBezier.cubicTo(7.51f, 38.37f, 8.36f, 41.85f, 9.06f, 42.8f);
        clippingBezier.lineTo(9.11f, 43.06f);
        clippingBezier.cubicTo(9.74f, 46.41f, 11.12f, 49.08f, 12.07f, 49.22f);
        clippingBezier.cubicTo(12.41f, 51.5f, 12.39f, 51.91f, 12.81f, 52.44f);
        clippingBezier.cubicTo(13.02f, 52.71f, 16.49f, 47.74f, 17.5f, 44.5f);
        clippingBezier.cubicTo(17.59f, 44.2f, 16.43f, 43.26f, 16.5f, 43f);
        clippingBezier.cubicTo(16.71f, 42.21f, 16.56f, 41.65f, 16.5f, 41.5f);
        clippingBezier.cubicTo(16.4f, 41.24f, 17.65f, 39.01f, 17.51f, 38.64f);
        clippingBezier.cubicTo(16.77f, 36.68f, 18.26f, 36.8f, 18.51f, 33.73f);
        clippingBezier.cubicTo(18.64f, 32.18f, 18.93f, 30.8f, 19f, 29.5f);
        clippingBezier.cubicTo(19.07f, 28.23f, 18.93f, 27.03f, 18.5f, 26f);
        clippingBezier.cubicTo(17.99f, 24.78f, 16.87f, 23.57f, 16f, 23.5f);
        clippingBezier.cubicTo(15.59f, 23.47f, 15.45f, 24.08f, 15.06f, 24.33f);
        clippingBezier.cubicTo(14.78f, 23.23f, 14.27f, 23.03f, 13.49f, 22.44f);
        clippingBezier.cubicTo(12.63f, 21.8f, 12.01f, 21.25f, 11.51f, 22.02f);
        clippingBezier.cubicTo(10.79f, 21.15f, 9.8f, 20.51f, 8.9f, 21.03f);
        clippingBezier.cubicTo(8.86f, 21.02f, 8.83f, 20.99f, 8.79f, 20.97f);
        clippingBezier.cubicTo(7.63f, 20.23f, 6.01f, 19.25f, 5.08f, 20.97f);
        clippingBezier.close();
        // This outer rectangle runs in the opposite direction to the finger outline. Under the
        // default winding fill, that leaves the outline as a hole. Reversing either subpath would
        // fill the hole and let the right hand paint over the fingers.
        clippingBezier.moveTo(120f, -8f);
        clippingBezier.cubicTo(120f, -8f, 120f, 101f, 120f, 101f);
        clippingBezier.lineTo(-11f, 101f);
        clippingBezier.lineTo(-11f, -8f);
        clippingBezier.lineTo(120f, -8f);
        clippingBezier.lineTo(120f, -8f);
        clippingBezier.close();
        // The clip is set before the rotation so the hole stays fixed over the fingers while the
        // right hand turns.
        canvas.clipPath(clippingBezier);

        canvas.save();
        // The right hand pivots around this point, and the rotation below turns it about here.
        canvas.translate(80.75f, 81.69f);
        drawStack.peek().postTranslate(80.75f, 81.69f);

        // Android rotates positive angles clockwise, so the negated angle turns the hand
        // counter-clockwise as clapState grows.
        canvas.rotate(-clapAngle);
        drawStack.peek().postRotate(-clapAngle);


        //// rightHand Drawing
        RectF rightRect = CacheForClappingHands.rightHandSymbolRect;
        // The pivot lies 39.96 units from the left and 79.76 from the top of this 59 x 97 rect.
        rightRect.set(-39.96f, -79.76f, 19.04f, 17.24f);
        canvas.save();
        canvas.clipRect(rightRect);
        canvas.translate(rightRect.left, rightRect.top);

        RectF rightTargetRect = CacheForClappingHands.rightHandSymbolTargetRect;
        rightTargetRect.set(0f, 0f, rightRect.width(), rightRect.height());
        drawCanvas4(canvas, rightTargetRect, ResizingBehavior.Stretch, innerSleeve, armColor);

        canvas.restore();

        canvas.restore();


        canvas.restore();


////// General Cleanup

        canvas.restore();
    }


    /**
     * These are the ways a design frame can be fitted into a target frame. The nested symbols use
     * Stretch with a target the same size as their clip rect.
     */
    public enum ResizingBehavior {
        AspectFit,
        AspectFill,
        Stretch,
        Center,
    }


}
