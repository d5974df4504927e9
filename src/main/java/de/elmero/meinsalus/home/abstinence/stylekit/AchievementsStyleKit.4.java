package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

public class AchievementsStyleKit {

    public enum ResizingBehavior {
        AspectFit, AspectFill, Stretch, Center
    }

    /**
     * These objects are static and reused on every call to avoid allocating during drawing, so all
     * calls share one Paint and one set of Paths; drawCanvas6 must not run on two threads at once.
     */
    private static class CacheForCanvas6 {
        private static Paint paint = new Paint();
        /**
         * The 79 x 64 design size must match the divisors on the scale call below, or the drawing
         * will be stretched or cropped.
         */
        private static RectF originalFrame = new RectF(0, 0, 79, 64);
        private static RectF resizedFrame = new RectF();
        private static RectF handRect = new RectF();
        private static Path handPath = new Path();
        private static RectF fingerSeperatorsRect = new RectF();
        private static Path fingerSeperatorsPath = new Path();
        private static RectF handflaecheRect = new RectF();
        private static Path handflaechePath = new Path();
        private static RectF armelInnenRect = new RectF();
        private static Path armelInnenPath = new Path();
        private static RectF aermelAussenRect = new RectF();
        private static Path aermelAussenPath = new Path();
        private static RectF aermelRect = new RectF();
        private static Path aermelPath = new Path();
    }

    // Drawing Methods

    public static void drawCanvas6(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor) {
        Stack<Matrix> matrixStack = new Stack<Matrix>();
        matrixStack.push(new Matrix());

        // Variables
        Paint paint = CacheForCanvas6.paint;
        int hautFarbe = Color.argb(255, 255, 184, 149);

        // Canvas1
        canvas.save();

        // Resize to Target Frame
        RectF resizedFrame = CacheForCanvas6.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas6.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // Maps the 79 x 64 design space onto resizedFrame; for example, a resized frame of 158 x
        // 128 gives a scale of 2 on both axes.
        canvas.scale(resizedFrame.width() / 79f, resizedFrame.height() / 64f);

        // Hand
        canvas.save();
        // Every hand, finger, palm and sleeve coordinate below is relative to this origin, so
        // moving the hand means changing only this translate.
        canvas.translate(35.03f, 31.76f);
        // Repeats the canvas translate and scale on the matrix stack so it tracks the same
        // transform.
        matrixStack.peek().postTranslate(35.03f, 31.76f);
        canvas.scale(1.01f, 1.0f);
        matrixStack.peek().postScale(1.01f, 1.0f);

        RectF handRect = CacheForCanvas6.handRect;
        // The trailing comment gives x, y, width and height; for example, -34.63 + 46.32 = 11.69
        // on the right edge.
        handRect.set(-34.63f, -31.41f, 11.69f, 19.76f);  // rect = (-34.63, -31.41, 46.32, 51.17)
        Path handPath = CacheForCanvas6.handPath;
        handPath.reset();
        handPath.moveTo(-31.75f, -27.26f);
        handPath.cubicTo(-30.5f, -29.14f, -28.63f, -27.39f, -27.75f, -25.26f);
        handPath.cubicTo(-26.88f, -23.14f, -27.5f, -21.39f, -27.75f, -18.26f);
        handPath.cubicTo(-28, -15.14f, -29.5f, -15.26f, -28.75f, -13.26f);
        handPath.cubicTo(-28, -11.26f, -28.25f, -11.01f, -24.75f, -10.26f);
        handPath.cubicTo(-21.25f, -9.51f, -18.25f, -9.26f, -15.75f, -10.26f);
        handPath.cubicTo(-13.25f, -11.26f, -13.25f, -11.26f, -14.75f, -14.26f);
        handPath.cubicTo(-16.25f, -17.26f, -19.25f, -18.76f, -20.75f, -22.26f);
        handPath.cubicTo(-22.25f, -25.76f, -21.25f, -26.01f, -20.75f, -28.26f);
        handPath.cubicTo(-20.25f, -30.51f, -19.75f, -30.51f, -18.75f, -31.26f);
        handPath.cubicTo(-17.75f, -32.01f, -16.75f, -29.76f, -15.75f, -27.26f);
        handPath.cubicTo(-14.75f, -24.76f, -13.25f, -22.76f, -11.75f, -20.26f);
        handPath.cubicTo(-10.25f, -17.76f, -11, -18.51f, -9.75f, -17.26f);
        handPath.cubicTo(-8.5f, -16.01f, -8.75f, -16.01f, -6.75f, -15.26f);
        handPath.cubicTo(-4.75f, -14.51f, -3.75f, -15.01f, -1.75f, -14.26f);
        handPath.cubicTo(0.25f, -13.51f, -0.5f, -14.01f, 1.25f, -12.26f);
        handPath.cubicTo(3, -10.51f, 3, -10.76f, 5.25f, -7.26f);
        handPath.cubicTo(7.5f, -3.76f, 9, -4.51f, 10.25f, 1.74f);
        handPath.cubicTo(11.5f, 7.99f, 12.75f, 13.74f, 10.25f, 17.74f);
        handPath.cubicTo(7.75f, 21.74f, 6.25f, 18.74f, 0.25f, 17.74f);
        handPath.cubicTo(-5.75f, 16.74f, -7.5f, 15.99f, -13.75f, 13.74f);
        handPath.cubicTo(-20, 11.49f, -20.25f, 11.49f, -24.75f, 8.74f);
        handPath.cubicTo(-29.25f, 5.99f, -29.38f, 5.61f, -31.75f, 2.74f);
        handPath.cubicTo(-34.13f, -0.14f, -33.63f, 1.49f, -34.25f, -2.76f);
        handPath.cubicTo(-34.88f, -7.01f, -34.63f, -10.39f, -34.25f, -14.26f);
        handPath.cubicTo(-33.88f, -18.14f, -33, -25.39f, -31.75f, -27.26f);
        // The hand is filled first and then stroked, so the black outline sits on top of the skin
        // fill.
        handPath.close();

        // HandPaint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(hautFarbe);
        canvas.drawPath(handPath, paint);

        // HandStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Stroke widths are in design units and scale with the canvas; at a scale of 2, the 1.01
        // hand scale makes this 0.5 stroke about 1.01 pixels wide horizontally.
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(handPath, paint);
        canvas.restore();

        // FingerGruppe
        // FingerSeperatoren
        RectF fingerSeperatorsRect = CacheForCanvas6.fingerSeperatorsRect;
        fingerSeperatorsRect.set(-29.75f, -13.26f, -24.75f, -1.26f);  // rect = (-29.75, -13.26, 5, 12)
        Path fingerSeperatorsPath = CacheForCanvas6.fingerSeperatorsPath;
        fingerSeperatorsPath.reset();
        // This separator line is left open because it is only stroked; closing it would draw an
        // extra segment back to the start.
        fingerSeperatorsPath.moveTo(-24.75f, -7.26f);
        fingerSeperatorsPath.lineTo(-24.75f, -1.26f);
        fingerSeperatorsPath.lineTo(-27.75f, -4.26f);
        fingerSeperatorsPath.lineTo(-28.75f, -7.26f);
        fingerSeperatorsPath.lineTo(-29.75f, -8.26f);
        fingerSeperatorsPath.lineTo(-29.75f, -10.26f);
        fingerSeperatorsPath.lineTo(-25.75f, -8.26f);
        fingerSeperatorsPath.lineTo(-29.75f, -10.26f);
        fingerSeperatorsPath.lineTo(-28.75f, -13.26f);

        // FingerSeperatorenStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(fingerSeperatorsPath, paint);
        canvas.restore();

        // Handflaeche
        RectF handflaecheRect = CacheForCanvas6.handflaecheRect;
        handflaecheRect.set(-18.75f, -1.26f, 6.25f, 6.74f);  // rect = (-18.75, -1.26, 25, 8)
        Path handflaechePath = CacheForCanvas6.handflaechePath;
        handflaechePath.reset();
        // The palm crease is an open curve that is only stroked, never filled.
        handflaechePath.moveTo(-18.75f, -1.26f);
        handflaechePath.cubicTo(-14.35f, -0.69f, -6.71f, -0.12f, -1.16f, 1.02f);
        handflaechePath.cubicTo(4.4f, 2.16f, 5.56f, 5.88f, 6.25f, 6.74f);

        // HandfaecheStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(handflaechePath, paint);
        canvas.restore();

        // ArmelInnen
        RectF armelInnenRect = CacheForCanvas6.armelInnenRect;
        armelInnenRect.set(5.75f, 18.24f, 10.75f, 25.24f);  // rect = (5.75, 18.24, 5, 7)
        Path armelInnenPath = CacheForCanvas6.armelInnenPath;
        armelInnenPath.reset();
        armelInnenPath.moveTo(5.75f, 19.24f);
        armelInnenPath.lineTo(6.75f, 25.24f);
        armelInnenPath.lineTo(9.75f, 25.24f);
        armelInnenPath.lineTo(9.75f, 21.24f);
        armelInnenPath.lineTo(10.75f, 18.24f);
        armelInnenPath.lineTo(5.75f, 19.24f);
        armelInnenPath.close();

        // ArmelInnenPaint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerSleeve);
        canvas.drawPath(armelInnenPath, paint);

        // ArmelInnenStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(armelInnenPath, paint);
        canvas.restore();

        // AermelAussen
        RectF aermelAussenRect = CacheForCanvas6.aermelAussenRect;
        aermelAussenRect.set(9.75f, 2.24f, 15.75f, 25.24f);  // rect = (9.75, 2.24, 6, 23)
        Path aermelAussenPath = CacheForCanvas6.aermelAussenPath;
        aermelAussenPath.reset();
        aermelAussenPath.moveTo(10.75f, 2.24f);
        aermelAussenPath.lineTo(14.75f, 2.24f);
        aermelAussenPath.lineTo(15.75f, 5.24f);
        aermelAussenPath.lineTo(15.75f, 21.24f);
        aermelAussenPath.lineTo(14.75f, 25.24f);
        aermelAussenPath.lineTo(9.75f, 25.24f);
        aermelAussenPath.lineTo(9.75f, 22.24f);
        aermelAussenPath.lineTo(10.75f, 18.24f);
        aermelAussenPath.lineTo(10.75f, 2.24f);
        aermelAussenPath.close();

        // AermelAussenPaint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Both inner sleeve pieces are filled with innerSleeve; armColor is used only for the main
        // sleeve.
        paint.setColor(innerSleeve);
        canvas.drawPath(aermelAussenPath, paint);

        // AermelAussenStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(aermelAussenPath, paint);
        canvas.restore();

        // Aermel
        RectF aermelRect = CacheForCanvas6.aermelRect;
        aermelRect.set(11.25f, -2.76f, 42.75f, 32.24f);  // rect = (11.25, -2.76, 31.5, 35)
        Path aermelPath = CacheForCanvas6.aermelPath;
        aermelPath.reset();
        aermelPath.moveTo(14.75f, 2.24f);
        aermelPath.lineTo(15.75f, 1.24f);
        aermelPath.lineTo(21.75f, 1.24f);
        aermelPath.lineTo(32.75f, -2.76f);
        aermelPath.lineTo(38.75f, 1.24f);
        aermelPath.lineTo(40.75f, 6.24f);
        aermelPath.lineTo(41.75f, 12.24f);
        aermelPath.lineTo(42.75f, 23.24f);
        aermelPath.lineTo(41.75f, 31.24f);
        aermelPath.lineTo(28.75f, 32.24f);
        aermelPath.lineTo(13.75f, 32.24f);
        aermelPath.lineTo(11.25f, 25.74f);
        aermelPath.lineTo(15.25f, 25.74f);
        aermelPath.lineTo(16.25f, 20.74f);
        aermelPath.lineTo(16.25f, 5.74f);
        aermelPath.lineTo(14.75f, 2.24f);
        aermelPath.close();

        // AermelPaint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(armColor);
        canvas.drawPath(aermelPath, paint);

        // AermelStroke
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(aermelPath, paint);
        canvas.restore();

        // Cleanup Hand
        canvas.restore();

        // Cleanup Canvas1
        canvas.restore();
    }

    /**
     * Convenience overload that draws into a 428 x 470 frame with AspectFit.
     */
    public static void drawPokal(Canvas canvas, Context context, float pokalState, String engraving, String bowlText, String bowlUnit) {
        drawPokal(canvas, context, new RectF(0, 0, 428, 470), ResizingBehavior.AspectFit, pokalState, engraving, bowlText, bowlUnit);
    }
}
