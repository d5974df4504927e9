/*
 * Creates, ages and serves weekly reports for two user groups. The list and count reads first call
 * checkForPendingReportUpdates. Unless the last check fell on the current day, it queues
 * background work that inserts rows for weeks not yet covered and then marks expired open reports
 * as MISSED. Full users get WEEK_RESULT, THERAPY_PROGRESS and optional KTL rows across the therapy
 * span; free and plan-patient users get one WEEK_RESULT_FREE_USER row per week up to now. Because
 * the LiveData comes from Room, lists and counts update once the queued inserts and updates are
 * written.
 */
package de.elmero.meinsalus.data.storage_room.weekly_reports;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;
import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.FileUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class WeeklyReportRepository extends Repository {

    public WeeklyReportRepository(Context context) {
        super(context);
    }

    /**
     * Free-version users and plan patients share the free report list (types 1 and 2); everyone
     * else sees types 0, 1 and 3.
     */
    public LiveData<List<WeeklyReport>> getAll(boolean isFreeVersion, boolean isPlanPatient) {
        checkForPendingReportUpdates(isFreeVersion, isPlanPatient);
        if (isFreeVersion || isPlanPatient) {
            return SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getWeeklyReportsForFreeUser();
        } else {
            return SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getWeeklyReportsForMeinSalusUser();
        }
    }

    public LiveData<WeeklyReport> getWeeklyReportById(Integer id) {
        return SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getWeeklyReportById(id);
    }

    /**
     * Uses the same split as getAll; the free count includes reports of any status, the full count
     * only NEW and DONE_NOT_SENT.
     */
    public LiveData<Integer> getNewReportCount(boolean isFreeVersion, boolean isPlanPatient) {
        checkForPendingReportUpdates(isFreeVersion, isPlanPatient);
        if (isFreeVersion || isPlanPatient) {
            return SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getNewReportCountForFreeVersion();
        } else {
            return SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getNewReportCountForMeinSalusVersion();
        }
    }

    public void update(WeeklyReport update) {
        // The report is wrapped in a DataTypeRunnable and written through runAsync; the Dao's
        // REPLACE update matches it by id.
        runAsync(new DataTypeRunnable<WeeklyReport>(update) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(WeeklyReportRepository.this.getContext()).weeklyReportDao().update(getData());
            }
        });
    }

    //updating report-state (or creating new report) if there are pending
    private void checkForPendingReportUpdates(boolean isFreeVersion, boolean isPlanPatient) {
        // Full users need both therapy dates from settings before any report is created.
        if (!isFreeVersion && !isPlanPatient) {
            Calendar lastReportCheckedTime = null;
            Calendar now = CalendarUtils.getNow();
            lastReportCheckedTime = SettingUtils.getLastReportCheckedTime(getContext());
            Calendar therapyStartDay = SettingUtils.getTherapyStartDay(getContext());
            Calendar therapyEndDay = SettingUtils.getTherapyEndDay(getContext());
            //force a new check once the friday 18:00 or tuesday 11:00 boundary was passed since the last check

            if (lastReportCheckedTime != null
                    && lastReportCheckedTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY &&
                    lastReportCheckedTime.get(Calendar.HOUR_OF_DAY) < 18 &&
                    now.get(Calendar.HOUR_OF_DAY) >= 18) {
                // Example: last check Friday 10:00 and now 18:30. Moving the stored time back to
                // Thursday makes isSameDay false below, so the check runs again on the same Friday
                // once 18:00 has passed.
                lastReportCheckedTime.add(Calendar.DAY_OF_WEEK, -1);
            }
            if (lastReportCheckedTime != null
                    && lastReportCheckedTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY &&
                    lastReportCheckedTime.get(Calendar.HOUR_OF_DAY) < 11 &&
                    now.get(Calendar.HOUR_OF_DAY) >= 11) {
                // Same step for the Tuesday 11:00 boundary, when the cutoff used by
                // updateToMissedReports reaches the start of the week.
                lastReportCheckedTime.add(Calendar.DAY_OF_WEEK, -1);
            }
            // Creation runs before the missed-status update, so rows inserted for past weeks are
            // aged in the same pass.
            if (therapyStartDay != null && therapyEndDay != null && !CalendarUtils.isSameDay(now, lastReportCheckedTime)) {
                runAsync(() -> {
                    checkNewReportCreation();
                    updateToMissedReports();
                });
            }
        }
        else{
            // Free and plan-patient users need no therapy dates and are compared against their own
            // last-check time.
            Calendar lastReportCheckedTimeForFreeUser = null;
            Calendar now = CalendarUtils.getNow();
            lastReportCheckedTimeForFreeUser = SettingUtils.getLastReportCheckedTimeForFreeUser(getContext());
            // edge cases
            if (lastReportCheckedTimeForFreeUser != null
                    && lastReportCheckedTimeForFreeUser.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY &&
                    lastReportCheckedTimeForFreeUser.get(Calendar.HOUR_OF_DAY) < 18 &&
                    now.get(Calendar.HOUR_OF_DAY) >= 18) {
                lastReportCheckedTimeForFreeUser.add(Calendar.DAY_OF_WEEK, -1);
            }
            if (lastReportCheckedTimeForFreeUser != null
                    && lastReportCheckedTimeForFreeUser.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY &&
                    lastReportCheckedTimeForFreeUser.get(Calendar.HOUR_OF_DAY) < 23 &&
                    now.get(Calendar.HOUR_OF_DAY) >= 23) {
                // Sunday 23:00 matches the end time given to each free report in
                // checkNewReportCreationFreeUser, so a check right after it can create the next
                // week.
                lastReportCheckedTimeForFreeUser.add(Calendar.DAY_OF_WEEK, -1);
            }
            if (!CalendarUtils.isSameDay(now, lastReportCheckedTimeForFreeUser)) {
                runAsync(() -> {
                    checkNewReportCreationFreeUser();
                    updateToMissedReportsFreeUser();
                });
            }
        }
    }

    /**
     * Builds the free-user rows. The default first window is the current week, Monday from
     * resetToDay to Sunday 23:00:00; which Monday and Sunday set() picks follows the Calendar's
     * first-day-of-week. If a report already exists, the windows instead continue one week after
     * the latest one.
     */
    private void checkNewReportCreationFreeUser() {
        // The check time is stored before any early return, so a pass that finds nothing to create
        // still counts as today's check.
        SettingUtils.setLastReportCheckedTimeNowForFreeUser(getContext());
        WeeklyReport lastWeeklyReport = SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getLastWeeklyReportForFreeUser();
        Calendar now = CalendarUtils.getNow();

        Calendar lastWeeklyReportStartDay = CalendarUtils.getNow();
        lastWeeklyReportStartDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        CalendarUtils.resetToDay(lastWeeklyReportStartDay);

        Calendar lastWeeklyReportEndDay = CalendarUtils.getNow();
        lastWeeklyReportEndDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        lastWeeklyReportEndDay.set(Calendar.HOUR_OF_DAY, 23);
        lastWeeklyReportEndDay.set(Calendar.MINUTE, 0);
        lastWeeklyReportEndDay.set(Calendar.SECOND, 0);
        lastWeeklyReportEndDay.set(Calendar.MILLISECOND, 0);

        // Example: if the latest report covers week 14, the first new window falls in week 15.
        if (lastWeeklyReport != null) {
            long fromTime = lastWeeklyReport.fromTime.getTimeInMillis();
            if (fromTime > 0) {
                lastWeeklyReportStartDay.setTimeInMillis(fromTime);
                lastWeeklyReportStartDay.add(Calendar.WEEK_OF_YEAR, 1);
            }

            long toTime = lastWeeklyReport.toTime.getTimeInMillis();
            if (toTime > 0) {
                lastWeeklyReportEndDay.setTimeInMillis(toTime);
                lastWeeklyReportEndDay.add(Calendar.WEEK_OF_YEAR, 1);
            }
        }

        // getReportWeeksCountBetween decides how many windows between the first missing week and
        // now get a row; zero means nothing is due.
        int weeks = CalendarUtils.getReportWeeksCountBetween(lastWeeklyReportStartDay, now);
        if (weeks == 0) return;

        // Both template variants are loaded once per pass and reused for every week built below.
        int balanceTemplateVersionTherapyPatientTargeted = FileUtils.getWeeklyReportVersionForFreeUser(getContext(), true);
        JSONObject balanceTemplateTherapyPatientTargeted = FileUtils.getBalanceReportForFreeUser(getContext(), balanceTemplateVersionTherapyPatientTargeted, true);

        int balanceTemplateVersionTherapyPatientNotTargeted = FileUtils.getWeeklyReportVersionForFreeUser(getContext(), false);
        JSONObject balanceTemplateTherapyPatientNotTargeted = FileUtils.getBalanceReportForFreeUser(getContext(), balanceTemplateVersionTherapyPatientNotTargeted, false);

        ArrayList<WeeklyReport> newPendingReports = new ArrayList<>();
        for (int i = 0; i < weeks; i++) {
            // Weeks alternate by WEEK_OF_YEAR parity: week 14 gets the targeted template, week 15
            // the other one.
            boolean isTherapyPatientTargetedWeek = lastWeeklyReportStartDay.get(Calendar.WEEK_OF_YEAR) % 2 == 0;

            WeeklyReport weeklyReport = buildReport(
                    WeeklyReport.Type.WEEK_RESULT_FREE_USER,
                    isTherapyPatientTargetedWeek ? balanceTemplateTherapyPatientTargeted : balanceTemplateTherapyPatientNotTargeted,
                    isTherapyPatientTargetedWeek ? balanceTemplateVersionTherapyPatientTargeted : balanceTemplateVersionTherapyPatientNotTargeted,
                    lastWeeklyReportStartDay,
                    lastWeeklyReportEndDay
            );

            // Advancing the calendars after the build is safe because buildReport clones both of
            // them.
            lastWeeklyReportStartDay.add(Calendar.WEEK_OF_YEAR, 1);
            lastWeeklyReportEndDay.add(Calendar.WEEK_OF_YEAR, 1);
            newPendingReports.add(weeklyReport);
        }

        SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().insert(newPendingReports);
    }

    /**
     * Uses now with no offset as the cutoff, so a free report changes state as soon as its to_time
     * has passed.
     */
    private void updateToMissedReportsFreeUser() {
        Calendar now = CalendarUtils.getNow();

        WeeklyReportDao dao = SalusRoomDatabase.getInstance(getContext()).weeklyReportDao();
        // For free-user reports ending before now, NEW becomes MISSED and DONE_NOT_SENT becomes
        // SENT. Each call touches only its own source status, so their order does not matter.
        dao.updateFreeReportsWithNewStatus(WeeklyReport.Status.MISSED, WeeklyReport.Status.NEW, now.getTimeInMillis());
        dao.updateFreeReportsWithNewStatus(WeeklyReport.Status.SENT, WeeklyReport.Status.DONE_NOT_SENT, now.getTimeInMillis());
    }

    /**
     * Builds the full-version rows. The therapy start moves back to its Monday at 01:00 and the
     * end forward to its Sunday at 23:59:59; a start on a Wednesday becomes the Monday two days
     * earlier. The first window runs from that Monday to the Sunday six days later, and each later
     * window follows one week after.
     */
    private void checkNewReportCreation() {
        // The check time is stored before the early returns, so a pass without therapy dates or
        // templates still counts as today's check.
        SettingUtils.setLastReportCheckedTimeNow(getContext());
        Calendar therapyStartDay = SettingUtils.getTherapyStartDay(getContext());
        Calendar therapyEndDay = SettingUtils.getTherapyEndDay(getContext());
        if (therapyStartDay == null || therapyEndDay == null) return;

        CalendarUtils.prettyPrintDate("therapyStartDay", therapyStartDay);
        CalendarUtils.prettyPrintDate("therapyEndDay", therapyEndDay);

        while (therapyStartDay.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            therapyStartDay.add(Calendar.DAY_OF_WEEK, -1);
        }
        therapyStartDay.set(Calendar.HOUR_OF_DAY, 1);
        therapyStartDay.set(Calendar.MINUTE, 0);
        therapyStartDay.set(Calendar.SECOND, 0);
        therapyStartDay.set(Calendar.MILLISECOND, 0);

        while(therapyEndDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            therapyEndDay.add(Calendar.DAY_OF_WEEK, 1);
        }

        therapyEndDay.set(Calendar.HOUR_OF_DAY, 23);
        therapyEndDay.set(Calendar.MINUTE, 59);
        therapyEndDay.set(Calendar.SECOND, 59);
        therapyEndDay.set(Calendar.MILLISECOND, 59);

        CalendarUtils.prettyPrintDate("therapyStartDay MONDAY", therapyStartDay);
        CalendarUtils.prettyPrintDate("therapyEndDay SUNDAY", therapyEndDay);

        // The end of the first week is derived from the adjusted start, not from therapyEndDay.
        Calendar firstTherapyStartEndWeek = CalendarUtils.cloneResetToDay(therapyStartDay);
        firstTherapyStartEndWeek.add(Calendar.DAY_OF_MONTH, 6);
        firstTherapyStartEndWeek.set(Calendar.HOUR_OF_DAY, 23);
        firstTherapyStartEndWeek.set(Calendar.MINUTE, 59);
        firstTherapyStartEndWeek.set(Calendar.SECOND, 59);
        firstTherapyStartEndWeek.set(Calendar.MILLISECOND, 59);

        CalendarUtils.prettyPrintDate("firstTherapyStartEndWeek", firstTherapyStartEndWeek);

        Calendar nowDay = CalendarUtils.getNow();
        CalendarUtils.resetToDay(nowDay);
        CalendarUtils.prettyPrintDate("nowDay", nowDay);

        Calendar fridayAfter6pm = CalendarUtils.getNow();
        Calendar now = fridayAfter6pm;
        fridayAfter6pm = CalendarUtils.cloneResetToDay(fridayAfter6pm);
        while (fridayAfter6pm.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
            fridayAfter6pm.add(Calendar.DAY_OF_WEEK, 1);
        }
        fridayAfter6pm.set(Calendar.HOUR_OF_DAY, 18);
        fridayAfter6pm.set(Calendar.MINUTE, 0);
        fridayAfter6pm.set(Calendar.SECOND, 0);
        fridayAfter6pm.set(Calendar.MILLISECOND, 0);

        CalendarUtils.prettyPrintDate("fridayAfter6pm", fridayAfter6pm);
        CalendarUtils.prettyPrintDate("now", now);

        WeeklyReport lastWeeklyReport = SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().getLastWeeklyReportForMeinSalusUser();

        Calendar lastWeeklyReportStartDay = (Calendar) therapyStartDay.clone();
        Calendar lastWeeklyReportEndDay = (Calendar) firstTherapyStartEndWeek.clone();

        // With an earlier report present, the next window starts one week after its from and to
        // times, so weeks already stored are not built again.
        if (lastWeeklyReport != null) {
            long fromTime = lastWeeklyReport.fromTime.getTimeInMillis();
            if (fromTime > 0) {
                lastWeeklyReportStartDay = CalendarUtils.getNow();
                lastWeeklyReportStartDay.setTimeInMillis(fromTime);
                lastWeeklyReportStartDay.add(Calendar.WEEK_OF_YEAR, 1);
            }

            long toTime = lastWeeklyReport.toTime.getTimeInMillis();
            if (toTime > 0) {
                lastWeeklyReportEndDay = CalendarUtils.getNow();
                lastWeeklyReportEndDay.setTimeInMillis(toTime);
                lastWeeklyReportEndDay.add(Calendar.WEEK_OF_YEAR, 1);
            }
        }

        // Weeks are counted against the adjusted therapy end rather than against now.
        int weeks = CalendarUtils.getReportWeeksCount(lastWeeklyReportStartDay, therapyEndDay);
        Log.d("DATE", "calculated weeks: " + weeks);
        if (weeks == 0) return;

        CalendarUtils.prettyPrintDate("lastWeeklyReportStartDay", lastWeeklyReportStartDay);
        CalendarUtils.prettyPrintDate("lastWeeklyReportEndDay", lastWeeklyReportEndDay);

        int balanceTemplateVersion = FileUtils.getWeeklyReportVersion(getContext());
        JSONObject balanceTemplate = FileUtils.getBalanceReport(getContext(), balanceTemplateVersion);

        int progressTemplateVersion = FileUtils.getWeeklyReportVersion(getContext());
        JSONObject progressTemplate = FileUtils.getProgressReport(getContext(), progressTemplateVersion);

        // A version of -1 from FileUtils stops creation before anything is inserted.
        if (balanceTemplateVersion == -1 || progressTemplateVersion == -1) return;

        ArrayList<WeeklyReport> newPendingReports = new ArrayList<>();

        // KTL rows are added only when KtlReportRepository holds at least one entry; their content
        // is an empty JSON object with version 0. Three weeks with KTL data give nine rows,
        // without it six.
        boolean someDailyLabelImValueExists = new KtlReportRepository(getContext()).getCount() > 0;

        for (int i = 0; i < weeks; i++) {
            WeeklyReport weeklyReport = buildReport(
                    WeeklyReport.Type.WEEK_RESULT, balanceTemplate, balanceTemplateVersion, lastWeeklyReportStartDay, lastWeeklyReportEndDay);
            WeeklyReport progressReport = buildReport(
                    WeeklyReport.Type.THERAPY_PROGRESS, progressTemplate, balanceTemplateVersion, lastWeeklyReportStartDay, lastWeeklyReportEndDay);
            newPendingReports.add(weeklyReport);
            newPendingReports.add(progressReport);

            if(someDailyLabelImValueExists) {
                WeeklyReport dailyImValueReport = buildReport(WeeklyReport.Type.KTL, new JSONObject(), 0, lastWeeklyReportStartDay, lastWeeklyReportEndDay);
                newPendingReports.add(dailyImValueReport);
            }

            // Both window ends move forward one week per iteration.
            lastWeeklyReportStartDay.add(Calendar.WEEK_OF_YEAR, 1);
            lastWeeklyReportEndDay.add(Calendar.WEEK_OF_YEAR, 1);
        }

        SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().insert(newPendingReports);
    }

    /**
     * Moves open WEEK_RESULT rows (MISSED, NEW or DONE_NOT_SENT) to MISSED once their window ended
     * before the cutoff; progress and KTL rows keep their status.
     */
    private void updateToMissedReports() {
        Calendar now = CalendarUtils.getNow();
        // With a 35-hour offset, at Tuesday 11:00 the cutoff is Monday 00:00. Last week's Sunday
        // 23:59:59 end then falls before it, but this week's does not.
        long depreciateAt = now.getTimeInMillis() - CalendarUtils.getOneDayAnd11HoursInMillis();

        SalusRoomDatabase.getInstance(getContext()).weeklyReportDao().updateMeinSalusReportsWithNewStatus(WeeklyReport.Status.MISSED, depreciateAt);
    }

    /**
     * The status comes from CalendarUtils.isReportMarkAsNotDone, applied to the window start and
     * the current time: MISSED if it returns true, otherwise NEW. Both calendars are cloned
     * because callers move them forward a week after each call; without the clones every report
     * would share them and end up with the last window.
     */
    private WeeklyReport buildReport(@WeeklyReport.Type int type, JSONObject template, int templateVersion, Calendar lastWeeklyReportStartDay, Calendar lastWeeklyReportEndDay) {
        WeeklyReport weeklyReport = new WeeklyReport();
        Calendar now = CalendarUtils.getNow();
        now.setTimeInMillis(lastWeeklyReportStartDay.getTimeInMillis());
        int status = CalendarUtils.isReportMarkAsNotDone(now, CalendarUtils.getNow()) ? WeeklyReport.Status.MISSED : WeeklyReport.Status.NEW;

        weeklyReport.reportType = type;
        weeklyReport.reportContent = template;
        weeklyReport.reportVersion = templateVersion;
        weeklyReport.status = status;
        weeklyReport.fromTime = (Calendar) lastWeeklyReportStartDay.clone();
        weeklyReport.toTime = (Calendar) lastWeeklyReportEndDay.clone();
        return weeklyReport;
    }
}
