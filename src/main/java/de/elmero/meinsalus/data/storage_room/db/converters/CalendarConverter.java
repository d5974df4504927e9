package de.elmero.meinsalus.data.storage_room.db.converters;

import androidx.room.TypeConverter;

import java.util.Calendar;

/**
 * Stores a Calendar as epoch milliseconds, with -1 reserved as the marker for null in both
 * directions.
 */
public class CalendarConverter {

	@TypeConverter
	public static Long fromCalendar(Calendar date) {
		if (date != null) {
			return date.getTimeInMillis();
		}

		// Represent the case, that the value in the data base is null.
		return -1L;
	}

	@TypeConverter
	public static Calendar toCalendar(Long dateTimeStamp) {
		if (dateTimeStamp == -1L) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTimeStamp);
		return calendar;
	}
}
