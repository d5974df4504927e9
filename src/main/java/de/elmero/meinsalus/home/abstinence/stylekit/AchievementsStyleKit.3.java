package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

public class AchievementsStyleKit {

    // Cached drawing objects for drawCanvas4, reused between calls
    private static class CacheForCanvas4 {
        private static Paint paint = new Paint();
        /**
         * The design size of the drawing. The scale divisors in drawCanvas4 repeat 62 and 100, so
         * both must change together.
         */
        private static RectF originalFrame = new RectF(0f, 0f, 62f, 100f);
        private static RectF resizedFrame = new RectF();
        private static RectF leftHandShapeRect = new RectF();
        private static Path leftHandShapePath = new Path();
        private static RectF kleinerFingerLeftRect = new RectF();
        private static Path kleinerFingerLeftPath = new Path();
        private static RectF mittelfingerLeftRect = new RectF();
        private static Path mittelfingerLeftPath = new Path();
        private static RectF zeigeFingerRect = new RectF();
        private static Path zeigeFingerPath = new Path();
        private static RectF leftArmRect = new RectF();
        private static Path leftArmPath = new Path();
        private static RectF leftSleeveRect = new RectF();
        private static Path leftSleevePath = new Path();
    }

    // Resizing Behavior
    public enum ResizingBehavior {
        AspectFit,                          //!< The content is proportionally resized to fit into the target rectangle.
        AspectFill,                         //!< The content is proportionally resized to completely fill the target rectangle.
        Stretch,                            //!< The content is stretched to match the entire target rectangle.
        /**
         * Center keeps the design size, so the drawing can extend past a smaller target.
         */
        Center,                             //!< The content is centered in the target rectangle, but it is NOT resized.
    }

    // Drawing Methods

    public static void drawCanvas4(Canvas canvas, int innerSleeve, int armColor) {
        // The default target equals the design frame, so AspectFit draws at a scale of 1.
        drawCanvas4(canvas, new RectF(0f, 0f, 62f, 100f), ResizingBehavior.AspectFit, innerSleeve, armColor);
    }

    /**
     * Draws the hand, arm and sleeve into targetFrame. Only the arm fill and the sleeve fill come
     * from the arguments. The hand fill and all outlines use fixed colours.
     */
    public static void drawCanvas4(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor) {        //// leftArm
        //// General Declarations
        Stack<Matrix> savedMatrices = new Stack<>();
        savedMatrices.push(new Matrix());

        Paint paint = CacheForCanvas4.paint;
        // Fully opaque fixed colour for the hand fill.
        int color = Color.argb(255, 0xff, 0xb8, 0x95);
        int color2 = Color.BLACK;

        //// Resize to Target Frame
        canvas.save();
        RectF resizedFrame = CacheForCanvas4.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas4.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // Divides by the design frame size, so these numbers must match originalFrame. If
        // resizedFrame comes back 124 by 200, both scale factors are 2 and every coordinate and
        // stroke width below doubles.
        canvas.scale(resizedFrame.width() / 62f, resizedFrame.height() / 100f);

        //// leftHand
        canvas.save();
        // Shifts the origin so the hand coordinates below are offsets from this point. For
        // example, the hand's left edge at -40.14, -79.59 lands at 1.0, 0.98 in the 62 by 100
        // design frame.
        canvas.translate(41.14f, 80.57f);
        // Keeps the matrix on top of the stack in step with the translation just applied to the
        // canvas.
        savedMatrices.peek().postTranslate(41.14f, 80.57f);

        //// leftHandShape
        //// Rectangle Drawing
        CacheForCanvas4.leftHandShapeRect.set(-40.14f, -79.59f, -5.26f, -20.57f);
        Path leftHandShapePath = CacheForCanvas4.leftHandShapePath;
        leftHandShapePath.reset();
        leftHandShapePath.moveTo(-39.74f, -73.57f);
        leftHandShapePath.cubicTo(-40.49f, -72.82f, -39.99f, -71.82f, -39.74f, -70.57f);
        leftHandShapePath.cubicTo(-39.49f, -69.32f, -35.74f, -66.57f, -33.74f, -63.57f);
        leftHandShapePath.cubicTo(-31.74f, -60.57f, -31.49f, -63.07f, -30.74f, -56.57f);
        leftHandShapePath.cubicTo(-29.99f, -50.07f, -31.24f, -44.07f, -30.74f, -37.57f);
        leftHandShapePath.cubicTo(-30.24f, -31.07f, -29.74f, -33.07f, -28.74f, -30.57f);
        leftHandShapePath.cubicTo(-27.74f, -28.07f, -28.49f, -30.07f, -26.74f, -27.57f);
        leftHandShapePath.cubicTo(-24.99f, -25.07f, -26.74f, -20.57f, -21.74f, -20.57f);
        leftHandShapePath.cubicTo(-16.74f, -20.57f, -10.49f, -23.82f, -6.74f, -27.57f);
        leftHandShapePath.cubicTo(-2.99f, -31.32f, -7.49f, -31.57f, -7.74f, -36.57f);
        leftHandShapePath.cubicTo(-7.99f, -41.57f, -7.74f, -52.32f, -7.74f, -54.57f);
        leftHandShapePath.cubicTo(-7.74f, -56.82f, -8.24f, -55.07f, -7.74f, -52.57f);
        leftHandShapePath.cubicTo(-7.24f, -50.07f, -8.24f, -46.07f, -7.74f, -49.57f);
        leftHandShapePath.cubicTo(-7.24f, -53.07f, -5.49f, -55.82f, -5.74f, -59.57f);
        leftHandShapePath.cubicTo(-5.99f, -63.32f, -7.74f, -62.57f, -8.74f, -60.57f);
        leftHandShapePath.cubicTo(-9.74f, -58.57f, -9.49f, -57.32f, -9.74f, -58.57f);
        leftHandShapePath.cubicTo(-9.99f, -59.82f, -9.24f, -59.82f, -9.74f, -61.57f);
        leftHandShapePath.cubicTo(-10.24f, -63.32f, -11.49f, -65.57f, -11.74f, -66.57f);
        leftHandShapePath.cubicTo(-11.99f, -67.57f, -11.74f, -67.32f, -12.74f, -68.57f);
        leftHandShapePath.cubicTo(-13.74f, -69.82f, -14.49f, -70.82f, -15.74f, -71.57f);
        leftHandShapePath.cubicTo(-16.99f, -72.32f, -17.99f, -73.82f, -18.74f, -74.57f);
        leftHandShapePath.cubicTo(-19.49f, -75.32f, -23.74f, -77.82f, -24.74f, -78.57f);
        leftHandShapePath.cubicTo(-25.74f, -79.32f, -25.99f, -79.32f, -26.74f, -79.57f);
        leftHandShapePath.cubicTo(-27.49f, -79.82f, -27.99f, -77.82f, -28.74f, -77.57f);
        leftHandShapePath.cubicTo(-29.49f, -77.32f, -31.24f, -78.32f, -31.74f, -78.57f);
        leftHandShapePath.cubicTo(-32.24f, -78.82f, -32.99f, -79.07f, -33.74f, -78.57f);
        leftHandShapePath.cubicTo(-34.49f, -78.07f, -33.99f, -77.07f, -34.74f, -76.57f);
        leftHandShapePath.cubicTo(-35.49f, -76.07f, -36.24f, -77.32f, -36.74f, -76.57f);
        leftHandShapePath.cubicTo(-37.24f, -75.82f, -35.99f, -74.32f, -36.74f, -73.57f);
        leftHandShapePath.cubicTo(-37.49f, -72.82f, -38.99f, -74.32f, -39.74f, -73.57f);
        leftHandShapePath.close();
        // The fill is painted before the outline on the same path, so the fill cannot cover the
        // border.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(leftHandShapePath, paint);

        ////// leftHandShape Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The width is in design units and scales with the canvas. At a scale of 2 this line is
        // one pixel wide.
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        // The save and restore pair is balanced and leaves the transform unchanged for the next
        // shape.
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(leftHandShapePath, paint);
        canvas.restore();


        //// kleinerFingerLeft
        //// Rectangle 2 Drawing
        CacheForCanvas4.kleinerFingerLeftRect.set(-36.74f, -73.57f, -22.74f, -55.57f);
        Path kleinerFingerLeftPath = CacheForCanvas4.kleinerFingerLeftPath;
        kleinerFingerLeftPath.reset();
        // The finger paths are left open and only stroked, never filled. They draw as lines over
        // the hand fill, so they must come after it.
        kleinerFingerLeftPath.moveTo(-36.74f, -73.57f);
        kleinerFingerLeftPath.cubicTo(-36.49f, -73.07f, -36.74f, -72.82f, -35.74f, -71.57f);
        kleinerFingerLeftPath.cubicTo(-34.74f, -70.32f, -33.99f, -69.32f, -32.74f, -68.57f);
        kleinerFingerLeftPath.cubicTo(-31.49f, -67.82f, -29.49f, -67.82f, -28.74f, -66.57f);
        kleinerFingerLeftPath.cubicTo(-27.99f, -65.32f, -27.24f, -64.57f, -26.74f, -63.57f);
        kleinerFingerLeftPath.cubicTo(-26.24f, -62.57f, -26.99f, -61.82f, -25.74f, -60.57f);
        kleinerFingerLeftPath.cubicTo(-24.49f, -59.32f, -24.74f, -60.07f, -23.74f, -58.57f);
        kleinerFingerLeftPath.cubicTo(-22.74f, -57.07f, -22.99f, -56.32f, -22.74f, -55.57f);
        ////// Rectangle 2 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(kleinerFingerLeftPath, paint);
        canvas.restore();

        //// mittelfingerLeft
        //// Rectangle 3 Drawing
        CacheForCanvas4.mittelfingerLeftRect.set(-34.74f, -76.57f, -15.63f, -54.57f);
        Path mittelfingerLeftPath = CacheForCanvas4.mittelfingerLeftPath;
        mittelfingerLeftPath.reset();
        mittelfingerLeftPath.moveTo(-34.74f, -76.57f);
        mittelfingerLeftPath.cubicTo(-33.74f, -75.57f, -32.49f, -73.57f, -30.74f, -72.57f);
        mittelfingerLeftPath.cubicTo(-28.99f, -71.57f, -26.74f, -71.32f, -25.74f, -70.57f);
        mittelfingerLeftPath.cubicTo(-24.74f, -69.82f, -24.99f, -69.82f, -23.74f, -67.57f);
        mittelfingerLeftPath.cubicTo(-22.49f, -65.32f, -22.49f, -65.07f, -20.74f, -62.57f);
        mittelfingerLeftPath.cubicTo(-18.99f, -60.07f, -17.99f, -60.07f, -16.74f, -58.57f);
        mittelfingerLeftPath.cubicTo(-15.49f, -57.07f, -15.99f, -57.57f, -15.74f, -56.57f);
        mittelfingerLeftPath.cubicTo(-15.49f, -55.57f, -15.74f, -55.07f, -15.74f, -54.57f);
        ////// Rectangle 3 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(mittelfingerLeftPath, paint);
        canvas.restore();

        //// zeigeFinger
        //// Rectangle 4 Drawing
        CacheForCanvas4.zeigeFingerRect.set(-28.74f, -77.57f, -11.74f, -57.57f);
        Path zeigeFingerPath = CacheForCanvas4.zeigeFingerPath;
        zeigeFingerPath.reset();
        zeigeFingerPath.moveTo(-28.74f, -77.57f);
        zeigeFingerPath.cubicTo(-28.24f, -77.07f, -25.74f, -74.07f, -24.74f, -73.57f);
        zeigeFingerPath.cubicTo(-23.74f, -73.07f, -22.24f, -72.57f, -20.74f, -71.57f);
        zeigeFingerPath.cubicTo(-19.24f, -70.57f, -18.49f, -68.57f, -17.74f, -67.57f);
        zeigeFingerPath.cubicTo(-16.99f, -66.57f, -16.74f, -67.57f, -15.74f, -65.57f);
        zeigeFingerPath.cubicTo(-14.74f, -63.57f, -13.49f, -62.57f, -12.74f, -60.57f);
        zeigeFingerPath.cubicTo(-11.99f, -58.57f, -11.99f, -58.07f, -11.74f, -57.57f);
        ////// Rectangle 4 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(zeigeFingerPath, paint);
        canvas.restore();

        //// leftArm
        //// Rectangle 5 Drawing
        CacheForCanvas4.leftArmRect.set(-25.7f, -25.57f, 19.6f, 17.82f);
        // The arm is drawn after the hand and fingers, so where they overlap the arm covers them.
        Path leftArmPath = CacheForCanvas4.leftArmPath;
        leftArmPath.reset();
        leftArmPath.moveTo(0.26f, -25.57f);
        leftArmPath.cubicTo(7.51f, -25.57f, 3.01f, -21.07f, 6.26f, -17.57f);
        leftArmPath.cubicTo(9.51f, -14.07f, 10.26f, -14.07f, 13.26f, -11.57f);
        leftArmPath.cubicTo(16.26f, -9.07f, 17.01f, -9.32f, 18.26f, -7.57f);
        leftArmPath.cubicTo(19.51f, -5.82f, 20.51f, -8.57f, 18.26f, -4.57f);
        leftArmPath.cubicTo(16.01f, -0.57f, 14.26f, 3.43f, 9.26f, 8.43f);
        leftArmPath.cubicTo(4.26f, 13.43f, 1.51f, 13.43f, -1.74f, 15.43f);
        leftArmPath.cubicTo(-4.99f, 17.43f, -2.24f, 16.18f, -3.74f, 16.43f);
        leftArmPath.cubicTo(-5.24f, 16.68f, -4.49f, 19.43f, -7.74f, 16.43f);
        leftArmPath.cubicTo(-10.99f, 13.43f, -13.49f, 10.43f, -16.74f, 4.43f);
        leftArmPath.cubicTo(-19.99f, -1.57f, -19.24f, -3.82f, -20.74f, -7.57f);
        leftArmPath.cubicTo(-22.24f, -11.32f, -21.99f, -9.07f, -22.74f, -10.57f);
        leftArmPath.cubicTo(-23.49f, -12.07f, -23.74f, -11.82f, -23.74f, -13.57f);
        leftArmPath.cubicTo(-23.74f, -15.32f, -28.74f, -14.57f, -22.74f, -17.57f);
        leftArmPath.cubicTo(-16.74f, -20.57f, -6.99f, -25.57f, 0.26f, -25.57f);
        leftArmPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The fill colour comes from the caller. The outline below is always black.
        paint.setColor(armColor);
        canvas.drawPath(leftArmPath, paint);

        ////// Rectangle 5 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The arm and sleeve outlines are twice as thick as the hand's 0.5.
        paint.setStrokeWidth(1f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(leftArmPath, paint);
        canvas.restore();

        //// leftSleeve
        //// Rectangle 6 Drawing
        CacheForCanvas4.leftSleeveRect.set(-25.24f, -31.07f, -0.24f, -14.07f);
        // The sleeve comes last so it sits on top of the arm. It uses straight segments only.
        Path leftSleevePath = CacheForCanvas4.leftSleevePath;
        leftSleevePath.reset();
        leftSleevePath.moveTo(-25.24f, -19.07f);
        leftSleevePath.lineTo(-19.24f, -24.07f);
        leftSleevePath.lineTo(-9.24f, -29.07f);
        leftSleevePath.lineTo(-7.24f, -30.07f);
        leftSleevePath.lineTo(-4.24f, -31.07f);
        leftSleevePath.lineTo(-0.24f, -25.07f);
        leftSleevePath.lineTo(-7.24f, -23.07f);
        leftSleevePath.lineTo(-14.24f, -20.07f);
        leftSleevePath.lineTo(-22.24f, -14.07f);
        leftSleevePath.lineTo(-25.24f, -19.07f);
        leftSleevePath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The fill colour comes from the caller.
        paint.setColor(innerSleeve);
        canvas.drawPath(leftSleevePath, paint);

        ////// Rectangle 6 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(leftSleevePath, paint);
        canvas.restore();

        // Pops the hand translation, matching the save before it.
        canvas.restore();


        // Pops the resize transform. The canvas is left exactly as the caller passed it in.
        canvas.restore();


    }

    public static void drawCanvas6(Canvas canvas, int innerSleeve, int armColor) {
        // Uses a 79 by 64 target frame with AspectFit.
        drawCanvas6(canvas, new RectF(0f, 0f, 79f, 64f), ResizingBehavior.AspectFit, innerSleeve, armColor);
    }

}
