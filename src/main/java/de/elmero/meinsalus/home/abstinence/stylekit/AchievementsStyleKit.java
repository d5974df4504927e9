package de.elmero.meinsalus.home.abstinence.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Stack;

/**
 * Static drawing code for the achievement rosette. It draws two ribbons with up to three pairs of
 * stripes, a toothed crown whose variant depends on crownSides, a filled disc, a white ring and
 * the number text. All geometry is laid out in a 100 x 156 design space.
 */
public class AchievementsStyleKit  {
	
	//// Resizing Behavior
	public enum ResizingBehavior {
		AspectFit, // The content is proportionally resized to fit into the target rectangle.
		AspectFill, // The content is proportionally resized to completely fill the target rectangle.
		Stretch, // The content is stretched to match the entire target rectangle.
		Center // The content is centered in the target rectangle, but it is NOT resized.
	}
	
	//// Colors
	public static int waxGradientColor3 = Color.argb(117, 137, 0, 0);
	/**
	 * waxGradientColor3 shares this red at alpha 117 of 255, so the wax gradient fades between
	 * opaque and partly transparent red. Its five stop positions match its five colours.
	 */
	public static int waxBaseColor = Color.argb(255, 137, 0, 0);
	
	//// Gradients
	public static PaintCodeGradient waxGradient = new PaintCodeGradient(
		new int[] {waxBaseColor,
					PaintCodeColor.colorByBlendingColors(waxBaseColor, 0.5f, waxGradientColor3),
					waxGradientColor3,
					PaintCodeColor.colorByBlendingColors(waxGradientColor3, 0.5f, waxBaseColor),
					waxBaseColor},
		new float[] {0f, 0.55f, 0.79f, 1f, 1f}
	);
	
	/**
	 * Draws into the 100 x 156 design frame with AspectFit.
	 */
	public static void drawRosette(Canvas mCanvas, Context context, int bowcolor, int maincolor, int textcolor, int secondColor, String number, float crownSides, float stripes) {
		drawRosette(mCanvas, context, new RectF(0f, 0f, 100f, 156f), ResizingBehavior.AspectFit, bowcolor, maincolor, textcolor, secondColor, number, crownSides, stripes);
	}
	
	/**
	 * Shapes are painted back to front, each one covering those before it: bows and stripes, then
	 * the crown, the filled oval, the white ring and finally the number. The number must not be
	 * null, because its length is read. A length of 0 or 1 gives text size 50, 2 gives 40, 3 gives
	 * 30 and anything longer gives 20. Every canvas save is matched by a restore, so the canvas
	 * state is left as it was found.
	 */
	public static void drawRosette(Canvas mCanvas, Context
			context, RectF targetFrame, ResizingBehavior resizing, int bowcolor, int maincolor, int textcolor, int secondColor, String number, float crownSides, float stripes) {
		Stack<Matrix> mStack = new Stack<Matrix> ();
		
		mStack.push(new Matrix());
		
		// The paint and every Rect, Path and TextPaint below come from static fields shared by all
		// calls, so each shape resets what it uses before drawing. Calls must come from one thread
		// at a time, or they overwrite each other's geometry.
		Paint painter = CacheForRosette.paint;
		
		//// General Declarations
		float crownSides1 = crownSides;
		float ranks1 = stripes;
		
		//// Variable Declarations
		boolean kran22 = crownSides1 > 19 && crownSides1 <= 22;
		boolean kran25 = crownSides1 > 22;
		boolean kran19 = crownSides1 > 16 && crownSides1 <= 19;
		boolean kran16 = crownSides1 > 13 && crownSides1 <= 16;
		boolean kran13 = crownSides1 > 10 && crownSides1 <= 13;
		boolean kran10 = crownSides1 <= 10;
		// Stripe flags are cumulative. A value of 0.5 or 1 draws one pair, 2 draws two and 3 or
		// more draws three. Zero or a negative value draws none.
		boolean ranks3 = ranks1 > 2;
		boolean ranks2 = ranks1 > 1;
		boolean ranks1neu = ranks1 > 0;
		// Text size shrinks as the number gets more digits
		float tagecount = number.length() < 2 ? 50 : number.length() < 3 ? 40 : number.length() < 4 ? 30 : 20;
		
		//// Resize to Target Frame
		mCanvas.save();
		RectF resizedFrame = CacheForRosette.resizedFrame;
		AchievementsStyleKit.resizingBehaviorApply(resizing, CacheForRosette.originalFrame, targetFrame, resizedFrame);
		mCanvas.translate(resizedFrame.left, resizedFrame.top);
		// The divisors are the 100 x 156 design size, the same as the default frame of the short
		// overload, and all paths below use these design units. For example, a resized frame of 50
		// x 78 gives a scale of 0.5 on both axes.
		mCanvas.scale(resizedFrame.width() / 100f, resizedFrame.height() / 156f);
		
		
		
		
		//// Group
		{
			mCanvas.save();
			mCanvas.translate(11f, 57.36f);
			mStack.peek().postTranslate(11f, 57.36f);
			
			
			
			
			
			//// bowLeft
			{
				//// BezierRect Drawing
				final RectF bowLeftRect = CacheForRosette.bowLeftRect;
				bowLeftRect.set(-4f, 0f, 48f, 83.64f);
				Path bowLeftPath = CacheForRosette.bowLeftPath;
				bowLeftPath.reset();
				bowLeftPath.moveTo(-4f, 77.53f);
				bowLeftPath.lineTo(13.74f, 66.7f);
				bowLeftPath.lineTo(22.27f, 83.64f);
				bowLeftPath.lineTo(48f, 6.11f);
				bowLeftPath.lineTo(21.73f, 0f);
				bowLeftPath.lineTo(-4f, 77.53f);
				bowLeftPath.close();
				
				// The reset drops the colour and style left on the shared paint by the previous
				// shape, and it also clears the anti-alias flag, which is why that flag is set
				// again.
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(bowcolor);
				mCanvas.drawPath(bowLeftPath, painter);
				// This restore pops the save taken at the start of the group, since the left bow
				// opens none of its own. The group translation therefore applies to the left bow
				// only, and everything after it, crown, oval, ring and text included, is drawn in
				// plain design coordinates. Moving this call or adding a save to this block would
				// shift the rest of the rosette and leave the final restore unmatched.
				mCanvas.restore();
				
				
				
			}
			
			
			if (ranks3) {
			//// Stripe 3L
			{
				//// Group 2
				{
					// Translating before rotating turns the 27 x 4 stripe about its own centre at
					// the given point. Swapping the two calls would rotate the offset as well.
					mCanvas.save();
					mCanvas.translate(32.42f, 100.71f);
					mStack.peek().postTranslate(32.42f, 100.71f);
					
					
					
					mCanvas.rotate(19f);
					mStack.peek().postRotate(19f);
					
					
					
					//// NormalRect Drawing
					final RectF leftStripe3Rect = CacheForRosette.leftStripe3Rect;
					leftStripe3Rect.set(-13.5f, -2f, 13.5f, 2f);
					Path leftStripe3Path = CacheForRosette.leftStripe3Path;
					leftStripe3Path.reset();
					leftStripe3Path.moveTo(leftStripe3Rect.left, leftStripe3Rect.top);
					leftStripe3Path.lineTo(leftStripe3Rect.right, leftStripe3Rect.top);
					leftStripe3Path.lineTo(leftStripe3Rect.right, leftStripe3Rect.bottom);
					leftStripe3Path.lineTo(leftStripe3Rect.left, leftStripe3Rect.bottom);
					leftStripe3Path.close();
					
					painter.reset();
					painter.setFlags(Paint.ANTI_ALIAS_FLAG);
					painter.setStyle(Paint.Style.FILL);
					painter.setColor(maincolor);
					mCanvas.drawPath(leftStripe3Path, painter);
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			
			
			if (ranks2) {
			//// Stripe 2L
			{
				//// Group 3
				{
					mCanvas.save();
					mCanvas.translate(30.42f, 106.71f);
					mStack.peek().postTranslate(30.42f, 106.71f);
					
					
					
					mCanvas.rotate(19f);
					mStack.peek().postRotate(19f);
					
					
					
					//// NormalRect Drawing
					final RectF leftStripe2Rect = CacheForRosette.leftStripe2Rect;
					leftStripe2Rect.set(-13.5f, -2f, 13.5f, 2f);
					Path leftStripe2Path = CacheForRosette.leftStripe2Path;
					leftStripe2Path.reset();
					leftStripe2Path.moveTo(leftStripe2Rect.left, leftStripe2Rect.top);
					leftStripe2Path.lineTo(leftStripe2Rect.right, leftStripe2Rect.top);
					leftStripe2Path.lineTo(leftStripe2Rect.right, leftStripe2Rect.bottom);
					leftStripe2Path.lineTo(leftStripe2Rect.left, leftStripe2Rect.bottom);
					leftStripe2Path.close();
					
					painter.reset();
					painter.setFlags(Paint.ANTI_ALIAS_FLAG);
					painter.setStyle(Paint.Style.FILL);
					painter.setColor(maincolor);
					mCanvas.drawPath(leftStripe2Path, painter);
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			
			
			if (ranks1neu) {	
			//// Stripe1L
			{
				//// Group 4
				{
					mCanvas.save();
					mCanvas.translate(28.42f, 112.71f);
					mStack.peek().postTranslate(28.42f, 112.71f);
					
					
					
					mCanvas.rotate(19f);
					mStack.peek().postRotate(19f);
					
					
					
					//// NormalRect Drawing
					final RectF leftStripe1Rect = CacheForRosette.leftStripe1Rect;
					leftStripe1Rect.set(-13.5f, -2f, 13.5f, 2f);
					Path leftStripe1Path = CacheForRosette.leftStripe1Path;
					leftStripe1Path.reset();
					leftStripe1Path.moveTo(leftStripe1Rect.left, leftStripe1Rect.top);
					leftStripe1Path.lineTo(leftStripe1Rect.right, leftStripe1Rect.top);
					leftStripe1Path.lineTo(leftStripe1Rect.right, leftStripe1Rect.bottom);
					leftStripe1Path.lineTo(leftStripe1Rect.left, leftStripe1Rect.bottom);
					leftStripe1Path.close();
					
					painter.reset();
					painter.setFlags(Paint.ANTI_ALIAS_FLAG);
					painter.setStyle(Paint.Style.FILL);
					painter.setColor(maincolor);
					mCanvas.drawPath(leftStripe1Path, painter);
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			
			
			
			
			
			
			//// bowRight
			{
				mCanvas.save();
				mCanvas.translate(52.76f, 57.36f);
				mStack.peek().postTranslate(52.76f, 57.36f);
				
				
				
				
				
				//// BezierRect Drawing
				final RectF bowRightRect = CacheForRosette.bowRightRect;
				// Unlike the left bow, the right bow takes its own save, so the restore in this
				// block pops only its own translation.
				bowRightRect.set(-11.76f, 0f, 40.24f, 89.64f);
				Path bowRightPath = CacheForRosette.bowRightPath;
				bowRightPath.reset();
				bowRightPath.moveTo(40.24f, 83.09f);
				bowRightPath.lineTo(22.5f, 71.49f);
				bowRightPath.lineTo(13.97f, 89.64f);
				bowRightPath.lineTo(-11.76f, 6.55f);
				bowRightPath.lineTo(14.51f, 0f);
				bowRightPath.lineTo(40.24f, 83.09f);
				bowRightPath.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(bowcolor);
				mCanvas.drawPath(bowRightPath, painter);
				mCanvas.restore();
				
				
				
			}
			
			
			if (ranks2) {
			//// Stripe 2r
			{
				//// Group 5
				{
					mCanvas.save();
					mCanvas.translate(69.7f, 110.82f);
					mStack.peek().postTranslate(69.7f, 110.82f);
					
					
					
					mCanvas.rotate(-18f);
					mStack.peek().postRotate(-18f);
					
					
					
					//// NormalRect Drawing
					final RectF rightStripe2Rect = CacheForRosette.rightStripe2Rect;
					rightStripe2Rect.set(-13.44f, -2f, 13.44f, 2f);
					Path rightStripe2Path = CacheForRosette.rightStripe2Path;
					rightStripe2Path.reset();
					rightStripe2Path.moveTo(rightStripe2Rect.left, rightStripe2Rect.top);
					rightStripe2Path.lineTo(rightStripe2Rect.right, rightStripe2Rect.top);
					rightStripe2Path.lineTo(rightStripe2Rect.right, rightStripe2Rect.bottom);
					rightStripe2Path.lineTo(rightStripe2Rect.left, rightStripe2Rect.bottom);
					rightStripe2Path.close();
					
					painter.reset();
					painter.setFlags(Paint.ANTI_ALIAS_FLAG);
					painter.setStyle(Paint.Style.FILL);
					painter.setColor(maincolor);
					mCanvas.drawPath(rightStripe2Path, painter);
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			if (ranks3) {
			//// Stripe3r
			{
				//// Group 6
				{
					mCanvas.save();
					mCanvas.translate(67.76f, 104.8f);
					mStack.peek().postTranslate(67.76f, 104.8f);
					
					
					
					mCanvas.rotate(-18f);
					mStack.peek().postRotate(-18f);
					
					
					
					//// NormalRect Drawing
					final RectF rightStripe3Rect = CacheForRosette.rightStripe3Rect;
					rightStripe3Rect.set(-13.5f, -2f, 13.5f, 2f);
					Path rightStripe3Path = CacheForRosette.rightStripe3Path;
					rightStripe3Path.reset();
					rightStripe3Path.moveTo(rightStripe3Rect.left, rightStripe3Rect.top);
					rightStripe3Path.lineTo(rightStripe3Rect.right, rightStripe3Rect.top);
					rightStripe3Path.lineTo(rightStripe3Rect.right, rightStripe3Rect.bottom);
					rightStripe3Path.lineTo(rightStripe3Rect.left, rightStripe3Rect.bottom);
					rightStripe3Path.close();
					
					painter.reset();
					painter.setFlags(Paint.ANTI_ALIAS_FLAG);
					painter.setStyle(Paint.Style.FILL);
					painter.setColor(maincolor);
					mCanvas.drawPath(rightStripe3Path, painter);
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			if (ranks1neu) {
			//// Stripe 1r
			{
				mCanvas.save();
				mCanvas.translate(71.5f, 116.73f);
				mStack.peek().postTranslate(71.5f, 116.73f);
				
				
				
				mCanvas.rotate(-18f);
				mStack.peek().postRotate(-18f);
				
				
				
				//// NormalRect Drawing
				final RectF rightStripe1Rect = CacheForRosette.rightStripe1Rect;
				rightStripe1Rect.set(-13.44f, -2f, 13.44f, 2f);
				Path rightStripe1Path = CacheForRosette.rightStripe1Path;
				rightStripe1Path.reset();
				rightStripe1Path.moveTo(rightStripe1Rect.left, rightStripe1Rect.top);
				rightStripe1Path.lineTo(rightStripe1Rect.right, rightStripe1Rect.top);
				rightStripe1Path.lineTo(rightStripe1Rect.right, rightStripe1Rect.bottom);
				rightStripe1Path.lineTo(rightStripe1Rect.left, rightStripe1Rect.bottom);
				rightStripe1Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(rightStripe1Path, painter);
				mCanvas.restore();
				
				
				
			}
			}
			
			
			
			
			// Crowns are drawn after the bows and stripes and reach down to y 92.5. They therefore
			// cover the upper ends of the ribbons, which start at y 57.36.
			if (kran25) {
			//// Kranz25
			{
				final RectF kranz25Rect = CacheForRosette.kranz25Rect;
				kranz25Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz25Path = CacheForRosette.kranz25Path;
				kranz25Path.reset();
				kranz25Path.moveTo(50f, 1.5f);
				kranz25Path.lineTo(55.17f, 7.38f);
				kranz25Path.lineTo(61.69f, 2.93f);
				kranz25Path.lineTo(65.18f, 9.87f);
				kranz25Path.lineTo(72.64f, 7.13f);
				kranz25Path.lineTo(74.24f, 14.69f);
				kranz25Path.lineTo(82.17f, 13.83f);
				kranz25Path.lineTo(81.78f, 21.55f);
				kranz25Path.lineTo(89.68f, 22.62f);
				kranz25Path.lineTo(87.32f, 30f);
				kranz25Path.lineTo(94.7f, 32.94f);
				kranz25Path.lineTo(90.52f, 39.52f);
				kranz25Path.lineTo(96.91f, 44.14f);
				kranz25Path.lineTo(91.17f, 49.51f);
				kranz25Path.lineTo(96.17f, 55.53f);
				kranz25Path.lineTo(89.23f, 59.34f);
				kranz25Path.lineTo(92.53f, 66.37f);
				kranz25Path.lineTo(84.83f, 68.4f);
				kranz25Path.lineTo(86.21f, 76f);
				kranz25Path.lineTo(78.24f, 76.11f);
				kranz25Path.lineTo(77.63f, 83.81f);
				kranz25Path.lineTo(69.87f, 81.99f);
				kranz25Path.lineTo(67.3f, 89.3f);
				kranz25Path.lineTo(60.26f, 85.68f);
				kranz25Path.lineTo(55.89f, 92.14f);
				kranz25Path.lineTo(50f, 86.93f);
				kranz25Path.lineTo(44.11f, 92.14f);
				kranz25Path.lineTo(39.74f, 85.68f);
				kranz25Path.lineTo(32.7f, 89.3f);
				kranz25Path.lineTo(30.13f, 81.99f);
				kranz25Path.lineTo(22.37f, 83.81f);
				kranz25Path.lineTo(21.76f, 76.11f);
				kranz25Path.lineTo(13.79f, 76f);
				kranz25Path.lineTo(15.17f, 68.4f);
				kranz25Path.lineTo(7.47f, 66.37f);
				kranz25Path.lineTo(10.77f, 59.34f);
				kranz25Path.lineTo(3.83f, 55.53f);
				kranz25Path.lineTo(8.83f, 49.51f);
				kranz25Path.lineTo(3.09f, 44.14f);
				kranz25Path.lineTo(9.48f, 39.52f);
				kranz25Path.lineTo(5.3f, 32.94f);
				kranz25Path.lineTo(12.68f, 30f);
				kranz25Path.lineTo(10.32f, 22.62f);
				kranz25Path.lineTo(18.22f, 21.55f);
				kranz25Path.lineTo(17.83f, 13.83f);
				kranz25Path.lineTo(25.76f, 14.69f);
				kranz25Path.lineTo(27.36f, 7.13f);
				kranz25Path.lineTo(34.82f, 9.87f);
				kranz25Path.lineTo(38.31f, 2.93f);
				kranz25Path.lineTo(44.83f, 7.38f);
				kranz25Path.lineTo(50f, 1.5f);
				kranz25Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz25Path, painter);
				
				
				
			}
			}
			
			
			if (kran22) {
			//// Kranz22
			{
				final RectF kranz22Rect = CacheForRosette.kranz22Rect;
				kranz22Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz22Path = CacheForRosette.kranz22Path;
				kranz22Path.reset();
				kranz22Path.moveTo(50f, 1.5f);
				kranz22Path.lineTo(55.87f, 7.48f);
				kranz22Path.lineTo(63.24f, 3.34f);
				kranz22Path.lineTo(67.13f, 10.68f);
				kranz22Path.lineTo(75.41f, 8.72f);
				kranz22Path.lineTo(77.01f, 16.82f);
				kranz22Path.lineTo(85.52f, 17.2f);
				kranz22Path.lineTo(84.7f, 25.41f);
				kranz22Path.lineTo(92.75f, 28.1f);
				kranz22Path.lineTo(89.58f, 35.75f);
				kranz22Path.lineTo(96.52f, 40.52f);
				kranz22Path.lineTo(91.25f, 47f);
				kranz22Path.lineTo(96.52f, 53.48f);
				kranz22Path.lineTo(89.58f, 58.25f);
				kranz22Path.lineTo(92.75f, 65.9f);
				kranz22Path.lineTo(84.7f, 68.59f);
				kranz22Path.lineTo(85.52f, 76.8f);
				kranz22Path.lineTo(77.01f, 77.18f);
				kranz22Path.lineTo(75.41f, 85.28f);
				kranz22Path.lineTo(67.13f, 83.32f);
				kranz22Path.lineTo(63.24f, 90.66f);
				kranz22Path.lineTo(55.87f, 86.52f);
				kranz22Path.lineTo(50f, 92.5f);
				kranz22Path.lineTo(44.13f, 86.52f);
				kranz22Path.lineTo(36.76f, 90.66f);
				kranz22Path.lineTo(32.87f, 83.32f);
				kranz22Path.lineTo(24.59f, 85.28f);
				kranz22Path.lineTo(22.99f, 77.18f);
				kranz22Path.lineTo(14.48f, 76.8f);
				kranz22Path.lineTo(15.3f, 68.59f);
				kranz22Path.lineTo(7.25f, 65.9f);
				kranz22Path.lineTo(10.42f, 58.25f);
				kranz22Path.lineTo(3.48f, 53.48f);
				kranz22Path.lineTo(8.75f, 47f);
				kranz22Path.lineTo(3.48f, 40.52f);
				kranz22Path.lineTo(10.42f, 35.75f);
				kranz22Path.lineTo(7.25f, 28.1f);
				kranz22Path.lineTo(15.3f, 25.41f);
				kranz22Path.lineTo(14.48f, 17.2f);
				kranz22Path.lineTo(22.99f, 16.82f);
				kranz22Path.lineTo(24.59f, 8.72f);
				kranz22Path.lineTo(32.87f, 10.68f);
				kranz22Path.lineTo(36.76f, 3.34f);
				kranz22Path.lineTo(44.13f, 7.48f);
				kranz22Path.lineTo(50f, 1.5f);
				kranz22Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz22Path, painter);
				
				
				
			}
			}
			
			
			if (kran19) {
			//// Kranz19
			{
				final RectF kranz19Rect = CacheForRosette.kranz19Rect;
				kranz19Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz19Path = CacheForRosette.kranz19Path;
				kranz19Path.reset();
				kranz19Path.moveTo(50f, 1.5f);
				kranz19Path.lineTo(56.79f, 7.61f);
				kranz19Path.lineTo(65.26f, 3.97f);
				kranz19Path.lineTo(69.63f, 11.88f);
				kranz19Path.lineTo(78.87f, 11.09f);
				kranz19Path.lineTo(80.35f, 19.96f);
				kranz19Path.lineTo(89.35f, 22.11f);
				kranz19Path.lineTo(87.77f, 30.96f);
				kranz19Path.lineTo(95.56f, 35.83f);
				kranz19Path.lineTo(91.11f, 43.7f);
				kranz19Path.lineTo(96.84f, 50.76f);
				kranz19Path.lineTo(89.99f, 56.8f);
				kranz19Path.lineTo(93.04f, 65.28f);
				kranz19Path.lineTo(84.53f, 68.84f);
				kranz19Path.lineTo(84.58f, 77.82f);
				kranz19Path.lineTo(75.33f, 78.51f);
				kranz19Path.lineTo(72.37f, 87.02f);
				kranz19Path.lineTo(63.39f, 84.77f);
				kranz19Path.lineTo(57.74f, 91.88f);
				kranz19Path.lineTo(50f, 86.93f);
				kranz19Path.lineTo(42.26f, 91.88f);
				kranz19Path.lineTo(36.61f, 84.77f);
				kranz19Path.lineTo(27.63f, 87.02f);
				kranz19Path.lineTo(24.67f, 78.51f);
				kranz19Path.lineTo(15.42f, 77.82f);
				kranz19Path.lineTo(15.47f, 68.84f);
				kranz19Path.lineTo(6.96f, 65.28f);
				kranz19Path.lineTo(10.01f, 56.8f);
				kranz19Path.lineTo(3.16f, 50.76f);
				kranz19Path.lineTo(8.89f, 43.7f);
				kranz19Path.lineTo(4.44f, 35.83f);
				kranz19Path.lineTo(12.23f, 30.96f);
				kranz19Path.lineTo(10.65f, 22.11f);
				kranz19Path.lineTo(19.65f, 19.96f);
				kranz19Path.lineTo(21.13f, 11.09f);
				kranz19Path.lineTo(30.37f, 11.88f);
				kranz19Path.lineTo(34.74f, 3.97f);
				kranz19Path.lineTo(43.21f, 7.61f);
				kranz19Path.lineTo(50f, 1.5f);
				kranz19Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz19Path, painter);
				
				
				
			}
			}
			
			
			if (kran16) {
			//// Kranz16
			{
				final RectF kranz16Rect = CacheForRosette.kranz16Rect;
				kranz16Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz16Path = CacheForRosette.kranz16Path;
				kranz16Path.reset();
				kranz16Path.moveTo(50f, 1.5f);
				kranz16Path.lineTo(58.05f, 7.84f);
				kranz16Path.lineTo(67.99f, 4.96f);
				kranz16Path.lineTo(72.92f, 13.8f);
				kranz16Path.lineTo(83.23f, 14.83f);
				kranz16Path.lineTo(84.3f, 24.82f);
				kranz16Path.lineTo(93.42f, 29.59f);
				kranz16Path.lineTo(90.46f, 39.21f);
				kranz16Path.lineTo(97f, 47f);
				kranz16Path.lineTo(90.46f, 54.79f);
				kranz16Path.lineTo(93.42f, 64.41f);
				kranz16Path.lineTo(84.3f, 69.18f);
				kranz16Path.lineTo(83.23f, 79.17f);
				kranz16Path.lineTo(72.92f, 80.2f);
				kranz16Path.lineTo(67.99f, 89.04f);
				kranz16Path.lineTo(58.05f, 86.16f);
				kranz16Path.lineTo(50f, 92.5f);
				kranz16Path.lineTo(41.95f, 86.16f);
				kranz16Path.lineTo(32.01f, 89.04f);
				kranz16Path.lineTo(27.08f, 80.2f);
				kranz16Path.lineTo(16.77f, 79.17f);
				kranz16Path.lineTo(15.7f, 69.18f);
				kranz16Path.lineTo(6.58f, 64.41f);
				kranz16Path.lineTo(9.54f, 54.79f);
				kranz16Path.lineTo(3f, 47f);
				kranz16Path.lineTo(9.54f, 39.21f);
				kranz16Path.lineTo(6.58f, 29.59f);
				kranz16Path.lineTo(15.7f, 24.82f);
				kranz16Path.lineTo(16.77f, 14.83f);
				kranz16Path.lineTo(27.08f, 13.8f);
				kranz16Path.lineTo(32.01f, 4.96f);
				kranz16Path.lineTo(41.95f, 7.84f);
				kranz16Path.lineTo(50f, 1.5f);
				kranz16Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz16Path, painter);
				
				
				
			}
			
			}
			
			
			if (kran13) {
			//// Kranz13
			{
				final RectF kranz13Rect = CacheForRosette.kranz13Rect;
				kranz13Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz13Path = CacheForRosette.kranz13Path;
				kranz13Path.reset();
				kranz13Path.moveTo(50f, 1.5f);
				kranz13Path.lineTo(59.87f, 8.23f);
				kranz13Path.lineTo(71.84f, 6.71f);
				kranz13Path.lineTo(77.35f, 17.11f);
				kranz13Path.lineTo(88.68f, 21.15f);
				kranz13Path.lineTo(88.57f, 32.84f);
				kranz13Path.lineTo(96.66f, 41.52f);
				kranz13Path.lineTo(90.95f, 51.81f);
				kranz13Path.lineTo(93.95f, 63.13f);
				kranz13Path.lineTo(83.95f, 69.68f);
				kranz13Path.lineTo(81.17f, 81.06f);
				kranz13Path.lineTo(69.17f, 82.36f);
				kranz13Path.lineTo(61.25f, 91.18f);
				kranz13Path.lineTo(50f, 86.93f);
				kranz13Path.lineTo(38.75f, 91.18f);
				kranz13Path.lineTo(30.83f, 82.36f);
				kranz13Path.lineTo(18.83f, 81.06f);
				kranz13Path.lineTo(16.05f, 69.68f);
				kranz13Path.lineTo(6.05f, 63.13f);
				kranz13Path.lineTo(9.05f, 51.81f);
				kranz13Path.lineTo(3.34f, 41.52f);
				kranz13Path.lineTo(11.43f, 32.84f);
				kranz13Path.lineTo(11.32f, 21.15f);
				kranz13Path.lineTo(22.65f, 17.11f);
				kranz13Path.lineTo(28.16f, 6.71f);
				kranz13Path.lineTo(40.13f, 8.23f);
				kranz13Path.lineTo(50f, 1.5f);
				kranz13Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz13Path, painter);
				
				
				
			}
			}
			
			
			if (kran10) {
			//// Kranz10
			{
				final RectF kranz10Rect = CacheForRosette.kranz10Rect;
				kranz10Rect.set(3f, 1.5f, 97f, 92.5f);
				Path kranz10Path = CacheForRosette.kranz10Path;
				kranz10Path.reset();
				kranz10Path.moveTo(50f, 1.5f);
				kranz10Path.lineTo(62.75f, 9.02f);
				kranz10Path.lineTo(77.63f, 10.19f);
				kranz10Path.lineTo(83.37f, 23.53f);
				kranz10Path.lineTo(94.7f, 32.94f);
				kranz10Path.lineTo(91.25f, 47f);
				kranz10Path.lineTo(94.7f, 61.06f);
				kranz10Path.lineTo(83.37f, 70.47f);
				kranz10Path.lineTo(77.63f, 83.81f);
				kranz10Path.lineTo(62.75f, 84.98f);
				kranz10Path.lineTo(50f, 92.5f);
				kranz10Path.lineTo(37.25f, 84.98f);
				kranz10Path.lineTo(22.37f, 83.81f);
				kranz10Path.lineTo(16.63f, 70.47f);
				kranz10Path.lineTo(5.3f, 61.06f);
				kranz10Path.lineTo(8.75f, 47f);
				kranz10Path.lineTo(5.3f, 32.94f);
				kranz10Path.lineTo(16.63f, 23.53f);
				kranz10Path.lineTo(22.37f, 10.19f);
				kranz10Path.lineTo(37.25f, 9.02f);
				kranz10Path.lineTo(50f, 1.5f);
				kranz10Path.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(maincolor);
				mCanvas.drawPath(kranz10Path, painter);
				
				
				
			}
			}
			
			
			
			
		
			//// Oval Drawing
			final RectF ovalRect = CacheForRosette.ovalRect;
			// The oval, radius 32 about (50, 47), lies inside the white ring's inner radius of
			// 33.63. This leaves a thin band of crown colour showing between the two.
			ovalRect.set(18f, 15f, 82f, 79f);
			Path ovalPath = CacheForRosette.ovalPath;
			ovalPath.reset();
			ovalPath.addOval(ovalRect, Path.Direction.CW);
			painter.reset();
			painter.setFlags(Paint.ANTI_ALIAS_FLAG);
			painter.setStyle(Paint.Style.FILL);
			painter.setColor(secondColor);
			mCanvas.drawPath(ovalPath, painter);
	
	
			
			//// Bezier 2 Drawing
			final RectF bezier2Rect = CacheForRosette.bezier2Rect;
			bezier2Rect.set(14f, 11f, 86f, 83f);
			Path bezier2Path = CacheForRosette.bezier2Path;
			bezier2Path.reset();
			bezier2Path.moveTo(50f, 13.37f);
			bezier2Path.cubicTo(43.92f, 13.37f, 38.21f, 14.98f, 33.29f, 17.81f);
			bezier2Path.cubicTo(23.18f, 23.61f, 16.37f, 34.51f, 16.37f, 47f);
			bezier2Path.cubicTo(16.37f, 65.58f, 31.42f, 80.63f, 50f, 80.63f);
			bezier2Path.cubicTo(68.58f, 80.63f, 83.63f, 65.58f, 83.63f, 47f);
			bezier2Path.cubicTo(83.63f, 28.42f, 68.58f, 13.37f, 50f, 13.37f);
			bezier2Path.close();
			// This second subpath is the outer circle, radius 36 about (50, 47), traced in the
			// opposite turning direction to the inner one of radius 33.63. Under the default
			// non-zero winding fill the two cancel inside the inner circle, so only a 2.37-wide
			// white ring is painted. Tracing both the same way would fill the whole disc white
			// over the oval.
			bezier2Path.moveTo(86f, 47f);
			bezier2Path.cubicTo(86f, 66.88f, 69.88f, 83f, 50f, 83f);
			bezier2Path.cubicTo(30.12f, 83f, 14f, 66.88f, 14f, 47f);
			bezier2Path.cubicTo(14f, 34.15f, 20.73f, 22.87f, 30.86f, 16.5f);
			bezier2Path.cubicTo(36.4f, 13.02f, 42.97f, 11f, 50f, 11f);
			bezier2Path.cubicTo(69.88f, 11f, 86f, 27.12f, 86f, 47f);
			bezier2Path.close();

			painter.reset();
			painter.setFlags(Paint.ANTI_ALIAS_FLAG);
			painter.setStyle(Paint.Style.FILL);
			painter.setColor(Color.WHITE);
			mCanvas.drawPath(bezier2Path, painter);
			
			

			//// Days Drawing
			final RectF daysRect = CacheForRosette.daysRect;
			daysRect.set(20f, 28f, 81f, 66f);
			final TextPaint daysTextPaint = CacheForRosette.daysTextPaint;
			daysTextPaint.reset();
			daysTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			daysTextPaint.setColor(textcolor);
			// A null family name selects the default typeface, here in bold.
			daysTextPaint.setTypeface(Typeface.create((String)null,Typeface.BOLD));
			daysTextPaint.setTextSize(tagecount);
			// The layout is built for a width of 61 units, the box width cast to int.
			StaticLayout daysStaticLayout = CacheForRosette.daysStaticLayout.get((int) daysRect.width(), Layout.Alignment.ALIGN_CENTER, number, daysTextPaint);
			mCanvas.save();
			mCanvas.clipRect(daysRect);
			// This vertically centres the layout in the 38-unit box. For example, a layout 30
			// units tall starts at 28 + (38 - 30) / 2 = 32. A layout taller than 38 gets a
			// negative offset, and the clip above trims it at top and bottom.
			mCanvas.translate(daysRect.left, daysRect.top + (daysRect.height() - daysStaticLayout.getHeight()) / 2);
			daysStaticLayout.draw(mCanvas);
			mCanvas.restore();
	
		
		
		// Pops the save taken before the resize transform. The group's own save was already popped
		// by the left bow, so saves and restores balance here.
		mCanvas.restore();
		}
	}

}
