/*
 * Gives screens LiveData for the report list, for a single report and for the new-report count.
 * Each call creates a WeeklyReportRepository and passes it the free-version and plan-patient flags
 * read from SettingUtils. Fetching the list or the count also starts the repository's
 * pending-report check.
 */
package de.elmero.meinsalus.data.storage_room.weekly_reports;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.List;

public class WeeklyReportsViewModel extends ViewModel {

    public LiveData<List<WeeklyReport>> getWeeklyReports(Context context) {
        return new WeeklyReportRepository(context).getAll(SettingUtils.isFreeVersion(context), SettingUtils.isPlanPatient(context));
    }

    public LiveData<WeeklyReport> getWeeklyReportById(Context context, Integer id) {
        return new WeeklyReportRepository(context).getWeeklyReportById(id);
    }

    public LiveData<Integer> getNewReportCount(Context context) {
        return new WeeklyReportRepository(context).getNewReportCount(SettingUtils.isFreeVersion(context), SettingUtils.isPlanPatient(context));
    }

}
