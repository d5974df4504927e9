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

/**
 * Holds drawing routines that map fixed design coordinates into a caller's frame. Paints and
 * shapes come from static caches and are reset or refilled before each use.
 */
public class AchievementsStyleKit {

    public enum ResizingBehavior {
        AspectFit,
        AspectFill,
        Stretch,
        Center;
    }

    /**
     * Blend modes are built once here and shared by every draw call.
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

    /// Certificate 5

    public static void drawCanvas5(Canvas painter, Context context, RectF targetFrame, ResizingBehavior resizing, String certificateNumber, String certificateUnit) {
        //// Local matrix stack
        final Stack<Matrix> matrixStack = new Stack<>();
        // The identity base entry stays on the stack. Every later push is paired with a pop next
        // to the matching canvas restore, so the stack ends holding only this entry.
        matrixStack.push(new Matrix());

        //// General Declarations
        final Paint paint = CacheForCanvas5.paint;
        final int overallShadowGray = Color.argb(255, 204, 204, 204);
        // One shadow is shared by both text blocks and the outline.
        final PaintCodeShadow shadow2 = CacheForCanvas5.shadow3.get(overallShadowGray, 0.0F, 1.0F, 1.0F);

        //// Resize to Target Frame
        painter.save();
        matrixStack.push(new Matrix(matrixStack.peek()));
        {
            // The frame is refilled on each call, so its contents from the previous call are not
            // reused.
            final RectF resizedFrame = CacheForCanvas5.resizedFrame;

            resizingBehaviorApply(resizing, CacheForCanvas5.originalFrame, targetFrame, resizedFrame);
            painter.translate(resizedFrame.left, resizedFrame.top);
            // The design space is 127 × 115. A resized frame 254 wide and 230 high gives a scale
            // of 2.0 on both axes.
            painter.scale(resizedFrame.width() / 127.0F, resizedFrame.height() / 115.0F);

            //// Assembly
            painter.save();
            matrixStack.push(new Matrix(matrixStack.peek()));
            {
                painter.translate(63.5F, 59.5F);
                // Only this translation is mirrored into the matrix stack. The inverse step below
                // therefore undoes just this move, applies the shadow offset, and then reapplies
                // the move.
                matrixStack.peek().postTranslate(63.5F, 59.5F);

                //// Cert2 Drawing
                final RectF certNo2Rect = CacheForCanvas5.certNo2Rect;
                certNo2Rect.set(-59.5F, -57.5F, 58.5F, 15.5F);
                final String certNo2Content = certificateNumber;
                final TextPaint certNo2TextPaint = CacheForCanvas5.certNo2TextPaint;
                // Reset because the cached paint still carries settings from the last call.
                certNo2TextPaint.reset();
                certNo2TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                certNo2TextPaint.setColor(Color.BLACK);
                certNo2TextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
                certNo2TextPaint.setTextSize(60.0F);

                final StaticLayout certNo2StaticLayout = CacheForCanvas5.certNo2StaticLayout.
                        get((int)certNo2Rect.width(), Layout.Alignment.ALIGN_CENTER, certNo2Content, certNo2TextPaint);

                painter.save();
                matrixStack.push(new Matrix(matrixStack.peek()));
                {
                    painter.clipRect(certNo2Rect);
                    // This centres the text vertically in the 73-unit-high box. A 70-high layout
                    // is moved down (73 - 70) / 2 = 1.5. A layout taller than the box gets a
                    // negative offset and the clip trims it at top and bottom.
                    painter.translate(certNo2Rect.left, certNo2Rect.top + (certNo2Rect.height() - certNo2StaticLayout.getHeight()) / 2.0F);

                    //// Cert2 Shadow Declarations
                    final PaintCodeShadow cert2Shadow = shadow2;

                    // Text Inner Shadow
                    painter.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
                    matrixStack.push(new Matrix(matrixStack.peek()));
                    {
                        {
                            final Matrix inverse = new Matrix();
                            // Undoing the recorded transform puts the shadow offset in the
                            // coordinates outside the local translation, not in text space.
                            matrixStack.peek().invert(inverse);
                            painter.concat(inverse);
                        }
                        painter.translate(cert2Shadow.dx, cert2Shadow.dy);
                        painter.concat(matrixStack.peek());

                        //// Cert2 Inner Shadow
                        final TextPaint certNo2InnerShadow = CacheForCanvas5.textShadowPaint;
                        // The shadow paint copies the text paint first, so the blurred text
                        // matches the real text in font and size.
                        certNo2InnerShadow.set(certNo2TextPaint);
                        cert2Shadow.setBlurOfPaint(certNo2InnerShadow);

                        final StaticLayout certNo2InnerShadowLayout = CacheForCanvas5.shadowLayout.get((int)certNo2Rect.width(),
                                Layout.Alignment.ALIGN_CENTER, certNo2Content, certNo2InnerShadow);
                        certNo2InnerShadowLayout.draw(painter);

                        certNo2InnerShadow.setXfermode(GlobalCache.blendModeSourceIn);
                        // When this layer is restored, SRC_IN keeps the shadow colour only where
                        // blurred text pixels already exist in the outer layer.
                        painter.saveLayer(null, certNo2InnerShadow, Canvas.ALL_SAVE_FLAG);
                        matrixStack.push(new Matrix(matrixStack.peek()));
                        painter.drawColor(cert2Shadow.color);
                        matrixStack.pop();
                        painter.restore();
                    }
                    matrixStack.pop();
                    painter.restore();

                    // Text Drawing
                    certNo2StaticLayout.draw(painter);
                }
                matrixStack.pop();
                painter.restore();

                //// Cert3
                //// Cert3 Drawing
                final RectF certUnitRect = CacheForCanvas5.certUnitRect;
                // The unit box is 118 × 30, sitting just below the number box.
                certUnitRect.set(-58.5F, 1.5F, 59.5F, 31.5F);
                final String certUnitContent = certificateUnit;
                final TextPaint certUnitTextPaint = CacheForCanvas5.certUnitTextPaint;
                certUnitTextPaint.reset();
                certUnitTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                certUnitTextPaint.setColor(Color.BLACK);
                certUnitTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
                certUnitTextPaint.setTextSize(21.0F);

                final StaticLayout certUnitStaticLayout = CacheForCanvas5.certUnitStaticLayout.
                        get((int)certUnitRect.width(), Layout.Alignment.ALIGN_CENTER, certUnitContent, certUnitTextPaint);

                painter.save();
                matrixStack.push(new Matrix(matrixStack.peek()));
                {
                    painter.clipRect(certUnitRect);
                    // This uses the same centring rule as the number, here on a height of 30.
                    painter.translate(certUnitRect.left, certUnitRect.top + (certUnitRect.height() - certUnitStaticLayout.getHeight()) / 2.0F);

                    //// Cert3 Shadow Declarations
                    final PaintCodeShadow cert3Shadow = shadow2;

                    // Text Inner Shadow
                    painter.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
                    matrixStack.push(new Matrix(matrixStack.peek()));
                    {
                        {
                            final Matrix inverse = new Matrix();
                            matrixStack.peek().invert(inverse);
                            painter.concat(inverse);
                        }
                        painter.translate(cert3Shadow.dx, cert3Shadow.dy);
                        painter.concat(matrixStack.peek());

                        //// Cert3 Inner Shadow
                        final TextPaint cert3InnerShadow = CacheForCanvas5.textShadowPaint;
                        cert3InnerShadow.set(certUnitTextPaint);
                        cert3Shadow.setBlurOfPaint(cert3InnerShadow);

                        final StaticLayout cert3InnerShadowLayout = CacheForCanvas5.shadowLayout.get((int)certUnitRect.width(),
                                Layout.Alignment.ALIGN_CENTER, certUnitContent, cert3InnerShadow);
                        cert3InnerShadowLayout.draw(painter);

                        cert3InnerShadow.setXfermode(GlobalCache.blendModeSourceIn);
                        painter.saveLayer(null, cert3InnerShadow, Canvas.ALL_SAVE_FLAG);
                        matrixStack.push(new Matrix(matrixStack.peek()));
                        painter.drawColor(cert3Shadow.color);
                        matrixStack.pop();
                        painter.restore();
                    }
                    matrixStack.pop();
                    painter.restore();

                    // Text Drawing
                    certUnitStaticLayout.draw(painter);
                }
                matrixStack.pop();
                painter.restore();

                //// OutlineBezier Drawing
                final RectF outlineBezierRect = CacheForCanvas5.outlineBezierRect;
                outlineBezierRect.set(-59.0F, -50.0F, 59.0F, 50.0F);
                final Path outlineBezierPath = CacheForCanvas5.outlineBezierPath;
                outlineBezierPath.reset();
                // The outline runs as an arc over the top, a right side tab out to x = 59, an arc
                // along the bottom, and a left tab out to x = -59. It closes back at its start
                // point.
                outlineBezierPath.moveTo(-44.0F, -24.0F);
                outlineBezierPath.cubicTo(-44.0F, -24.0F, -30.0F, -50.0F, 0.0F, -50.0F);
                outlineBezierPath.cubicTo(30.0F, -50.0F, 45.0F, -24.0F, 45.0F, -24.0F);
                outlineBezierPath.lineTo(59.0F, -24.0F);
                outlineBezierPath.lineTo(59.0F, 22.0F);
                outlineBezierPath.lineTo(45.0F, 22.0F);
                outlineBezierPath.cubicTo(45.0F, 22.0F, 30.0F, 50.0F, 0.0F, 50.0F);
                outlineBezierPath.cubicTo(-30.0F, 50.0F, -44.0F, 22.0F, -44.0F, 22.0F);
                outlineBezierPath.lineTo(-59.0F, 22.0F);
                outlineBezierPath.lineTo(-59.0F, -24.0F);
                outlineBezierPath.lineTo(-44.0F, -24.0F);
                outlineBezierPath.close();
                //// frame Drawing
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(4.0F);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeMiter(10.0F);
                // Paint is shared with the whole method, so it is reset before the dashed stroke
                // is configured.
                paint.setPathEffect(CacheForCanvas5.outlineBezierPathDashEffect.get(7.0F, 13.0F, 7.0F));

                painter.save();
                matrixStack.push(new Matrix(matrixStack.peek()));
                {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);

                    //// Outline Shadow
                    //// Outline Shadow Declarations
                    final PaintCodeShadow outlineShadow = shadow2;

                    // Stroke Inner Shadow
                    painter.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
                    matrixStack.push(new Matrix(matrixStack.peek()));
                    {
                        {
                            final Matrix inverse = new Matrix();
                            matrixStack.peek().invert(inverse);
                            painter.concat(inverse);
                        }
                        painter.translate(outlineShadow.dx, outlineShadow.dy);
                        painter.concat(matrixStack.peek());

                        //// Outline Inner Shadow
                        final Paint outlineInnerShadow = CacheForCanvas5.shadowPaint;
                        // The shadow copies the dashed stroke settings so it follows the same
                        // dashes.
                        outlineInnerShadow.set(paint);
                        outlineShadow.setBlurOfPaint(outlineInnerShadow);

                        painter.drawPath(outlineBezierPath, outlineInnerShadow);

                        outlineInnerShadow.setXfermode(GlobalCache.blendModeSourceIn);
                        painter.saveLayer(null, outlineInnerShadow, Canvas.ALL_SAVE_FLAG);
                        matrixStack.push(new Matrix(matrixStack.peek()));
                        painter.drawColor(outlineShadow.color);
                        matrixStack.pop();
                        painter.restore();
                    }
                    matrixStack.pop();
                    painter.restore();

                    // Stroke Drawing
                    painter.drawPath(outlineBezierPath, paint);
                }
                matrixStack.pop();
                painter.restore();
            }
            matrixStack.pop();
            painter.restore();
        }
        matrixStack.pop();
        painter.restore();
    }

    public static void drawSuchtFreiZertBezier(Canvas painter) {
        // This overload draws into the default 216 × 267 frame at the origin, fitted by aspect.
        drawSuchtFreiZertBezier(painter, new RectF(0.0F, 0.0F, 216.0F, 267.0F), ResizingBehavior.AspectFit);
    }
}
