package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Static drawing routines for achievement artwork. Each shape is stored as vector outlines in
 * fixed design coordinates and scaled onto the caller's rectangle, so it stays sharp at any size.
 * Every Paint, Path and RectF it uses is a shared static that each call resets and refills, so one
 * call's objects are overwritten by the next.
 */
public class AchievementsStyleKit {
    /**
     * Draws the abstinence certificate badge: two lines of lettering as filled outlines and a
     * shadowed, gradient-filled rosette below them. The 216 x 267 design frame is mapped onto
     * _targetFrame according to _resizing. The canvas matrix and save stack are left as they were
     * found.
     */
    public static void drawSuchtFreiZertBezier(
            Canvas _canvas, RectF _targetFrame, ResizingBehavior _resizing) {
        // ------------ PREPARATION ------------
        Paint paint = CacheForSuchtFreiZertBezier.paint;
        // Opaque dark red (alpha 255), used only to tint the star's shadow.
        final int shadowColor = Color.argb(255, 69, 0, 0);
        // The shadow object comes from the cache and is reused across calls, not created per draw.
        PaintCodeShadow shadow =
                CacheForSuchtFreiZertBezier.shadow2.get(shadowColor, 2f, 0f, 2f);

        // ------------ ORIGINAL DRAWING CODE ------------
        _canvas.save();

        final RectF resizedFrame = CacheForSuchtFreiZertBezier.resizedFrame;
        final RectF defaultFrame = CacheForSuchtFreiZertBezier.originalFrame;
        // Fills resizedFrame in place from the design frame, the target and the resizing mode. The
        // paths below are never rebuilt for a new size.
        resizingBehaviorApply(_resizing, defaultFrame, _targetFrame, resizedFrame);

        // Per-axis scale from design units to target units. A resized frame of 432 x 534 gives 432
        // / 216 = 2.0 and 534 / 267 = 2.0.
        float xFactor = resizedFrame.width() / defaultFrame.width();
        float yFactor = resizedFrame.height() / defaultFrame.height();

        // Translate and Scale
        _canvas.translate(resizedFrame.left, resizedFrame.top);
        // Translate first, then scale, so the offset stays in target units. In the other order,
        // resizedFrame.left and top would also be multiplied by the factors.
        _canvas.scale(xFactor, yFactor);

        // Text zertifikat
        final RectF textZertifikatRect =
                CacheForSuchtFreiZertBezier.textZertifikatRect;
        textZertifikatRect.set(1.33f, 52.89f, 154.59f, 103.93f);
        final Path textZertifikatPath =
                CacheForSuchtFreiZertBezier.textZertifikatPath;
        // The path is static. Without reset each call would append another copy of every contour
        // to it.
        textZertifikatPath.reset();
        // The lettering is stored as glyph outlines in design units, so no font is loaded and the
        // shape is the same on every device.
        textZertifikatPath.moveTo(1.82f, 88.28f);
        textZertifikatPath.cubicTo(1.49f, 88.01f, 1.33f, 87.73f, 1.33f, 87.44f);
        textZertifikatPath.cubicTo(1.33f, 87.04f, 1.64f, 86.45f, 2.27f, 85.66f);
        textZertifikatPath.lineTo(3.2f, 84.51f);
        textZertifikatPath.lineTo(19.98f, 64.45f);
        textZertifikatPath.cubicTo(19.41f, 64.56f, 18.93f, 64.61f,
                18.54f, 64.61f);
        textZertifikatPath.cubicTo(17.26f, 64.61f, 15.68f, 64.26f,
                13.81f, 63.57f);
        textZertifikatPath.lineTo(12.91f, 63.24f);
        textZertifikatPath.lineTo(12.11f, 62.95f);
        textZertifikatPath.cubicTo(11.47f, 62.71f, 10.78f, 62.6f,
                10.04f, 62.6f);
        textZertifikatPath.cubicTo(8.12f, 62.6f, 7.17f, 64.08f, 7.17f,
                67.03f);
        textZertifikatPath.cubicTo(7.17f, 67.43f, 7.21f, 67.9f, 7.3f,
                68.44f);
        textZertifikatPath.lineTo(4.22f, 70.39f);
        textZertifikatPath.cubicTo(4.21f, 70.05f, 4.2f, 69.81f, 4.2f,
                69.67f);
        textZertifikatPath.cubicTo(4.2f, 67.17f, 5.07f, 65.01f, 6.8f,
                63.18f);
        textZertifikatPath.cubicTo(8.53f, 61.36f, 10.59f, 60.45f, 12.97f,
                60.45f);
        textZertifikatPath.cubicTo(13.82f, 60.45f, 14.88f, 60.62f,
                16.17f, 60.98f);
        textZertifikatPath.lineTo(16.99f, 61.21f);
        textZertifikatPath.cubicTo(18.1f, 61.51f, 19.11f, 61.66f, 20.04f,
                61.66f);
        textZertifikatPath.cubicTo(21.8f, 61.66f, 23.06f, 61.26f, 23.83f,
                60.45f);
        textZertifikatPath.cubicTo(24.15f, 60.71f, 24.32f, 60.98f,
                24.32f, 61.27f);
        textZertifikatPath.cubicTo(24.32f, 61.63f, 23.96f, 62.21f, 23.24f,
                62.99f);
        textZertifikatPath.cubicTo(23.09f, 63.16f, 22.75f, 63.55f, 22.23f,
                64.18f);
        textZertifikatPath.lineTo(5.55f, 84.32f);
        textZertifikatPath.cubicTo(6.38f, 84.23f, 7.12f, 84.18f, 7.75f,
                84.18f);
        textZertifikatPath.cubicTo(8.42f, 84.18f, 9.39f, 84.27f, 10.66f,
                84.45f);
        textZertifikatPath.lineTo(12.15f, 84.67f);
        textZertifikatPath.lineTo(14.69f, 85.1f);
        textZertifikatPath.cubicTo(16.02f, 85.33f, 17.14f, 85.45f,
                18.05f, 85.45f);
        textZertifikatPath.cubicTo(20.34f, 85.45f, 21.8f, 84.58f, 22.42f,
                82.83f);
        textZertifikatPath.cubicTo(22.9f, 82.98f, 23.14f, 83.17f, 23.14f,
                83.42f);
        textZertifikatPath.cubicTo(23.14f, 83.91f, 22.75f, 84.72f,
                21.97f, 85.84f);
        textZertifikatPath.cubicTo(20.85f, 87.47f, 19.38f, 88.28f,
                17.54f, 88.28f);
        textZertifikatPath.cubicTo(16.95f, 88.28f, 15.87f, 88.18f,
                14.3f, 87.97f);
        textZertifikatPath.lineTo(12.5f, 87.73f);
        textZertifikatPath.lineTo(10.59f, 87.48f);
        textZertifikatPath.cubicTo(9.41f, 87.31f, 8.29f, 87.23f, 7.21f,
                87.23f);
        textZertifikatPath.cubicTo(5.37f, 87.23f, 3.57f, 87.58f, 1.82f,
                88.28f);
        // Each glyph contour is closed on its own so the fill treats it as a separate region.
        textZertifikatPath.close();
        textZertifikatPath.moveTo(37.52f, 81.29f);
        textZertifikatPath.cubicTo(37.85f, 81.51f, 38.01f, 81.77f,
                38.01f, 82.07f);
        textZertifikatPath.cubicTo(38.01f, 82.47f, 37.59f, 83.16f,
                36.76f, 84.14f);
        textZertifikatPath.cubicTo(34.53f, 86.72f, 32.33f, 88.01f,
                30.16f, 88.01f);
        textZertifikatPath.cubicTo(28.83f, 88.01f, 27.73f, 87.48f,
                26.88f, 86.43f);
        textZertifikatPath.cubicTo(26.02f, 85.37f, 25.59f, 84.02f,
                25.59f, 82.38f);
        textZertifikatPath.cubicTo(25.59f, 79.41f, 26.71f, 76.41f,
                28.96f, 73.37f);
        textZertifikatPath.cubicTo(31.2f, 70.33f, 33.42f, 68.81f, 35.63f,
                68.81f);
        textZertifikatPath.cubicTo(37.21f, 68.81f, 38.01f, 69.66f,
                38.01f, 71.37f);
        textZertifikatPath.cubicTo(38.01f, 73.28f, 37.08f, 75.15f,
                35.22f, 76.97f);
        textZertifikatPath.cubicTo(33.37f, 78.8f, 31.11f, 80.07f, 28.44f,
                80.78f);
        textZertifikatPath.cubicTo(28.7f, 83.92f, 29.93f, 85.49f, 32.15f,
                85.49f);
        textZertifikatPath.cubicTo(34.34f, 85.49f, 36.13f, 84.09f,
                37.52f, 81.29f);
        textZertifikatPath.close();
        // This is the inner counter of the preceding letter. Under the path's default winding fill
        // it shows as a hole only because it runs opposite to its outer contour. Reversing its
        // point order would fill the counter in.
        textZertifikatPath.moveTo(28.52f, 78.4f);
        textZertifikatPath.cubicTo(28.89f, 78.53f, 29.24f, 78.59f, 29.55f,
                78.59f);
        textZertifikatPath.cubicTo(31.17f, 78.59f, 32.58f, 78.1f, 33.79f,
                77.11f);
        textZertifikatPath.cubicTo(35.0f, 76.12f, 35.61f, 74.96f, 35.61f,
                73.63f);
        textZertifikatPath.cubicTo(35.61f, 72.11f, 34.83f, 71.35f,
                33.28f, 71.35f);
        textZertifikatPath.cubicTo(32.16f, 71.35f, 31.15f, 72.01f,
                30.24f, 73.35f);
        textZertifikatPath.cubicTo(29.34f, 74.68f, 28.76f, 76.37f,
                28.52f, 78.4f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(46.89f, 77.03f);
        textZertifikatPath.cubicTo(49.79f, 71.55f, 52.63f, 68.81f,
                55.43f, 68.81f);
        textZertifikatPath.cubicTo(56.16f, 68.81f, 56.89f, 68.98f,
                57.62f, 69.32f);
        textZertifikatPath.lineTo(54.86f, 72.32f);
        textZertifikatPath.cubicTo(54.45f, 72.09f, 53.91f, 71.97f,
                53.26f, 71.97f);
        textZertifikatPath.cubicTo(51.91f, 71.97f, 50.48f, 73.07f,
                48.97f, 75.26f);
        textZertifikatPath.cubicTo(47.47f, 77.46f, 46.59f, 79.74f,
                46.33f, 82.11f);
        textZertifikatPath.lineTo(45.8f, 86.88f);
        textZertifikatPath.lineTo(42.91f, 87.85f);
        textZertifikatPath.lineTo(42.97f, 87.27f);
        textZertifikatPath.lineTo(43.11f, 86.0f);
        textZertifikatPath.lineTo(43.26f, 84.73f);
        textZertifikatPath.lineTo(44.28f, 75.43f);
        textZertifikatPath.lineTo(44.39f, 74.41f);
        textZertifikatPath.cubicTo(44.49f, 73.65f, 44.53f, 73.02f,
                44.53f, 72.54f);
        textZertifikatPath.cubicTo(44.53f, 71.74f, 44.31f, 71.35f,
                43.87f, 71.35f);
        textZertifikatPath.cubicTo(42.83f, 71.35f, 41.79f, 72.46f,
                40.76f, 74.69f);
        textZertifikatPath.cubicTo(40.44f, 74.44f, 40.28f, 74.19f,
                40.29f, 73.93f);
        textZertifikatPath.cubicTo(40.33f, 73.13f, 41.06f, 72.08f,
                42.47f, 70.77f);
        textZertifikatPath.cubicTo(43.88f, 69.46f, 45.0f, 68.81f, 45.82f,
                68.81f);
        textZertifikatPath.cubicTo(46.93f, 68.81f, 47.48f, 69.54f,
                47.48f, 71.0f);
        textZertifikatPath.cubicTo(47.48f, 71.35f, 47.45f, 71.82f, 47.38f,
                72.42f);
        textZertifikatPath.lineTo(47.25f, 73.79f);
        textZertifikatPath.lineTo(47.07f, 75.43f);
        textZertifikatPath.lineTo(46.89f, 77.03f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(63.3f, 71.58f);
        textZertifikatPath.lineTo(62.32f, 80.21f);
        textZertifikatPath.cubicTo(62.15f, 81.76f, 62.07f, 82.91f,
                62.07f, 83.65f);
        textZertifikatPath.cubicTo(62.07f, 85.12f, 62.57f, 85.86f,
                63.57f, 85.86f);
        textZertifikatPath.cubicTo(64.65f, 85.86f, 65.77f, 84.97f,
                66.93f, 83.2f);
        textZertifikatPath.cubicTo(67.13f, 83.45f, 67.23f, 83.67f,
                67.23f, 83.87f);
        textZertifikatPath.cubicTo(67.23f, 84.6f, 66.59f, 85.47f,
                65.3f, 86.48f);
        textZertifikatPath.cubicTo(64.02f, 87.5f, 62.92f, 88.01f, 61.99f,
                88.01f);
        textZertifikatPath.cubicTo(60.14f, 88.01f, 59.22f, 86.82f,
                59.22f, 84.45f);
        textZertifikatPath.cubicTo(59.22f, 83.58f, 59.33f, 82.17f,
                59.55f, 80.21f);
        textZertifikatPath.lineTo(60.51f, 71.58f);
        textZertifikatPath.lineTo(56.39f, 71.58f);
        textZertifikatPath.lineTo(58.67f, 69.32f);
        textZertifikatPath.lineTo(60.76f, 69.32f);
        textZertifikatPath.lineTo(61.17f, 65.76f);
        textZertifikatPath.lineTo(64.04f, 64.8f);
        textZertifikatPath.lineTo(63.55f, 69.32f);
        textZertifikatPath.lineTo(74.77f, 69.32f);
        textZertifikatPath.lineTo(73.48f, 80.92f);
        textZertifikatPath.lineTo(73.34f, 82.17f);
        textZertifikatPath.cubicTo(73.22f, 83.27f, 73.16f, 84.06f, 73.16f,
                84.51f);
        textZertifikatPath.cubicTo(73.16f, 85.16f, 73.33f, 85.49f,
                73.67f, 85.49f);
        textZertifikatPath.cubicTo(74.78f, 85.49f, 75.87f, 84.26f,
                76.93f, 81.82f);
        textZertifikatPath.cubicTo(77.3f, 82.02f, 77.48f, 82.24f, 77.48f,
                82.46f);
        textZertifikatPath.cubicTo(77.48f, 82.92f, 76.95f, 83.83f,
                75.88f, 85.2f);
        textZertifikatPath.cubicTo(74.41f, 87.07f, 73.03f, 88.01f, 71.74f,
                88.01f);
        textZertifikatPath.cubicTo(70.74f, 88.01f, 70.23f, 87.32f,
                70.23f, 85.94f);
        textZertifikatPath.cubicTo(70.23f, 85.43f, 70.32f, 84.42f,
                70.49f, 82.91f);
        textZertifikatPath.lineTo(70.66f, 81.19f);
        textZertifikatPath.lineTo(71.74f, 71.58f);
        textZertifikatPath.lineTo(63.3f, 71.58f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(73.18f, 66.29f);
        textZertifikatPath.lineTo(74.82f, 62.25f);
        textZertifikatPath.cubicTo(76.28f, 61.65f, 77.48f, 60.82f, 78.42f,
                59.77f);
        textZertifikatPath.cubicTo(78.56f, 59.95f, 78.63f, 60.14f,
                78.63f, 60.33f);
        textZertifikatPath.cubicTo(78.63f, 62.08f, 76.82f, 64.06f,
                73.18f, 66.29f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(94.63f, 66.29f);
        textZertifikatPath.lineTo(96.27f, 62.25f);
        textZertifikatPath.cubicTo(97.73f, 61.65f, 98.93f, 60.82f,
                99.86f, 59.77f);
        textZertifikatPath.cubicTo(100.01f, 59.95f, 100.08f, 60.14f,
                100.08f, 60.33f);
        textZertifikatPath.cubicTo(100.08f, 62.08f, 98.26f, 64.06f,
                94.63f, 66.29f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(85.66f, 71.58f);
        textZertifikatPath.lineTo(84.1f, 87.38f);
        textZertifikatPath.cubicTo(83.74f, 90.96f, 83.19f, 93.69f,
                82.45f, 95.57f);
        textZertifikatPath.cubicTo(81.72f, 97.44f, 80.53f, 99.13f,
                78.91f, 100.63f);
        textZertifikatPath.cubicTo(76.5f, 102.83f, 73.79f, 103.93f,
                70.78f, 103.93f);
        textZertifikatPath.cubicTo(70.18f, 103.93f, 69.41f, 103.76f,
                68.48f, 103.44f);
        textZertifikatPath.lineTo(71.07f, 101.05f);
        textZertifikatPath.cubicTo(72.19f, 101.42f, 73.2f, 101.6f,
                74.08f, 101.6f);
        textZertifikatPath.cubicTo(77.92f, 101.6f, 80.15f, 98.69f,
                80.76f, 92.87f);
        textZertifikatPath.lineTo(81.25f, 88.03f);
        textZertifikatPath.lineTo(82.89f, 71.58f);
        textZertifikatPath.lineTo(79.36f, 71.58f);
        textZertifikatPath.lineTo(81.58f, 69.32f);
        textZertifikatPath.lineTo(83.13f, 69.32f);
        textZertifikatPath.lineTo(83.24f, 68.18f);
        textZertifikatPath.cubicTo(83.72f, 63.37f, 85.11f, 59.61f,
                87.41f, 56.92f);
        textZertifikatPath.cubicTo(89.71f, 54.24f, 92.68f, 52.89f,
                96.33f, 52.89f);
        textZertifikatPath.cubicTo(97.02f, 52.89f, 97.8f, 52.96f, 98.67f,
                53.09f);
        textZertifikatPath.lineTo(95.94f, 55.78f);
        textZertifikatPath.cubicTo(94.95f, 55.4f, 93.98f, 55.21f, 93.05f,
                55.21f);
        textZertifikatPath.cubicTo(90.81f, 55.21f, 89.21f, 55.99f,
                88.26f, 57.54f);
        textZertifikatPath.cubicTo(87.31f, 59.09f, 86.62f, 62.06f,
                86.19f, 66.45f);
        textZertifikatPath.lineTo(85.9f, 69.32f);
        textZertifikatPath.lineTo(97.87f, 69.32f);
        textZertifikatPath.cubicTo(97.81f, 69.55f, 97.77f, 69.69f, 97.75f,
                69.75f);
        textZertifikatPath.lineTo(97.52f, 70.78f);
        textZertifikatPath.cubicTo(97.36f, 71.47f, 97.28f, 71.89f,
                97.27f, 72.03f);
        textZertifikatPath.lineTo(95.98f, 80.92f);
        textZertifikatPath.lineTo(95.8f, 82.17f);
        textZertifikatPath.cubicTo(95.63f, 83.4f, 95.55f, 84.23f, 95.55f,
                84.65f);
        textZertifikatPath.cubicTo(95.55f, 85.21f, 95.71f, 85.49f,
                96.04f, 85.49f);
        textZertifikatPath.cubicTo(97.13f, 85.49f, 98.25f, 84.26f,
                99.39f, 81.82f);
        textZertifikatPath.cubicTo(99.75f, 82.02f, 99.92f, 82.23f,
                99.92f, 82.44f);
        textZertifikatPath.cubicTo(99.92f, 82.9f, 99.36f, 83.82f,
                98.24f, 85.2f);
        textZertifikatPath.cubicTo(96.72f, 87.07f, 95.31f, 88.01f, 94.0f,
                88.01f);
        textZertifikatPath.cubicTo(93.05f, 88.01f, 92.58f, 87.37f,
                92.58f, 86.09f);
        textZertifikatPath.cubicTo(92.58f, 85.7f, 92.62f, 85.16f, 92.71f,
                84.47f);
        textZertifikatPath.lineTo(92.91f, 82.91f);
        textZertifikatPath.lineTo(93.16f, 81.19f);
        textZertifikatPath.lineTo(94.55f, 71.58f);
        textZertifikatPath.lineTo(85.66f, 71.58f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(106.17f, 75.21f);
        textZertifikatPath.cubicTo(107.15f, 73.39f, 108.38f, 71.87f,
                109.85f, 70.64f);
        textZertifikatPath.cubicTo(111.33f, 69.42f, 112.69f, 68.81f,
                113.93f, 68.81f);
        textZertifikatPath.cubicTo(115.59f, 68.81f, 116.43f, 69.67f,
                116.43f, 71.39f);
        textZertifikatPath.cubicTo(116.43f, 73.03f, 115.73f, 74.53f,
                114.35f, 75.89f);
        textZertifikatPath.cubicTo(112.96f, 77.25f, 111.13f, 78.23f,
                108.85f, 78.83f);
        textZertifikatPath.cubicTo(111.32f, 83.27f, 113.16f, 85.49f,
                114.38f, 85.49f);
        textZertifikatPath.cubicTo(115.25f, 85.49f, 116.17f, 84.73f,
                117.13f, 83.2f);
        textZertifikatPath.cubicTo(117.43f, 83.42f, 117.58f, 83.64f,
                117.58f, 83.85f);
        textZertifikatPath.cubicTo(117.58f, 84.46f, 116.98f, 85.3f,
                115.78f, 86.37f);
        textZertifikatPath.cubicTo(114.58f, 87.43f, 113.62f, 87.98f,
                112.89f, 88.01f);
        textZertifikatPath.cubicTo(111.59f, 88.07f, 109.38f, 85.31f,
                106.25f, 79.71f);
        textZertifikatPath.lineTo(105.76f, 78.83f);
        textZertifikatPath.lineTo(104.88f, 86.82f);
        textZertifikatPath.lineTo(101.97f, 88.01f);
        textZertifikatPath.lineTo(102.03f, 87.46f);
        textZertifikatPath.lineTo(102.19f, 86.02f);
        textZertifikatPath.lineTo(102.34f, 84.65f);
        textZertifikatPath.lineTo(104.26f, 67.54f);
        textZertifikatPath.cubicTo(104.7f, 63.49f, 106.19f, 60.04f,
                108.73f, 57.19f);
        textZertifikatPath.cubicTo(111.27f, 54.34f, 114.11f, 52.91f,
                117.27f, 52.91f);
        textZertifikatPath.cubicTo(117.92f, 52.91f, 118.54f, 52.98f,
                119.14f, 53.13f);
        textZertifikatPath.lineTo(116.27f, 55.94f);
        textZertifikatPath.cubicTo(115.53f, 55.72f, 114.82f, 55.61f,
                114.16f, 55.61f);
        textZertifikatPath.cubicTo(110.29f, 55.61f, 108.02f, 58.63f,
                107.34f, 64.67f);
        textZertifikatPath.lineTo(106.17f, 75.21f);
        textZertifikatPath.close();
        // Counter contour, wound opposite to the outline around it so it stays open under winding
        // fill.
        textZertifikatPath.moveTo(105.82f, 78.24f);
        textZertifikatPath.cubicTo(107.92f, 78.24f, 109.67f, 77.77f,
                111.07f, 76.83f);
        textZertifikatPath.cubicTo(112.48f, 75.88f, 113.18f, 74.71f,
                113.18f, 73.32f);
        textZertifikatPath.cubicTo(113.18f, 71.91f, 112.69f, 71.21f,
                111.7f, 71.21f);
        textZertifikatPath.cubicTo(110.79f, 71.21f, 109.78f, 71.88f,
                108.66f, 73.21f);
        textZertifikatPath.cubicTo(107.55f, 74.55f, 106.6f, 76.22f,
                105.82f, 78.24f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(131.54f, 79.75f);
        textZertifikatPath.cubicTo(130.07f, 82.17f, 128.45f, 84.15f,
                126.69f, 85.69f);
        textZertifikatPath.cubicTo(124.93f, 87.24f, 123.39f, 88.01f,
                122.09f, 88.01f);
        textZertifikatPath.cubicTo(120.31f, 88.01f, 119.41f, 86.57f,
                119.41f, 83.69f);
        textZertifikatPath.cubicTo(119.41f, 79.73f, 120.71f, 76.31f,
                123.31f, 73.41f);
        textZertifikatPath.cubicTo(125.91f, 70.51f, 128.98f, 69.06f,
                132.54f, 69.06f);
        textZertifikatPath.cubicTo(133.89f, 69.06f, 135.05f, 69.23f,
                136.0f, 69.57f);
        textZertifikatPath.cubicTo(135.93f, 69.8f, 135.89f, 69.95f,
                135.88f, 70.0f);
        textZertifikatPath.lineTo(135.64f, 71.04f);
        textZertifikatPath.cubicTo(135.49f, 71.75f, 135.4f, 72.17f,
                135.39f, 72.29f);
        textZertifikatPath.lineTo(134.14f, 80.92f);
        textZertifikatPath.lineTo(133.96f, 82.17f);
        textZertifikatPath.cubicTo(133.8f, 83.4f, 133.71f, 84.23f,
                133.71f, 84.65f);
        textZertifikatPath.cubicTo(133.71f, 85.21f, 133.87f, 85.49f,
                134.2f, 85.49f);
        textZertifikatPath.cubicTo(135.29f, 85.49f, 136.41f, 84.26f,
                137.56f, 81.82f);
        textZertifikatPath.cubicTo(137.91f, 82.02f, 138.09f, 82.23f,
                138.09f, 82.44f);
        textZertifikatPath.cubicTo(138.09f, 82.9f, 137.53f, 83.82f,
                136.41f, 85.2f);
        textZertifikatPath.cubicTo(134.88f, 87.07f, 133.47f, 88.01f,
                132.17f, 88.01f);
        textZertifikatPath.cubicTo(131.22f, 88.01f, 130.74f, 87.37f,
                130.74f, 86.09f);
        textZertifikatPath.cubicTo(130.74f, 85.7f, 130.79f, 85.16f,
                130.88f, 84.47f);
        textZertifikatPath.lineTo(131.07f, 82.91f);
        textZertifikatPath.lineTo(131.33f, 81.19f);
        textZertifikatPath.lineTo(131.54f, 79.75f);
        textZertifikatPath.close();
        // Counter of the preceding letter, wound opposite to its outline so it stays open.
        textZertifikatPath.moveTo(132.66f, 71.99f);
        textZertifikatPath.cubicTo(131.47f, 71.33f, 130.27f, 71.0f,
                129.06f, 71.0f);
        textZertifikatPath.cubicTo(127.24f, 71.0f, 125.71f, 72.11f,
                124.47f, 74.34f);
        textZertifikatPath.cubicTo(123.24f, 76.56f, 122.62f, 79.32f,
                122.62f, 82.62f);
        textZertifikatPath.cubicTo(122.62f, 84.31f, 123.12f, 85.16f,
                124.12f, 85.16f);
        textZertifikatPath.cubicTo(125.28f, 85.16f, 126.68f, 84.27f,
                128.32f, 82.5f);
        textZertifikatPath.cubicTo(130.53f, 80.12f, 131.87f, 77.32f,
                132.34f, 74.1f);
        textZertifikatPath.lineTo(132.66f, 71.99f);
        textZertifikatPath.close();
        textZertifikatPath.moveTo(146.05f, 71.58f);
        textZertifikatPath.lineTo(145.08f, 80.21f);
        textZertifikatPath.cubicTo(144.91f, 81.76f, 144.82f, 82.91f,
                144.82f, 83.65f);
        textZertifikatPath.cubicTo(144.82f, 85.12f, 145.33f, 85.86f,
                146.33f, 85.86f);
        textZertifikatPath.cubicTo(147.41f, 85.86f, 148.53f, 84.97f,
                149.69f, 83.2f);
        textZertifikatPath.cubicTo(149.88f, 83.45f, 149.98f, 83.67f,
                149.98f, 83.87f);
        textZertifikatPath.cubicTo(149.98f, 84.6f, 149.34f, 85.47f,
                148.06f, 86.48f);
        textZertifikatPath.cubicTo(146.77f, 87.5f, 145.67f, 88.01f,
                144.75f, 88.01f);
        textZertifikatPath.cubicTo(142.9f, 88.01f, 141.97f, 86.82f,
                141.97f, 84.45f);
        textZertifikatPath.cubicTo(141.97f, 83.58f, 142.08f, 82.17f,
                142.3f, 80.21f);
        textZertifikatPath.lineTo(143.26f, 71.58f);
        textZertifikatPath.lineTo(139.14f, 71.58f);
        textZertifikatPath.lineTo(141.43f, 69.32f);
        textZertifikatPath.lineTo(143.52f, 69.32f);
        textZertifikatPath.lineTo(143.93f, 65.76f);
        textZertifikatPath.lineTo(146.8f, 64.8f);
        textZertifikatPath.lineTo(146.31f, 69.32f);
        textZertifikatPath.lineTo(154.59f, 69.32f);
        textZertifikatPath.lineTo(152.3f, 71.58f);
        textZertifikatPath.lineTo(146.05f, 71.58f);
        textZertifikatPath.close();
        // The shared paint still carries the star's gradient shader from the previous call. Reset
        // clears it, or the lettering would be painted with the gradient instead of black.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Solid black, anti-aliased fill. Text and star never overlap: the text ends at y = 103.93
        // and the star starts at 123.5.
        _canvas.drawPath(textZertifikatPath, paint);

        // suchtfrei
        final RectF textSuchtfreiRect = CacheForSuchtFreiZertBezier.textSuchtfreiRect;
        textSuchtfreiRect.set(10.09f, 15.39f, 202.85f, 42.99f);
        final Path textSuchtfreiPath = CacheForSuchtFreiZertBezier.textSuchtfreiPath;
        // Reset for the same reason as the path above: it is shared across calls.
        textSuchtfreiPath.reset();
        // Second line of lettering, also as outlines. Letter strokes share the baseline y = 42.5
        // and the cap line y = 15.84.
        textSuchtfreiPath.moveTo(28.73f, 23.3f);
        textSuchtfreiPath.lineTo(25.13f, 23.96f);
        textSuchtfreiPath.cubicTo(25.29f, 23.25f, 25.37f, 22.65f,
                25.37f, 22.17f);
        textSuchtfreiPath.cubicTo(25.37f, 19.07f, 23.49f, 17.52f, 19.72f,
                17.52f);
        textSuchtfreiPath.cubicTo(16.75f, 17.52f, 15.27f, 18.59f, 15.27f,
                20.72f);
        textSuchtfreiPath.cubicTo(15.27f, 22.32f, 16.93f, 23.7f, 20.25f,
                24.84f);
        textSuchtfreiPath.cubicTo(26.66f, 27.04f, 29.86f, 30.3f, 29.86f,
                34.61f);
        textSuchtfreiPath.cubicTo(29.86f, 37.14f, 28.96f, 39.16f, 27.16f,
                40.69f);
        textSuchtfreiPath.cubicTo(25.37f, 42.22f, 22.98f, 42.99f,
                20.0f, 42.99f);
        textSuchtfreiPath.cubicTo(13.39f, 42.99f, 10.09f, 40.43f, 10.09f,
                35.31f);
        textSuchtfreiPath.cubicTo(10.09f, 34.9f, 10.13f, 34.38f, 10.19f,
                33.77f);
        textSuchtfreiPath.lineTo(13.92f, 32.95f);
        textSuchtfreiPath.cubicTo(13.64f, 34.08f, 13.49f, 35.07f,
                13.49f, 35.9f);
        textSuchtfreiPath.cubicTo(13.49f, 39.21f, 15.39f, 40.86f,
                19.18f, 40.86f);
        textSuchtfreiPath.cubicTo(22.21f, 40.86f, 23.73f, 39.67f,
                23.73f, 37.29f);
        textSuchtfreiPath.cubicTo(23.73f, 35.51f, 21.91f, 33.96f, 18.28f,
                32.62f);
        textSuchtfreiPath.cubicTo(13.03f, 30.69f, 10.41f, 27.61f,
                10.41f, 23.38f);
        textSuchtfreiPath.cubicTo(10.41f, 20.98f, 11.28f, 19.05f,
                13.03f, 17.59f);
        textSuchtfreiPath.cubicTo(14.78f, 16.12f, 17.09f, 15.39f,
                19.94f, 15.39f);
        textSuchtfreiPath.cubicTo(25.8f, 15.39f, 28.73f, 18.03f, 28.73f,
                23.3f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(53.3f, 15.84f);
        textSuchtfreiPath.lineTo(53.3f, 33.73f);
        textSuchtfreiPath.cubicTo(53.3f, 39.86f, 49.9f, 42.93f,
                43.12f, 42.93f);
        textSuchtfreiPath.cubicTo(36.36f, 42.93f, 32.98f, 39.86f,
                32.98f, 33.73f);
        textSuchtfreiPath.lineTo(32.98f, 15.84f);
        textSuchtfreiPath.lineTo(40.72f, 15.84f);
        textSuchtfreiPath.lineTo(40.72f, 33.96f);
        textSuchtfreiPath.cubicTo(40.72f, 36.31f, 41.05f, 37.91f,
                41.72f, 38.77f);
        textSuchtfreiPath.cubicTo(42.4f, 39.63f, 43.64f, 40.06f, 45.45f,
                40.06f);
        textSuchtfreiPath.cubicTo(48.95f, 40.06f, 50.7f, 37.95f, 50.7f,
                33.73f);
        textSuchtfreiPath.lineTo(50.7f, 15.84f);
        textSuchtfreiPath.lineTo(53.3f, 15.84f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(75.15f, 31.8f);
        textSuchtfreiPath.lineTo(78.45f, 32.66f);
        textSuchtfreiPath.cubicTo(78.51f, 33.33f, 78.53f, 33.92f,
                78.53f, 34.41f);
        textSuchtfreiPath.cubicTo(78.53f, 37.01f, 77.59f, 39.08f,
                75.72f, 40.63f);
        textSuchtfreiPath.cubicTo(73.84f, 42.17f, 71.33f, 42.95f,
                68.18f, 42.95f);
        textSuchtfreiPath.cubicTo(60.28f, 42.95f, 56.32f, 38.5f, 56.32f,
                29.61f);
        textSuchtfreiPath.cubicTo(56.32f, 25.39f, 57.48f, 21.97f,
                59.78f, 19.35f);
        textSuchtfreiPath.cubicTo(62.09f, 16.72f, 65.09f, 15.41f,
                68.79f, 15.41f);
        textSuchtfreiPath.cubicTo(74.55f, 15.41f, 77.44f, 18.18f, 77.44f,
                23.73f);
        textSuchtfreiPath.lineTo(74.12f, 25.25f);
        textSuchtfreiPath.cubicTo(74.16f, 24.47f, 74.18f, 23.87f,
                74.18f, 23.44f);
        textSuchtfreiPath.cubicTo(74.18f, 19.51f, 72.6f, 17.54f, 69.45f,
                17.54f);
        textSuchtfreiPath.cubicTo(66.12f, 17.54f, 64.45f, 21.71f,
                64.45f, 30.06f);
        textSuchtfreiPath.cubicTo(64.45f, 37.23f, 66.31f, 40.82f,
                70.04f, 40.82f);
        textSuchtfreiPath.cubicTo(71.57f, 40.82f, 72.85f, 40.21f,
                73.87f, 38.98f);
        textSuchtfreiPath.cubicTo(74.9f, 37.76f, 75.41f, 36.23f,
                75.41f, 34.39f);
        textSuchtfreiPath.cubicTo(75.41f, 33.81f, 75.32f, 32.94f, 75.15f,
                31.8f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(89.18f, 29.24f);
        textSuchtfreiPath.lineTo(89.18f, 42.5f);
        textSuchtfreiPath.lineTo(81.44f, 42.5f);
        textSuchtfreiPath.lineTo(81.44f, 15.84f);
        textSuchtfreiPath.lineTo(89.18f, 15.84f);
        textSuchtfreiPath.lineTo(89.18f, 26.56f);
        textSuchtfreiPath.lineTo(95.48f, 26.56f);
        textSuchtfreiPath.lineTo(95.48f, 15.84f);
        textSuchtfreiPath.lineTo(103.22f, 15.84f);
        textSuchtfreiPath.lineTo(103.22f, 42.5f);
        textSuchtfreiPath.lineTo(95.48f, 42.5f);
        textSuchtfreiPath.lineTo(95.48f, 29.24f);
        textSuchtfreiPath.lineTo(89.18f, 29.24f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(126.52f, 15.84f);
        textSuchtfreiPath.lineTo(126.52f, 18.52f);
        textSuchtfreiPath.lineTo(119.98f, 18.52f);
        textSuchtfreiPath.lineTo(119.98f, 42.5f);
        textSuchtfreiPath.lineTo(111.77f, 42.5f);
        textSuchtfreiPath.lineTo(111.77f, 18.52f);
        textSuchtfreiPath.lineTo(105.19f, 18.52f);
        textSuchtfreiPath.lineTo(105.19f, 15.84f);
        textSuchtfreiPath.lineTo(126.52f, 15.84f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(145.91f, 15.84f);
        textSuchtfreiPath.lineTo(145.91f, 18.52f);
        textSuchtfreiPath.lineTo(136.25f, 18.52f);
        textSuchtfreiPath.lineTo(136.25f, 27.4f);
        textSuchtfreiPath.lineTo(144.45f, 27.4f);
        textSuchtfreiPath.lineTo(144.45f, 30.08f);
        textSuchtfreiPath.lineTo(136.25f, 30.08f);
        textSuchtfreiPath.lineTo(136.25f, 42.5f);
        textSuchtfreiPath.lineTo(128.51f, 42.5f);
        textSuchtfreiPath.lineTo(128.51f, 15.84f);
        textSuchtfreiPath.lineTo(145.91f, 15.84f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(148.51f, 42.5f);
        textSuchtfreiPath.lineTo(148.51f, 15.84f);
        textSuchtfreiPath.lineTo(159.98f, 15.84f);
        textSuchtfreiPath.cubicTo(162.96f, 15.84f, 165.34f, 16.47f,
                167.13f, 17.72f);
        textSuchtfreiPath.cubicTo(168.91f, 18.98f, 169.8f, 20.66f,
                169.8f, 22.77f);
        textSuchtfreiPath.cubicTo(169.8f, 26.0f, 167.89f, 28.11f,
                164.06f, 29.08f);
        textSuchtfreiPath.cubicTo(166.02f, 29.81f, 167.3f, 30.61f,
                167.88f, 31.48f);
        textSuchtfreiPath.cubicTo(168.46f, 32.36f, 168.85f, 34.05f,
                169.06f, 36.56f);
        textSuchtfreiPath.cubicTo(169.31f, 39.56f, 169.81f, 41.54f,
                170.56f, 42.5f);
        textSuchtfreiPath.lineTo(162.16f, 42.5f);
        textSuchtfreiPath.cubicTo(161.63f, 41.26f, 161.36f, 39.72f,
                161.36f, 37.87f);
        textSuchtfreiPath.lineTo(161.32f, 36.29f);
        textSuchtfreiPath.lineTo(161.29f, 34.3f);
        textSuchtfreiPath.cubicTo(161.29f, 31.22f, 160.05f, 29.69f,
                157.57f, 29.69f);
        textSuchtfreiPath.lineTo(156.25f, 29.69f);
        textSuchtfreiPath.lineTo(156.25f, 42.5f);
        textSuchtfreiPath.lineTo(148.51f, 42.5f);
        textSuchtfreiPath.close();
        // Counter of the preceding letter, wound opposite to its outline so it stays open.
        textSuchtfreiPath.moveTo(156.25f, 27.48f);
        textSuchtfreiPath.lineTo(157.81f, 27.48f);
        textSuchtfreiPath.cubicTo(160.74f, 27.48f, 162.2f, 25.95f,
                162.2f, 22.89f);
        textSuchtfreiPath.cubicTo(162.2f, 19.83f, 160.74f, 18.3f, 157.81f,
                18.3f);
        textSuchtfreiPath.lineTo(156.25f, 18.3f);
        textSuchtfreiPath.lineTo(156.25f, 27.48f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(191.05f, 15.84f);
        textSuchtfreiPath.lineTo(191.05f, 18.52f);
        textSuchtfreiPath.lineTo(181.5f, 18.52f);
        textSuchtfreiPath.lineTo(181.5f, 26.58f);
        textSuchtfreiPath.lineTo(189.53f, 26.58f);
        textSuchtfreiPath.lineTo(189.53f, 29.26f);
        textSuchtfreiPath.lineTo(181.5f, 29.26f);
        textSuchtfreiPath.lineTo(181.5f, 39.82f);
        textSuchtfreiPath.lineTo(192.67f, 39.82f);
        textSuchtfreiPath.lineTo(192.67f, 42.5f);
        textSuchtfreiPath.lineTo(173.77f, 42.5f);
        textSuchtfreiPath.lineTo(173.77f, 15.84f);
        textSuchtfreiPath.lineTo(191.05f, 15.84f);
        textSuchtfreiPath.close();
        textSuchtfreiPath.moveTo(202.85f, 15.84f);
        textSuchtfreiPath.lineTo(202.85f, 42.5f);
        textSuchtfreiPath.lineTo(195.11f, 42.5f);
        textSuchtfreiPath.lineTo(195.11f, 15.84f);
        textSuchtfreiPath.lineTo(202.85f, 15.84f);
        textSuchtfreiPath.close();
        // Reset drops the flags, style and color set for the first text before they are set again
        // here.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        _canvas.drawPath(textSuchtfreiPath, paint);

        // Star
        final RectF starRect = CacheForSuchtFreiZertBezier.starRect;
        // Square bounds 143 x 143 centred on (138, 195). It fits inside the 216 x 267 design
        // frame: right edge 209.5, bottom edge 266.5.
        starRect.set(66.5f, 123.5f, 209.5f, 266.5f);
        final Path starPath = CacheForSuchtFreiZertBezier.starPath;
        starPath.reset();
        // Twenty points that alternate between tips at radius 71.5 from (138, 195) and notches at
        // about 60.5, giving a ten-tipped rosette. The shape is mirror-symmetric about x = 138 and
        // about y = 195. Tip example: (180.03, 137.16) lies 42.03 right and 57.84 up of the
        // centre, about 71.5 away.
        starPath.moveTo(138.0f, 123.5f);
        starPath.lineTo(156.7f, 137.44f);
        starPath.lineTo(180.03f, 137.16f);
        starPath.lineTo(186.97f, 159.42f);
        starPath.lineTo(206.0f, 172.91f);
        starPath.lineTo(198.53f, 195.0f);
        starPath.lineTo(206.0f, 217.09f);
        starPath.lineTo(186.97f, 230.58f);
        starPath.lineTo(180.03f, 252.84f);
        starPath.lineTo(156.7f, 252.56f);
        starPath.lineTo(138.0f, 266.5f);
        starPath.lineTo(119.3f, 252.56f);
        starPath.lineTo(95.97f, 252.84f);
        starPath.lineTo(89.03f, 230.58f);
        starPath.lineTo(70.0f, 217.09f);
        starPath.lineTo(77.47f, 195.0f);
        starPath.lineTo(70.0f, 172.91f);
        starPath.lineTo(89.03f, 159.42f);
        starPath.lineTo(95.97f, 137.16f);
        starPath.lineTo(119.3f, 137.44f);
        starPath.lineTo(138.0f, 123.5f);
        starPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Vertical gradient along the star's centre line. It runs from the bottom tip (y = 266.5)
        // to the top tip (y = 123.5), so it spans the full 143-unit height.
        paint.setShader(CacheForSuchtFreiZertBezier.starPathGradient.get(waxGradient, 138.0f, 266.5f, 138.0f, 123.5f));
        // The shadow is built in its own layer so the tint step below blends only with the shadow,
        // not with the text already on the canvas. After paint.reset() the alpha is 255, so this
        // layer is composited fully opaque.
        _canvas.saveLayerAlpha(null, (int)(paint.getAlpha()), Canvas.ALL_SAVE_FLAG);
        // The offset applies only inside this layer. The restore on the outer layer pops it, so
        // the real star is drawn unshifted.
        _canvas.translate(shadow.dx, shadow.dy);
        Paint shadowPaint = CacheForSuchtFreiZertBezier.shadowPaint;
        // A copy of the star paint, shader included, so the silhouette has exactly the star's
        // shape and coverage. Blurring the copy leaves the paint for the real star sharp.
        shadowPaint.set(paint);
        shadow.setBlurOfPaint(shadowPaint);
        // Draws the offset, blurred silhouette that will become the shadow.
        _canvas.drawPath(starPath, shadowPaint);
        // With SRC_IN, the next layer is kept only where the silhouette already has coverage.
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        _canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        // Floods the inner layer with the shadow color. When restored through SRC_IN, this
        // recolors the blurred silhouette and nothing outside it.
        _canvas.drawColor(shadow.color);
        // Composites the tint onto the silhouette.
        _canvas.restore();
        // Composites the finished shadow onto the canvas and undoes the shadow translate.
        _canvas.restore();
        // The star is drawn after its shadow so it covers it.
        _canvas.drawPath(starPath, paint);

        // Balances the save at the start, removing this method's translate and scale.
        _canvas.restore();
    }

    // Draws the certificate into its default 941 x 1253 frame, aspect-fit.
    public static void drawCertificate(Canvas _canvas, Context context,
            float stampState, java.lang.String certificateNumber, java.lang.String certificateUnit) {
        drawCertificate(_canvas, context, new RectF(0, 0, 941, 1253),
                ResizingBehavior.AspectFit, stampState, certificateNumber, certificateUnit);
    }

    //// Gradient Declarations
    public static PaintCodeGradient waxGradient = null;

    /**
     * Objects shared by every drawing routine in this class. The blend modes are built once and
     * reused for each shadow rather than allocated per draw.
     */
    private static class GlobalCache {
        static PaintCodeBitmap right_hand = new PaintCodeBitmap();
        static PaintCodeBitmap left_hand = new PaintCodeBitmap();
        static PaintCodeBitmap stockvectortrophyvectoricon528274240 = new PaintCodeBitmap();
        static PaintCodeBitmap vorlage_zertifikat = new PaintCodeBitmap();
        static PaintCodeBitmap iTunesArtwork = new PaintCodeBitmap();
        static PaintCodeBitmap _6762 = new PaintCodeBitmap();

        //// Blend Mode Declarations
        static PorterDuffXfermode blendModeSourceIn =
                new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        static PorterDuffXfermode blendModeDestinationOut =
                new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    /**
     * Per-routine cache, so drawing allocates no Paint, Path or RectF once the class is loaded.
     * Everything here is reset and refilled on each draw.
     */
    private static class CacheForSuchtFreiZertBezier {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow shadow2 = new PaintCodeShadow();
        /**
         * Design frame for drawSuchtFreiZertBezier. All path coordinates above are in these 216 x
         * 267 units, and the scale factors are taken against this width and height.
         */
        private static RectF originalFrame = new RectF(0, 0, 216, 267);
        private static RectF resizedFrame = new RectF();
        private static RectF textZertifikatRect = new RectF();
        private static Path textZertifikatPath = new Path();
        private static RectF textSuchtfreiRect = new RectF();
        private static Path textSuchtfreiPath = new Path();
        private static RectF starRect = new RectF();
        private static Path starPath = new Path();
        /**
         * Gradient wrapper for the star fill. It is given waxGradient and the star's vertical end
         * points on every draw.
         */
        private static PaintCodeLinearGradient starPathGradient = new PaintCodeLinearGradient();
    }

    /**
     * Modes passed to resizingBehaviorApply to place the design frame inside the target rectangle.
     */
    public enum ResizingBehavior {
        AspectFit,
        AspectFill,
        Stretch,
        Center,
    }
}
