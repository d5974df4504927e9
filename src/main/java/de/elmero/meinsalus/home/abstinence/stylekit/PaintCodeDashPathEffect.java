/*
 * Keeps one DashPathEffect of a single dash and gap, and rebuilds it only when dash, gap or phase
 * differs exactly from the stored values, so repeated draws reuse one object.
 */
package de.elmero.meinsalus.home.abstinence.stylekit;

import android.graphics.DashPathEffect;

/**
 * DashPathEffect cache
 */
class PaintCodeDashPathEffect {
	private DashPathEffect effect;

	private float dash;
	private float gap;
	private float phase;

	DashPathEffect get(float dash, float gap, float phase) {
		if (this.dash != dash || this.gap != gap || this.phase != phase) {
			this.dash = dash;
			this.gap = gap;
			this.phase = phase;
			this.effect = new DashPathEffect(new float[]{this.dash, this.gap}, this.phase);
		}
		return this.effect;
	}
}
