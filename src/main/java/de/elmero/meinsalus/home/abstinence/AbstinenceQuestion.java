package de.elmero.meinsalus.home.abstinence;

import android.content.Context;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One question covering start to end, with one AbstinenceDay answer for each calendar day.
 */
public class AbstinenceQuestion {
	private List<AbstinenceDay> dayAnswers = new ArrayList<>();
	private Calendar start;
	private Calendar end;
	private int coveredTimespanInDays;

	public AbstinenceQuestion(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;

		// The +1 makes the count include both the start and the end day.
		coveredTimespanInDays = CalendarUtils.getDaysBetween(start, end) + 1;
		buildAnswerDays();
	}

	/**
	 * Returns a localized string including how many days this question covers
	 *
	 * @param context as helper
	 * @return a string from the R.string file with the days patched in
	 */
	public String getQuestionDisplayText(Context context) {
		// Only the multiple-days string receives the day count as a format argument.
		if (coveredTimespanInDays > 1) {
			return context.getResources().getString(R.string.sobriety_question_multiple_days, coveredTimespanInDays);
		}

		return context.getResources().getString(R.string.sobriety_question_one_day);
	}

	/**
	 * Returns the first date of the question
	 * @return a calendar object of the first day
	 */
	public Calendar getStart() {
		return start;
	}

	/**
	 * Returns the last date of the question
	 * @return a calendar object of the last day
	 */
	public Calendar getEnd() {
		return end;
	}

	/**
	 * Return as many days as this question asks for
	 *
	 * @return the amount of days covered by this question
	 */
	public int askForDays() {
		return coveredTimespanInDays;
	}

	/**
	 * Return the individual questions to a subject's question
	 *
	 * @return a populated list with the question's answers in individual days
	 */
	public List<AbstinenceDay> getDayAnswers() {
		// Returns the internal list itself, so changes made by callers affect this question.
		return dayAnswers;
	}

	/**
	 * Will traverse the answers and set all of them as fully sober
	 */
	public void setAnswerAsFullyAbstinent() {
		for (AbstinenceDay day : dayAnswers) {
			day.wasAnswered = true;
			day.wasAbstinent = true;
		}
	}

	/**
	 * Will check the underlying day answers and return true if all of them are sober
	 *
	 * @return true if everything is solid, false if there are non-sober days
	 */
	public boolean wasAnswerFullyAbstinent() {
		// buildAnswerDays adds at least one day, so these checks never run on an empty list.
		for (AbstinenceDay day : dayAnswers) {
			if (!day.wasAbstinent) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Will traverse the answers and set all of them as relapse days
	 */
	public void setAnswerAsFullRelapse() {
		for (AbstinenceDay day : dayAnswers) {
			day.wasAnswered = true;
			day.wasAbstinent = false;
		}
	}

	/**
	 * Will check the underlying day answers and return true if all of them missed the mark
	 *
	 * @return true if everything is a relapse, false if there are sober days
	 */
	public boolean wasAnswerFullRelapse() {
		for (AbstinenceDay day : dayAnswers) {
			if (day.wasAbstinent) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Will populate the internal list of days asked with the current timespan.
	 * If the timespan is 1 day, it will include startOf and endOf, making it as much as 2 days
	 */
	private void buildAnswerDays() {
		// Cloned so that advancing never changes the caller's start calendar.
		Calendar incrementing = (Calendar) start.clone();
		boolean pastFirstDay = false;

		// The do-while always adds the start day, even when start and end fall on the same day.
		do {
			if (pastFirstDay) {
				// A new clone for each step keeps every added day from sharing one Calendar with
				// later steps.
				incrementing = (Calendar) incrementing.clone();
				incrementing.add(Calendar.DAY_OF_YEAR, 1);
			}

			AbstinenceDay day = new AbstinenceDay();
			day.setDateFromCalendar(incrementing);
			dayAnswers.add(day);
			pastFirstDay = true;
		} while (!CalendarUtils.isSameDay(incrementing, end));
	}
}
