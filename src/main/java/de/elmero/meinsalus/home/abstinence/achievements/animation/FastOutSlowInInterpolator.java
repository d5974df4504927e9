package de.elmero.meinsalus.home.abstinence.achievements.animation;

import android.view.animation.PathInterpolator;

/**
 * Material "standard" curve: quick start, long gentle end (cubic bezier 0.4, 0, 0.2, 1).
 */
public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
