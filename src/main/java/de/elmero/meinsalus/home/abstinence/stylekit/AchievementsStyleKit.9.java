package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Drawing helpers that share static, mutable caches. Every call reuses the same Paint, Path and
 * RectF objects, so two draws must not run at the same time on different threads.
 */
public class AchievementsStyleKit {
    //// Resizing Behavior
    public enum ResizingBehavior {
        AspectFit, //!< The content is proportionally resized to fit into the target rectangle.
        AspectFill, //!< The content is proportionally resized to completely fill the target rectangle.
        Stretch, //!< The content is stretched to match the entire target rectangle.
        Center, //!< The content is centered in the target rectangle, but it is NOT resized.
    };

    /**
     * Fits rect into target according to behavior and writes the outcome into result; rect and
     * target are only read. result may be the same object as target, because all four edges are
     * computed before result.set is called. A null rect throws; a null target is handled below.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // rect.equals runs first and is false for a null target, so a null target also ends here.
        // In both cases result becomes a copy of rect with no scaling.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // abs keeps the scale positive even when a rect is inverted and has a negative width or
        // height. Example with rect 100x156 and target 200x200: widthRatio = 2, heightRatio ≈
        // 1.282.
        float widthRatio = (float) Math.abs(target.width() / rect.width());
        float heightRatio = (float) Math.abs(target.height() / rect.height());

        float scales = 0;

        switch (behavior) {

            case AspectFit: {
                // The smaller ratio makes the whole rect fit inside target. With the numbers
                // above, scale 1.282 gives about 128x200, leaving about 36 empty on each side.
                scales = Math.min(widthRatio, heightRatio);
                break;
            }

            case AspectFill: {
                // The larger ratio covers all of target. With the numbers above, scale 2 gives
                // 200x312, which runs 56 past target at the top and at the bottom.
                scales = Math.max(widthRatio, heightRatio);
                break;
            }

            case Center: {
                // Keeps the original size; result is still moved to target's centre and may be
                // larger than target.
                scales = 1f;
                break;
            }

            // This case is never reached, because Stretch already returned above, so scales would
            // stay 0 here.
            case Stretch:
                break;
        }

        float newWidth = Math.abs(rect.width() * scales);
        float newHeight = Math.abs(rect.height() * scales);

        // result is always centred on target, whatever its size relative to target.
        result.set(target.centerX() - newWidth / 2, target.centerY() - newHeight / 2, target.centerX() + newWidth / 2, target.centerY() + newHeight / 2);
    }

    /**
     * Created once when the class loads and shared by all drawings. The two transfer modes are
     * stateless and can be shared by every Paint that uses them.
     */
    private static class GlobalCache {
        static PaintCodeBitmap right_hand = new PaintCodeBitmap();
        static PaintCodeBitmap left_hand = new PaintCodeBitmap();
        static PaintCodeBitmap stockvectortrophyvectoricon528274240 = new PaintCodeBitmap();
        static PaintCodeBitmap vorlage_zertifikat = new PaintCodeBitmap();
        static PaintCodeBitmap iTunesArtwork = new PaintCodeBitmap();
        static PaintCodeBitmap _6762 = new PaintCodeBitmap();

        /**
         * SRC_IN keeps the source only where the destination already has pixels.
         */
        static PorterDuffXfermode blendModeSourceIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        /**
         * DST_OUT erases the destination wherever the source is drawn.
         */
        static PorterDuffXfermode blendModeDestinationOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    }

    //// Rosette Drawing

    private static class CacheForRosette {
        private static Paint paint = new Paint();
        /**
         * The 100x156 design size. With AspectFit into a 50x50 target, scale = min(0.5, 0.3205) ≈
         * 0.3205, which gives about 32x50.
         */
        private static RectF originalFrame = new RectF(0, 0, 100, 156);
        private static RectF resizedFrame = new RectF();

        private static RectF bowLeftRect = new RectF();
        private static Path bowLeftPath = new Path();
        private static RectF leftStripe3Rect = new RectF();
        private static Path leftStripe3Path = new Path();
        private static RectF leftStripe2Rect = new RectF();
        private static Path leftStripe2Path = new Path();
        private static RectF leftStripe1Rect = new RectF();
        private static Path leftStripe1Path = new Path();
        private static RectF bowRightRect = new RectF();
        private static Path bowRightPath = new Path();
        private static RectF rightStripe2Rect = new RectF();
        private static Path rightStripe2Path = new Path();
        private static RectF rightStripe3Rect = new RectF();
        private static Path rightStripe3Path = new Path();
        private static RectF rightStripe1Rect = new RectF();
        private static Path rightStripe1Path = new Path();
        private static RectF kranz25Rect = new RectF();
        private static Path kranz25Path = new Path();
        private static RectF kranz22Rect = new RectF();
        private static Path kranz22Path = new Path();
        private static RectF kranz19Rect = new RectF();
        private static Path kranz19Path = new Path();
        private static RectF kranz16Rect = new RectF();
        private static Path kranz16Path = new Path();
        private static RectF kranz13Rect = new RectF();
        private static Path kranz13Path = new Path();
        private static RectF kranz10Rect = new RectF();
        private static Path kranz10Path = new Path();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF bezier2Rect = new RectF();
        private static Path bezier2Path = new Path();
        private static RectF daysRect = new RectF();
        private static TextPaint daysTextPaint = new TextPaint();
        /**
         * Each element keeps its own Rect/Path pair, so the objects are reused on every draw and
         * not reallocated.
         */
        private static PaintCodeStaticLayout daysStaticLayout = new PaintCodeStaticLayout();
    }

    //// Canvas1 Drawing

    private static class CacheForCanvas1 {
        private static Paint paint = new Paint();
        /**
         * Square 35x35 design size, so AspectFit and AspectFill give the same scale whenever the
         * target is square.
         */
        private static RectF originalFrame = new RectF(0, 0, 35, 35);
        private static RectF resizedFrame = new RectF();

        private static RectF f1Rect = new RectF();
        private static Path f1Path = new Path();
    }

    //// Canvas3 Drawing

    private static class CacheForCanvas3 {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 35, 35);
        private static RectF resizedFrame = new RectF();

        private static RectF f1Rect = new RectF();
        private static Path f1Path = new Path();
    }

    //// Firework Drawing

    private static class CacheForFirework {
        private static Paint paint = new Paint();
        /**
         * Square 37x37 design size.
         */
        private static RectF originalFrame = new RectF(0, 0, 37, 37);
        private static RectF resizedFrame = new RectF();

        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
    }

    //// ClappingHands Drawing

    private static class CacheForClappingHands {
        private static Paint paint = new Paint();
        /**
         * 104x101 design size. This is nearly square, so for a square target AspectFit and
         * AspectFill differ by only about 3%.
         */
        private static RectF originalFrame = new RectF(0, 0, 104, 101);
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

    //// Canvas4 Drawing

    private static class CacheForCanvas4 {
        private static Paint paint = new Paint();
        /**
         * 62x100 design size. For a 100x100 target, AspectFit gives a scale of 1 (62x100) and
         * AspectFill gives about 1.613 (100x161).
         */
        private static RectF originalFrame = new RectF(0, 0, 62, 100);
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

    //// Canvas5 Drawing

    private static class CacheForCanvas5 {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static TextPaint textShadowPaint = new TextPaint();
        private static PaintCodeStaticLayout shadowLayout = new PaintCodeStaticLayout();
        private static PaintCodeShadow shadow3 = new PaintCodeShadow();
        /**
         * 127x115 design size.
         */
        private static RectF originalFrame = new RectF(0, 0, 127, 115);
        private static RectF resizedFrame = new RectF();

        private static RectF certNo2Rect = new RectF();
        private static TextPaint certNo2TextPaint = new TextPaint();
        private static PaintCodeStaticLayout certNo2StaticLayout = new PaintCodeStaticLayout();
        private static RectF certUnitRect = new RectF();
        private static TextPaint certUnitTextPaint = new TextPaint();
        private static PaintCodeStaticLayout certUnitStaticLayout = new PaintCodeStaticLayout();
        private static RectF outlineBezierRect = new RectF();
        private static Path outlineBezierPath = new Path();
        private static PaintCodeDashPathEffect outlineBezierPathDashEffect = new PaintCodeDashPathEffect();
    }

    //// Canvas6 Drawing

    private static class CacheForCanvas6 {
        private static Paint paint = new Paint();
        /**
         * 79x64 design size.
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

    //// Pokal Drawing

    private static class CacheForPokal {
        private static Paint paint = new Paint();
        private static TextPaint textShadowPaint = new TextPaint();
        private static PaintCodeStaticLayout shadowLayout = new PaintCodeStaticLayout();
        /**
         * Starts null, unlike the other members, so any code that reads it has to allow for null.
         */
        private static PaintCodeGradient bowlGradient = null;
        private static PaintCodeShadow shadow = new PaintCodeShadow();
        /**
         * 428x470 design size. For a 214x214 target, AspectFit uses scale min(0.5, 0.455) ≈ 0.455.
         */
        private static RectF originalFrame = new RectF(0, 0, 428, 470);
        private static RectF resizedFrame = new RectF();

        private static RectF rectangleRect = new RectF();
        private static Path rectanglePath = new Path();
        private static RectF handleRightRect = new RectF();
        private static Path handleRightPath = new Path();
        private static RectF handleLeftRect = new RectF();
        private static Path handleLeftPath = new Path();
        private static RectF pokalBowlRect = new RectF();
        private static Path pokalBowlPath = new Path();
        private static PaintCodeLinearGradient pokalBowlPathGradient = new PaintCodeLinearGradient();
        private static RectF pokalBowlInnerRect = new RectF();
        private static Path pokalBowlInnerPath = new Path();
        private static RectF base2Rect = new RectF();
        private static Path base2Path = new Path();
        private static RectF base3Rect = new RectF();
        private static Path base3Path = new Path();
        private static RectF baseBowlConnectRect = new RectF();
        private static Path baseBowlConnectPath = new Path();
        private static RectF shineStar1Rect = new RectF();
        private static RectF shineStar1TargetRect = new RectF();
        private static RectF shineStar2Rect = new RectF();
        private static RectF shineStar2TargetRect = new RectF();
        private static RectF shineStar3Rect = new RectF();
        private static RectF shineStar3TargetRect = new RectF();
        private static RectF shineStar4Rect = new RectF();
        private static RectF shineStar4TargetRect = new RectF();
        private static RectF textRect = new RectF();
        private static TextPaint textTextPaint = new TextPaint();
        private static PaintCodeStaticLayout textStaticLayout = new PaintCodeStaticLayout();
        private static RectF textDaysRect = new RectF();
        private static TextPaint textDaysTextPaint = new TextPaint();
        private static PaintCodeStaticLayout textDaysStaticLayout = new PaintCodeStaticLayout();
        private static RectF textUnitRect = new RectF();
        private static TextPaint textUnitTextPaint = new TextPaint();
        private static PaintCodeStaticLayout textUnitStaticLayout = new PaintCodeStaticLayout();
    }

    //// SuchtFreiZert Drawing

    private static class CacheForSuchtFreiZertBezier {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow shadow2 = new PaintCodeShadow();
        /**
         * 216x267 design size.
         */
        private static RectF originalFrame = new RectF(0, 0, 216, 267);
        private static RectF resizedFrame = new RectF();

        private static RectF textZertifikatRect = new RectF();
        private static Path textZertifikatPath = new Path();

        private static RectF textSuchtfreiRect = new RectF();
        private static Path textSuchtfreiPath = new Path();

        private static RectF starRect = new RectF();
        private static Path starPath = new Path();
        private static PaintCodeLinearGradient starPathGradient = new PaintCodeLinearGradient();
    }

    //// Certificate Drawing

    private static class CacheForCertificate {
        private static Paint paint = new Paint();
        /**
         * Starts null, unlike the other members, so any code that reads it has to allow for null.
         */
        private static PaintCodeGradient scrollGradient = null;
        /**
         * 941x1253 design size. For a 400x400 target, AspectFit uses scale min(0.425, 0.319) ≈
         * 0.319, which gives about 300x400.
         */
        private static RectF originalFrame = new RectF(0, 0, 941, 1253);
        private static RectF resizedFrame = new RectF();

        private static RectF centerPartRect = new RectF();
        private static Path centerPartPath = new Path();
        private static PaintCodeLinearGradient centerPartPathGradient = new PaintCodeLinearGradient();
        private static RectF innsertBottomRect = new RectF();
        private static Path innsertBottomPath = new Path();
        private static PaintCodeLinearGradient innsertBottomPathGradient = new PaintCodeLinearGradient();
        private static RectF innerBottomRect = new RectF();
        private static Path innerBottomPath = new Path();
        private static PaintCodeLinearGradient innerBottomPathGradient = new PaintCodeLinearGradient();
        private static RectF bottomRollRect = new RectF();
        private static Path bottomRollPath = new Path();
        private static PaintCodeLinearGradient bottomRollPathGradient = new PaintCodeLinearGradient();
        private static RectF firstInnerBottomRect = new RectF();
        private static Path firstInnerBottomPath = new Path();
        private static PaintCodeLinearGradient firstInnerBottomPathGradient = new PaintCodeLinearGradient();
        private static RectF bezierRect = new RectF();
        private static Path bezierPath = new Path();
        private static PaintCodeLinearGradient bezierPathGradient = new PaintCodeLinearGradient();
        private static RectF topRollRect = new RectF();
        private static Path topRollPath = new Path();
        private static PaintCodeLinearGradient topRollPathGradient = new PaintCodeLinearGradient();
        private static RectF innerstLeftTopRect = new RectF();
        private static Path innerstLeftTopPath = new Path();
        private static PaintCodeLinearGradient innerstLeftTopPathGradient = new PaintCodeLinearGradient();
        private static RectF bezier2Rect = new RectF();
        private static Path bezier2Path = new Path();
        private static PaintCodeLinearGradient bezier2PathGradient = new PaintCodeLinearGradient();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF symbol2Rect = new RectF();
        private static RectF symbol2TargetRect = new RectF();
        private static RectF fill32Rect = new RectF();
        private static Path fill32Path = new Path();
        private static RectF fill33Rect = new RectF();
        private static Path fill33Path = new Path();
        private static RectF fill35Rect = new RectF();
        private static Path fill35Path = new Path();
    }

}
