/*
 * Contract for one graph entry, which reports one of three line types; the source-retained IntDef
 * limits ints to those constants for lint checks.
 */
package de.elmero.meinsalus.widget.abstinence;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Line {

    int getLineType();
    @IntDef({LineType.POSITIVE, LineType.NEUTRAL, LineType.NEGATIVE})
    @Retention(RetentionPolicy.SOURCE)
        @interface LineType {
        int POSITIVE = 0;
        int NEUTRAL = 1;
        int NEGATIVE = 2;
    }
}
