// Stand-in for com.kizitonwose.calendarview.model.CalendarDay, written for this project: the
// library is not served here. One cell of a month grid.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

public class CalendarDay {

    private final LocalDate mDate;
    private final DayOwner mOwner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        mDate = date;
        mOwner = owner;
    }

    public LocalDate getDate() {
        return mDate;
    }

    public DayOwner getOwner() {
        return mOwner;
    }
}
