/*
 * Paints achievement artwork onto an Android Canvas from fixed vector coordinates: a ribbon
 * rosette with a number, a cup with turning sparkles, two clapping hands, and a scroll certificate
 * with a seal and a numbered badge. Each drawing has two overloads. The short one passes the
 * drawing's own design frame and AspectFit. The full one runs resizingBehaviorApply, then
 * translates and scales the canvas so design units land in the caller's rectangle. Composite
 * drawings nest smaller ones: they clip to a box, move the origin to its corner and call the inner
 * method with Stretch. Float state arguments become rotations, scales and erase masks, so callers
 * animate by drawing again with new values.
 */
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
 * Static drawing code for the achievement rosette. It draws two ribbons with up to three pairs of
 * stripes, a toothed crown whose variant depends on crownSides, a filled disc, a white ring and
 * the number text. All geometry is laid out in a 100 x 156 design space.
 *
 * Vector drawings for the achievement screen. Each method maps a fixed design frame onto the
 * target frame before drawing, and every save() or saveLayer() here is matched by a restore()
 * before returning.
 *
 * Holds drawing routines that map fixed design coordinates into a caller's frame. Paints and
 * shapes come from static caches and are reset or refilled before each use.
 *
 * Static drawing routines for achievement artwork. Each shape is stored as vector outlines in
 * fixed design coordinates and scaled onto the caller's rectangle, so it stays sharp at any size.
 * Every Paint, Path and RectF it uses is a shared static that each call resets and refills, so one
 * call's objects are overwritten by the next.
 *
 * Drawing code for the abstinence achievement graphics, such as the certificate,
 * painted onto a canvas and scaled to a target frame.
 *
 * Drawing helpers that share static, mutable caches. Every call reuses the same Paint, Path and
 * RectF objects, so two draws must not run at the same time on different threads.
 */
public class AchievementsStyleKit  {
	
	//// Resizing Behavior
	// Resizing Behavior
	/// Determines how the layer frame gets scaled/resized to match the supplied target-frame
	/**
	 * Modes passed to resizingBehaviorApply to place the design frame inside the target rectangle.
	 * These are the ways a design frame can be fitted into a target frame. The nested symbols use
	 * Stretch with a target the same size as their clip rect.
	 */
	public enum ResizingBehavior {
		/**
		 * This value is passed to resizingBehaviorApply for the whole certificate. The two nested
		 * symbols always use Stretch, whatever the caller chooses.
		 */
		/// The content is proportionally resized to fit into the target frame
		AspectFit, // The content is proportionally resized to fit into the target rectangle.
		/// The content is proportionally resized to completely fill the target frame
		AspectFill, // The content is proportionally resized to completely fill the target rectangle.
		/// The content is stretched to match the entire target frame, without proportional scaling
		Stretch, // The content is stretched to match the entire target rectangle.
		/**
		 * Center keeps the design size, so the drawing can extend past a smaller target.
		 */
		/// The content is positioned in the center of the target frame, without any scaling
		Center // The content is centered in the target rectangle, but it is NOT resized.
	};
	
	//// Colors
	public static int waxGradientColor3 = Color.argb(117, 137, 0, 0);
	/**
	 * The opaque form of the wax color. waxGradientColor3 above has the same red, green and blue
	 * at alpha 117, so the wax gradient runs between an opaque and a translucent form of one
	 * color. The gradient is built once, when the class loads. Its five stops are base, a half
	 * blend, the translucent color, a half blend back, and base again, at positions 0, 0.55, 0.79,
	 * 1 and 1; the last two stops share position 1. drawSuchtFreiZertBezier fills its star with
	 * it.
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
	 * Draws at design size. The target 0,0,100,156 equals CacheForRosette.originalFrame, so
	 * resizingBehaviorApply copies it and the canvas scale stays 1. Each call allocates a new
	 * RectF for that target.
	 */
	public static void drawRosette(Canvas mCanvas, Context context, int bowcolor, int maincolor, int textcolor, int secondColor, String number, float crownSides, float stripes) {
		drawRosette(mCanvas, context, new RectF(0f, 0f, 100f, 156f), ResizingBehavior.AspectFit, bowcolor, maincolor, textcolor, secondColor, number, crownSides, stripes);
	}
	
	/**
	 * Paints back to front: ribbons, stripes, toothed crown, disc, ring, then the number. bowcolor
	 * fills both ribbon tails, maincolor fills the stripes and the crown, secondColor fills the
	 * central disc and textcolor colors the number; the ring is always white. crownSides picks one
	 * crown outline, and stripes sets how many stripe pairs appear on the ribbons. The design is
	 * 100 wide and 156 tall.
	 */
	public static void drawRosette(Canvas mCanvas, Context
			context, RectF targetFrame, ResizingBehavior resizing, int bowcolor, int maincolor, int textcolor, int secondColor, String number, float crownSides, float stripes) {
		Stack<Matrix> mStack = new Stack<Matrix> ();
		
		mStack.push(new Matrix());
		
		// One cached Paint serves every shape in this method. Each shape calls reset() first,
		// which also clears the anti-alias flag, so setFlags has to follow every reset. Without
		// the reset, a color, style or shader set for an earlier shape would carry over to the
		// next.
		Paint painter = CacheForRosette.paint;
		
		//// General Declarations
		float crownSides1 = crownSides;
		float ranks1 = stripes;
		
		//// Variable Declarations
		boolean kran22 = crownSides1 > 19 && crownSides1 <= 22;
		// These six flags split the number line into tooth-count ranges with no gaps or overlaps.
		// Up to 10 gives the 10-tooth outline, above 10 up to 13 the 13-tooth one, then 16, 19 and
		// 22, and anything above 22 gives the 25-tooth one. Example: crownSides 15 sets only
		// kran16, and 13.5 also lands in kran16 because the bounds are compared as floats.
		boolean kran25 = crownSides1 > 22;
		boolean kran19 = crownSides1 > 16 && crownSides1 <= 19;
		boolean kran16 = crownSides1 > 13 && crownSides1 <= 16;
		boolean kran13 = crownSides1 > 10 && crownSides1 <= 13;
		// Also true for zero and negative counts, so any ordinary number produces a crown. A NaN
		// crownSides fails every comparison and leaves the rosette without a crown.
		boolean kran10 = crownSides1 <= 10;
		// Stripe pairs add up: stripes above 0 draws pair 1, above 1 adds pair 2, and above 2 adds
		// pair 3. Example: stripes 2 draws pairs 1 and 2 on both ribbons. Zero or less draws none,
		// and 0.5 already draws pair 1.
		boolean ranks3 = ranks1 > 2;
		boolean ranks2 = ranks1 > 1;
		boolean ranks1neu = ranks1 > 0;
		// Text size shrinks as the number gets more digits
		float tagecount = number.length() < 2 ? 50 : number.length() < 3 ? 40 : number.length() < 4 ? 30 : 20;
		
		//// Resize to Target Frame
		mCanvas.save();
		// The cached RectF receives where the 100 x 156 design sits inside targetFrame. Example:
		// for a 200 x 200 target with AspectFit the scale is min(2, 1.282) = 1.282. That gives a
		// 128.2 x 200 frame at left 35.9, so the rosette is centred horizontally.
		RectF resizedFrame = CacheForRosette.resizedFrame;
		AchievementsStyleKit.resizingBehaviorApply(resizing, CacheForRosette.originalFrame, targetFrame, resizedFrame);
		mCanvas.translate(resizedFrame.left, resizedFrame.top);
		// The divisors repeat the design size held in CacheForRosette.originalFrame. For
		// AspectFit, AspectFill and Center both factors therefore equal the computed scale. For
		// Stretch they differ, and the rosette distorts to the target's shape.
		mCanvas.scale(resizedFrame.width() / 100f, resizedFrame.height() / 156f);
		
		
		
		
		//// Group
		{
			// This save holds the offset for the left ribbon only. The matching restore follows
			// right after the ribbon is filled, so the stripes, the right ribbon and the crown are
			// all placed from the resized frame.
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
				// The left ribbon is a polygon with five corners. Its long edges climb to the top
				// edge between (21.73, 0) and (48, 6.11). Its lower end is cut into a V: the tips
				// (-4, 77.53) and (22.27, 83.64) flank the notch at (13.74, 66.7). After the (11,
				// 57.36) offset, the top right corner lands at (59, 63.47) and the lower left tip
				// at (7, 134.89).
				bowLeftPath.moveTo(-4f, 77.53f);
				bowLeftPath.lineTo(13.74f, 66.7f);
				bowLeftPath.lineTo(22.27f, 83.64f);
				bowLeftPath.lineTo(48f, 6.11f);
				bowLeftPath.lineTo(21.73f, 0f);
				bowLeftPath.lineTo(-4f, 77.53f);
				bowLeftPath.close();
				
				painter.reset();
				painter.setFlags(Paint.ANTI_ALIAS_FLAG);
				painter.setStyle(Paint.Style.FILL);
				painter.setColor(bowcolor);
				mCanvas.drawPath(bowLeftPath, painter);
				// Pops the save above, so the (11, 57.36) offset affected only the left ribbon.
				mCanvas.restore();
				
				
				
			}
			
			
			// Pair 3 is the highest stripe on each ribbon and needs stripes above 2. The left
			// stripes are centred at (32.42, 100.71), (30.42, 106.71) and (28.42, 112.71). Each
			// lower one is 6 units down and 2 to the left, the same slope as the ribbon's left
			// edge, which moves about 25.7 across over 77.5 down.
			if (ranks3) {
			//// Stripe 3L
			{
				//// Group 2
				{
					mCanvas.save();
					// Moves the origin to the stripe's centre before rotating by 19 degrees, which
					// turns clockwise on screen. The rectangle is defined around the origin, so it
					// turns about its own middle instead of swinging around the frame corner.
					mCanvas.translate(32.42f, 100.71f);
					mStack.peek().postTranslate(32.42f, 100.71f);
					
					
					
					mCanvas.rotate(19f);
					mStack.peek().postRotate(19f);
					
					
					
					//// NormalRect Drawing
					final RectF leftStripe3Rect = CacheForRosette.leftStripe3Rect;
					// A 27 x 4 rectangle centred on the origin. The path below traces its four
					// corners, which gives the same shape as addRect.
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
					// Pops this stripe's translate and rotate, so the next stripe starts again
					// from the resized frame.
					mCanvas.restore();
					
					
					
				}
				}
			}
			
			
			
			
			// Pair 2 needs stripes above 1. Its left stripe sits 6 units below stripe 3 and 2
			// units further left.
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
			
			
			
			
			// Pair 1 is the lowest stripe. Because the test is on a float, any positive value,
			// even 0.1, draws it.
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
				// The right ribbon mirrors the left. Its polygon spans x -11.76 to 40.24, so after
				// this (52.76, 57.36) offset it covers x 41 to 93; the left ribbon covers 7 to 59.
				// The two ribbons overlap between 41 and 59 where they cross, and the right one,
				// drawn later, lies on top there.
				mCanvas.save();
				mCanvas.translate(52.76f, 57.36f);
				mStack.peek().postTranslate(52.76f, 57.36f);
				
				
				
				
				
				//// BezierRect Drawing
				final RectF bowRightRect = CacheForRosette.bowRightRect;
				bowRightRect.set(-11.76f, 0f, 40.24f, 89.64f);
				Path bowRightPath = CacheForRosette.bowRightPath;
				bowRightPath.reset();
				// The corners mirror the left ribbon's. The V-cut tail has tips (40.24, 83.09) and
				// (13.97, 89.64) on either side of the notch (22.5, 71.49). The top edge runs from
				// (-11.76, 6.55) to (14.51, 0).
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
			
			
			// The right stripes are drawn in the order 2, 3, 1 but placed like the left ones,
			// centred at (67.76, 104.8), (69.7, 110.82) and (71.5, 116.73). Each step is about 6
			// down and 2 to the right, matching the right ribbon's outer edge, and the 18-degree
			// anticlockwise turn mirrors the left stripes' slant.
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
					// Right stripes 2 and 1 are 26.88 wide, while stripe 3 on this side and all
					// left stripes are 27. All stripes are 4 units high and centred on the origin.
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
			
			
			// The topmost right stripe, drawn only when stripes is above 2.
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
			
			
			// The lowest right stripe, drawn for any positive stripes value. This block has one
			// less level of braces than the others, but its save and restore pair up the same way.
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
			
			
			
			
			// The crown is painted after the ribbons and stripes, so it covers their upper ends.
			// No offset is active here, because every ribbon and stripe transform was popped, so
			// its coordinates are plain rosette units. All six outlines share the bounds (3, 1.5)
			// to (97, 92.5), centred on (50, 47), the same centre as the disc and the ring. Only
			// the outline whose flag is set is built.
			if (kran25) {
			//// Kranz25
			{
				final RectF kranz25Rect = CacheForRosette.kranz25Rect;
				// The 25-tooth outline: 50 straight segments alternate between tips about 45.5
				// from (50, 47) and notches about 40 from it, starting at the top tip (50, 1.5).
				// With an odd tooth count the bottom point (50, 86.93) is a notch, not a tip.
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
				// The 22-tooth outline, used for 19 < crownSides <= 22. With an even count there
				// are tips both at the top, (50, 1.5), and at the bottom, (50, 92.5). Tips sit
				// about 45.5 from the centre and notches about 40.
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
				// The 19-tooth outline, used for 16 < crownSides <= 19. The count is odd, so the
				// bottom point (50, 86.93) is a notch again. Each tooth spans about 19 degrees,
				// against 14.4 in the 25-tooth outline.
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
				// The 16-tooth outline, used for 13 < crownSides <= 16. The count is even, so tips
				// point straight up, down, left and right. The side tips (3, 47) and (97, 47)
				// touch the shared bounds exactly.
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
				// The 13-tooth outline, used for 10 < crownSides <= 13. The count is odd, so the
				// bottom point (50, 86.93) is a notch, and the teeth are wider than in the
				// 16-tooth outline.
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
				// The 10-tooth outline, used for crownSides up to 10, including zero and negative
				// values. The count is even, so there are tips at top and bottom, while the side
				// points (91.25, 47) and (8.75, 47) are notches.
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
			// A circle of radius 32 around (50, 47), the crown's centre, filled with secondColor.
			// Crown notches lie about 40 from the centre, so a band of crown color at least 8 wide
			// stays visible around the disc before the ring is added.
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
			// The white ring is one path made of two circles around (50, 47). The inner circle,
			// radius 33.63, is traced from the top towards the left; the outer circle, radius 36,
			// is traced from the right towards the bottom, the opposite way round. Under the
			// default non-zero fill rule the inner disc is therefore left empty. The result is a
			// band 2.37 wide lying 1.63 outside the radius-32 disc, so a thin line of crown color
			// shows between disc and ring.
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
			// A 61 x 38 text box over the disc. The clip below cuts off any digits that spill
			// outside it.
			daysRect.set(20f, 28f, 81f, 66f);
			final TextPaint daysTextPaint = CacheForRosette.daysTextPaint;
			daysTextPaint.reset();
			daysTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			daysTextPaint.setColor(textcolor);
			daysTextPaint.setTypeface(Typeface.create((String)null,Typeface.BOLD));
			// tagecount shrinks the type as digits are added: 50 for one character and for an
			// empty string, 40 for two, 30 for three, and 20 for four or more.
			daysTextPaint.setTextSize(tagecount);
			// The layout width is the box width cast to int, 61. ALIGN_CENTER centres each line
			// within that width, and text wider than 61 units wraps onto further lines.
			StaticLayout daysStaticLayout = CacheForRosette.daysStaticLayout.get((int) daysRect.width(), Layout.Alignment.ALIGN_CENTER, number, daysTextPaint);
			mCanvas.save();
			mCanvas.clipRect(daysRect);
			// Centres the layout vertically; the offset is 28 + (38 - height) / 2. Example: a
			// layout 30 tall starts at y 32. One taller than 38 starts above the box and is
			// clipped at both its top and its bottom.
			mCanvas.translate(daysRect.left, daysRect.top + (daysRect.height() - daysStaticLayout.getHeight()) / 2);
			daysStaticLayout.draw(mCanvas);
			mCanvas.restore();
	
		
		
		// Pops the save made before resizing and returns the caller's canvas matrix. Every inner
		// save in this method was already restored.
		mCanvas.restore();
		}
	}

    //// Drawing Methods

    public static void drawCanvas1(Canvas canvas, int fireworkColor) {
        // The 35 x 35 default frame equals CacheForCanvas1.originalFrame, so the drawing is not
        // scaled.
        drawCanvas1(canvas, new RectF(0f, 0f, 35f, 35f), ResizingBehavior.AspectFit, fireworkColor);
    }

    /**
     * Draws a 15-ray starburst filled with fireworkColor. drawFirework calls it inside a clipped
     * 35 x 35 box with Stretch. That box matches this design frame, so the internal scale is 1 and
     * only drawFirework's own scale changes its size.
     */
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
        canvas.scale(resizedFrame.width() / 35f, resizedFrame.height() / 35f);

        //// Bezier 3 Drawing
        canvas.save();
        // Moves the origin to the frame centre. The star's coordinates run from -17.5 to 17.5, so
        // they fill the 35 x 35 box.
        canvas.translate(17.5f, 17.5f);
        drawStack.peek().postTranslate(17.5f, 17.5f);

        RectF bez3 = CacheForCanvas1.f1Rect;
        bez3.set(-17.5f, -17.5f, 17.5f, 17.5f);

        Path bezier3 = CacheForCanvas1.f1Path;
        bezier3.reset();
        // The outline alternates 15 tips at a radius of about 17.5 with 15 inner corners at about
        // 1.75; for example, tip (0, -17.5) is followed by (0.36, -1.71). The rays are therefore
        // thin spikes that meet close to the centre.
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

        // Pops the centring translate; the next restore pops the resize and hands the canvas back
        // unchanged.
        canvas.restore();

        canvas.restore();
    }

    public static void drawCanvas3(Canvas canvas) {
        // The 35 x 35 default frame, matching CacheForCanvas3.originalFrame.
        drawCanvas3(canvas, new RectF(0f, 0f, 35f, 35f), ResizingBehavior.AspectFit);
    }

    /**
     * Draws a broad white star with 15 points. drawFirework uses it only inside a DST_OUT layer,
     * where only its coverage counts, so the fixed white makes no visible difference there. It
     * erases the ray star from the middle outwards.
     */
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
        // Centres the star at (18, 17), half a unit to the right of and above the 17.5 centre that
        // drawCanvas1 uses.
        canvas.translate(18f, 17f);
        drawStack.peek().postTranslate(18f, 17f);

        RectF bez3 = CacheForCanvas3.f1Rect;
        bez3.set(-17.5f, -17.5f, 17.5f, 17.5f);

        Path bezier3 = CacheForCanvas3.f1Path;
        bezier3.reset();
        // The tips are in the same 15 positions as in drawCanvas1, but the inner corners lie at a
        // radius of about 10.5, for example (0, 10.5) and (2.18, -10.27). Each point is a short,
        // wide triangle on a solid core of radius 10.5.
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
        // The 37 x 37 default frame is two units larger than the 35 x 35 stars drawn inside it.
        drawFirework(canvas, new RectF(0f, 0f, 37f, 37f), ResizingBehavior.AspectFit, fireworkColor, fireworkState);
    }

    /**
     * Draws one animated sparkle. fireworkState drives two effects: the ray star grows with it and
     * reaches full size at 8, and from 6 on a second, broad star erases the rays from the middle
     * outward, growing by 0.125 per unit. Both happen inside an opaque layer, so the erasing
     * removes only the sparkle's own pixels and nothing the caller drew beneath it.
     */
    public static void drawFirework(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int fireworkColor, float fireworkState) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForFirework.paint;
        // The erase layer is opened from exactly 6. At 6 itself clipHeight is still 0, so the
        // layer is created but erases nothing.
        boolean fadeOut = fireworkState >= 6.0f;
        // The eraser scale is 0 up to state 6, then (state - 6) * 0.125: state 8 gives 0.25 and
        // state 14 gives 1.0. Nothing caps it. At about state 19.33 the eraser's solid core, 10.5
        // times that scale, passes the rays' full radius of 17.5, and the whole sparkle is gone.
        float clipHeight = fireworkState > 6.0f ? (fireworkState - 6.0f) * 0.125f : 0.0f;
        // The ray scale is state * 0.125 below 8, then 1. Example: state 4 draws the rays at half
        // size, reaching radius 8.75, and state 0 draws nothing. A negative state gives a negative
        // scale, which mirrors the star through its centre.
        float scaleValue = fireworkState < 8.0f ? fireworkState * 0.125f : 1.0f;

        //// Resize to target frame
        canvas.save();
        RectF resizedFrame = CacheForFirework.resizedFrame;
        resizingBehaviorApply(resizing, CacheForFirework.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // The scale factors use the 37 x 37 design size.
        canvas.scale(resizedFrame.width() / 37f, resizedFrame.height() / 37f);

        //// Opacity Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);

        //// Clipping
        canvas.save();

        //// Group 3
        canvas.save();

        //// Scaling
        canvas.translate(18f, 18f);
        // Sets the origin to (18, 18), the middle of the 37 frame. The scale that follows grows
        // and shrinks the ray star around this point.
        drawStack.peek().postTranslate(18f, 18f);

        canvas.scale(scaleValue, scaleValue);
        drawStack.peek().postScale(scaleValue, scaleValue);


        //// Symbol Drawing
        RectF symbolRect = CacheForFirework.symbolRect;
        // The nested star gets a 35 x 35 box centred on the origin. Clipping to it and moving the
        // origin to its top-left corner lets drawCanvas1 draw in its own 0 to 35 space. The
        // Stretch target has the same 35 x 35 size, so only scaleValue changes the star's size.
        symbolRect.set(-17.5f, -17.5f, 17.5f, 17.5f);
        canvas.save();
        canvas.clipRect(symbolRect);
        canvas.translate(symbolRect.left, symbolRect.top);

        RectF symbolTargetRect = CacheForFirework.symbolTargetRect;
        symbolTargetRect.set(0f, 0f, symbolRect.width(), symbolRect.height());
        drawCanvas1(canvas, symbolTargetRect, ResizingBehavior.Stretch, fireworkColor);

        canvas.restore();

        // Pops the centring translate and scale. The eraser below applies its own translate and
        // clipHeight scale from the unscaled 37 frame.
        canvas.restore();

        // craft paint for CG_BLEND_MODE_DESTINATION_OUT
        if (fadeOut) {
            // The eraser is drawn into a separate layer whose paint uses DST_OUT. When that layer
            // is restored, it removes the sparkle layer's pixels wherever the eraser star has
            // coverage and leaves the rest.
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.translate(18f, 18f);
                drawStack.peek().postTranslate(18f, 18f);

                // Example: state 10 gives clipHeight 0.5, so the eraser's solid core has radius
                // 5.25 and its tips reach 8.75. At that state the ray star is already full size,
                // so its centre is hollowed out and only the outer parts of the rays remain.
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
                // drawCanvas3 works only with CacheForCanvas3, so nothing it resets touches the
                // CacheForFirework paint that this method set up for the erase layer.
                drawCanvas3(canvas, symbol3TargetRect, ResizingBehavior.Stretch);

                canvas.restore();

            }
            // Closes the eraser layer; the DST_OUT compositing takes place at this restore.
            canvas.restore();
        }


        // Pops the plain save made under the Clipping label, which adds no clip of its own.
        canvas.restore();


        // Restores the opaque layer and composites the finished sparkle onto the canvas; the
        // following restore undoes the resize.
        canvas.restore();


////// General Cleanup

        canvas.restore();
    }

    public static void drawClappingHands(Canvas canvas, int innerSleeve, int armColor, float clapState) {
        // The default 104 x 101 frame equals the cached design frame.
        drawClappingHands(canvas, new RectF(0f, 0f, 104f, 101f), ResizingBehavior.AspectFit, innerSleeve, armColor, clapState);
    }

    /**
     * Draws two hands, the second one turned by clapState. The paint order matters: first the left
     * hand with its sleeve, then three separate fingers, then the turning hand, clipped so it
     * never covers those fingers. drawCanvas6 and drawCanvas4 supply the two hands, each with its
     * own cache, so this method's paint is not disturbed by them.
     */
    public static void drawClappingHands(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor, float clapState) {
        // Local Variables
        Stack<Matrix> drawStack = new Stack<>();
        drawStack.push(new Matrix());

        Paint paint = CacheForClappingHands.paint;
        // The skin tone for the three fingers. drawCanvas4 and drawCanvas6 declare the same color,
        // 255, 184, 149, for their hands.
        int fingerFillColor = Color.argb(255, 255, 184, 149);
        // Degrees of turn for the right hand. Example: clapState 1 gives 31 degrees and 0.5 gives
        // 15.5, while 0 leaves the hand in its design pose.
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
        // Places the left hand's box. The rect below spans y -64 to 0, so with this origin the
        // hand covers x 11.21 to 90.21 and y 20 to 84 in the 104 x 101 frame.
        canvas.translate(11.21f, 84f);
        drawStack.peek().postTranslate(11.21f, 84f);

        RectF leftRect = CacheForClappingHands.symbolRect;
        // The 79 x 64 box equals drawCanvas6's design frame, so Stretch draws that hand at scale 1
        // inside it.
        leftRect.set(0f, -64f, 79f, 0f);
        canvas.save();
        canvas.clipRect(leftRect);
        canvas.translate(leftRect.left, leftRect.top);

        RectF leftTargetRect = CacheForClappingHands.symbolTargetRect;
        leftTargetRect.set(0f, 0f, leftRect.width(), leftRect.height());
        drawCanvas6(canvas, leftTargetRect, ResizingBehavior.Stretch, innerSleeve, armColor);

        canvas.restore();

        // Pops the left hand's origin; the fingers get their own origin next.
        canvas.restore();

        //// Finger Drawing
        canvas.save();
        // Sets the finger origin to (3, 19.53) with a horizontal stretch of 1.01, the same factor
        // drawCanvas6 applies to its hand. The fingers then cover roughly x 3 to 15 and y 20 to
        // 50, the region the clip path below keeps free.
        canvas.translate(3f, 19.53f);
        drawStack.peek().postTranslate(3f, 19.53f);

        canvas.scale(1.01f, 1.0f);
        drawStack.peek().postScale(1.01f, 1.0f);

        //// Zeigefinger

        RectF zeigefingerRect = CacheForClappingHands.zeigefingerRect;
        zeigefingerRect.set(0f, 0f, 5.45f, 14.67f);

        Path zeigefingerPath = CacheForClappingHands.zeigefingerPath;
        zeigefingerPath.reset();
        // Each finger is a closed curve, filled in skin tone and then stroked black at width 0.5,
        // so the outline sits on top of the fill.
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

        // The stroke join differs per finger: bevel here, round for the middle finger and the
        // default for the ring finger. The miter limit of 10 only matters for miter joins.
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
        // The middle finger reaches further down than the index finger: y 23.47 in finger units,
        // about 43 in the frame.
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
        // The ring finger is the longest, reaching y 29.75, about 49.3 in the frame. It starts at
        // x 5, so it overlaps the right side of the middle finger, which spans 3 to 8.63.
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

        // Pops the finger translate and stretch.
        canvas.restore();


        //// rightHand
        //// Clipping Group

        RectF clippingGroup = CacheForClappingHands.clippingGroup;
        // The same bounds as the large rectangle traced in the clip path below, x -11 to 120 and y
        // -8 to 101. This contains the whole 104 x 101 frame, so the rotated hand stays inside it.
        clippingGroup.set(-11f, -8f, 120f, 101f);
        canvas.save();

        ////// Clipping Bezier

        Path clippingBezier = CacheForClappingHands.clippingBezierPath;
        clippingBezier.reset();
        // The clip consists of two subpaths. This first one outlines the finger region, about x 3
        // to 19 and y 20 to 52. It is traced down the left side and back up the right side, which
        // is anticlockwise on screen.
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
        // The second subpath is the large rectangle. It is traced down its right side first, which
        // is clockwise on screen. Because the two subpaths run in opposite directions, the
        // non-zero fill rule turns the finger outline into a hole, so the clip lets through
        // everything except the fingers.
        clippingBezier.moveTo(120f, -8f);
        clippingBezier.cubicTo(120f, -8f, 120f, 101f, 120f, 101f);
        clippingBezier.lineTo(-11f, 101f);
        clippingBezier.lineTo(-11f, -8f);
        clippingBezier.lineTo(120f, -8f);
        clippingBezier.lineTo(120f, -8f);
        clippingBezier.close();
        // clipPath intersects the current clip and stays active until the restore after the right
        // hand, so only that hand is masked.
        canvas.clipPath(clippingBezier);

        canvas.save();
        // The pivot for the clap. In drawCanvas4's units it lies at about (42, 82), close to that
        // drawing's own origin (41.14, 80.57) at the arm, so the hand end swings while the arm end
        // stays in place.
        canvas.translate(80.75f, 81.69f);
        drawStack.peek().postTranslate(80.75f, 81.69f);

        // Negative degrees turn anticlockwise on screen. As clapState grows, the upper part of the
        // hand swings to the left, towards the other hand.
        canvas.rotate(-clapAngle);
        drawStack.peek().postRotate(-clapAngle);


        //// rightHand Drawing
        RectF rightRect = CacheForClappingHands.rightHandSymbolRect;
        // A 59 x 97 box around the pivot. drawCanvas4's design is 62 x 100, so Stretch scales it
        // by 59/62 = 0.952 across and 97/100 = 0.97 down.
        rightRect.set(-39.96f, -79.76f, 19.04f, 17.24f);
        canvas.save();
        canvas.clipRect(rightRect);
        canvas.translate(rightRect.left, rightRect.top);

        RectF rightTargetRect = CacheForClappingHands.rightHandSymbolTargetRect;
        rightTargetRect.set(0f, 0f, rightRect.width(), rightRect.height());
        drawCanvas4(canvas, rightTargetRect, ResizingBehavior.Stretch, innerSleeve, armColor);

        // Pops the box clip and the corner translate.
        canvas.restore();

        // Pops the pivot translate and the rotation.
        canvas.restore();


        // Pops the finger-shaped clip; the final restore undoes the resize.
        canvas.restore();


////// General Cleanup

        canvas.restore();
    }

    // Drawing Methods

    public static void drawCanvas4(Canvas canvas, int innerSleeve, int armColor) {
        // The default 62 x 100 frame equals the cached design frame.
        drawCanvas4(canvas, new RectF(0f, 0f, 62f, 100f), ResizingBehavior.AspectFit, innerSleeve, armColor);
    }

    /**
     * Draws the hand that drawClappingHands rotates, with forearm and cuff. Every coordinate below
     * is given relative to (41.14, 80.57), so the negative values fall inside 0 to 62 and 0 to
     * 100. Example: the hand's leftmost point, -40.14, lands at x 1.
     */
    public static void drawCanvas4(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor) {        //// leftArm
        //// General Declarations
        Stack<Matrix> savedMatrices = new Stack<>();
        savedMatrices.push(new Matrix());

        Paint paint = CacheForCanvas4.paint;
        // The skin tone is shared with drawClappingHands' fingers; color2 is the black used for
        // every outline in this drawing.
        int color = Color.argb(255, 0xff, 0xb8, 0x95);
        int color2 = Color.BLACK;

        //// Resize to Target Frame
        canvas.save();
        RectF resizedFrame = CacheForCanvas4.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas4.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 62f, resizedFrame.height() / 100f);

        //// leftHand
        canvas.save();
        canvas.translate(41.14f, 80.57f);
        savedMatrices.peek().postTranslate(41.14f, 80.57f);

        //// leftHandShape
        //// Rectangle Drawing
        CacheForCanvas4.leftHandShapeRect.set(-40.14f, -79.59f, -5.26f, -20.57f);
        // Palm and fingers form one closed outline, filled in skin tone and then outlined in black
        // at width 0.5. The three finger paths that follow are open curves that are only stroked;
        // they draw the lines between the fingers on top of this fill.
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
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(leftHandShapePath, paint);

        ////// leftHandShape Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.5f);
        paint.setStrokeMiter(10);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color2);
        canvas.drawPath(leftHandShapePath, paint);
        canvas.restore();


        //// kleinerFingerLeft
        //// Rectangle 2 Drawing
        CacheForCanvas4.kleinerFingerLeftRect.set(-36.74f, -73.57f, -22.74f, -55.57f);
        // An open path: it has no close(), so stroking it draws only the line from (-36.74,
        // -73.57) to (-22.74, -55.57), and nothing is filled.
        Path kleinerFingerLeftPath = CacheForCanvas4.kleinerFingerLeftPath;
        kleinerFingerLeftPath.reset();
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
        // The second finger line, also open and stroke-only, runs from (-34.74, -76.57) to
        // (-15.74, -54.57).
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
        // The third finger line runs from (-28.74, -77.57) to (-11.74, -57.57), close to the right
        // edge of the hand.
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
        // The forearm is filled after the hand, so it covers the hand's lower edge: the hand ends
        // at y -20.57 and the arm starts at -25.57. Its outline is twice as thick as the hand's,
        // width 1.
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
        paint.setColor(armColor);
        canvas.drawPath(leftArmPath, paint);

        ////// Rectangle 5 Border Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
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
        // The cuff is drawn last in innerSleeve color. It spans y -31.07 to -14.07, straddling the
        // join between hand and arm, and so hides that seam.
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

        // Pops the (41.14, 80.57) origin; the next restore pops the resize.
        canvas.restore();


        canvas.restore();


    }

    public static void drawCanvas6(Canvas canvas, int innerSleeve, int armColor) {
        // The default 79 x 64 frame equals CacheForCanvas6.originalFrame and the box
        // drawClappingHands gives this drawing.
        drawCanvas6(canvas, new RectF(0f, 0f, 79f, 64f), ResizingBehavior.AspectFit, innerSleeve, armColor);
    }

    // Drawing Methods

    public static void drawCanvas6(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int innerSleeve, int armColor) {
        Stack<Matrix> matrixStack = new Stack<Matrix>();
        matrixStack.push(new Matrix());

        // Variables
        Paint paint = CacheForCanvas6.paint;
        // The same skin tone as in drawCanvas4 and the fingers of drawClappingHands.
        int hautFarbe = Color.argb(255, 255, 184, 149);

        // Canvas1
        canvas.save();

        // Resize to Target Frame
        RectF resizedFrame = CacheForCanvas6.resizedFrame;
        resizingBehaviorApply(resizing, CacheForCanvas6.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // The divisors 79 and 64 repeat the design frame.
        canvas.scale(resizedFrame.width() / 79f, resizedFrame.height() / 64f);

        // Hand
        canvas.save();
        // Sets the hand origin to (35.03, 31.76) with a horizontal stretch of 1.01. The hand's
        // leftmost point, -34.63, then lands at about x 0.05 and its lowest point, 19.76, at y
        // 51.5. The sleeve's far corner lands at about (78.2, 64), so the drawing fills the 79 x
        // 64 frame.
        canvas.translate(35.03f, 31.76f);
        matrixStack.peek().postTranslate(35.03f, 31.76f);
        canvas.scale(1.01f, 1.0f);
        matrixStack.peek().postScale(1.01f, 1.0f);

        RectF handRect = CacheForCanvas6.handRect;
        handRect.set(-34.63f, -31.41f, 11.69f, 19.76f);  // rect = (-34.63, -31.41, 46.32, 51.17)
        Path handPath = CacheForCanvas6.handPath;
        handPath.reset();
        // One closed outline for the hand, filled in skin tone and then stroked black at width
        // 0.5. The lines drawn next lie on top of it.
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
        // An open polyline, only stroked, marking where the fingers separate. It zigzags from
        // (-24.75, -7.26) and passes (-29.75, -10.26) twice before ending at (-28.75, -13.26), so
        // the stroke goes over part of itself again.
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
        // An open curve for the palm crease, from (-18.75, -1.26) to (6.25, 6.74). It is only
        // stroked.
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
        // The inner cuff, filled with innerSleeve and outlined at width 1, twice the hand's
        // stroke.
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
        // The outer cuff band, also innerSleeve, covering x 9.75 to 15.75. The sleeve drawn after
        // it reaches in as far as x 11.25, so the sleeve's edge covers part of this band.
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
        // The sleeve in armColor is drawn last. Where it overlaps the two cuffs, its fill and
        // black outline cover theirs.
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

    public static void drawPokal(Canvas canvas, Context context, float pokalState, String engraving, String bowlText, String bowlUnit) {
        // The default 428 x 470 frame equals CacheForPokal.originalFrame.
        drawPokal(canvas, context, new RectF(0, 0, 428, 470), ResizingBehavior.AspectFit, pokalState, engraving, bowlText, bowlUnit);
    }
    // Drawing code for the achievement artwork.

    //// Drawing Methods

    public static void drawPokal(Canvas canvas, Context context, RectF targetFrame, ResizingBehavior resizing, float pokalState, String engraving, String bowlText, String bowlUnit) {
        //// General Declarations
        Stack<Matrix> stack = new Stack<>();
        // A scratch variable for the three state formulas below. Each condition assigns it just
        // before using it, so no value carries over from one formula to the next.
        float alpha;

        stack.push(new Matrix());

        //// Color Declarations
        //// Pokal
        Paint pokalPaint = CacheForPokal.paint;
        // Gold outlines the bowl and fills the upper base block. Orange fills the handles and the
        // stem and colors both bowl texts. Blue fills the lower base block, dark blue the bottom
        // rim, and gray the engraving text. gradientColor2 and white make up the bowl gradient.
        int pokalGold = Color.argb(255, 213, 168, 31);
        int white = Color.argb(255, 255, 255, 255);
        int pokalOrange = Color.argb(255, 248, 181, 76);
        int pokalBlue = Color.argb(255, 66, 89, 107);
        int gradientColor2 = Color.argb(255, 255, 210, 74);
        int gray = Color.argb(255, 160, 160, 160);
        int darkBlue = Color.argb(255, 51, 74, 94);

        //// Gradient Declarations
        if (CacheForPokal.bowlGradient == null) {
            // Built only on the first call and then kept in the cache; the colors are constants,
            // so every call would build the same gradient anyway. The stops are gradientColor2 at
            // 0, a half blend with white at 0.75, and white at 1.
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
        // The same cached gradient object serves every later call.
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
        // The fireworkState for the fourth sparkle is 7 - pokalState until pokalState reaches 5,
        // then pokalState - 4. It falls from 7 at pokalState 0 to 2.1 at 4.9, jumps down to 1 at
        // 5, and climbs again: 4 at 8 and 10 at 14. drawFirework turns these values into ray and
        // eraser sizes.
        float fireworkZustand4 = ((alpha = pokalState - 4.0f) >= 1.0f) ? alpha : (7f - pokalState);
        // The third and fourth sparkles turn 15 degrees per unit of pokalState, the first two 10
        // degrees. At pokalState 6 they stand at 90 and 60 degrees.
        float fireworkFactor3 = 15.0f * pokalState;
        // Same shape as the formula above, but switching at pokalState 4: below 4 the value is 7 -
        // pokalState, from 4 on it is pokalState - 3. Example: 3.5 gives 3.5, 4 gives 1 and 9
        // gives 6.
        float fireworkZustand3 = ((alpha = pokalState - 3.0f) >= 1.0f) ? alpha : (7f - pokalState);
        // Drives the first two sparkles and switches at pokalState 7. Below 7 the value is 7 -
        // pokalState, so 6.5 gives 0.5; from 7 on it is pokalState - 6, so 7 gives 1. Around
        // pokalState 7 those sparkles are at most one-eighth size, because drawFirework scales the
        // rays by state * 0.125.
        float fireworkZustand2 = ((alpha = pokalState - 6.0f) >= 1.0f) ? alpha : (7f - pokalState);

        //// Frames
        RectF frame = targetFrame;

        //// Resize to Target Frame
        canvas.save();
        // The stack holds copies of the transforms recorded so far. Below, every save pushes and
        // every restore pops, so the stack depth follows the canvas's save depth. The resize
        // translate and scale applied next are not recorded on it.
        stack.push(new Matrix(stack.peek()));
        RectF resizedFrame = CacheForPokal.resizedFrame;
        resizingBehaviorApply(resizing, CacheForPokal.originalFrame, frame, resizedFrame);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // The divisors repeat the 428 x 470 design size.
        canvas.scale(resizedFrame.width() / 428.0f, resizedFrame.height() / 470.0f);

        //// rimg
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        // The bottom rim is a 238 x 24 rectangle centred on (214, 453), which puts it at y 441 to
        // 465. It is turned by 0.04 degrees, which moves its ends by less than a tenth of a unit.
        canvas.translate(214.0f, 453.0f);
        stack.peek().postTranslate(214.0f, 453.0f);
        canvas.rotate(0.04f);
        stack.peek().postRotate(0.04f);

        RectF rectangleRect = CacheForPokal.rectangleRect;
        rectangleRect.set(-119.0f, -12.0f, 119.0f, 12.0f);
        Path rectanglePath = CacheForPokal.rectanglePath;
        rectanglePath.reset();
        rectanglePath.moveTo(rectangleRect.left, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.bottom);
        rectanglePath.lineTo(rectangleRect.left, rectangleRect.bottom);
        rectanglePath.close();

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pokalPaint.setStyle(Paint.Style.FILL);
        pokalPaint.setColor(darkBlue);
        canvas.drawPath(rectanglePath, pokalPaint);

        // Pops the rim transform from both the stack and the canvas.
        stack.pop();
        canvas.restore();

        //// Rechter Griff
        RectF handleRightRect = CacheForPokal.handleRightRect;
        // The two handles mirror each other about x = 214.5: each right-handle x plus the matching
        // left-handle x gives 429, for example 350 and 79, or 393 and 36. The bowl is drawn after
        // them and covers their inner ends.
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
        // The bowl outline spans x 101.26 to 327.06 and is symmetric about 214.5 like the handles.
        // It narrows to a 40-wide bottom edge, x 194 to 234 at y 235, where the stem begins.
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
        // The shader comes from the cached linear gradient, fed the bowl gradient and the points
        // (111.56, -0.21) and (307.38, 164.1). The color therefore runs diagonally across the
        // bowl, from yellow at the upper left towards white at the lower right.
        pokalPaint.setShader(CacheForPokal.pokalBowlPathGradient.get(bowlGradient, 111.56f, -0.21f, 307.38f, 164.1f));
        canvas.drawPath(pokalBowlPath, pokalPaint);

        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A thin gold stroke, 0.2 wide, around the same bowl path. The reset above cleared the
        // shader, so the outline is a plain color.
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
        // The layer opened just above has alpha (int)(0.4 * 255) = 102, so the white shape drawn
        // into it appears at 40 percent over the gradient.
        stack.push(new Matrix(stack.peek()));

        //// Rectangle Drawing
        RectF pokalBowlInnerRect = CacheForPokal.pokalBowlInnerRect;
        // The inner highlight is a smaller copy of the bowl's outline, x 162.26 to 268.06 and y 56
        // to 192. Both bowl texts are later drawn inside it.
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
        // Restoring the alpha layer composites the white shape at 40 percent.
        canvas.restore();

        //// g2
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        // The lower base block is 182 x 64, centred on (214, 410), so it covers x 123 to 305 and y
        // 378 to 442. It is drawn after the rim and covers the rim's top unit; the engraving box
        // later sits on it.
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
        // The upper base block, in gold, covers x 171 to 257 and y 344 to 378, directly above the
        // lower block.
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
        // The stem runs from the bowl's bottom at y 235 down to the upper block at y 344. Its x
        // range, 194 to 235, matches the bowl's 194 to 234 bottom edge to within one unit.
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
        // An orange outline in the stem's own color, so it only softens the stem's edge.
        canvas.drawPath(baseBowlConnectPath, pokalPaint);
        stack.pop();
        canvas.restore();

        // shine-stars drawing

        // ========= Stern 1

        //// Group
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        // The first sparkle, centred at (146.63, 79.37) on the bowl's upper left and turned
        // anticlockwise by fireworkFactor4 degrees. The 52 x 52 box below stretches the 37-unit
        // firework by 52/37 = 1.41.
        canvas.translate(146.63f, 79.37f);
        stack.peek().postTranslate(146.63f, 79.37f);
        canvas.rotate(-fireworkFactor4);
        stack.peek().postRotate(-fireworkFactor4);

        //// Clip Rectangle
        RectF shineStar1Rect = CacheForPokal.shineStar1Rect;
        shineStar1Rect.set(-26.0f, -26.0f, 26.0f, 26.0f);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(shineStar1Rect);
        // Ajust TransformMatrix by translating and scaling canvas
        canvas.translate(shineStar1Rect.left, shineStar1Rect.top);
        RectF target = CacheForPokal.shineStar1TargetRect;
        target.set(0, 0, shineStar1Rect.width(), shineStar1Rect.height());
        // drawFirework uses its own cache and restores everything it saves. When it returns, the
        // stack depth and the canvas save depth here are unchanged.
        drawFirework(canvas, target, ResizingBehavior.Stretch,
                white, fireworkZustand2);
        stack.pop();
        canvas.restore();

        stack.pop();
        canvas.restore();

        //// Shine Star 2 Drawing
        canvas.save();
        stack.push(new Matrix(stack.peek()));
        // The second sparkle sits near the bowl's lower right at (249.88, 185.12) in a 41 x 41
        // box, scale 41/37 = 1.11. It shares its rotation and its state with the first sparkle.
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
        // The third sparkle, at (323.65, 102.44) by the right handle, turns 15 degrees per unit of
        // pokalState. Its box is 85 x 91, not square, so Stretch scales the firework by 2.30
        // across and 2.46 down.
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
        // The fourth sparkle sits over the bowl's top at (189.78, 36.72) and turns like the third.
        // It uses a 77 x 83 box, 2.08 by 2.24, and is driven by fireworkZustand4.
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
        // The engraving box is 163 x 56, covering x 134 to 297 and y 382 to 438, on top of the
        // lower base block. The gray bold engraving text is centred in it at size 30.
        textRect.set(134.0f, 382.0f, 297.0f, 438.0f);
        TextPaint textTextPaint = CacheForPokal.textTextPaint;
        textTextPaint.reset();
        textTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTextPaint.setColor(gray);
        textTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        textTextPaint.setTextSize(30.0f);
        StaticLayout textStaticLayout = CacheForPokal.textStaticLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_CENTER, engraving, textTextPaint);

        canvas.save();
        stack.push(new Matrix(stack.peek()));
        canvas.clipRect(textRect);
        // The clip and the centring translate stay active through the two layers below, so the
        // shadow copies are drawn in the same coordinates as the text.
        canvas.translate(textRect.left, textRect.top + (textRect.height() - textStaticLayout.getHeight()) / 2);
        textStaticLayout.draw(canvas);

        // Engraving shadow: the text is drawn again in the shadow color into its own layer,
        // then the offset, blurred text is cut out of that layer with DST_OUT.
        canvas.saveLayerAlpha(null, (int) (1.0f * 255), Canvas.ALL_SAVE_FLAG);
        // This entry belongs to the opaque layer opened just above, which holds the engraving's
        // highlight. Inside it the same text is laid out again with textShadowPaint and drawn at
        // the same spot; that paint is a copy of the engraving paint recolored to the shadow
        // color, white.
        stack.push(new Matrix(stack.peek()));

        TextPaint textShadowPaint = CacheForPokal.textShadowPaint;
        // set() copies every setting of the engraving paint, including size and typeface, so the
        // copy matches the text glyph for glyph.
        textShadowPaint.set(textTextPaint);
        textShadowPaint.setColor(shadow.color);

        StaticLayout shadowStaticLayout = CacheForPokal.shadowLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_CENTER, engraving, textShadowPaint);
        shadowStaticLayout.draw(canvas);

        //// Canvas Drawing
        pokalPaint.reset();
        pokalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Prepares a DST_OUT layer paint. When the layer is restored, whatever was drawn inside it
        // removes the white copy beneath it within the highlight layer.
        pokalPaint.setXfermode(GlobalCache.blendModeDestinationOut);

        canvas.saveLayer(null, pokalPaint, Canvas.ALL_SAVE_FLAG);
        stack.push(new Matrix(stack.peek()));

        // The top of the stack is still an identity copy here: every transform pushed earlier was
        // popped, and the text's clip translate was never recorded. Inverting it and concatenating
        // it again therefore leaves the canvas unchanged, and the net change is the shadow offset
        // of dx and dy, in the text's design units.
        Matrix matrix2 = new Matrix();
        stack.peek().invert(matrix2);
        canvas.concat(matrix2);

        canvas.translate(shadow.dx, shadow.dy);
        canvas.concat(stack.peek());

        pokalPaint.setColor(white);

        // Applies the shadow blur to textShadowPaint before the layout is drawn a second time
        // inside the DST_OUT layer, offset by the shadow's dx and dy.
        shadow.setBlurOfPaint(textShadowPaint);

        // The offset copy cuts into the white copy where the two overlap. With the offset (1, 1),
        // what remains is a rim about one unit wide along the upper-left edges of each glyph,
        // lying over the gray text.
        shadowStaticLayout.draw(canvas);

        stack.pop();
        // Closes the DST_OUT layer; the cut is applied here.
        canvas.restore();

        stack.pop();
        // Closes the highlight layer and composites the remaining rim onto the canvas.
        canvas.restore();

        stack.pop();
        // Pops the engraving clip and translate.
        canvas.restore();

        //// Tag Text Drawing
        RectF textDaysRect = CacheForPokal.textDaysRect;
        // bowlText is drawn at size 60 in orange, centred in a 106 x 60 box across the top of the
        // inner highlight, y 56 to 116.
        textDaysRect.set(162.0f, 56.0f, 268.0f, 116.0f);
        TextPaint textDaysTextPaint = CacheForPokal.textDaysTextPaint;
        textDaysTextPaint.reset();
        textDaysTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textDaysTextPaint.setColor(pokalOrange);
        textDaysTextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        textDaysTextPaint.setTextSize(60.0f);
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
        // bowlUnit is drawn at size 23 directly below, y 116 to 147, in a box shifted one unit to
        // the right of the one above.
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

        // Pops the resize save together with the stack entry pushed for it.
        stack.pop();
        canvas.restore();
    }

    public static void drawCanvas5(Canvas canvas, Context context, String certificateNumber, String certificateUnit) {
        // The default 127 x 115 frame equals the cached design frame.
        drawCanvas5(canvas, context, new RectF(0, 0, 127, 115), ResizingBehavior.AspectFit, certificateNumber, certificateUnit);
    }

    /// Certificate 5

    public static void drawCanvas5(Canvas painter, Context context, RectF targetFrame, ResizingBehavior resizing, String certificateNumber, String certificateUnit) {
        //// Local matrix stack
        final Stack<Matrix> matrixStack = new Stack<>();
        matrixStack.push(new Matrix());

        //// General Declarations
        final Paint paint = CacheForCanvas5.paint;
        // The light gray used for the offset copies under both texts and under the outline.
        final int overallShadowGray = Color.argb(255, 204, 204, 204);
        // shadow3.get receives the gray, blur 0 and offsets 1 and 1, in the order labelled in
        // drawPokal. With blur 0 the offset copies keep crisp edges.
        final PaintCodeShadow shadow2 = CacheForCanvas5.shadow3.get(overallShadowGray, 0.0F, 1.0F, 1.0F);

        //// Resize to Target Frame
        painter.save();
        // From here every save pushes and every restore pops, so the matrix stack always follows
        // the canvas's save depth.
        matrixStack.push(new Matrix(matrixStack.peek()));
        {
            final RectF resizedFrame = CacheForCanvas5.resizedFrame;

            resizingBehaviorApply(resizing, CacheForCanvas5.originalFrame, targetFrame, resizedFrame);
            painter.translate(resizedFrame.left, resizedFrame.top);
            painter.scale(resizedFrame.width() / 127.0F, resizedFrame.height() / 115.0F);

            //// Assembly
            painter.save();
            matrixStack.push(new Matrix(matrixStack.peek()));
            {
                // Sets the origin to (63.5, 59.5) inside the 127 x 115 frame; the text boxes and
                // the outline below are given relative to it.
                painter.translate(63.5F, 59.5F);
                matrixStack.peek().postTranslate(63.5F, 59.5F);

                //// Cert2 Drawing
                final RectF certNo2Rect = CacheForCanvas5.certNo2Rect;
                // The number box is 118 x 73: x -59.5 to 58.5 and y -57.5 to 15.5, which is 4 to
                // 122 and 2 to 75 in the frame. Its lower 14 units overlap the unit box below.
                certNo2Rect.set(-59.5F, -57.5F, 58.5F, 15.5F);
                final String certNo2Content = certificateNumber;
                final TextPaint certNo2TextPaint = CacheForCanvas5.certNo2TextPaint;
                certNo2TextPaint.reset();
                certNo2TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                certNo2TextPaint.setColor(Color.BLACK);
                certNo2TextPaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
                // The number uses size 60 and the unit text size 21. Neither size adapts to the
                // text's length, so long text wraps inside the box and is cut off at its edges.
                certNo2TextPaint.setTextSize(60.0F);

                final StaticLayout certNo2StaticLayout = CacheForCanvas5.certNo2StaticLayout.
                        get((int)certNo2Rect.width(), Layout.Alignment.ALIGN_CENTER, certNo2Content, certNo2TextPaint);

                painter.save();
                matrixStack.push(new Matrix(matrixStack.peek()));
                {
                    // The clip and the centring translate apply to the gray copy and the text
                    // alike, so both are cut off at the box edges.
                    painter.clipRect(certNo2Rect);
                    painter.translate(certNo2Rect.left, certNo2Rect.top + (certNo2Rect.height() - certNo2StaticLayout.getHeight()) / 2.0F);

                    //// Cert2 Shadow Declarations
                    final PaintCodeShadow cert2Shadow = shadow2;

                    // Text Inner Shadow
                    painter.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
                    // This push belongs to the opaque layer opened just above for the gray copy.
                    // Inside it, the copy is drawn offset and then recolored: the nested SRC_IN
                    // layer's drawColor keeps the gray only where the copy has pixels.
                    matrixStack.push(new Matrix(matrixStack.peek()));
                    {
                        {
                            // The stack top holds only the (63.5, 59.5) translation. This inverse,
                            // the offset and the concat below therefore add up to a plain shift by
                            // dx and dy in the text's units.
                            final Matrix inverse = new Matrix();
                            matrixStack.peek().invert(inverse);
                            painter.concat(inverse);
                        }
                        painter.translate(cert2Shadow.dx, cert2Shadow.dy);
                        painter.concat(matrixStack.peek());

                        //// Cert2 Inner Shadow
                        final TextPaint certNo2InnerShadow = CacheForCanvas5.textShadowPaint;
                        // The shadow paint copies the number paint, so the second layout breaks
                        // its lines the same way and lines up with the text.
                        certNo2InnerShadow.set(certNo2TextPaint);
                        cert2Shadow.setBlurOfPaint(certNo2InnerShadow);

                        final StaticLayout certNo2InnerShadowLayout = CacheForCanvas5.shadowLayout.get((int)certNo2Rect.width(),
                                Layout.Alignment.ALIGN_CENTER, certNo2Content, certNo2InnerShadow);
                        certNo2InnerShadowLayout.draw(painter);

                        // SRC_IN on the layer paint. When the layer is restored, the flood of gray
                        // drawn into it survives only where the offset copy already has pixels, so
                        // the black copy turns gray.
                        certNo2InnerShadow.setXfermode(GlobalCache.blendModeSourceIn);
                        painter.saveLayer(null, certNo2InnerShadow, Canvas.ALL_SAVE_FLAG);
                        matrixStack.push(new Matrix(matrixStack.peek()));
                        painter.drawColor(cert2Shadow.color);
                        matrixStack.pop();
                        painter.restore();
                    }
                    matrixStack.pop();
                    // Closes the gray layer. The copy now sits one unit right of and below the
                    // spot where the black number is drawn next.
                    painter.restore();

                    // Text Drawing
                    certNo2StaticLayout.draw(painter);
                }
                matrixStack.pop();
                // Pops the number's clip. The black number was drawn over the gray copy just
                // before, so only a one-unit gray edge shows on its lower right.
                painter.restore();

                //// Cert3
                //// Cert3 Drawing
                final RectF certUnitRect = CacheForCanvas5.certUnitRect;
                // The unit box is 118 x 30, covering x 5 to 123 and y 61 to 91 in the frame. It is
                // drawn by the same steps as the number.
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
                        // Reuses the cached shadow paint and layout helper from the number. The
                        // number is already drawn, so nothing still depends on their earlier
                        // contents.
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
                // The outline of a badge. Arcs bulge up to y -50 at the top and down to 50 at the
                // bottom, and rectangular side tabs reach x -59 and 59 between y -24 and 22.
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
                // Stroke width 4 with round caps. The dash effect comes from the cached dash
                // helper with the values 7, 13 and 7 and applies along the whole outline.
                paint.setStrokeWidth(4.0F);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeMiter(10.0F);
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
                        // The shadow paint copies the stroke paint, including width, caps and dash
                        // effect, so the gray copy traces exactly the same dashes one unit lower
                        // and to the right.
                        outlineInnerShadow.set(paint);
                        outlineShadow.setBlurOfPaint(outlineInnerShadow);

                        painter.drawPath(outlineBezierPath, outlineInnerShadow);

                        outlineInnerShadow.setXfermode(GlobalCache.blendModeSourceIn);
                        painter.saveLayer(null, outlineInnerShadow, Canvas.ALL_SAVE_FLAG);
                        matrixStack.push(new Matrix(matrixStack.peek()));
                        // Floods gray into the SRC_IN layer, recoloring only the dashed copy.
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
        // Pops the resize save and returns the canvas to the state the caller left it in.
        painter.restore();
    }

    public static void drawSuchtFreiZertBezier(Canvas painter) {
        // The default 216 x 267 frame equals CacheForSuchtFreiZertBezier.originalFrame.
        drawSuchtFreiZertBezier(painter, new RectF(0.0F, 0.0F, 216.0F, 267.0F), ResizingBehavior.AspectFit);
    }
    /**
     * Draws the seal symbol: two black fills, each made of many closed subpaths, in the upper
     * part, and a star with ten points, a wax gradient and a drop shadow below them.
     * drawCertificate places it in a 448 x 560 box with Stretch.
     */
    public static void drawSuchtFreiZertBezier(
            Canvas _canvas, RectF _targetFrame, ResizingBehavior _resizing) {
        // ------------ PREPARATION ------------
        Paint paint = CacheForSuchtFreiZertBezier.paint;
        // A dark red shadow color. The get call receives blur 2 and offsets 0 and 2, so the star's
        // shadow falls two units straight down.
        final int shadowColor = Color.argb(255, 69, 0, 0);
        PaintCodeShadow shadow =
                CacheForSuchtFreiZertBezier.shadow2.get(shadowColor, 2f, 0f, 2f);

        // ------------ ORIGINAL DRAWING CODE ------------
        _canvas.save();

        final RectF resizedFrame = CacheForSuchtFreiZertBezier.resizedFrame;
        final RectF defaultFrame = CacheForSuchtFreiZertBezier.originalFrame;
        resizingBehaviorApply(_resizing, defaultFrame, _targetFrame, resizedFrame);

        // The scale factors are taken from the cached design frame rather than from literal
        // divisors, so both follow originalFrame. Example: drawCertificate's 448 x 560 box gives
        // 448/216 = 2.07 and 560/267 = 2.10.
        float xFactor = resizedFrame.width() / defaultFrame.width();
        float yFactor = resizedFrame.height() / defaultFrame.height();

        // Translate and Scale
        _canvas.translate(resizedFrame.left, resizedFrame.top);
        _canvas.scale(xFactor, yFactor);

        // Text zertifikat
        final RectF textZertifikatRect =
                CacheForSuchtFreiZertBezier.textZertifikatRect;
        // The first black fill is bounded by x 1.33 to 154.59 and y 52.89 to 103.93. It is one
        // path of many closed subpaths, and a single drawPath fills them all with one paint.
        textZertifikatRect.set(1.33f, 52.89f, 154.59f, 103.93f);
        final Path textZertifikatPath =
                CacheForSuchtFreiZertBezier.textZertifikatPath;
        textZertifikatPath.reset();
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
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        _canvas.drawPath(textZertifikatPath, paint);

        // suchtfrei
        final RectF textSuchtfreiRect = CacheForSuchtFreiZertBezier.textSuchtfreiRect;
        // The second black fill spans x 10.09 to 202.85 and y 15.39 to 42.99, above the first. Its
        // subpaths are filled together in the same way.
        textSuchtfreiRect.set(10.09f, 15.39f, 202.85f, 42.99f);
        final Path textSuchtfreiPath = CacheForSuchtFreiZertBezier.textSuchtfreiPath;
        textSuchtfreiPath.reset();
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
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        _canvas.drawPath(textSuchtfreiPath, paint);

        // Star
        final RectF starRect = CacheForSuchtFreiZertBezier.starRect;
        // The star's bounds are 143 x 143, centred on (138, 195). Its 20 corners alternate between
        // a radius of 71.5 and one of about 60.5, which gives ten short points.
        starRect.set(66.5f, 123.5f, 209.5f, 266.5f);
        final Path starPath = CacheForSuchtFreiZertBezier.starPath;
        starPath.reset();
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
        // Both gradient points lie at x = 138, running from the bottom (y 266.5) to the top (y
        // 123.5), so the wax colors change only vertically.
        paint.setShader(CacheForSuchtFreiZertBezier.starPathGradient.get(waxGradient, 138.0f, 266.5f, 138.0f, 123.5f));
        // The drop shadow. A layer is opened with the paint's alpha, which is 255 after reset
        // because setShader leaves alpha alone, and the canvas is shifted by the shadow offset.
        // The star is drawn there with a blurred copy of the gradient paint, then a SRC_IN layer
        // floods it with the shadow color, recoloring just the star's coverage.
        _canvas.saveLayerAlpha(null, (int)(paint.getAlpha()), Canvas.ALL_SAVE_FLAG);
        _canvas.translate(shadow.dx, shadow.dy);
        Paint shadowPaint = CacheForSuchtFreiZertBezier.shadowPaint;
        shadowPaint.set(paint);
        shadow.setBlurOfPaint(shadowPaint);
        _canvas.drawPath(starPath, shadowPaint);
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        _canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        _canvas.drawColor(shadow.color);
        _canvas.restore();
        // The second restore closes the first layer and also drops its offset, so the star is
        // drawn next in its own place, over its shadow.
        _canvas.restore();
        _canvas.drawPath(starPath, paint);

        // Pops the resize save.
        _canvas.restore();
    }

    // Draws the certificate into its default 941 x 1253 frame, aspect-fit.
    public static void drawCertificate(Canvas _canvas, Context context,
            float stampState, java.lang.String certificateNumber, java.lang.String certificateUnit) {
        drawCertificate(_canvas, context, new RectF(0, 0, 941, 1253),
                ResizingBehavior.AspectFit, stampState, certificateNumber, certificateUnit);
    }

    //// Drawing Methods

    public static void drawCertificate(Canvas canvas, Context context, RectF targetFrame, ResizingBehavior resizing, float stampState, String certificateNumber, String certificateUnit) {
        Stack<Matrix> parents = new Stack<Matrix>();
        parents.push(new Matrix());



        //// Color Declarations
        int teal = Color.argb(0xff, 0x06, 0x98, 0x8f);
        // The five scroll shapes and the small pieces around them share one gradient. It is built
        // from lineGradientBegin and lineGradientEnd, which are the same brown, with white in
        // between.
        int white = Color.argb(0xff, 0xff, 0xff, 0xff);
        int lineGradientBegin = Color.argb(0xff, 0x92, 0x71, 0x3f);
        int lineGradientEnd = Color.argb(0xff, 0x92, 0x71, 0x3f);
        int black = Color.argb(0xff, 0x00, 0x00, 0x00);

        //// Abstracted Paint - just a helper object
        Paint paint = CacheForCertificate.paint;

        //// Declaration Method
        {
            //// Center Part Declarations
            PaintCodeGradient centerPartFillGradient = CacheForCertificate.scrollGradient;
            // Built on the first call and kept in the cache; later calls reuse the stored
            // gradient. The stops at 0.06, 0.33, 0.5, 0.7 and 0.9 give brown at both ends, white
            // in the middle and half blends between them.
            if (CacheForCertificate.scrollGradient == null) {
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
            // stampState drives the badge's entrance. The badge turns 12 degrees per unit, since
            // fadeInAlpha is used as an angle rather than an opacity, and grows from scale 1 at
            // state 0 to 4 at state 1. Example: stampState 0.5 turns it 6 degrees anticlockwise
            // and scales it by 2.5.
            float fadeInScale = 1f + 3f * stampState;


            //// Resizing Behavior
            canvas.save();
            RectF certificateFrame = CacheForCertificate.resizedFrame;
            resizingBehaviorApply(resizing, CacheForCertificate.originalFrame, targetFrame, certificateFrame);
            canvas.translate(certificateFrame.left, certificateFrame.top);
            // The divisors repeat the 941 x 1253 design size.
            canvas.scale(certificateFrame.width() / 941f, certificateFrame.height() / 1253f);

            //// Center Part
            {
                RectF centerPartRect = CacheForCertificate.centerPartRect;
                // The main sheet. One path runs down the left scroll edge from about y 147 to 1190
                // and back up along the right edge near x 817. Its gradient runs from (376.41,
                // 107.9) to (505.34, 1157.97), roughly top to bottom.
                centerPartRect.set(47.93f, 146.5f, 817.35f, 1191.31f);
                Path centerPartPath = CacheForCertificate.centerPartPath;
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
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(CacheForCertificate.centerPartPathGradient.get(centerPartFillGradient, 376.41f, 107.9f, 505.34f, 1157.97f));
                canvas.drawPath(centerPartPath, paint);
            }

            //// Innsert Bottom
            {
                RectF innsertBottomRect = CacheForCertificate.innsertBottomRect;
                // A small curl near the bottom-left of the scroll, x 221.57 to 232.13 and y 1059
                // to 1081. Each piece has its own cached gradient object; this one gets the points
                // (225.1, 1058.94) and (227.74, 1080.46).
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
                // The inside of the lower roll's left end, y 1055 to 1141. It is drawn after the
                // curl and so covers it where the two overlap.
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
                // The bottom roll runs from x 224 to 894 along the foot of the sheet. It is drawn
                // after the sheet and covers the sheet's lower edge, around y 933 to 1011.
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
                // The left end of the bottom roll, drawn over it. Its gradient runs almost
                // vertically, from (252.39, 1008.06) to (268.02, 1135.32).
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
                // A piece at the top roll's left end, x 64 to 105 and y 199 to 271.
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
                // The top roll across the head of the sheet, x 60 to 735 and y 49 to 305. It is
                // drawn over the sheet's upper edge.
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
                    canvas.save();
                    // The innermost curl of the top roll, placed from its own origin at (83.47,
                    // 251.55). The save and restore around it keep that translation local to the
                    // curl.
                    canvas.translate(83.47f, 251.55f);
                    parents.peek().postTranslate(83.47f, 251.55f);

                    {
                        RectF innerstLeftTopRect = CacheForCertificate.innerstLeftTopRect;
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
                    // The last small piece, at x 75.5 to 84.8 and y 248.6 to 267.8. Its gradient
                    // points share x 80.17, so it shades only from top to bottom.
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
                // The seal symbol, centred at (456.02, 579.69) and turned 9.23 degrees
                // anticlockwise, the same tilt as the teal group below.
                canvas.translate(456.02f, 579.69f);
                parents.peek().postTranslate(456.02f, 579.69f);
                canvas.rotate(-9.23f);
                parents.peek().postRotate(-9.23f);

                RectF symbolRect = CacheForCertificate.symbolRect;
                // A 448 x 560 box centred on the origin. Stretch maps drawSuchtFreiZertBezier's
                // 216 x 267 design into it at 2.07 by 2.10.
                symbolRect.set(-224, -280, 224, 280);



                //// Clip Symbol
                canvas.save();
                canvas.clipRect(symbolRect);
                canvas.translate(symbolRect.left, symbolRect.top);


                RectF symbolResizing = CacheForCertificate.symbolTargetRect;
                symbolResizing.set(0, 0, symbolRect.width(), symbolRect.height());
                // The nested drawing saves and restores on its own, so only the clip and the
                // corner translate made here need undoing.
                drawSuchtFreiZertBezier(canvas, symbolResizing, ResizingBehavior.Stretch);

                //// Cleanup after Clip Symbol
                canvas.restore();

                canvas.restore();
            }

            {
                //// Symbol 2 Drawing
                canvas.save();
                // The badge anchor, (495.95, 754.77). The rotation and scale below are both about
                // this point, so the badge turns and grows around it as stampState rises.
                canvas.translate(495.95f, 754.77f);
                parents.peek().postTranslate(495.95f, 754.77f);
                canvas.rotate(-fadeInAlpha);
                parents.peek().postRotate(-fadeInAlpha);
                canvas.scale(fadeInScale, fadeInScale);
                parents.peek().postScale(fadeInScale, fadeInScale);

                RectF symbol2Rect = CacheForCertificate.symbol2Rect;
                // The 248 x 221.5 box starts 79.95 to the left of and 168.77 above the anchor,
                // which puts the anchor in the lower left of the box. Scaling therefore spreads
                // the badge mostly upward and to the right.
                symbol2Rect.set(-79.95f, -168.77f, -79.95f + 248, -168.77f + 221.5f);



                //// Clip Symbol 2
                canvas.save();
                canvas.clipRect(symbol2Rect);
                canvas.translate(symbol2Rect.left, symbol2Rect.top);


                RectF symbol2Resizing = CacheForCertificate.symbol2TargetRect;
                symbol2Resizing.set(0, 0, symbol2Rect.width(), symbol2Rect.height());
                // drawCanvas5's 127 x 115 design is stretched to 248 x 221.5, which is 1.95 by
                // 1.93 before fadeInScale. The number and unit texts are passed straight through
                // from the caller.
                drawCanvas5(canvas, context, symbol2Resizing, ResizingBehavior.Stretch, certificateNumber, certificateUnit);

                //// Cleanup after Clip Symbol 2
                canvas.restore();

                canvas.restore();
            }

            //// Group 2
            {
                //// Fill 32
                canvas.save();
                // The logo group at (250, 900), with the same -9.23 degree tilt as the seal.
                // fill32, fill33 and fill35 all share this transform until the cleanup restore.
                canvas.translate(250, 900);
                parents.peek().postTranslate(250, 900);
                canvas.rotate(-9.23f);
                parents.peek().postRotate(-9.23f);

                RectF fill32Rect = CacheForCertificate.fill32Rect;
                // A diamond 91.26 units across, with its corners at the middles of the box edges.
                // Its top-right edge is indented by a stepped notch, about four units wide, that
                // enters between (59.55, 13.91) and (64.06, 18.43) and reaches down to (35.07,
                // 42.95).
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
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // The outline never crosses itself, so the even-odd rule set here fills it the
                // same as the default rule would.
                fill32Path.setFillType(Path.FillType.EVEN_ODD);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(teal);
                canvas.drawPath(fill32Path, paint);


                //// Fill 33
                {
                    RectF fill33Rect = CacheForCertificate.fill33Rect;
                    // A black fill of many small closed subpaths at x 102.44 to 217.05 and y 63.42
                    // to 79.11, to the right of the diamond. EVEN_ODD lets subpaths that lie
                    // inside others cut holes in them, as the one spanning x 124.34 to 128.93 does
                    // in the shape around it.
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
                    fill33Path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(black);
                    canvas.drawPath(fill33Path, paint);
                }


                //// Fill 35
                {
                    RectF fill35Rect = CacheForCertificate.fill35Rect;
                    // A second black fill above the first, x 101.12 to 205.59 and y 42.17 to
                    // 57.92, also filled EVEN_ODD so that nested subpaths become holes.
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
                    fill35Path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(black);
                    canvas.drawPath(fill35Path, paint);
                }
            }

            //// Cleanup
            canvas.restore();
            // The restore before this one pops the logo group's save; this one pops the resize
            // save made at the start.
            canvas.restore();
        }
    }

    /**
     * Works out where the design frame rect lands in target and writes it into result, which each
     * caller passes from its cache. AspectFit, AspectFill and Center scale uniformly and centre
     * the result on the target's centre; only Stretch returns the target as it is.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // A target equal to the design frame, or a null one, gives back the design frame itself.
        // This is how every short overload ends up at scale 1.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        // Stretch returns the target unchanged, so callers scale x and y separately. Every nested
        // symbol in this class relies on this, with a box of exactly its design size or, for the
        // sparkles and the right hand, a box of a different shape.
        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // Per-axis ratios, taken as absolute values. Example: a 100 x 156 design going into a 200
        // x 200 target gives 2 across and 1.282 down.
        float widthRatio = (float) Math.abs(target.width() / rect.width());
        float heightRatio = (float) Math.abs(target.height() / rect.height());

        float scales = 0;

        switch (behavior) {

            case AspectFit: {
                // AspectFit takes the smaller ratio so the whole design fits: 1.282 in the
                // example, giving a 128.2 x 200 result at (35.9, 0).
                scales = Math.min(widthRatio, heightRatio);
                break;
            }

            case AspectFill: {
                // AspectFill takes the larger ratio so the target is fully covered and the rest
                // overflows: 2 in the example, giving a 200 x 312 result from y -56 to 256.
                scales = Math.max(widthRatio, heightRatio);
                break;
            }

            case Center: {
                // Center keeps scale 1: the example becomes 100 x 156 at (50, 22).
                scales = 1f;
                break;
            }

            case Stretch:
                break;
        }

        float newWidth = Math.abs(rect.width() * scales);
        float newHeight = Math.abs(rect.height() * scales);

        // Centres the scaled size on the target's centre, so for AspectFill and Center the result
        // can extend past the target's edges.
        result.set(target.centerX() - newWidth / 2, target.centerY() - newHeight / 2, target.centerX() + newWidth / 2, target.centerY() + newHeight / 2);
    }

    //// Global Cache

    /**
     * Created once when the class loads and shared by all drawings. The two transfer modes are
     * stateless and can be shared by every Paint that uses them.
     * Objects shared by every drawing routine in this class. The blend modes are built once and
     * reused for each shadow rather than allocated per draw.
     * The blend modes are built once and reused by every call.
     * Blend modes are built once here and shared by every draw call.
     */
    private static class GlobalCache {
        static PaintCodeBitmap right_hand = new PaintCodeBitmap();
        static PaintCodeBitmap left_hand = new PaintCodeBitmap();
        static PaintCodeBitmap stockvectortrophyvectoricon528274240 = new PaintCodeBitmap();
        static PaintCodeBitmap vorlage_zertifikat = new PaintCodeBitmap();
        static PaintCodeBitmap iTunesArtwork = new PaintCodeBitmap();
        static PaintCodeBitmap _6762 = new PaintCodeBitmap();

        //// Blend Mode Declarations
        /**
         * The blend-mode objects are created once and shared by every call instead of being
         * allocated on each draw.
         * SRC_IN keeps the source only where the destination already has pixels.
         */
        static PorterDuffXfermode blendModeSourceIn =
                new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        /**
         * DST_OUT keeps the destination only where the source is transparent. drawFirework and
         * drawPokal set it on a layer paint so that the layer's content erases what lies beneath
         * it.
         */
        static PorterDuffXfermode blendModeDestinationOut =
                new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    }

    //// Cache

    //// Rosette Drawing

    private static class CacheForRosette {
        /**
         * One Paint for every rosette shape; drawRosette resets it before each use.
         */
        private static Paint paint = new Paint();
        /**
         * The rosette design frame. Its 100 x 156 size is repeated by the scale divisors and by
         * the short overload's target.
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
         * The layout helper receives the width, alignment, number and paint on each call, and
         * drawRosette draws whatever StaticLayout it returns.
         */
        private static PaintCodeStaticLayout daysStaticLayout = new PaintCodeStaticLayout();
    }

    //// Canvas1 Drawing

    private static class CacheForCanvas1 {
        private static Paint paint = new Paint();
        /**
         * 35 x 35, the drawCanvas1 design size, which drawFirework's symbol box matches.
         */
        private static RectF originalFrame = new RectF(0f, 0f, 35f, 35f);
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
         * The 37 x 37 sparkle design frame, two units wider than the stars it contains.
         */
        private static RectF originalFrame = new RectF(0, 0, 37, 37);
        private static RectF resizedFrame = new RectF();

        /**
         * The clip box and Stretch target for the ray star, refilled on each call; the symbol3
         * pair below does the same for the eraser.
         */
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
    }

    //// ClappingHands Drawing

    private static class CacheForClappingHands {
        /**
         * Shared by the finger fills and strokes in drawClappingHands, which resets it before each
         * shape.
         */
        private static Paint paint = new Paint();
        /**
         * 104x101 design size. This is nearly square, so for a square target AspectFit and
         * AspectFill differ by only about 3%.
         * The 104 x 101 size must match the divisors in the scale() call of drawClappingHands, or
         * the drawing will be distorted.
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

    // Cached drawing objects for drawCanvas4, reused between calls
    private static class CacheForCanvas4 {
        /**
         * Shared by drawCanvas4's fills and strokes; each one resets it first.
         */
        private static Paint paint = new Paint();
        /**
         * 62x100 design size. For a 100x100 target, AspectFit gives a scale of 1 (62x100) and
         * AspectFill gives about 1.613 (100x161).
         * The design size of the drawing. The scale divisors in drawCanvas4 repeat 62 and 100, so
         * both must change together.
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
        /**
         * Filled by set() from the outline paint before each use, so it never keeps settings from
         * an earlier call.
         */
        private static Paint shadowPaint = new Paint();
        private static TextPaint textShadowPaint = new TextPaint();
        /**
         * The layout helper for the offset copies of both texts; each use passes its own width,
         * text and paint.
         */
        private static PaintCodeStaticLayout shadowLayout = new PaintCodeStaticLayout();
        private static PaintCodeShadow shadow3 = new PaintCodeShadow();
        /**
         * The 127 x 115 design frame; drawCertificate's 248 x 221.5 box stretches it.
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
        /**
         * The dash helper; drawCanvas5 asks it for an effect built from 7, 13 and 7 on each call.
         */
        private static PaintCodeDashPathEffect outlineBezierPathDashEffect = new PaintCodeDashPathEffect();
    }

    //// Canvas6 Drawing

    private static class CacheForCanvas6 {
        /**
         * Shared by every fill and stroke in drawCanvas6, reset before each one.
         */
        private static Paint paint = new Paint();
        /**
         * 79x64 design size.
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

    //// Pokal Drawing

    private static class CacheForPokal {
        /**
         * The pokalPaint of drawPokal. It is reset before every shape and again before it becomes
         * the DST_OUT layer paint.
         */
        private static Paint paint = new Paint();
        private static TextPaint textShadowPaint = new TextPaint();
        private static PaintCodeStaticLayout shadowLayout = new PaintCodeStaticLayout();
        /**
         * Null until the first drawPokal call builds the bowl gradient; reused after that.
         */
        private static PaintCodeGradient bowlGradient = null;
        /**
         * A reused shadow holder. Each drawPokal call sets white, blur 1 and offset (1, 1) on it
         * through get.
         */
        private static PaintCodeShadow shadow = new PaintCodeShadow();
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
        /**
         * Serves both black fills and the star in drawSuchtFreiZertBezier, reset before each.
         */
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        /**
         * The shadow holder for the star. Each call sets the dark red color, blur 2 and offset (0,
         * 2) on it.
         */
        private static PaintCodeShadow shadow2 = new PaintCodeShadow();
        /**
         * 216x267 design size.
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
         * The gradient helper for the star fill. On each call it receives the static waxGradient
         * and the two points on the vertical line x = 138.
         */
        private static PaintCodeLinearGradient starPathGradient = new PaintCodeLinearGradient();
    }

    //// Certificate Drawing

    private static class CacheForCertificate {
        private static Paint paint = new Paint();
        /**
         * Null until the first drawCertificate call builds the brown-and-white scroll gradient.
         */
        private static PaintCodeGradient scrollGradient = null;
        /**
         * The 941 x 1253 certificate design frame, repeated by the scale divisors.
         */
        private static RectF originalFrame = new RectF(0, 0, 941, 1253);
        private static RectF resizedFrame = new RectF();

        private static RectF centerPartRect = new RectF();
        private static Path centerPartPath = new Path();
        /**
         * Each scroll piece has its own gradient helper, and each is called with that piece's own
         * end points on every draw.
         */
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
