/*
 * Holds the abstinence statistics that the milestone helpers read: sober and relapse totals, the
 * current streak and interval, and the times of the last milestone and achievement unlocks.
 * Instances come from the positional constructor or from Builder, and the public fields change in
 * place. When an event fires, updateMilestonesAndAchievementAfterEvent records its time and stores
 * the matching setting. For yearly milestones it also recomputes annualMilestonesReached, which
 * getConvenientMilestoneNumber returns for the Year type.
 */
package de.elmero.meinsalus.home.abstinence;

import android.content.Context;

import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.Calendar;

public class AbstinenceInfo {
	public int totalSoberDays;
	public int totalRelapseDays;

	/** The absolute date of the first day of the ongoing streak */
	public Calendar startOfStreak;
	/** The ongoing streak days of a single sober stretch */
	public int streakDayCount;

	/** The startdate for the ongoing interval calculation */
	public Calendar startOfInterval;

	/**
	 * Unlock times are set from the event time in updateMilestonesAndAchievementAfterEvent.
	 */
	public Calendar lastMilestoneUnlock;
	public Calendar lastAchievementUnlock;

	/**
	 * Whole years of the current streak at the last yearly milestone.
	 */
	public int annualMilestonesReached;

	/**
	 * Arguments are positional: currentDays becomes streakDayCount, and lastMilestone and
	 * lastAchievement become the unlock times. The Calendar arguments are stored as references,
	 * not copies.
	 */
	public AbstinenceInfo(int totalSoberDays, int totalRelapseDays, Calendar startOfStreak, int currentDays, Calendar startOfInterval, Calendar lastMilestone, Calendar lastAchievement, int annualMilestonesReached) {
		this.totalSoberDays = totalSoberDays;
		this.totalRelapseDays = totalRelapseDays;
		this.startOfStreak = startOfStreak;
		this.streakDayCount = currentDays;
		this.startOfInterval = startOfInterval;
		this.lastMilestoneUnlock = lastMilestone;
		this.lastAchievementUnlock = lastAchievement;
		this.annualMilestonesReached = annualMilestonesReached;
	}

	private AbstinenceInfo(Builder builder) {
		totalSoberDays = builder.totalSoberDays;
		totalRelapseDays = builder.totalRelapseDays;
		startOfStreak = builder.startOfStreak;
		streakDayCount = builder.streakDayCount;
		startOfInterval = builder.startOfInterval;
		lastMilestoneUnlock = builder.lastMilestoneUnlock;
		lastAchievementUnlock = builder.lastAchievementUnlock;
		annualMilestonesReached = builder.annualMilestonesReached;
	}

	public int getCurrentStreakDays() {
		return streakDayCount;
	}

	/**
	 * Counts the days from startOfInterval up to yesterday, reset to the start of the day, so
	 * today is not counted.
	 */
	public int getCurrentIntervalDays() {
		Calendar yesterday = CalendarUtils.getYesterdayResetToDay();
		return CalendarUtils.getDaysBetween(startOfInterval, yesterday);
	}

	/**
	 * Sets all milestone and achievement related information to the given event and internally used values
	 *
	 * @param context as a helper for storing and setting stuff
	 * @param event   the event to update the info object with
	 */
	public void updateMilestonesAndAchievementAfterEvent(Context context, AbstinenceEvent event) {
		// A null event leaves both the info and the stored settings unchanged.
		if (event == null) {
			return;
		}

		if (event.getEventType() == AbstinenceEvent.EventType.Milestone) {
			lastMilestoneUnlock = event.getEventTime();
			SettingUtils.setLastMilestoneDateToYesterday(context);

			if (event.getMilestone().getType() == MilestoneObject.Type.Year) {
				// The count is recomputed from the full years between the streak start and the
				// event time rather than increased by one, so an event two and a half years into a
				// streak sets it to 2.
				annualMilestonesReached = CalendarUtils.getFullYearsBetween(startOfStreak, event.getEventTime());
			}
		} else if (event.getEventType() == AbstinenceEvent.EventType.Achievement) {
			lastAchievementUnlock = event.getEventTime();
			SettingUtils.setLastAchievementDateToYesterday(context);
		}
	}

	/**
	 * Any field whose setter is not called keeps the Java default: 0 for counts and null for
	 * dates.
	 */
	public static final class Builder {
		private int totalSoberDays;
		private int totalRelapseDays;
		private int streakDayCount;
		private int annualMilestonesReached;
		private Calendar startOfStreak;
		private Calendar startOfInterval;
		private Calendar lastMilestoneUnlock;
		private Calendar lastAchievementUnlock;

		public Builder setTotalSoberDays(int val) {
			totalSoberDays = val;
			return this;
		}

		public Builder setTotalRelapseDays(int val) {
			totalRelapseDays = val;
			return this;
		}

		public Builder setStartOfStreak(Calendar val) {
			startOfStreak = val;
			return this;
		}

		public Builder setStreakDayCount(int val) {
			streakDayCount = val;
			return this;
		}

		public Builder setStartOfInterval(Calendar val) {
			startOfInterval = val;
			return this;
		}

		public Builder setLastMilestoneUnlock(Calendar val) {
			lastMilestoneUnlock = val;
			return this;
		}

		public Builder setLastAchievementUnlock(Calendar val) {
			lastAchievementUnlock = val;
			return this;
		}

		public Builder setAnnualMilestonesReached(int val) {
			annualMilestonesReached = val;
			return this;
		}

		public AbstinenceInfo build() {
			return new AbstinenceInfo(this);
		}
	}
}
