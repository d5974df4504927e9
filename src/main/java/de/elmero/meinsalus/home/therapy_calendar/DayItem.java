/*
 * Pairs one day, held as a Calendar, with its appointment count, which is zero until
 * setAppointmentCount is called.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import java.util.Calendar;

public class DayItem {

	private Calendar mDay;
	private int mAppointmentCount = 0;

	public Calendar getDay() {
		return mDay;
	}

	public void setDay(final Calendar day) {
		this.mDay = day;
	}

	public int getAppointmentCount() {
		return mAppointmentCount;
	}

	public void setAppointmentCount(final int appointmentCount) {
		this.mAppointmentCount = appointmentCount;
	}
}
