/*
 * Static HSV and channel helpers over packed ARGB ints, all built on android.graphics.Color. The
 * HSV variants convert through ColorToHSV, replace one component and rebuild while keeping the
 * original alpha. Highlight and shadow are blends toward white or black.
 */
package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.Color;

/**
 * Color Support
 */

class PaintCodeColor extends Color {
	/**
	 * Hue comes back in degrees from 0 to 360, and saturation and value from 0 to 1, so callers of
	 * the changing methods must pass those ranges.
	 */
	private static float[] ColorToHSV(int color) {
		float[] hsv = new float[3];
		RGBToHSV(red(color), green(color), blue(color), hsv);
		return hsv;
	}

	// change
	public static int colorByChangingHue(int color, float hue) {
		float[] hsv = ColorToHSV(color);
		hsv[0] = hue;
		return HSVToColor(alpha(color), hsv);
	}

	public static int colorByChangingSaturation(int color, float saturation) {
		float[] hsv = ColorToHSV(color);
		hsv[1] = saturation;
		return HSVToColor(alpha(color), hsv);
	}

	public static int colorByChangingValue(int color, float value) {
		float[] hsv = ColorToHSV(color);
		hsv[2] = value;
		return HSVToColor(alpha(color), hsv);
	}

	public static float hue(int color) {
		return ColorToHSV(color)[0];
	}

	public static float saturation(int color) {
		return ColorToHSV(color)[1];
	}

	public static float brightness(int color) {
		return ColorToHSV(color)[2];
	}

	public static int colorByChangingAlpha(int color, int alpha) {
		return Color.argb(alpha, red(color), green(color), blue(color));
	}

	/**
	 * Per-channel linear interpolation, truncated by the int cast: ratio 0 gives color1 and 1
	 * gives color2; reds of 200 and 100 at ratio 0.25 give 200*0.75+100*0.25 = 175.
	 */
	public static int colorByBlendingColors(int color1, float ratio, int color2) {
		float negRatio = 1 - ratio;
		return Color.argb(
				(int)(alpha(color1) * negRatio + alpha(color2) * ratio),
				(int)(red(color1) * negRatio + red(color2) * ratio),
				(int)(green(color1) * negRatio + green(color2) * ratio),
				(int)(blue(color1) * negRatio + blue(color2) * ratio)
		);
	}

	/**
	 * The white target takes the input's alpha, so the blend shifts only the RGB channels.
	 */
	public static int colorByApplyingHighlight(int color, float v) {
		return colorByBlendingColors(color, v, colorByChangingAlpha(0xffffffff, alpha(color)));
	}

	public static int colorByApplyingShadow(int color, float v) {
		return colorByBlendingColors(color, v, colorByChangingAlpha(0xff000000, alpha(color)));
	}
}
