/*
 * Holds one calendar appointment, built either from explicit values or from the current row of a
 * cursor from one of two calendar tables. The calendarType argument picks which column names are
 * read, and weekly rows get a fixed type and are never a series. Start and end times start as
 * Calendar instances for the moment of construction.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.database.Cursor;

import de.elmero.meinsalus.data.utils.DatabaseUtils;

import java.util.Calendar;

public class AppointmentItem implements Appointment {
	/**
	 * Accepted values for the cursor constructor's calendarType; any other value throws
	 * IllegalArgumentException.
	 */
	public static final int TYPE_THERAPY_CALENDAR = 1;
	public static final int TYPE_WEEKLY_CALENDAR = 2;

	protected int mCalendarType = TYPE_THERAPY_CALENDAR;

	protected long id;
	/**
	 * Stays -1 unless a constructor or setter assigns it.
	 */
	protected long calendarEventId = -1;
	/**
	 * The cursor constructor only changes these objects' time, while the setters and the value
	 * constructor replace the objects.
	 */
	protected Calendar startTime = Calendar.getInstance();
	protected Calendar endTime = Calendar.getInstance();
	protected String title;
	protected String location;
	protected String therapistsLabel;
	protected String type;
	protected boolean series;

	public AppointmentItem() {
	}

	/**
	 * Stores the given Calendar objects themselves, so later changes to them show through this
	 * item.
	 */
	public AppointmentItem(final long id, final long calendarEventId, final Calendar startTime, final Calendar endTime, final String title, final String location, final String therapistsLabel, final String type, final boolean series) {
		this.id = id;
		this.calendarEventId = calendarEventId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
		this.location = location;
		this.therapistsLabel = therapistsLabel;
		this.type = type;
		this.series = series;
	}

	public AppointmentItem(final Cursor c, final int calendarType) {
		// A fresh cursor is moved to its first row; otherwise the current row is read, so a caller
		// iterating the cursor keeps its position.
		if (c.isBeforeFirst()) c.moveToFirst();

		if (calendarType == TYPE_THERAPY_CALENDAR) {
			id = DatabaseUtils.longFromCursor(c, "_id");
			calendarEventId = DatabaseUtils.longFromCursor(c, "calendar_event_id");
			// Values go straight to setTimeInMillis, so these columns are read as milliseconds.
			final long startTimeMillis = DatabaseUtils.longFromCursor(c, "date_start");
			final long endTimeMillis = DatabaseUtils.longFromCursor(c, "date_end");
			startTime.setTimeInMillis(startTimeMillis);
			endTime.setTimeInMillis(endTimeMillis);
			title = DatabaseUtils.stringFromCursor(c, "title");
			location = DatabaseUtils.stringFromCursor(c, "location");
			therapistsLabel = DatabaseUtils.stringFromCursor(c, "therapists_label");
			type = DatabaseUtils.stringFromCursor(c, "type");
			series = DatabaseUtils.boolFromCursor(c, "is_part_of_series");
		} else if (calendarType == TYPE_WEEKLY_CALENDAR) {
			id = DatabaseUtils.longFromCursor(c, "_id");
			calendarEventId = DatabaseUtils.longFromCursor(c, "weekly_calendar_event_id");
			final long startTimeMillis = DatabaseUtils.longFromCursor(c, "weekly_date_start");
			final long endTimeMillis = DatabaseUtils.longFromCursor(c, "weekly_date_end");
			startTime.setTimeInMillis(startTimeMillis);
			endTime.setTimeInMillis(endTimeMillis);
			title = DatabaseUtils.stringFromCursor(c, "weekly_subject");
			location = DatabaseUtils.stringFromCursor(c, "weekly_location");
			therapistsLabel = DatabaseUtils.stringFromCursor(c, "weekly_organizer");
			type = "weekly";
			series = false;
		} else {
			throw new IllegalArgumentException("Unknown type (" + calendarType + ")");
		}
	}

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public long getCalendarEventId() {
		return calendarEventId;
	}

	public void setCalendarEventId(final long calendarEventId) {
		this.calendarEventId = calendarEventId;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(final Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setEndTime(final Calendar endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public String getTherapistsLabel() {
		return therapistsLabel;
	}

	public void setTherapistsLabel(final String therapistsLabel) {
		this.therapistsLabel = therapistsLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public boolean isSeries() {
		return series;
	}

	public void setSeries(final boolean isSeries) {
		this.series = isSeries;
	}
}
