// Stand-in for com.kizitonwose.calendarview.model.DayOwner, written for this project: the library
// is not served here. Tells whether a cell's day belongs to the shown month or a neighbour.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
