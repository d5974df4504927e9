// Stand-in for com.kizitonwose.calendarview.model.CalendarMonth, written for this project: the
// library is not served here. The month a page shows.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

public class CalendarMonth {

    private final YearMonth mYearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        mYearMonth = yearMonth;
    }

    public YearMonth component1() {
        return mYearMonth;
    }
}
