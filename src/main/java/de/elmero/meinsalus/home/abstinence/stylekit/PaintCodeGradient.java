/*
 * Holds gradient stops and turns them into Android shaders: a clamped linear gradient, or a radial
 * one that emulates a two-circle gradient with Android's single-circle RadialGradient.
 */
package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

/**
 * Gradient
 */
class PaintCodeGradient {
	private int[] colors;
	private float[] positions;

	public PaintCodeGradient(int[] colors, float[] positions) {
		// Without positions the stops are spread evenly, so three colors get 0, 0.5 and 1.
		if (positions == null) {
			int count = colors.length;
			positions = new float[count];
			for (int i = 0; i < count; i++) {
				positions[i] = (float)i / (count - 1);
			}
		}
		this.colors = colors;
		this.positions = positions;
	}

	public LinearGradient linearGradient(float x0, float y0, float x1, float y1) {
		return new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
	}

	/**
	 * Stops are squeezed into the ring between the smaller and the larger radius, centred on the
	 * larger circle: r0 10 and r1 40 give r01 0.25, so stop 0.5 lands at 0.25+0.75*0.5 = 0.625. If
	 * r0 is larger, colors and positions are reversed so the first color still sits on the r0
	 * circle.
	 */
	public RadialGradient radialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
		int count = colors.length;
		float[] newPositions = new float[count];
		if (r0 > r1) {
			float r01 = r1 / r0;
			int[] newColors = new int[count];
			for (int i = 0; i < count; i++) {
				newColors[i] = colors[count - i - 1];
				newPositions[i] = r01 + (1 - r01) * (1 - positions[count - i - 1]);
			}
			return new RadialGradient(x0, y0, r0, newColors, newPositions, Shader.TileMode.CLAMP);
		} else {
			float r01 = r0 / r1;
			for (int i = 0; i < count; i++) {
				newPositions[i] = r01 + (1 - r01) * positions[i];
			}
			return new RadialGradient(x1, y1, r1, colors, newPositions, Shader.TileMode.CLAMP);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PaintCodeGradient)) {
			return false;
		}
		PaintCodeGradient otherGradient = (PaintCodeGradient)o;
		return Arrays.equals(colors, otherGradient.colors) && Arrays.equals(positions, otherGradient.positions);
	}
}
