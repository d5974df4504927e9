package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

/**
 * Drawing code for the abstinence achievement graphics, such as the certificate,
 * painted onto a canvas and scaled to a target frame.
 */
public class AchievementsStyleKit {

    //// Resizing Behavior
    public enum ResizingBehavior {
        /**
         * This value is passed to resizingBehaviorApply for the whole certificate. The two nested
         * symbols always use Stretch, whatever the caller chooses.
         */
        AspectFit,

        AspectFill,

        Stretch,

        Center
    }

    //// Drawing Methods

    public static void drawCertificate(Canvas canvas, Context context, RectF targetFrame, ResizingBehavior resizing, float stampState, String certificateNumber, String certificateUnit) {
        // Draws the certificate in a 941 by 1253 design space mapped onto targetFrame. stampState
        // affects only the rotation and scale of the second symbol. context, certificateNumber and
        // certificateUnit are used only by the drawCanvas5 call.
        Stack<Matrix> parents = new Stack<Matrix>();
        // Every translate, rotate and scale applied for Innerst Left Top, the two symbols and
        // Group 2 is also appended to this top matrix with post calls. canvas.restore() does not
        // undo these appends, so the matrix keeps accumulating across all of those blocks.
        parents.push(new Matrix());



        //// Color Declarations
        int teal = Color.argb(0xff, 0x06, 0x98, 0x8f);
        // White is used only for the gradient's middle stop and its two blends.
        int white = Color.argb(0xff, 0xff, 0xff, 0xff);
        // Begin and end hold the same value, which makes the scroll gradient symmetric around
        // white.
        int lineGradientBegin = Color.argb(0xff, 0x92, 0x71, 0x3f);
        int lineGradientEnd = Color.argb(0xff, 0x92, 0x71, 0x3f);
        // Black fills both Fill 33 and Fill 35.
        int black = Color.argb(0xff, 0x00, 0x00, 0x00);

        //// Abstracted Paint - just a helper object
        Paint paint = CacheForCertificate.paint;

        //// Declaration Method
        {
            //// Center Part Declarations
            PaintCodeGradient centerPartFillGradient = CacheForCertificate.scrollGradient;
            // The gradient is built only on the first call and kept in a static field. While a
            // cached instance exists, editing these colors or stops has no effect. All its inputs
            // are constants, so one instance serves every call.
            if (CacheForCertificate.scrollGradient == null) {
                // Five colors pair index by index with five positions. Both ends hold the same
                // value, so the fill runs from that color to white at 0.5 and back again.
                centerPartFillGradient = CacheForCertificate.scrollGradient = new PaintCodeGradient(
                        new int[] {lineGradientBegin,
                                PaintCodeColor.colorByBlendingColors(lineGradientBegin, 0.5f, white),
                                white,
                                PaintCodeColor.colorByBlendingColors(white, 0.5f, lineGradientEnd),
                                lineGradientEnd},
                        new float[] {0.06f, 0.33f, 0.5f, 0.7f, 0.9f});
            }

            //// Variable Declarations
            float fadeInAlpha = 12f * stampState;
            float fadeInScale = 1f + 3f * stampState;


            //// Resizing Behavior
            canvas.save();
            // This cached rect is passed to resizingBehaviorApply and then read for the translate
            // and scale, so that call is what fills it on every draw.
            RectF certificateFrame = CacheForCertificate.resizedFrame;
            // The original frame and the 941 and 1253 divisors below must describe the same size,
            // or the scale will not match what the resizing computed.
            resizingBehaviorApply(resizing, CacheForCertificate.originalFrame, targetFrame, certificateFrame);
            canvas.translate(certificateFrame.left, certificateFrame.top);
            // This maps the 941 by 1253 design space onto the frame. A 470.5 by 626.5 frame gives
            // 0.5 on both axes. A frame with a different aspect ratio gives unequal factors and
            // distorts every shape.
            canvas.scale(certificateFrame.width() / 941f, certificateFrame.height() / 1253f);

            //// Center Part
            {
                // Shapes are painted in the order they appear and overlap one another. The Top
                // Roll, drawn later, covers the top of this part: its rect spans y 49.45 to 304.7,
                // while this one starts at 146.5. The symbols and Group 2 land on top of
                // everything, so moving a block changes what shows.
                RectF centerPartRect = CacheForCertificate.centerPartRect;
                centerPartRect.set(47.93f, 146.5f, 817.35f, 1191.31f);
                Path centerPartPath = CacheForCertificate.centerPartPath;
                // The path object is cached between calls. Without reset() every call would append
                // another copy of the outline.
                centerPartPath.reset();
                centerPartPath.moveTo(378.53f, 287.99f);
                centerPartPath.cubicTo(225.66f, 311.67f, 94.9f, 301.8f, 94.9f, 301.8f);
                centerPartPath.cubicTo(94.9f, 301.8f, 75.11f, 276.16f, 69.29f, 251.69f);
                centerPartPath.cubicTo(63.47f, 227.23f, 62.31f, 219.73f, 62.31f, 210.66f);
                centerPartPath.cubicTo(62.31f, 201.58f, 69.29f, 199.21f, 69.29f, 199.21f);
                centerPartPath.lineTo(92.96f, 199.61f);
                centerPartPath.lineTo(88.69f, 186.19f);
                centerPartPath.lineTo(124, 176.72f);
                centerPartPath.lineTo(84.81f, 176.33f);
                centerPartPath.cubicTo(84.81f, 176.33f, 75.11f, 140.03f, 58.04f, 147.52f);
                centerPartPath.cubicTo(40.97f, 155.02f, 50.67f, 219.73f, 50.67f, 219.73f);
                centerPartPath.lineTo(88.69f, 391.37f);
                centerPartPath.lineTo(131.76f, 390.98f);
                centerPartPath.lineTo(92.57f, 403.21f);
                centerPartPath.lineTo(105.38f, 465.95f);
                centerPartPath.lineTo(125.94f, 467.92f);
                centerPartPath.lineTo(107.71f, 474.63f);
                centerPartPath.lineTo(137.19f, 633.65f);
                centerPartPath.lineTo(195, 639.57f);
                centerPartPath.lineTo(143.79f, 659.69f);
                centerPartPath.lineTo(160.86f, 773.33f);
                centerPartPath.lineTo(209.36f, 773.33f);
                centerPartPath.lineTo(165.52f, 787.53f);
                centerPartPath.lineTo(183.36f, 919.72f);
                centerPartPath.lineTo(205.09f, 920.9f);
                centerPartPath.lineTo(185.69f, 929.19f);
                centerPartPath.lineTo(205.09f, 1105.17f);
                centerPartPath.cubicTo(205.09f, 1105.17f, 214.4f, 1183.3f, 229.54f, 1190.4f);
                centerPartPath.cubicTo(244.67f, 1197.5f, 250.49f, 1160.81f, 250.49f, 1160.81f);
                centerPartPath.lineTo(289.67f, 1151.73f);
                centerPartPath.lineTo(249.71f, 1152.13f);
                centerPartPath.lineTo(250.88f, 1135.55f);
                centerPartPath.lineTo(226.04f, 1140.29f);
                centerPartPath.cubicTo(226.04f, 1140.29f, 215.28f, 1109.91f, 213.24f, 1078.34f);
                centerPartPath.cubicTo(212.28f, 1063.44f, 211.43f, 1044.2f, 214.02f, 1031.78f);
                centerPartPath.cubicTo(216.91f, 1017.9f, 223.33f, 1011.65f, 223.33f, 1011.65f);
                centerPartPath.lineTo(817.35f, 933.92f);
                centerPartPath.lineTo(791.35f, 804.5f);
                centerPartPath.lineTo(754.1f, 802.13f);
                centerPartPath.lineTo(788.63f, 790.3f);
                centerPartPath.lineTo(742.85f, 548.42f);
                centerPartPath.lineTo(717.63f, 542.5f);
                centerPartPath.lineTo(740.14f, 535.79f);
                centerPartPath.lineTo(717.24f, 378.75f);
                centerPartPath.lineTo(674.95f, 378.35f);
                centerPartPath.lineTo(721.12f, 367.7f);
                centerPartPath.lineTo(697.46f, 226.83f);
                centerPartPath.cubicTo(697.46f, 226.83f, 531.39f, 264.32f, 378.53f, 287.99f);
                centerPartPath.close();
                // The shared paint still carries the previous shape's shader, style and color. So
                // each shape starts with reset() and then sets everything it needs.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                // Every shape passes the same centerPartFillGradient; only the four coordinates
                // given with it change from shape to shape.
                paint.setShader(CacheForCertificate.centerPartPathGradient.get(centerPartFillGradient, 376.41f, 107.9f, 505.34f, 1157.97f));
                canvas.drawPath(centerPartPath, paint);
            }

            //// Innsert Bottom
            {
                RectF innsertBottomRect = CacheForCertificate.innsertBottomRect;
                innsertBottomRect.set(221.57f, 1059.02f, 232.13f, 1080.92f);
                Path innsertBottomPath = CacheForCertificate.innsertBottomPath;
                innsertBottomPath.reset();
                innsertBottomPath.moveTo(232.13f, 1078.9f);
                innsertBottomPath.lineTo(223.98f, 1080.92f);
                innsertBottomPath.cubicTo(223.98f, 1080.92f, 218.55f, 1060.73f, 223.98f, 1059.11f);
                innsertBottomPath.cubicTo(229.42f, 1057.49f, 232.13f, 1078.9f, 232.13f, 1078.9f);
                innsertBottomPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.innsertBottomPathGradient.get(centerPartFillGradient, 225.1f, 1058.94f, 227.74f, 1080.46f));
                canvas.drawPath(innsertBottomPath, paint);
            }

            //// Inner Bottom
            {
                RectF innerBottomRect = CacheForCertificate.innerBottomRect;
                innerBottomRect.set(221.85f, 1055.47f, 249.78f, 1141.48f);
                Path innerBottomPath = CacheForCertificate.innerBottomPath;
                innerBottomPath.reset();
                innerBottomPath.moveTo(222.3f, 1058.67f);
                innerBottomPath.lineTo(241.22f, 1055.47f);
                innerBottomPath.lineTo(249.78f, 1138.28f);
                innerBottomPath.lineTo(221.85f, 1141.48f);
                innerBottomPath.cubicTo(221.85f, 1141.48f, 240.2f, 1142.55f, 234.47f, 1100.67f);
                innerBottomPath.cubicTo(228.73f, 1058.8f, 222.3f, 1058.67f, 222.3f, 1058.67f);
                innerBottomPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.innerBottomPathGradient.get(centerPartFillGradient, 226.48f, 1057.28f, 236.62f, 1139.89f));
                canvas.drawPath(innerBottomPath, paint);
            }

            //// Bottom Roll
            {
                RectF bottomRollRect = CacheForCertificate.bottomRollRect;
                bottomRollRect.set(224.18f, 932.7f, 894.28f, 1190.79f);
                Path bottomRollPath = CacheForCertificate.bottomRollPath;
                bottomRollPath.reset();
                bottomRollPath.moveTo(546.18f, 953.29f);
                bottomRollPath.cubicTo(720.75f, 929.62f, 818.91f, 933.57f, 818.91f, 933.57f);
                bottomRollPath.cubicTo(818.91f, 933.57f, 846.84f, 930.8f, 855.37f, 935.14f);
                bottomRollPath.cubicTo(863.91f, 939.48f, 875.93f, 973.81f, 875.93f, 973.81f);
                bottomRollPath.lineTo(849.94f, 980.51f);
                bottomRollPath.lineTo(876.71f, 980.51f);
                bottomRollPath.lineTo(892.23f, 1039.69f);
                bottomRollPath.lineTo(835.98f, 1054.68f);
                bottomRollPath.lineTo(893.39f, 1054.29f);
                bottomRollPath.cubicTo(893.39f, 1054.29f, 896.5f, 1075.59f, 891.07f, 1089.01f);
                bottomRollPath.cubicTo(885.63f, 1102.42f, 872.44f, 1099.26f, 872.44f, 1099.26f);
                bottomRollPath.cubicTo(872.44f, 1099.26f, 730.84f, 1093.74f, 571.78f, 1116.62f);
                bottomRollPath.cubicTo(412.72f, 1139.51f, 236.2f, 1190.79f, 236.2f, 1190.79f);
                bottomRollPath.cubicTo(236.2f, 1190.79f, 241.54f, 1186.55f, 245.13f, 1179.35f);
                bottomRollPath.cubicTo(248.72f, 1172.15f, 249.39f, 1160.02f, 249.39f, 1160.02f);
                bottomRollPath.lineTo(287.03f, 1152.53f);
                bottomRollPath.lineTo(249.39f, 1153.31f);
                bottomRollPath.cubicTo(249.39f, 1153.31f, 247.54f, 1120.51f, 244.35f, 1090.59f);
                bottomRollPath.cubicTo(241.46f, 1063.45f, 237.96f, 1038.9f, 238.14f, 1038.9f);
                bottomRollPath.cubicTo(238.53f, 1038.9f, 299.05f, 1025.09f, 299.05f, 1025.09f);
                bottomRollPath.lineTo(234.65f, 1024.7f);
                bottomRollPath.lineTo(224.18f, 1011.29f);
                bottomRollPath.cubicTo(224.18f, 1011.29f, 371.6f, 976.96f, 546.18f, 953.29f);
                bottomRollPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.bottomRollPathGradient.get(centerPartFillGradient, 544.33f, 953.3f, 568.48f, 1150.0f));
                canvas.drawPath(bottomRollPath, paint);
            }

            //// First Inner Bottom
            {
                RectF firstInnerBottomRect = CacheForCertificate.firstInnerBottomRect;
                firstInnerBottomRect.set(212.32f, 1011.36f, 302.74f, 1140.49f);
                Path firstInnerBottomPath = CacheForCertificate.firstInnerBottomPath;
                firstInnerBottomPath.reset();
                firstInnerBottomPath.moveTo(302.74f, 1024.11f);
                firstInnerBottomPath.lineTo(235.23f, 1023.71f);
                firstInnerBottomPath.cubicTo(235.23f, 1023.71f, 230.39f, 1004.97f, 221.07f, 1013.65f);
                firstInnerBottomPath.cubicTo(211.76f, 1022.33f, 212.35f, 1046.2f, 212.35f, 1046.2f);
                firstInnerBottomPath.cubicTo(212.35f, 1046.2f, 211.86f, 1075.69f, 215.26f, 1099.26f);
                firstInnerBottomPath.cubicTo(218.65f, 1122.84f, 225.92f, 1140.49f, 225.92f, 1140.49f);
                firstInnerBottomPath.cubicTo(225.92f, 1140.49f, 234.56f, 1138.32f, 236.01f, 1123.13f);
                firstInnerBottomPath.cubicTo(237.47f, 1107.94f, 232.13f, 1078.95f, 232.13f, 1078.95f);
                firstInnerBottomPath.lineTo(223.6f, 1080.52f);
                firstInnerBottomPath.cubicTo(223.6f, 1080.52f, 221.56f, 1071.25f, 221.66f, 1065.93f);
                firstInnerBottomPath.cubicTo(221.75f, 1060.6f, 223.98f, 1059.22f, 223.98f, 1059.22f);
                firstInnerBottomPath.lineTo(240.28f, 1055.67f);
                firstInnerBottomPath.lineTo(240.28f, 1040.28f);
                firstInnerBottomPath.lineTo(302.74f, 1024.11f);
                firstInnerBottomPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.firstInnerBottomPathGradient.get(centerPartFillGradient, 252.39f, 1008.06f, 268.02f, 1135.32f));
                canvas.drawPath(firstInnerBottomPath, paint);
            }

            //// Bezier
            {
                RectF bezierRect = CacheForCertificate.bezierRect;
                bezierRect.set(64.26f, 199.03f, 105.02f, 270.97f);
                Path bezierPath = CacheForCertificate.bezierPath;
                bezierPath.reset();
                bezierPath.moveTo(93.95f, 270.53f);
                bezierPath.cubicTo(99.25f, 271.14f, 105.02f, 270.94f, 105.02f, 270.94f);
                bezierPath.cubicTo(105.02f, 270.94f, 103.75f, 251.57f, 100.36f, 233.59f);
                bezierPath.cubicTo(96.96f, 215.61f, 91.83f, 199.03f, 91.83f, 199.03f);
                bezierPath.lineTo(64.26f, 199.43f);
                bezierPath.cubicTo(64.26f, 199.43f, 67.16f, 196.29f, 74.44f, 210.74f);
                bezierPath.cubicTo(77.26f, 216.35f, 82.28f, 232.96f, 83.77f, 246.7f);
                bezierPath.cubicTo(84.96f, 257.71f, 84.2f, 268.51f, 84.2f, 268.51f);
                bezierPath.cubicTo(84.2f, 268.51f, 88.65f, 269.93f, 93.95f, 270.53f);
                bezierPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.bezierPathGradient.get(centerPartFillGradient, 80.22f, 197.27f, 89.5f, 272.84f));
                canvas.drawPath(bezierPath, paint);
            }

            //// Top Roll
            {
                RectF topRollRect = CacheForCertificate.topRollRect;
                topRollRect.set(60.38f, 49.45f, 734.67f, 304.7f);
                Path topRollPath = CacheForCertificate.topRollPath;
                topRollPath.reset();
                topRollPath.moveTo(75.13f, 157.93f);
                topRollPath.cubicTo(68.14f, 148.84f, 60.38f, 146.87f, 60.38f, 146.87f);
                topRollPath.cubicTo(60.38f, 146.87f, 217.97f, 154.77f, 380.23f, 125.93f);
                topRollPath.cubicTo(542.49f, 97.08f, 709.4f, 49.67f, 709.4f, 49.67f);
                topRollPath.cubicTo(709.4f, 49.67f, 714.06f, 46.9f, 720.27f, 61.13f);
                topRollPath.cubicTo(722.93f, 67.22f, 726.86f, 80.71f, 729.2f, 94.32f);
                topRollPath.cubicTo(732.31f, 112.45f, 733.47f, 130.67f, 733.47f, 130.67f);
                topRollPath.lineTo(681.84f, 144.89f);
                topRollPath.lineTo(733.08f, 143.71f);
                topRollPath.cubicTo(733.08f, 143.71f, 736.38f, 178.97f, 733.47f, 198.63f);
                topRollPath.cubicTo(730.55f, 218.29f, 721.82f, 221.55f, 721.82f, 221.55f);
                topRollPath.lineTo(697.37f, 227.48f);
                topRollPath.cubicTo(697.37f, 227.48f, 563.45f, 257.5f, 413.22f, 285.56f);
                topRollPath.cubicTo(263, 313.61f, 94.54f, 302.55f, 94.54f, 302.55f);
                topRollPath.cubicTo(94.54f, 302.55f, 103.46f, 298.99f, 104.63f, 274.89f);
                topRollPath.cubicTo(105.79f, 250.79f, 88.32f, 185.99f, 88.32f, 185.99f);
                topRollPath.lineTo(121.32f, 177.69f);
                topRollPath.lineTo(85.22f, 178.08f);
                topRollPath.cubicTo(85.22f, 178.08f, 82.11f, 167.02f, 75.13f, 157.93f);
                topRollPath.close();
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.topRollPathGradient.get(centerPartFillGradient, 391.04f, 88.65f, 415.41f, 287.1f));
                canvas.drawPath(topRollPath, paint);
            }

            //// Group
            {
                //// Innerst Left Top
                {
                    // This block has its own save and restore so the translate applies only to
                    // Innerst Left Top. Bezier 2 after it draws in the untranslated design space.
                    canvas.save();
                    canvas.translate(83.47f, 251.55f);
                    parents.peek().postTranslate(83.47f, 251.55f);

                    {
                        RectF innerstLeftTopRect = CacheForCertificate.innerstLeftTopRect;
                        // The path is laid out around the origin. After the translate by (83.47,
                        // 251.55) it covers about x 61.69 to 105.01 and y 200.35 to 302.5.
                        innerstLeftTopRect.set(-21.78f, -51.2f, 21.54f, 50.95f);
                        Path innerstLeftTopPath = CacheForCertificate.innerstLeftTopPath;
                        innerstLeftTopPath.reset();
                        innerstLeftTopPath.moveTo(10.85f, 19.09f);
                        innerstLeftTopPath.lineTo(21.54f, 19.09f);
                        innerstLeftTopPath.cubicTo(21.54f, 19.09f, 20.26f, 56.68f, 10.85f, 50.2f);
                        innerstLeftTopPath.cubicTo(1.45f, 43.72f, -9.54f, 19.09f, -16.07f, -6.83f);
                        innerstLeftTopPath.cubicTo(-22.61f, -32.75f, -25.25f, -53.74f, -14.56f, -50.95f);
                        innerstLeftTopPath.cubicTo(-3.87f, -48.16f, 0.19f, -2.74f, 0.19f, -2.74f);
                        innerstLeftTopPath.lineTo(-7.76f, -2.84f);
                        innerstLeftTopPath.cubicTo(-7.76f, -2.84f, -7.44f, 7.92f, -3.01f, 13.11f);
                        innerstLeftTopPath.cubicTo(1.42f, 18.3f, 10.85f, 19.09f, 10.85f, 19.09f);
                        innerstLeftTopPath.close();
                        paint.reset();
                        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setShader(CacheForCertificate.innerstLeftTopPathGradient.get(centerPartFillGradient, -5.48f, -52.57f, 7.32f, 51.66f));
                        canvas.drawPath(innerstLeftTopPath, paint);
                    }

                    canvas.restore();
                }


                //// Bezier 2
                {
                    RectF bezier2Rect = CacheForCertificate.bezier2Rect;
                    bezier2Rect.set(75.52f, 248.61f, 84.83f, 267.78f);
                    Path bezier2Path = CacheForCertificate.bezier2Path;
                    bezier2Path.reset();
                    bezier2Path.moveTo(75.53f, 248.61f);
                    bezier2Path.lineTo(83.8f, 248.61f);
                    bezier2Path.cubicTo(83.8f, 248.61f, 84.52f, 252.86f, 84.62f, 257.7f);
                    bezier2Path.cubicTo(84.73f, 262.54f, 84.83f, 267.78f, 84.83f, 267.78f);
                    bezier2Path.cubicTo(84.83f, 267.78f, 79.56f, 265.9f, 77.39f, 261.06f);
                    bezier2Path.cubicTo(75.22f, 256.22f, 75.53f, 248.61f, 75.53f, 248.61f);
                    bezier2Path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShader(CacheForCertificate.bezier2PathGradient.get(centerPartFillGradient, 80.17f, 248.61f, 80.17f, 267.78f));
                    canvas.drawPath(bezier2Path, paint);
                }
            }

            {
                //// Symbol 1 Drawing
                canvas.save();
                // The translate comes before the rotate, so the symbol turns about (456.02,
                // 579.69).
                canvas.translate(456.02f, 579.69f);
                parents.peek().postTranslate(456.02f, 579.69f);
                canvas.rotate(-9.23f);
                parents.peek().postRotate(-9.23f);

                RectF symbolRect = CacheForCertificate.symbolRect;
                // The rect is 448 by 560 and centred on the pivot, so the rotation turns the
                // symbol about its own centre.
                symbolRect.set(-224, -280, 224, 280);



                //// Clip Symbol
                canvas.save();
                // The clip and the corner translate both act in the rotated frame.
                // drawSuchtFreiZertBezier then draws into (0, 0, 448, 560), exactly the clipped
                // area, and anything it paints outside that is cut off.
                canvas.clipRect(symbolRect);
                canvas.translate(symbolRect.left, symbolRect.top);


                RectF symbolResizing = CacheForCertificate.symbolTargetRect;
                symbolResizing.set(0, 0, symbolRect.width(), symbolRect.height());
                drawSuchtFreiZertBezier(canvas, symbolResizing, ResizingBehavior.Stretch);

                //// Cleanup after Clip Symbol
                canvas.restore();

                // The inner restore drops the clip and the corner translate; this one drops the
                // rotation and the centre translate. Symbol 2 then starts again from the plain
                // design space.
                canvas.restore();
            }

            {
                //// Symbol 2 Drawing
                canvas.save();
                canvas.translate(495.95f, 754.77f);
                parents.peek().postTranslate(495.95f, 754.77f);
                // fadeInAlpha is used here only as a rotation angle in degrees. With stampState
                // 0.5 the second symbol turns 6 degrees counter-clockwise and is scaled by 2.5.
                canvas.rotate(-fadeInAlpha);
                parents.peek().postRotate(-fadeInAlpha);
                // Because the translate comes first, the rotation and the scale pivot on (495.95,
                // 754.77) rather than on the design origin.
                canvas.scale(fadeInScale, fadeInScale);
                parents.peek().postScale(fadeInScale, fadeInScale);

                RectF symbol2Rect = CacheForCertificate.symbol2Rect;
                // This rect is not centred on the pivot. Unscaled, its top-left lands at (495.95 -
                // 79.95, 754.77 - 168.77) = (416, 586), and it is 248 by 221.5. Rotation and
                // scaling therefore happen about a point 79.95 in from its left edge and 168.77
                // down from its top.
                symbol2Rect.set(-79.95f, -168.77f, -79.95f + 248, -168.77f + 221.5f);



                //// Clip Symbol 2
                canvas.save();
                // The clip is set after the scale, so it grows with the symbol. At stampState 1
                // the visible area is 992 by 886 design units.
                canvas.clipRect(symbol2Rect);
                canvas.translate(symbol2Rect.left, symbol2Rect.top);


                RectF symbol2Resizing = CacheForCertificate.symbol2TargetRect;
                symbol2Resizing.set(0, 0, symbol2Rect.width(), symbol2Rect.height());
                // certificateNumber and certificateUnit reach the drawing only through this call.
                // drawCanvas5 gets the same 248 by 221.5 box that the clip allows, before the
                // scale.
                drawCanvas5(canvas, context, symbol2Resizing, ResizingBehavior.Stretch, certificateNumber, certificateUnit);

                //// Cleanup after Clip Symbol 2
                canvas.restore();

                // This drops the translate, the rotation and the stampState scale, so Group 2 is
                // not affected by them.
                canvas.restore();
            }

            //// Group 2
            {
                //// Fill 32
                canvas.save();
                // This translate and the rotate below stay in force through Fill 33 and Fill 35,
                // because their matching restore comes only in the cleanup at the end. Those paths
                // are therefore in this rotated frame, with its origin at (250, 900). Example:
                // Fill 35's corner (101.12, 42.17) ends up near (356.6, 925.4) in design units.
                canvas.translate(250, 900);
                parents.peek().postTranslate(250, 900);
                // This is the same -9.23 degrees as Symbol 1, so the two stay parallel.
                canvas.rotate(-9.23f);
                parents.peek().postRotate(-9.23f);

                RectF fill32Rect = CacheForCertificate.fill32Rect;
                fill32Rect.set(0, 0,  91.26f,  91.26f);
                Path fill32Path = CacheForCertificate.fill32Path;
                fill32Path.reset();
                fill32Path.moveTo(64.06f, 18.43f);
                fill32Path.lineTo(51.52f, 18.43f);
                fill32Path.lineTo(51.52f, 30.69f);
                fill32Path.lineTo(39.34f, 30.69f);
                fill32Path.lineTo(39.34f, 42.95f);
                fill32Path.lineTo(35.07f, 42.95f);
                fill32Path.lineTo(35.07f, 26.66f);
                fill32Path.lineTo(47.09f, 26.66f);
                fill32Path.lineTo(47.09f, 13.91f);
                fill32Path.lineTo(59.55f, 13.91f);
                fill32Path.lineTo(45.63f, 0.0f);
                fill32Path.lineTo(0.0f, 45.63f);
                fill32Path.lineTo(45.63f, 91.26f);
                fill32Path.lineTo(91.26f, 45.63f);
                fill32Path.lineTo(64.06f, 18.43f);
                fill32Path.close();
                // This clears the shader left on the shared paint by Bezier 2. A paint's shader
                // takes precedence over its color, so without this reset the teal below would not
                // show.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // The fill type belongs to the path, so paint.reset() leaves it alone, and
                // Path.reset() keeps it as well. Setting it before drawPath on every call keeps it
                // explicit.
                fill32Path.setFillType(Path.FillType.EVEN_ODD);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(teal);
                canvas.drawPath(fill32Path, paint);


                //// Fill 33
                {
                    // Both text fills sit just right of Fill 32's 91.26-unit square, starting near
                    // x 101. Fill 35 spans y 42.17 to 57.92, above Fill 33 at 63.42 to 79.11.
                    RectF fill33Rect = CacheForCertificate.fill33Rect;
                    fill33Rect.set(102.44f, 63.42f, 217.05f, 79.11f);
                    Path fill33Path = CacheForCertificate.fill33Path;
                    fill33Path.reset();
                    fill33Path.moveTo(104.18f, 71.95f);
                    fill33Path.lineTo(108.35f, 71.95f);
                    fill33Path.cubicTo(108.59f, 71.95f, 108.63f, 71.91f, 108.63f, 71.67f);
                    fill33Path.lineTo(108.63f, 70.74f);
                    fill33Path.cubicTo(108.63f, 70.5f, 108.59f, 70.46f, 108.35f, 70.46f);
                    fill33Path.lineTo(104.18f, 70.46f);
                    fill33Path.lineTo(104.18f, 65.74f);
                    fill33Path.lineTo(108.9f, 65.74f);
                    fill33Path.cubicTo(109.01f, 65.74f, 109.05f, 65.74f, 109.12f, 65.7f);
                    fill33Path.cubicTo(109.2f, 65.63f, 109.2f, 65.59f, 109.22f, 65.55f);
                    fill33Path.lineTo(109.52f, 64.66f);
                    fill33Path.lineTo(109.58f, 64.4f);
                    fill33Path.cubicTo(109.58f, 64.32f, 109.54f, 64.25f, 109.31f, 64.25f);
                    fill33Path.lineTo(102.7f, 64.25f);
                    fill33Path.cubicTo(102.53f, 64.25f, 102.44f, 64.34f, 102.44f, 64.51f);
                    fill33Path.lineTo(102.44f, 78.56f);
                    fill33Path.cubicTo(102.44f, 78.73f, 102.53f, 78.82f, 102.7f, 78.82f);
                    fill33Path.lineTo(103.89f, 78.82f);
                    fill33Path.cubicTo(104.12f, 78.82f, 104.18f, 78.77f, 104.18f, 78.52f);
                    fill33Path.lineTo(104.18f, 71.95f);
                    fill33Path.close();
                    fill33Path.moveTo(112.9f, 71.55f);
                    fill33Path.cubicTo(113.41f, 70.99f, 114.15f, 69.89f, 114.9f, 69.89f);
                    fill33Path.cubicTo(115.3f, 69.89f, 115.49f, 70.08f, 115.6f, 70.08f);
                    fill33Path.cubicTo(115.69f, 70.08f, 115.71f, 69.97f, 115.73f, 69.93f);
                    fill33Path.lineTo(116.2f, 68.84f);
                    fill33Path.cubicTo(116.22f, 68.78f, 116.26f, 68.72f, 116.26f, 68.68f);
                    fill33Path.cubicTo(116.26f, 68.48f, 115.71f, 68.31f, 115.22f, 68.31f);
                    fill33Path.cubicTo(113.98f, 68.31f, 113.22f, 69.51f, 112.67f, 70.1f);
                    fill33Path.cubicTo(112.58f, 69.63f, 112.22f, 68.31f, 111.84f, 68.31f);
                    fill33Path.cubicTo(111.8f, 68.31f, 111.71f, 68.36f, 111.62f, 68.42f);
                    fill33Path.lineTo(110.84f, 68.91f);
                    fill33Path.cubicTo(110.8f, 68.93f, 110.71f, 68.99f, 110.69f, 69.12f);
                    fill33Path.cubicTo(110.69f, 69.19f, 110.75f, 69.36f, 110.92f, 69.65f);
                    fill33Path.cubicTo(111.22f, 70.19f, 111.28f, 70.89f, 111.28f, 71.27f);
                    fill33Path.lineTo(111.28f, 78.56f);
                    fill33Path.cubicTo(111.28f, 78.73f, 111.37f, 78.82f, 111.54f, 78.82f);
                    fill33Path.lineTo(112.65f, 78.82f);
                    fill33Path.cubicTo(112.82f, 78.82f, 112.9f, 78.73f, 112.9f, 78.56f);
                    fill33Path.lineTo(112.9f, 71.55f);
                    fill33Path.close();
                    fill33Path.moveTo(120.21f, 68.93f);
                    fill33Path.cubicTo(120.21f, 68.74f, 120.17f, 68.61f, 119.94f, 68.61f);
                    fill33Path.lineTo(116.94f, 68.61f);
                    fill33Path.cubicTo(116.77f, 68.61f, 116.68f, 68.7f, 116.68f, 68.87f);
                    fill33Path.lineTo(116.68f, 69.67f);
                    fill33Path.cubicTo(116.68f, 69.84f, 116.77f, 69.93f, 116.94f, 69.93f);
                    fill33Path.lineTo(118.6f, 69.93f);
                    fill33Path.lineTo(118.6f, 78.56f);
                    fill33Path.cubicTo(118.6f, 78.73f, 118.68f, 78.82f, 118.85f, 78.82f);
                    fill33Path.lineTo(119.96f, 78.82f);
                    fill33Path.cubicTo(120.13f, 78.82f, 120.21f, 78.73f, 120.21f, 78.56f);
                    fill33Path.lineTo(120.21f, 68.93f);
                    fill33Path.close();
                    fill33Path.moveTo(120.6f, 64.87f);
                    fill33Path.cubicTo(120.6f, 64.17f, 120.02f, 63.57f, 119.3f, 63.57f);
                    fill33Path.cubicTo(118.58f, 63.57f, 118.0f, 64.15f, 118.0f, 64.87f);
                    fill33Path.cubicTo(118.0f, 65.59f, 118.58f, 66.17f, 119.3f, 66.17f);
                    fill33Path.cubicTo(120.02f, 66.17f, 120.6f, 65.57f, 120.6f, 64.87f);
                    fill33Path.lineTo(120.6f, 64.87f);
                    fill33Path.close();
                    fill33Path.moveTo(124.34f, 72.74f);
                    fill33Path.cubicTo(124.34f, 71.67f, 124.77f, 69.63f, 126.72f, 69.63f);
                    fill33Path.cubicTo(128.57f, 69.63f, 128.93f, 71.63f, 128.93f, 72.74f);
                    fill33Path.lineTo(124.34f, 72.74f);
                    fill33Path.close();
                    fill33Path.moveTo(130.02f, 76.94f);
                    fill33Path.cubicTo(129.98f, 76.88f, 129.95f, 76.82f, 129.89f, 76.82f);
                    fill33Path.cubicTo(129.76f, 76.82f, 128.66f, 77.69f, 127.27f, 77.69f);
                    fill33Path.cubicTo(124.85f, 77.69f, 124.34f, 75.35f, 124.34f, 74.05f);
                    fill33Path.lineTo(130.44f, 74.05f);
                    fill33Path.cubicTo(130.68f, 74.05f, 130.68f, 73.88f, 130.68f, 73.59f);
                    fill33Path.cubicTo(130.68f, 71.76f, 130.36f, 68.31f, 126.81f, 68.31f);
                    fill33Path.cubicTo(124.17f, 68.31f, 122.6f, 70.59f, 122.6f, 73.71f);
                    fill33Path.cubicTo(122.6f, 76.94f, 124.26f, 79.09f, 127.08f, 79.11f);
                    fill33Path.cubicTo(128.66f, 79.11f, 130.44f, 78.24f, 130.44f, 78.01f);
                    fill33Path.cubicTo(130.44f, 77.94f, 130.4f, 77.9f, 130.38f, 77.84f);
                    fill33Path.lineTo(130.02f, 76.94f);
                    fill33Path.close();
                    fill33Path.moveTo(138.8f, 76.43f);
                    fill33Path.cubicTo(138.29f, 76.75f, 137.35f, 77.69f, 136.25f, 77.69f);
                    fill33Path.cubicTo(134.52f, 77.69f, 134.38f, 75.67f, 134.38f, 73.88f);
                    fill33Path.cubicTo(134.38f, 71.82f, 134.55f, 69.74f, 136.37f, 69.74f);
                    fill33Path.cubicTo(137.44f, 69.74f, 138.12f, 70.08f, 138.8f, 70.44f);
                    fill33Path.lineTo(138.8f, 76.43f);
                    fill33Path.close();
                    fill33Path.moveTo(140.41f, 63.7f);
                    fill33Path.cubicTo(140.41f, 63.59f, 140.41f, 63.42f, 140.24f, 63.42f);
                    fill33Path.cubicTo(140.1f, 63.45f, 140.16f, 63.42f, 139.99f, 63.47f);
                    fill33Path.lineTo(138.95f, 63.72f);
                    fill33Path.cubicTo(138.86f, 63.74f, 138.8f, 63.83f, 138.8f, 63.98f);
                    fill33Path.lineTo(138.8f, 69.04f);
                    fill33Path.cubicTo(138.22f, 68.68f, 137.5f, 68.31f, 136.18f, 68.31f);
                    fill33Path.cubicTo(133.72f, 68.31f, 132.63f, 70.87f, 132.63f, 73.93f);
                    fill33Path.cubicTo(132.63f, 76.56f, 133.67f, 79.11f, 135.95f, 79.11f);
                    fill33Path.cubicTo(137.52f, 79.11f, 138.56f, 78.22f, 139.07f, 77.86f);
                    fill33Path.cubicTo(139.16f, 78.2f, 139.54f, 79.11f, 139.84f, 79.11f);
                    fill33Path.cubicTo(139.88f, 79.11f, 139.92f, 79.09f, 140.01f, 79.05f);
                    fill33Path.lineTo(140.84f, 78.54f);
                    fill33Path.cubicTo(140.92f, 78.5f, 141.03f, 78.46f, 141.03f, 78.37f);
                    fill33Path.cubicTo(141.03f, 78.24f, 140.75f, 77.84f, 140.65f, 77.58f);
                    fill33Path.cubicTo(140.41f, 77.05f, 140.41f, 76.41f, 140.41f, 75.46f);
                    fill33Path.lineTo(140.41f, 63.7f);
                    fill33Path.close();
                    fill33Path.moveTo(145.22f, 71.55f);
                    fill33Path.cubicTo(145.73f, 70.99f, 146.48f, 69.89f, 147.22f, 69.89f);
                    fill33Path.cubicTo(147.62f, 69.89f, 147.82f, 70.08f, 147.92f, 70.08f);
                    fill33Path.cubicTo(148.01f, 70.08f, 148.03f, 69.97f, 148.05f, 69.93f);
                    fill33Path.lineTo(148.52f, 68.84f);
                    fill33Path.cubicTo(148.54f, 68.78f, 148.58f, 68.72f, 148.58f, 68.68f);
                    fill33Path.cubicTo(148.58f, 68.48f, 148.03f, 68.31f, 147.54f, 68.31f);
                    fill33Path.cubicTo(146.31f, 68.31f, 145.54f, 69.51f, 144.99f, 70.1f);
                    fill33Path.cubicTo(144.9f, 69.63f, 144.54f, 68.31f, 144.16f, 68.31f);
                    fill33Path.cubicTo(144.12f, 68.31f, 144.03f, 68.36f, 143.95f, 68.42f);
                    fill33Path.lineTo(143.16f, 68.91f);
                    fill33Path.cubicTo(143.12f, 68.93f, 143.03f, 68.99f, 143.01f, 69.12f);
                    fill33Path.cubicTo(143.01f, 69.19f, 143.08f, 69.36f, 143.24f, 69.65f);
                    fill33Path.cubicTo(143.54f, 70.19f, 143.61f, 70.89f, 143.61f, 71.27f);
                    fill33Path.lineTo(143.61f, 78.56f);
                    fill33Path.cubicTo(143.61f, 78.73f, 143.69f, 78.82f, 143.86f, 78.82f);
                    fill33Path.lineTo(144.97f, 78.82f);
                    fill33Path.cubicTo(145.14f, 78.82f, 145.22f, 78.73f, 145.22f, 78.56f);
                    fill33Path.lineTo(145.22f, 71.55f);
                    fill33Path.close();
                    fill33Path.moveTo(152.54f, 68.93f);
                    fill33Path.cubicTo(152.54f, 68.74f, 152.49f, 68.61f, 152.26f, 68.61f);
                    fill33Path.lineTo(149.26f, 68.61f);
                    fill33Path.cubicTo(149.09f, 68.61f, 149.01f, 68.7f, 149.01f, 68.87f);
                    fill33Path.lineTo(149.01f, 69.67f);
                    fill33Path.cubicTo(149.01f, 69.84f, 149.09f, 69.93f, 149.26f, 69.93f);
                    fill33Path.lineTo(150.92f, 69.93f);
                    fill33Path.lineTo(150.92f, 78.56f);
                    fill33Path.cubicTo(150.92f, 78.73f, 151.0f, 78.82f, 151.17f, 78.82f);
                    fill33Path.lineTo(152.28f, 78.82f);
                    fill33Path.cubicTo(152.45f, 78.82f, 152.54f, 78.73f, 152.54f, 78.56f);
                    fill33Path.lineTo(152.54f, 68.93f);
                    fill33Path.close();
                    fill33Path.moveTo(152.92f, 64.87f);
                    fill33Path.cubicTo(152.92f, 64.17f, 152.34f, 63.57f, 151.62f, 63.57f);
                    fill33Path.cubicTo(150.9f, 63.57f, 150.32f, 64.15f, 150.32f, 64.87f);
                    fill33Path.cubicTo(150.32f, 65.59f, 150.9f, 66.17f, 151.62f, 66.17f);
                    fill33Path.cubicTo(152.34f, 66.17f, 152.92f, 65.57f, 152.92f, 64.87f);
                    fill33Path.lineTo(152.92f, 64.87f);
                    fill33Path.close();
                    fill33Path.moveTo(162.13f, 76.94f);
                    fill33Path.cubicTo(162.08f, 76.88f, 162.06f, 76.82f, 162.0f, 76.82f);
                    fill33Path.cubicTo(161.87f, 76.82f, 160.77f, 77.69f, 159.38f, 77.69f);
                    fill33Path.cubicTo(157.32f, 77.69f, 156.94f, 75.65f, 156.94f, 73.71f);
                    fill33Path.cubicTo(156.94f, 71.29f, 157.56f, 69.74f, 159.64f, 69.74f);
                    fill33Path.cubicTo(160.89f, 69.74f, 161.81f, 70.82f, 161.89f, 70.82f);
                    fill33Path.cubicTo(161.96f, 70.82f, 161.98f, 70.76f, 162.02f, 70.69f);
                    fill33Path.lineTo(162.51f, 69.8f);
                    fill33Path.cubicTo(162.53f, 69.74f, 162.57f, 69.7f, 162.57f, 69.63f);
                    fill33Path.cubicTo(162.57f, 69.31f, 160.94f, 68.31f, 159.51f, 68.31f);
                    fill33Path.cubicTo(156.9f, 68.31f, 155.2f, 70.48f, 155.2f, 74.03f);
                    fill33Path.cubicTo(155.2f, 77.14f, 156.66f, 79.11f, 159.19f, 79.11f);
                    fill33Path.cubicTo(160.77f, 79.11f, 162.55f, 78.24f, 162.55f, 78.01f);
                    fill33Path.cubicTo(162.55f, 77.94f, 162.51f, 77.9f, 162.49f, 77.84f);
                    fill33Path.lineTo(162.13f, 76.94f);
                    fill33Path.close();
                    fill33Path.moveTo(164.87f, 78.56f);
                    fill33Path.cubicTo(164.87f, 78.73f, 164.95f, 78.82f, 165.12f, 78.82f);
                    fill33Path.lineTo(166.23f, 78.82f);
                    fill33Path.cubicTo(166.4f, 78.82f, 166.48f, 78.73f, 166.48f, 78.56f);
                    fill33Path.lineTo(166.48f, 71.04f);
                    fill33Path.cubicTo(167.02f, 70.57f, 167.97f, 69.74f, 169.35f, 69.74f);
                    fill33Path.cubicTo(170.5f, 69.74f, 170.74f, 70.55f, 170.74f, 71.46f);
                    fill33Path.lineTo(170.74f, 78.56f);
                    fill33Path.cubicTo(170.74f, 78.73f, 170.82f, 78.82f, 170.99f, 78.82f);
                    fill33Path.lineTo(172.1f, 78.82f);
                    fill33Path.cubicTo(172.27f, 78.82f, 172.35f, 78.73f, 172.35f, 78.56f);
                    fill33Path.lineTo(172.35f, 71.5f);
                    fill33Path.cubicTo(172.35f, 69.97f, 172.18f, 68.31f, 169.82f, 68.31f);
                    fill33Path.cubicTo(168.27f, 68.31f, 167.17f, 69.21f, 166.48f, 69.76f);
                    fill33Path.lineTo(166.48f, 63.7f);
                    fill33Path.cubicTo(166.48f, 63.59f, 166.48f, 63.42f, 166.34f, 63.42f);
                    fill33Path.cubicTo(166.19f, 63.45f, 166.25f, 63.42f, 166.08f, 63.47f);
                    fill33Path.lineTo(165.02f, 63.72f);
                    fill33Path.cubicTo(164.93f, 63.74f, 164.87f, 63.83f, 164.87f, 63.98f);
                    fill33Path.lineTo(164.87f, 78.56f);
                    fill33Path.close();
                    fill33Path.moveTo(180.65f, 69.44f);
                    fill33Path.cubicTo(180.67f, 69.36f, 180.73f, 69.29f, 180.73f, 69.23f);
                    fill33Path.cubicTo(180.73f, 69.12f, 180.67f, 69.04f, 180.5f, 68.95f);
                    fill33Path.cubicTo(179.95f, 68.65f, 178.71f, 68.31f, 177.99f, 68.31f);
                    fill33Path.cubicTo(176.12f, 68.31f, 174.78f, 69.55f, 174.78f, 71.27f);
                    fill33Path.cubicTo(174.78f, 74.48f, 179.5f, 73.99f, 179.5f, 76.2f);
                    fill33Path.cubicTo(179.5f, 77.22f, 178.71f, 77.73f, 177.8f, 77.73f);
                    fill33Path.cubicTo(176.35f, 77.73f, 175.25f, 76.99f, 175.06f, 76.99f);
                    fill33Path.cubicTo(174.99f, 76.99f, 174.93f, 77.03f, 174.87f, 77.18f);
                    fill33Path.lineTo(174.57f, 77.84f);
                    fill33Path.cubicTo(174.52f, 77.92f, 174.48f, 77.99f, 174.48f, 78.09f);
                    fill33Path.cubicTo(174.48f, 78.52f, 176.69f, 79.11f, 177.71f, 79.11f);
                    fill33Path.cubicTo(179.54f, 79.11f, 181.11f, 78.09f, 181.11f, 76.1f);
                    fill33Path.cubicTo(181.11f, 72.78f, 176.4f, 73.44f, 176.4f, 71.1f);
                    fill33Path.cubicTo(176.4f, 70.12f, 177.12f, 69.7f, 177.97f, 69.7f);
                    fill33Path.cubicTo(179.07f, 69.7f, 179.97f, 70.27f, 180.12f, 70.27f);
                    fill33Path.cubicTo(180.24f, 70.27f, 180.29f, 70.19f, 180.37f, 70.01f);
                    fill33Path.lineTo(180.65f, 69.44f);
                    fill33Path.close();
                    fill33Path.moveTo(189.26f, 76.43f);
                    fill33Path.cubicTo(188.75f, 76.75f, 187.81f, 77.69f, 186.71f, 77.69f);
                    fill33Path.cubicTo(184.98f, 77.69f, 184.84f, 75.67f, 184.84f, 73.88f);
                    fill33Path.cubicTo(184.84f, 71.82f, 185.0f, 69.74f, 186.83f, 69.74f);
                    fill33Path.cubicTo(187.9f, 69.74f, 188.58f, 70.08f, 189.26f, 70.44f);
                    fill33Path.lineTo(189.26f, 76.43f);
                    fill33Path.close();
                    fill33Path.moveTo(190.87f, 63.7f);
                    fill33Path.cubicTo(190.87f, 63.59f, 190.87f, 63.42f, 190.7f, 63.42f);
                    fill33Path.cubicTo(190.55f, 63.45f, 190.62f, 63.42f, 190.45f, 63.47f);
                    fill33Path.lineTo(189.41f, 63.72f);
                    fill33Path.cubicTo(189.32f, 63.74f, 189.26f, 63.83f, 189.26f, 63.98f);
                    fill33Path.lineTo(189.26f, 69.04f);
                    fill33Path.cubicTo(188.68f, 68.68f, 187.96f, 68.31f, 186.64f, 68.31f);
                    fill33Path.cubicTo(184.18f, 68.31f, 183.09f, 70.87f, 183.09f, 73.93f);
                    fill33Path.cubicTo(183.09f, 76.56f, 184.13f, 79.11f, 186.41f, 79.11f);
                    fill33Path.cubicTo(187.98f, 79.11f, 189.02f, 78.22f, 189.53f, 77.86f);
                    fill33Path.cubicTo(189.62f, 78.2f, 190.0f, 79.11f, 190.3f, 79.11f);
                    fill33Path.cubicTo(190.34f, 79.11f, 190.38f, 79.09f, 190.47f, 79.05f);
                    fill33Path.lineTo(191.3f, 78.54f);
                    fill33Path.cubicTo(191.38f, 78.5f, 191.49f, 78.46f, 191.49f, 78.37f);
                    fill33Path.cubicTo(191.49f, 78.24f, 191.21f, 77.84f, 191.11f, 77.58f);
                    fill33Path.cubicTo(190.87f, 77.05f, 190.87f, 76.41f, 190.87f, 75.46f);
                    fill33Path.lineTo(190.87f, 63.7f);
                    fill33Path.close();
                    fill33Path.moveTo(201.8f, 73.65f);
                    fill33Path.cubicTo(201.8f, 70.65f, 200.57f, 68.31f, 197.66f, 68.31f);
                    fill33Path.cubicTo(194.58f, 68.31f, 193.34f, 70.82f, 193.34f, 73.76f);
                    fill33Path.cubicTo(193.34f, 76.8f, 194.58f, 79.11f, 197.45f, 79.11f);
                    fill33Path.cubicTo(200.55f, 79.11f, 201.8f, 76.63f, 201.8f, 73.65f);
                    fill33Path.lineTo(201.8f, 73.65f);
                    fill33Path.close();
                    fill33Path.moveTo(197.6f, 77.8f);
                    fill33Path.cubicTo(195.64f, 77.8f, 195.09f, 75.99f, 195.09f, 73.57f);
                    fill33Path.cubicTo(195.09f, 71.46f, 195.66f, 69.63f, 197.57f, 69.63f);
                    fill33Path.cubicTo(199.49f, 69.63f, 200.06f, 71.55f, 200.06f, 73.63f);
                    fill33Path.cubicTo(200.06f, 76.07f, 199.49f, 77.8f, 197.6f, 77.8f);
                    fill33Path.lineTo(197.6f, 77.8f);
                    fill33Path.close();
                    fill33Path.moveTo(206.31f, 71.55f);
                    fill33Path.cubicTo(206.82f, 70.99f, 207.56f, 69.89f, 208.31f, 69.89f);
                    fill33Path.cubicTo(208.71f, 69.89f, 208.91f, 70.08f, 209.01f, 70.08f);
                    fill33Path.cubicTo(209.1f, 70.08f, 209.12f, 69.97f, 209.14f, 69.93f);
                    fill33Path.lineTo(209.61f, 68.84f);
                    fill33Path.cubicTo(209.63f, 68.78f, 209.67f, 68.72f, 209.67f, 68.68f);
                    fill33Path.cubicTo(209.67f, 68.48f, 209.12f, 68.31f, 208.63f, 68.31f);
                    fill33Path.cubicTo(207.4f, 68.31f, 206.63f, 69.51f, 206.08f, 70.1f);
                    fill33Path.cubicTo(205.99f, 69.63f, 205.63f, 68.31f, 205.25f, 68.31f);
                    fill33Path.cubicTo(205.21f, 68.31f, 205.12f, 68.36f, 205.04f, 68.42f);
                    fill33Path.lineTo(204.25f, 68.91f);
                    fill33Path.cubicTo(204.21f, 68.93f, 204.12f, 68.99f, 204.1f, 69.12f);
                    fill33Path.cubicTo(204.1f, 69.19f, 204.16f, 69.36f, 204.33f, 69.65f);
                    fill33Path.cubicTo(204.63f, 70.19f, 204.7f, 70.89f, 204.7f, 71.27f);
                    fill33Path.lineTo(204.7f, 78.56f);
                    fill33Path.cubicTo(204.7f, 78.73f, 204.78f, 78.82f, 204.95f, 78.82f);
                    fill33Path.lineTo(206.06f, 78.82f);
                    fill33Path.cubicTo(206.23f, 78.82f, 206.31f, 78.73f, 206.31f, 78.56f);
                    fill33Path.lineTo(206.31f, 71.55f);
                    fill33Path.close();
                    fill33Path.moveTo(213.37f, 69.93f);
                    fill33Path.lineTo(216.09f, 69.93f);
                    fill33Path.cubicTo(216.22f, 69.93f, 216.32f, 69.84f, 216.37f, 69.74f);
                    fill33Path.lineTo(216.64f, 68.91f);
                    fill33Path.cubicTo(216.64f, 68.84f, 216.66f, 68.8f, 216.66f, 68.76f);
                    fill33Path.cubicTo(216.66f, 68.63f, 216.56f, 68.61f, 216.43f, 68.61f);
                    fill33Path.lineTo(213.37f, 68.61f);
                    fill33Path.lineTo(213.37f, 66.98f);
                    fill33Path.cubicTo(213.37f, 65.74f, 213.45f, 64.85f, 214.65f, 64.85f);
                    fill33Path.cubicTo(215.54f, 64.85f, 216.13f, 65.3f, 216.49f, 65.3f);
                    fill33Path.cubicTo(216.56f, 65.3f, 216.6f, 65.23f, 216.64f, 65.17f);
                    fill33Path.lineTo(216.94f, 64.47f);
                    fill33Path.cubicTo(216.98f, 64.32f, 217.05f, 64.23f, 217.05f, 64.17f);
                    fill33Path.cubicTo(217.05f, 63.85f, 215.69f, 63.42f, 214.71f, 63.42f);
                    fill33Path.cubicTo(212.07f, 63.42f, 211.75f, 65.36f, 211.75f, 66.95f);
                    fill33Path.lineTo(211.75f, 68.61f);
                    fill33Path.lineTo(210.27f, 68.61f);
                    fill33Path.cubicTo(210.12f, 68.61f, 210.12f, 68.72f, 210.12f, 68.87f);
                    fill33Path.lineTo(210.12f, 69.67f);
                    fill33Path.cubicTo(210.12f, 69.78f, 210.12f, 69.93f, 210.27f, 69.93f);
                    fill33Path.lineTo(211.75f, 69.93f);
                    fill33Path.lineTo(211.75f, 78.56f);
                    fill33Path.cubicTo(211.75f, 78.73f, 211.84f, 78.82f, 212.01f, 78.82f);
                    fill33Path.lineTo(213.11f, 78.82f);
                    fill33Path.cubicTo(213.28f, 78.82f, 213.37f, 78.73f, 213.37f, 78.56f);
                    fill33Path.lineTo(213.37f, 69.93f);
                    fill33Path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // Even-odd fill turns a contour that lies inside another one into a hole,
                    // whatever the direction of either. For example, the contour starting at
                    // (197.6, 77.8) sits inside the one starting at (201.8, 73.65) and stays
                    // unpainted.
                    fill33Path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(black);
                    canvas.drawPath(fill33Path, paint);
                }


                //// Fill 35
                {
                    RectF fill35Rect = CacheForCertificate.fill35Rect;
                    // Left and top plus a width of 104.47 and a height of 15.75 put the right and
                    // bottom at 205.59 and 57.92, the path's extremes.
                    fill35Rect.set(101.12f, 42.17f, 101.12f + 104.47f, 42.17f + 15.75f);
                    Path fill35Path = CacheForCertificate.fill35Path;
                    fill35Path.reset();
                    fill35Path.moveTo(108.44f, 48.01f);
                    fill35Path.cubicTo(108.48f, 47.93f, 108.54f, 47.8f, 108.54f, 47.74f);
                    fill35Path.cubicTo(108.54f, 47.25f, 106.52f, 46.69f, 105.23f, 46.69f);
                    fill35Path.cubicTo(102.93f, 46.69f, 101.46f, 48.22f, 101.46f, 50.16f);
                    fill35Path.cubicTo(101.46f, 51.39f, 102.08f, 52.14f, 102.72f, 52.56f);
                    fill35Path.cubicTo(104.12f, 53.5f, 106.2f, 53.5f, 106.2f, 54.73f);
                    fill35Path.cubicTo(106.2f, 55.49f, 105.61f, 55.79f, 104.91f, 55.79f);
                    fill35Path.cubicTo(103.59f, 55.79f, 101.95f, 54.86f, 101.87f, 54.86f);
                    fill35Path.cubicTo(101.78f, 54.86f, 101.74f, 54.94f, 101.7f, 55.05f);
                    fill35Path.lineTo(101.23f, 56.26f);
                    fill35Path.cubicTo(101.21f, 56.34f, 101.12f, 56.47f, 101.12f, 56.54f);
                    fill35Path.cubicTo(101.12f, 57.11f, 103.55f, 57.92f, 105.12f, 57.92f);
                    fill35Path.cubicTo(107.37f, 57.92f, 108.76f, 56.45f, 108.76f, 54.5f);
                    fill35Path.cubicTo(108.76f, 53.26f, 108.16f, 52.45f, 107.33f, 51.9f);
                    fill35Path.cubicTo(105.82f, 50.9f, 103.91f, 50.99f, 103.91f, 49.84f);
                    fill35Path.cubicTo(103.91f, 49.12f, 104.5f, 48.82f, 105.31f, 48.82f);
                    fill35Path.cubicTo(106.67f, 48.82f, 107.71f, 49.37f, 107.78f, 49.37f);
                    fill35Path.cubicTo(107.8f, 49.37f, 107.91f, 49.29f, 107.95f, 49.18f);
                    fill35Path.lineTo(108.44f, 48.01f);
                    fill35Path.close();
                    fill35Path.moveTo(118.68f, 57.17f);
                    fill35Path.cubicTo(118.79f, 57.13f, 118.87f, 57.07f, 118.87f, 56.98f);
                    fill35Path.cubicTo(118.87f, 56.56f, 118.32f, 56.28f, 118.32f, 54.22f);
                    fill35Path.lineTo(118.32f, 50.12f);
                    fill35Path.cubicTo(118.32f, 47.9f, 117.32f, 46.69f, 114.66f, 46.69f);
                    fill35Path.cubicTo(113.03f, 46.69f, 110.92f, 47.2f, 110.92f, 47.69f);
                    fill35Path.cubicTo(110.92f, 47.78f, 110.94f, 47.86f, 110.99f, 47.95f);
                    fill35Path.lineTo(111.41f, 49.24f);
                    fill35Path.cubicTo(111.43f, 49.33f, 111.52f, 49.46f, 111.62f, 49.46f);
                    fill35Path.cubicTo(111.9f, 49.46f, 113.07f, 48.82f, 114.26f, 48.82f);
                    fill35Path.cubicTo(115.6f, 48.82f, 115.77f, 49.44f, 115.77f, 50.39f);
                    fill35Path.lineTo(115.77f, 51.05f);
                    fill35Path.cubicTo(114.09f, 51.05f, 110.22f, 51.05f, 110.22f, 54.64f);
                    fill35Path.cubicTo(110.22f, 56.64f, 111.45f, 57.92f, 113.41f, 57.92f);
                    fill35Path.cubicTo(115.01f, 57.92f, 115.75f, 57.07f, 116.17f, 56.64f);
                    fill35Path.cubicTo(116.28f, 57.17f, 116.6f, 57.92f, 116.79f, 57.92f);
                    fill35Path.cubicTo(116.88f, 57.92f, 116.98f, 57.85f, 117.07f, 57.83f);
                    fill35Path.lineTo(118.68f, 57.17f);
                    fill35Path.close();
                    fill35Path.moveTo(115.77f, 55.13f);
                    fill35Path.cubicTo(115.52f, 55.39f, 114.96f, 55.94f, 114.18f, 55.94f);
                    fill35Path.cubicTo(113.37f, 55.94f, 112.77f, 55.32f, 112.77f, 54.5f);
                    fill35Path.cubicTo(112.77f, 52.62f, 115.24f, 52.8f, 115.77f, 52.8f);
                    fill35Path.lineTo(115.77f, 55.13f);
                    fill35Path.close();
                    fill35Path.moveTo(125.38f, 55.41f);
                    fill35Path.cubicTo(125.36f, 55.32f, 125.29f, 55.28f, 125.21f, 55.28f);
                    fill35Path.cubicTo(125.08f, 55.28f, 124.81f, 55.47f, 124.38f, 55.47f);
                    fill35Path.cubicTo(123.79f, 55.47f, 123.79f, 54.88f, 123.79f, 54.2f);
                    fill35Path.lineTo(123.79f, 42.61f);
                    fill35Path.cubicTo(123.79f, 42.25f, 123.74f, 42.17f, 123.57f, 42.17f);
                    fill35Path.cubicTo(123.53f, 42.17f, 123.34f, 42.23f, 123.27f, 42.23f);
                    fill35Path.lineTo(121.49f, 42.59f);
                    fill35Path.cubicTo(121.23f, 42.65f, 121.08f, 42.65f, 121.08f, 42.97f);
                    fill35Path.lineTo(121.08f, 53.81f);
                    fill35Path.cubicTo(121.08f, 55.77f, 121.08f, 57.92f, 123.7f, 57.92f);
                    fill35Path.cubicTo(124.72f, 57.92f, 125.85f, 57.62f, 125.85f, 57.32f);
                    fill35Path.cubicTo(125.85f, 57.26f, 125.83f, 57.26f, 125.8f, 57.15f);
                    fill35Path.lineTo(125.38f, 55.41f);
                    fill35Path.close();
                    fill35Path.moveTo(136.05f, 57.32f);
                    fill35Path.cubicTo(136.2f, 57.28f, 136.28f, 57.2f, 136.28f, 57.09f);
                    fill35Path.cubicTo(136.28f, 56.6f, 135.88f, 56.77f, 135.88f, 53.77f);
                    fill35Path.lineTo(135.88f, 47.14f);
                    fill35Path.cubicTo(135.88f, 46.78f, 135.84f, 46.69f, 135.73f, 46.69f);
                    fill35Path.cubicTo(135.65f, 46.69f, 135.43f, 46.76f, 135.37f, 46.76f);
                    fill35Path.lineTo(133.59f, 47.12f);
                    fill35Path.cubicTo(133.33f, 47.18f, 133.18f, 47.2f, 133.18f, 47.5f);
                    fill35Path.lineTo(133.18f, 55.03f);
                    fill35Path.cubicTo(132.91f, 55.22f, 132.2f, 55.69f, 131.31f, 55.69f);
                    fill35Path.cubicTo(130.23f, 55.69f, 130.12f, 54.71f, 130.12f, 53.9f);
                    fill35Path.lineTo(130.12f, 47.14f);
                    fill35Path.cubicTo(130.12f, 46.78f, 130.08f, 46.69f, 129.95f, 46.69f);
                    fill35Path.cubicTo(129.89f, 46.69f, 129.67f, 46.76f, 129.61f, 46.76f);
                    fill35Path.lineTo(127.82f, 47.12f);
                    fill35Path.cubicTo(127.57f, 47.18f, 127.42f, 47.2f, 127.42f, 47.5f);
                    fill35Path.lineTo(127.42f, 54.81f);
                    fill35Path.cubicTo(127.42f, 57.39f, 129.01f, 57.92f, 130.18f, 57.92f);
                    fill35Path.cubicTo(131.86f, 57.92f, 132.86f, 57.17f, 133.44f, 56.66f);
                    fill35Path.cubicTo(133.67f, 57.51f, 133.84f, 57.92f, 134.12f, 57.92f);
                    fill35Path.cubicTo(134.2f, 57.92f, 134.31f, 57.9f, 134.44f, 57.85f);
                    fill35Path.lineTo(136.05f, 57.32f);
                    fill35Path.close();
                    fill35Path.moveTo(145.43f, 48.01f);
                    fill35Path.cubicTo(145.47f, 47.93f, 145.53f, 47.8f, 145.53f, 47.74f);
                    fill35Path.cubicTo(145.53f, 47.25f, 143.51f, 46.69f, 142.22f, 46.69f);
                    fill35Path.cubicTo(139.92f, 46.69f, 138.45f, 48.22f, 138.45f, 50.16f);
                    fill35Path.cubicTo(138.45f, 51.39f, 139.07f, 52.14f, 139.71f, 52.56f);
                    fill35Path.cubicTo(141.11f, 53.5f, 143.19f, 53.5f, 143.19f, 54.73f);
                    fill35Path.cubicTo(143.19f, 55.49f, 142.6f, 55.79f, 141.9f, 55.79f);
                    fill35Path.cubicTo(140.58f, 55.79f, 138.94f, 54.86f, 138.86f, 54.86f);
                    fill35Path.cubicTo(138.77f, 54.86f, 138.73f, 54.94f, 138.69f, 55.05f);
                    fill35Path.lineTo(138.22f, 56.26f);
                    fill35Path.cubicTo(138.2f, 56.34f, 138.11f, 56.47f, 138.11f, 56.54f);
                    fill35Path.cubicTo(138.11f, 57.11f, 140.54f, 57.92f, 142.11f, 57.92f);
                    fill35Path.cubicTo(144.36f, 57.92f, 145.75f, 56.45f, 145.75f, 54.5f);
                    fill35Path.cubicTo(145.75f, 53.26f, 145.15f, 52.45f, 144.32f, 51.9f);
                    fill35Path.cubicTo(142.81f, 50.9f, 140.9f, 50.99f, 140.9f, 49.84f);
                    fill35Path.cubicTo(140.9f, 49.12f, 141.49f, 48.82f, 142.3f, 48.82f);
                    fill35Path.cubicTo(143.66f, 48.82f, 144.7f, 49.37f, 144.77f, 49.37f);
                    fill35Path.cubicTo(144.79f, 49.37f, 144.9f, 49.29f, 144.94f, 49.18f);
                    fill35Path.lineTo(145.43f, 48.01f);
                    fill35Path.close();
                    fill35Path.moveTo(159.39f, 51.67f);
                    fill35Path.lineTo(162.84f, 48.31f);
                    fill35Path.cubicTo(162.94f, 48.2f, 163.03f, 48.12f, 163.03f, 48.03f);
                    fill35Path.cubicTo(163.03f, 47.95f, 163.01f, 47.88f, 162.92f, 47.8f);
                    fill35Path.lineTo(161.86f, 46.93f);
                    fill35Path.cubicTo(161.69f, 46.8f, 161.6f, 46.69f, 161.48f, 46.69f);
                    fill35Path.cubicTo(161.41f, 46.69f, 161.24f, 46.82f, 161.18f, 46.91f);
                    fill35Path.lineTo(157.1f, 51.03f);
                    fill35Path.lineTo(157.1f, 42.61f);
                    fill35Path.cubicTo(157.1f, 42.25f, 157.06f, 42.17f, 156.93f, 42.17f);
                    fill35Path.cubicTo(156.86f, 42.17f, 156.65f, 42.21f, 156.59f, 42.23f);
                    fill35Path.lineTo(154.8f, 42.59f);
                    fill35Path.cubicTo(154.55f, 42.63f, 154.4f, 42.68f, 154.4f, 42.97f);
                    fill35Path.lineTo(154.4f, 57.26f);
                    fill35Path.cubicTo(154.4f, 57.49f, 154.44f, 57.56f, 154.7f, 57.56f);
                    fill35Path.lineTo(156.8f, 57.56f);
                    fill35Path.cubicTo(157.06f, 57.56f, 157.1f, 57.49f, 157.1f, 57.26f);
                    fill35Path.lineTo(157.1f, 52.62f);
                    fill35Path.lineTo(157.14f, 52.62f);
                    fill35Path.lineTo(161.03f, 57.71f);
                    fill35Path.cubicTo(161.09f, 57.79f, 161.2f, 57.92f, 161.29f, 57.92f);
                    fill35Path.cubicTo(161.37f, 57.92f, 161.46f, 57.88f, 161.54f, 57.83f);
                    fill35Path.lineTo(163.35f, 56.83f);
                    fill35Path.cubicTo(163.43f, 56.79f, 163.45f, 56.73f, 163.45f, 56.64f);
                    fill35Path.cubicTo(163.45f, 56.56f, 163.37f, 56.43f, 163.26f, 56.32f);
                    fill35Path.lineTo(159.39f, 51.67f);
                    fill35Path.close();
                    fill35Path.moveTo(169.47f, 55.41f);
                    fill35Path.cubicTo(169.45f, 55.32f, 169.39f, 55.28f, 169.3f, 55.28f);
                    fill35Path.cubicTo(169.17f, 55.28f, 168.9f, 55.47f, 168.47f, 55.47f);
                    fill35Path.cubicTo(167.88f, 55.47f, 167.88f, 54.88f, 167.88f, 54.2f);
                    fill35Path.lineTo(167.88f, 42.61f);
                    fill35Path.cubicTo(167.88f, 42.25f, 167.83f, 42.17f, 167.66f, 42.17f);
                    fill35Path.cubicTo(167.62f, 42.17f, 167.43f, 42.23f, 167.37f, 42.23f);
                    fill35Path.lineTo(165.58f, 42.59f);
                    fill35Path.cubicTo(165.33f, 42.65f, 165.18f, 42.65f, 165.18f, 42.97f);
                    fill35Path.lineTo(165.18f, 53.81f);
                    fill35Path.cubicTo(165.18f, 55.77f, 165.18f, 57.92f, 167.79f, 57.92f);
                    fill35Path.cubicTo(168.81f, 57.92f, 169.94f, 57.62f, 169.94f, 57.32f);
                    fill35Path.cubicTo(169.94f, 57.26f, 169.92f, 57.26f, 169.9f, 57.15f);
                    fill35Path.lineTo(169.47f, 55.41f);
                    fill35Path.close();
                    fill35Path.moveTo(175.06f, 47.35f);
                    fill35Path.cubicTo(175.06f, 47.12f, 175.02f, 47.05f, 174.76f, 47.05f);
                    fill35Path.lineTo(170.73f, 47.05f);
                    fill35Path.cubicTo(170.47f, 47.05f, 170.43f, 47.12f, 170.43f, 47.35f);
                    fill35Path.lineTo(170.43f, 48.73f);
                    fill35Path.cubicTo(170.43f, 48.97f, 170.47f, 49.03f, 170.73f, 49.03f);
                    fill35Path.lineTo(172.36f, 49.03f);
                    fill35Path.lineTo(172.36f, 57.26f);
                    fill35Path.cubicTo(172.36f, 57.49f, 172.4f, 57.56f, 172.66f, 57.56f);
                    fill35Path.lineTo(174.76f, 57.56f);
                    fill35Path.cubicTo(175.02f, 57.56f, 175.06f, 57.49f, 175.06f, 57.26f);
                    fill35Path.lineTo(175.06f, 47.35f);
                    fill35Path.close();
                    fill35Path.moveTo(175.44f, 43.91f);
                    fill35Path.cubicTo(175.44f, 42.93f, 174.66f, 42.17f, 173.7f, 42.17f);
                    fill35Path.cubicTo(172.72f, 42.17f, 171.94f, 42.93f, 171.94f, 43.91f);
                    fill35Path.cubicTo(171.94f, 44.89f, 172.72f, 45.67f, 173.7f, 45.67f);
                    fill35Path.cubicTo(174.66f, 45.67f, 175.44f, 44.89f, 175.44f, 43.91f);
                    fill35Path.lineTo(175.44f, 43.91f);
                    fill35Path.close();
                    fill35Path.moveTo(186.71f, 49.8f);
                    fill35Path.cubicTo(186.71f, 47.22f, 185.12f, 46.69f, 183.95f, 46.69f);
                    fill35Path.cubicTo(182.27f, 46.69f, 181.31f, 47.61f, 180.69f, 48.16f);
                    fill35Path.cubicTo(180.46f, 47.16f, 180.29f, 46.69f, 180.01f, 46.69f);
                    fill35Path.cubicTo(179.93f, 46.69f, 179.82f, 46.71f, 179.7f, 46.76f);
                    fill35Path.lineTo(178.08f, 47.29f);
                    fill35Path.cubicTo(177.93f, 47.33f, 177.85f, 47.42f, 177.85f, 47.52f);
                    fill35Path.cubicTo(177.85f, 48.01f, 178.25f, 47.84f, 178.25f, 50.84f);
                    fill35Path.lineTo(178.25f, 57.26f);
                    fill35Path.cubicTo(178.25f, 57.49f, 178.29f, 57.56f, 178.55f, 57.56f);
                    fill35Path.lineTo(180.65f, 57.56f);
                    fill35Path.cubicTo(180.91f, 57.56f, 180.95f, 57.49f, 180.95f, 57.26f);
                    fill35Path.lineTo(180.95f, 49.8f);
                    fill35Path.cubicTo(181.23f, 49.54f, 181.93f, 48.92f, 182.82f, 48.92f);
                    fill35Path.cubicTo(183.91f, 48.92f, 184.01f, 49.9f, 184.01f, 50.71f);
                    fill35Path.lineTo(184.01f, 57.26f);
                    fill35Path.cubicTo(184.01f, 57.49f, 184.05f, 57.56f, 184.31f, 57.56f);
                    fill35Path.lineTo(186.41f, 57.56f);
                    fill35Path.cubicTo(186.67f, 57.56f, 186.71f, 57.49f, 186.71f, 57.26f);
                    fill35Path.lineTo(186.71f, 49.8f);
                    fill35Path.close();
                    fill35Path.moveTo(193.17f, 47.35f);
                    fill35Path.cubicTo(193.17f, 47.12f, 193.13f, 47.05f, 192.88f, 47.05f);
                    fill35Path.lineTo(188.84f, 47.05f);
                    fill35Path.cubicTo(188.58f, 47.05f, 188.54f, 47.12f, 188.54f, 47.35f);
                    fill35Path.lineTo(188.54f, 48.73f);
                    fill35Path.cubicTo(188.54f, 48.97f, 188.58f, 49.03f, 188.84f, 49.03f);
                    fill35Path.lineTo(190.47f, 49.03f);
                    fill35Path.lineTo(190.47f, 57.26f);
                    fill35Path.cubicTo(190.47f, 57.49f, 190.52f, 57.56f, 190.77f, 57.56f);
                    fill35Path.lineTo(192.88f, 57.56f);
                    fill35Path.cubicTo(193.13f, 57.56f, 193.17f, 57.49f, 193.17f, 57.26f);
                    fill35Path.lineTo(193.17f, 47.35f);
                    fill35Path.close();
                    fill35Path.moveTo(193.56f, 43.91f);
                    fill35Path.cubicTo(193.56f, 42.93f, 192.77f, 42.17f, 191.81f, 42.17f);
                    fill35Path.cubicTo(190.84f, 42.17f, 190.05f, 42.93f, 190.05f, 43.91f);
                    fill35Path.cubicTo(190.05f, 44.89f, 190.84f, 45.67f, 191.81f, 45.67f);
                    fill35Path.cubicTo(192.77f, 45.67f, 193.56f, 44.89f, 193.56f, 43.91f);
                    fill35Path.lineTo(193.56f, 43.91f);
                    fill35Path.close();
                    fill35Path.moveTo(201.53f, 51.67f);
                    fill35Path.lineTo(204.97f, 48.31f);
                    fill35Path.cubicTo(205.08f, 48.2f, 205.16f, 48.12f, 205.16f, 48.03f);
                    fill35Path.cubicTo(205.16f, 47.95f, 205.14f, 47.88f, 205.06f, 47.8f);
                    fill35Path.lineTo(204.0f, 46.93f);
                    fill35Path.cubicTo(203.83f, 46.8f, 203.74f, 46.69f, 203.61f, 46.69f);
                    fill35Path.cubicTo(203.55f, 46.69f, 203.38f, 46.82f, 203.31f, 46.91f);
                    fill35Path.lineTo(199.23f, 51.03f);
                    fill35Path.lineTo(199.23f, 42.61f);
                    fill35Path.cubicTo(199.23f, 42.25f, 199.19f, 42.17f, 199.06f, 42.17f);
                    fill35Path.cubicTo(199.0f, 42.17f, 198.79f, 42.21f, 198.72f, 42.23f);
                    fill35Path.lineTo(196.94f, 42.59f);
                    fill35Path.cubicTo(196.68f, 42.63f, 196.53f, 42.68f, 196.53f, 42.97f);
                    fill35Path.lineTo(196.53f, 57.26f);
                    fill35Path.cubicTo(196.53f, 57.49f, 196.58f, 57.56f, 196.83f, 57.56f);
                    fill35Path.lineTo(198.94f, 57.56f);
                    fill35Path.cubicTo(199.19f, 57.56f, 199.23f, 57.49f, 199.23f, 57.26f);
                    fill35Path.lineTo(199.23f, 52.62f);
                    fill35Path.lineTo(199.27f, 52.62f);
                    fill35Path.lineTo(203.17f, 57.71f);
                    fill35Path.cubicTo(203.23f, 57.79f, 203.34f, 57.92f, 203.42f, 57.92f);
                    fill35Path.cubicTo(203.51f, 57.92f, 203.59f, 57.88f, 203.68f, 57.83f);
                    fill35Path.lineTo(205.48f, 56.83f);
                    fill35Path.cubicTo(205.57f, 56.79f, 205.59f, 56.73f, 205.59f, 56.64f);
                    fill35Path.cubicTo(205.59f, 56.56f, 205.5f, 56.43f, 205.4f, 56.32f);
                    fill35Path.lineTo(201.53f, 51.67f);
                    fill35Path.close();
                    paint.reset();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // The same even-odd rule as Fill 33 applies here. The contour starting at
                    // (115.77, 55.13) lies inside the one starting at (118.68, 57.17) and stays
                    // unpainted.
                    fill35Path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(black);
                    canvas.drawPath(fill35Path, paint);
                }
            }

            //// Cleanup
            canvas.restore();
            // The restore just above pops the save made for Fill 32 in Group 2, which has no
            // restore of its own. This one pops the save taken before the resizing transform, so
            // the canvas goes back to the state the caller passed in.
            canvas.restore();
        }
    }

}
