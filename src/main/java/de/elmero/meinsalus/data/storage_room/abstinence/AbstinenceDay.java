/*
 * Room entity for one day of the abstinence record, keyed by year, zero-based month and day, with
 * answered and abstinent flags. It maps the flags to a line type and converts to and from
 * Calendar, caching the Calendar it builds.
 */
package de.elmero.meinsalus.data.storage_room.abstinence;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.widget.abstinence.Line;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The composite primary key allows at most one row per date.
 */
@Entity(tableName = "abstinence_days", primaryKeys = {"year", "month", "day"})
public class AbstinenceDay implements Line {

	// Calendar month is 0-based
	public int year;
	public int month;
	public int day;
	@ColumnInfo(name = "was_answered")
	public boolean wasAnswered;
	@ColumnInfo(name = "was_abstinent")
	public boolean wasAbstinent;

	@Ignore
	private transient Calendar date;

	@Override
	public int getLineType() {
		// An unanswered day reports 1 whatever wasAbstinent holds.
		if(wasAnswered) {
			// 0: abstinent, 2: not abstinent
			return wasAbstinent ? 0 : 2;
		} else {
			// 1: not answered
			return 1;
		}
	}

	@SuppressWarnings("MagicConstant")
	public Calendar getDateAsCalendar() {
		// The Calendar is built once and reused. Later changes to year, month or day, including
		// through setDateFromCalendar, do not reach it, and callers share this mutable instance,
		// so they should clone it before changing it.
		if(date == null) {
			date = Calendar.getInstance();
			date.set(year, month, day);
			CalendarUtils.resetToDay(date);
		}
		return date;
	}

	public void setDateFromCalendar(@NonNull Calendar date) {
		year = date.get(Calendar.YEAR);
		month = date.get(Calendar.MONTH);
		day = date.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AbstinenceDay that = (AbstinenceDay) o;

		// Only the date is compared, matching the primary key, so two objects for the same day
		// with different flags are equal.
		return year == that.year && month == that.month && day == that.day;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[] { year, month, day });
	}
}
