/*
 * Base row for the welcome list. Its Type value is set in the constructor and never changes, and
 * the adapter uses it as the view type.
 */
package de.elmero.meinsalus.home.welcome.rows;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WelcomeRow {
    private int type;

    public WelcomeRow(@Type int type) {
        this.type = type;
    }

    @Type
    public int getType() {
        return type;
    }



    /**
     * With SOURCE retention, lint checks that only these constants are passed. They must stay
     * distinct because they double as view types.
     */
    @IntDef({Type.TODO, Type.CALENDAR, Type.HEADER, Type.TODO_EMPTY, Type.CALENDAR_EMPTY, Type.MOOD_CHART})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int TODO = 0;
        int CALENDAR = 1;
        int HEADER = 2;
        int TODO_EMPTY = 3;
        int CALENDAR_EMPTY = 4;
        int MOOD_CHART = 5;
    }
}
