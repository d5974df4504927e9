/*
 * Single entry point for abstinence days. Reads pass straight through to the Room DAO as LiveData,
 * while writes are wrapped in runnables handed to runAsync. Besides plain insert and delete, it
 * fills gaps up to yesterday with unanswered days. It also migrates the old sobriety counters from
 * shared preferences into per-day rows once.
 */
package de.elmero.meinsalus.data.storage_room.abstinence;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.abstinence.AbstinenceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AbstinenceRepository extends Repository {

	public AbstinenceRepository(Context context) {
		super(context);
	}

	public LiveData<List<AbstinenceDay>> getAll() {
		return SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().getAll();
	}

	public LiveData<List<AbstinenceDay>> getForLast365Days() {
		return SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().getForLast365Days();
	}

	public LiveData<List<AbstinenceDay>> getForYear(int year) {
		return SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().getForYear(year);
	}

	public LiveData<Integer[]> getAvailableYears() {
		return SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().getAvailableYears();
	}

	/**
	 * Expects days sorted oldest first, as getAll returns them, because the last element is taken
	 * as the latest stored day. synchronized covers only the gap computation; the insert runs
	 * later through runAsync.
	 */
	public synchronized void ensureAbstinenceDaysTillYesterday(List<AbstinenceDay> days) {
		if(days == null || days.size() == 0) { // no answered days present, no need to insert
			return;
		}
		List<AbstinenceDay> missingDays = new ArrayList<>();
		Calendar latestAnsweredDay = days.get(days.size() - 1).getDateAsCalendar();
		Calendar yesterday = CalendarUtils.getYesterdayResetToDay();
		// True when the latest stored day is yesterday or later, so there is no gap to fill.
		boolean lastAnsweredDayIsInFuture = CalendarUtils.isSameDay(latestAnsweredDay, yesterday) || CalendarUtils.isAfterDay(yesterday, latestAnsweredDay);
		if(lastAnsweredDayIsInFuture) {
			return;
		}
		Calendar day = latestAnsweredDay;
		while(!CalendarUtils.isSameDay(day, yesterday)) {
			// Cloning keeps the cached Calendar inside the latest AbstinenceDay unchanged.
			// Example: if the latest stored day is Monday and yesterday was Thursday, the loop
			// adds Tuesday, Wednesday and Thursday, each unanswered (line type 1).
			day = (Calendar) day.clone();
			day.add(Calendar.DAY_OF_YEAR, 1);
			AbstinenceDay missingDay = new AbstinenceDay();
			missingDay.setDateFromCalendar(day);
			// all flags of missingDay are false, so no setter is required
			missingDays.add(missingDay);
		}
		runAsync(new DataTypeRunnable<AbstinenceDay>(missingDays.toArray(new AbstinenceDay[0])) {
			@Override
			public void run() {
				SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().insert(getData());
			}
		});
	}

	/**
	 * days must not be null. The array is copied on the calling thread, so adding or removing list
	 * items afterwards does not affect the insert.
	 */
	public void insert(List<AbstinenceDay> days) {
		runAsync(new DataTypeRunnable<AbstinenceDay>(days.toArray(new AbstinenceDay[0])) {
			@Override
			public void run() {
				SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().insert(getData());
			}
		});
	}

	public void deleteAll() {
		runAsync(new Runnable() {
			@Override
			public void run() {
				SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().deleteAll();
			}
		});
	}

	/**
	 * Returns early once the migration flag is set, and the flag is written only after the async
	 * insert has run. Days are laid out backwards from the day before the last question date:
	 * first the current streak as abstinent, then all relapse days, then the remaining sober days.
	 * Example: with streak 2, 1 relapse, 5 sober days in total and the last question on day D, D-1
	 * and D-2 are abstinent, D-3 is a relapse, and D-4 to D-6 are abstinent.
	 */
	public void migrateFromSharedPrefsSobrietyInfo() {
		if(SettingUtils.hadSobrietyInfoMigration(getContext())) {
			return;
		}
		AbstinenceInfo info = SettingUtils.readSobrietyInfoForMigration(getContext());
		List<AbstinenceDay> days = new ArrayList<>();
		Calendar tmp = SettingUtils.getLastSobrietyQuestionDateForMigration(getContext());
		tmp.add(Calendar.DAY_OF_YEAR, -1);
		for(int i = 0; i < info.getCurrentStreakDays(); i++) {
			AbstinenceDay day = new AbstinenceDay();
			day.wasAnswered = true;
			day.wasAbstinent = true;
			day.setDateFromCalendar(tmp);
			days.add(day);
			tmp = (Calendar) tmp.clone();
			tmp.add(Calendar.DAY_OF_YEAR, -1);
		}
		for(int i = 0; i < info.totalRelapseDays; i++) {
			AbstinenceDay day = new AbstinenceDay();
			day.wasAnswered = true;
			day.wasAbstinent = false;
			day.setDateFromCalendar(tmp);
			days.add(day);
			tmp = (Calendar) tmp.clone();
			tmp.add(Calendar.DAY_OF_YEAR, -1);
		}
		// Runs zero times when totalSoberDays is not above the current streak.
		for(int i = 0; i < info.totalSoberDays - info.getCurrentStreakDays(); i++) {
			AbstinenceDay day = new AbstinenceDay();
			day.wasAnswered = true;
			day.wasAbstinent = true;
			day.setDateFromCalendar(tmp);
			days.add(day);
			tmp = (Calendar) tmp.clone();
			tmp.add(Calendar.DAY_OF_YEAR, -1);
		}
		runAsync(new DataTypeRunnable<AbstinenceDay>(days.toArray(new AbstinenceDay[0])) {
			@Override
			public void run() {
				SalusRoomDatabase.getInstance(getContext()).abstinenceDayDao().insert(getData());
				SettingUtils.setHadSobrietyInfoMigration(getContext());
			}
		});
	}
}
