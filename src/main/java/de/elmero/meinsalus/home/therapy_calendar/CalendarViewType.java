/*
 * Lists the two calendar view types, day and week.
 */
package de.elmero.meinsalus.home.therapy_calendar;

public enum CalendarViewType {
	TYPE_DAY,
	TYPE_WEEK
}
