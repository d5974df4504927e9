/*
 * Static helpers for the abstinence screens: they pick milestone texts and unit labels, pad lists
 * of AbstinenceDay to fill a bar or a year, and test day lists for relapses. The milestone helpers
 * read the shared AbstinenceInfo from AbstinenceHandler.get(), so their result depends on its
 * streak start, day totals and annual milestone count. The fill methods change the list they are
 * given and return that same list. getUnitTextMilestones relies on getConvenientMilestoneNumber to
 * choose between singular and plural.
 */
package de.elmero.meinsalus.home.abstinence;

import android.content.Context;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

import org.threeten.bp.Year;

public class AbstinenceHelper {
	/**
	 * Uses the singular unit only when the number is exactly 1. FirstDay and unknown types fall
	 * through to an empty string.
	 */
	public static String getUnitTextMilestones(Context context, int type) {
		int convenientNumber = getConvenientMilestoneNumber(type);

		switch (type) {
			case MilestoneObject.Type.ThreeMonth:
			case MilestoneObject.Type.HalfYear:
				if (convenientNumber == 1)
					return context.getResources().getString(R.string.unit_month);
				else
					return context.getResources().getString(R.string.unit_months);
			case MilestoneObject.Type.Year:
				if (convenientNumber == 1)
					return context.getResources().getString(R.string.unit_year);
				else
					return context.getResources().getString(R.string.unit_years);
		}

		return "";
	}

	public static String getMilestoneText(Context context, int type) {
		switch(type) {
			case MilestoneObject.Type.FirstDay:
				// The relapse variant is chosen only when there is more than one sober day and at
				// least one relapse day: 5 sober and 2 relapse days picks it, while 1 sober day
				// does not.
				if (AbstinenceHandler.get().getAbstinenceInfo().totalSoberDays > 1 && AbstinenceHandler.get().getAbstinenceInfo().totalRelapseDays > 0) {
					return context.getResources().getString(R.string.milestone_firework_grats_after_relapse);
				} else {
					return context.getResources().getString(R.string.milestone_firework_grats);
				}
			case MilestoneObject.Type.ThreeMonth:
			case MilestoneObject.Type.Year:
				return context.getResources().getString(R.string.milestone_clapping_hands_grats);
			case MilestoneObject.Type.HalfYear:
				return context.getResources().getString(R.string.milestone_cup_grats);
		}

		return "";
	}

	public static int getLastMilestoneLevel(MilestoneObject object) {
		// A missing milestone counts as level 0.
		if (object == null) {
			return 0;
		}

		return object.getIndex();
	}

	public static int getConvenientMilestoneNumber(int type) {
		AbstinenceInfo info = AbstinenceHandler.get().getAbstinenceInfo();

		// Today is cut to the start of the day so the time of day cannot change the month count.
		Calendar today = CalendarUtils.getNow();
		CalendarUtils.resetToDay(today);

		switch (type) {
			case MilestoneObject.Type.ThreeMonth:
			case MilestoneObject.Type.HalfYear:
				// Quarter and half-year milestones report the full months since the streak began,
				// so a streak of four full months gives 4.
				return CalendarUtils.getFullMonthBetween(info.startOfStreak, today);
			case MilestoneObject.Type.Year:
				return info.annualMilestonesReached;
		}

		// FirstDay and unknown types give -1.
		return -1;
	}

	public static List<AbstinenceDay> fillAbstinenceDaysLeftForBarAndYear(List<AbstinenceDay> days, int year) {
		return fillAbstinenceDaysLeftForBar(days, Year.of(year).length());
	}

	public static List<AbstinenceDay> fillAbstinenceDaysLeftForBar(List<AbstinenceDay> days, int totalDays) {
		// A list with totalDays or more entries gives a count of zero or less and stays unchanged.
		// For example, 360 days with totalDays 365 prepends 5 days.
		int missingCount = totalDays - days.size();
		for (int c = 0; c < missingCount; c++) {
			AbstinenceDay day = new AbstinenceDay();
			// Each new day is dated one day before the current first element, so the prepended
			// dates run backwards without gaps. An empty list starts from yesterday. The clone
			// leaves the existing day's calendar untouched.
			Calendar cal = (days.size() > 0) ? (Calendar) days.get(0).getDateAsCalendar().clone() : CalendarUtils.getNow();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			day.setDateFromCalendar(cal);

			days.add(0, day);
		}

		return days;
	}

	public static List<AbstinenceDay> fillAbstinenceDaysRightForBarAndYear(List<AbstinenceDay> days, int year) {
		return fillAbstinenceDaysRightForBar(days, Year.of(year).length());
	}

	public static List<AbstinenceDay> fillAbstinenceDaysRightForBar(List<AbstinenceDay> days, int totalDays) {
		int missingCount = totalDays - days.size();
		for (int c = 0; c < missingCount; c++) {
			AbstinenceDay day = new AbstinenceDay();
			// Each appended day is one day after the current last element, and an empty list
			// starts from tomorrow.
			Calendar cal = (days.size() > 0) ? (Calendar) days.get(days.size() - 1).getDateAsCalendar().clone() : CalendarUtils.getNow();
			cal.add(Calendar.DAY_OF_YEAR, 1);
			day.setDateFromCalendar(cal);

			days.add(day);
		}

		return days;
	}

	/**
	 * Prepends empty days from the start of the year until the first data day is reached,
	 * then appends empty days after the last data day until the year ends
	 */
	public static List<AbstinenceDay> fillAbstinenceDaysDateAwareForBar(List<AbstinenceDay> days, int year) {
		// Needs a non-empty list, because the first and last data days bound the fill.
		Calendar firstOfDateStarts = days.get(0).getDateAsCalendar();
		Calendar lastOfDataEnds = days.get(days.size() - 1).getDateAsCalendar();

		Calendar currentFill = CalendarUtils.getYesterdayResetToDay();
		currentFill.set(Calendar.YEAR, year);
		currentFill.set(Calendar.MONTH, Calendar.JANUARY);
		// The cursor starts on the first day of the requested year, with its time fields reset, so
		// isSameDay compares whole days.
		currentFill.set(Calendar.DAY_OF_YEAR, 1);
		boolean alreadyReached = CalendarUtils.isSameDay(currentFill, firstOfDateStarts);

		while (currentFill.get(Calendar.YEAR) == year) {
			if (!alreadyReached) {
				// Undated placeholders are prepended for each day before the first data day, so
				// data starting on day 10 gets 9 of them.
				days.add(0, new AbstinenceDay());
				currentFill.add(Calendar.DAY_OF_YEAR, 1);
				alreadyReached = CalendarUtils.isSameDay(currentFill, firstOfDateStarts);
			} else {
				// On the first step after the data is reached, the cursor jumps past the last data
				// day so the data range itself is not padded. Data on days 10 to 20 of a 365-day
				// year then gets 345 appended placeholders.
				if (currentFill.get(Calendar.DAY_OF_YEAR) == 1 || currentFill.get(Calendar.DAY_OF_YEAR) == firstOfDateStarts.get(Calendar.DAY_OF_YEAR)) {
					currentFill = (Calendar) lastOfDataEnds.clone();
					currentFill.add(Calendar.DAY_OF_YEAR, 1);
				}

				days.add(new AbstinenceDay());
				currentFill.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		return days;
	}

	public static boolean hasWarnableDays(List<AbstinenceDay> days) {
		// A first day that is a relapse always warns. Reading index 0 needs a non-empty list.
		if (!days.get(0).wasAbstinent) {
			return true;
		}

		int nonAbstinentCount = 0;
		for (AbstinenceDay day : days) {
			if (!day.wasAbstinent) {
				nonAbstinentCount++;
			}
		}

		// Otherwise more than half of the days must be relapses: 3 of 5 (0.6) warns, and 2 of 4
		// (0.5) does not.
		return (((float) nonAbstinentCount / days.size()) > 0.5f);
	}

	public static boolean hasRelapseDays(List<AbstinenceDay> days) {
		for (AbstinenceDay day : days) {
			if (!day.wasAbstinent) {
				return true;
			}
		}

		return false;
	}
}
