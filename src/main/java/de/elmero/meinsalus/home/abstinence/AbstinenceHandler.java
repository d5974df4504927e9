/*
 * Keeps an in-memory list of abstinence days and derives an AbstinenceInfo (totals, current
 * streak, interval start, unlock dates) from it and from stored settings. Days arrive through
 * onAbstinenceDayUpdate, which rebuilds the info and notifies the question and info listeners.
 * Answers come back through handleAnsweredAbstinenceQuestion or handleAbstinenceCalendarUpdate,
 * which rebuild the info, decide whether a milestone or achievement event occurs, write unlock
 * dates to settings and insert the days into the repository. The milestone and achievement arrays
 * are built once from resources and their objects are shared and changed in place, so callers get
 * the same instances back. init must run before get returns an instance.
 */
package de.elmero.meinsalus.home.abstinence;

import android.content.Context;
import android.os.AsyncTask;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceRepository;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * One shared instance is created by init and returned by get; get returns null until init has run.
 */
public class AbstinenceHandler {

    public interface AbstinenceQuestionListener {
        void onAbstinenceQuestion(AbstinenceQuestion question);
    }

    public interface AbstinenceInfoUpdateListener {
        void onAbstinenceInfoUpdate();
    }

    public interface AbstinenceEventListener {
        void onAbstinenceEvent(AbstinenceEvent event);
    }

    /**
     * Treated as ordered by date: the last element is the most recent day when picking the
     * question range. It is replaced as a whole whenever the repository delivers days.
     */
    private List<AbstinenceDay> abstinenceDays;

    /**
     * Set on the first delivery of days, so a question listener that registers later is answered
     * at once.
     */
    private boolean isLoadedInitially = false;
    /**
     * Null until the first build, which is why the formatted day count returns "0" and
     * getLatestMilestone returns null before any days are loaded.
     */
    private AbstinenceInfo abstinenceInfo;
    /**
     * Built from resource int arrays in the constructor; the lookups assume the thresholds are
     * ascending, because their scans stop at the first larger value.
     */
    private MilestoneObject[] milestones;
    private AchievementObject[] achievements;
    private Context context;
    private Random randomizer;

    private AbstinenceQuestionListener questionListener;
    private AbstinenceInfoUpdateListener infoListener;

    private static AbstinenceHandler instance;

    /**
     * Each call replaces the shared instance with a new one, which rebuilds both arrays and runs
     * the migration again.
     */
    public static void init(Context context) {
        instance = new AbstinenceHandler(context.getApplicationContext());
    }

    public static AbstinenceHandler get() {
        return instance;
    }

    /**
     * Builds the milestone and achievement arrays and moves sobriety info from the older
     * SharedPreferences storage into the repository.
     */
    public AbstinenceHandler(Context context) {
        abstinenceDays = new ArrayList<>();
        this.context = context.getApplicationContext();
        this.randomizer = new Random();
        buildMilestones();
        buildAchievements();
        new AbstinenceRepository(context).migrateFromSharedPrefsSobrietyInfo();
    }

    /**
     * The info is rebuilt before either listener runs, so both see the new state; the question
     * listener is called before the info listener.
     */
    public void onAbstinenceDayUpdate(List<AbstinenceDay> days) {
        isLoadedInitially = true;
        this.abstinenceDays = days;
        updateAbstinenceInfo(buildAbstinenceInfoFromAbstinentDays());

        if (questionListener != null) {
            questionListener.onAbstinenceQuestion(getAbstinenceQuestion());
        }
        if (infoListener != null) {
            infoListener.onAbstinenceInfoUpdate();
        }
    }

    /**
     * The listener must be non-null: once days are loaded it is called immediately, possibly with
     * a null question when the last day is already answered.
     */
    public void setQuestionListener(AbstinenceQuestionListener listener) {
        this.questionListener = listener;
        if (isLoadedInitially) {
            questionListener.onAbstinenceQuestion(getAbstinenceQuestion());
        }
    }

    public void setInfoUpdateListener(AbstinenceInfoUpdateListener infoListener) {
        this.infoListener = infoListener;
    }

    public void unsetInfoUpdateListener() {
        this.infoListener = null;
    }

    public void unsetQuestionListener() {
        this.questionListener = null;
    }

    /**
     * More than 365 streak days are shown as years plus leftover days, with a flat 365-day year.
     * For example, 400 gives 1 year and 35 days, and 730 gives 2 years with no days part. At 365
     * or fewer, the streak day count is shown as is.
     */
    public String getConsecutiveAbstinenceDaysFormatted() {
        if (abstinenceInfo == null) {
            return "0";
        }
        if (abstinenceInfo.streakDayCount > 365) {
            final int years = (int) Math.floor((float) abstinenceInfo.streakDayCount / 365f);
            final int remainingDays = abstinenceInfo.streakDayCount % 365;

            final String yearsString =
                    context.getResources().getQuantityString(R.plurals.abstinence_years, years, years);

            final String daysString;
            if (remainingDays > 0) {
                daysString =
                        context.getResources().getQuantityString(R.plurals.abstinence_days, remainingDays,
                                remainingDays);
            } else {
                daysString = "";
            }
            // The two plural strings are joined without a separator, so any spacing has to come
            // from the resources.
            return yearsString + daysString;
        } else {
            return String.valueOf(abstinenceInfo.streakDayCount);
        }
    }

    /**
     * Walks the days in list order. Unanswered days are skipped without breaking the streak, and a
     * relapse resets it. Example: sober, sober, relapse, sober, unanswered, sober, sober gives 5
     * sober days, 1 relapse day, a streak of 3 starting at the fourth day, and a streak day count
     * of 2.
     */
    private AbstinenceInfo buildAbstinenceInfoFromAbstinentDays() {
        Calendar abstinentStreakStart = null;
        int totalSoberDays = 0;
        int totalRelapseDays = 0;
        int abstinentStreakSize = 0;
        final Calendar yesterdayResetToDay = CalendarUtils.getYesterdayResetToDay();
        for (int i=0; i < abstinenceDays.size(); i++) {
            AbstinenceDay abstinenceDay = abstinenceDays.get(i);
            if (abstinenceDay.wasAnswered) {
                if (abstinenceDay.wasAbstinent) {
                    totalSoberDays++;
                    abstinentStreakSize++;
                    if (abstinentStreakSize == 1) {
                        abstinentStreakStart = abstinenceDay.getDateAsCalendar();
                    }
                } else {
                    totalRelapseDays++;
                    abstinentStreakStart = null;
                    abstinentStreakSize = 0;
                }
            }
        }
        // The first build with no stored interval start stores yesterday, so later builds read
        // that same start from settings.
        if (!SettingUtils.hasStartOfInterval(context)) {
            SettingUtils.setStartOfInterval(context, yesterdayResetToDay);
        }

        // Without a current streak the start of the streak defaults to yesterday, and the streak
        // day count is one less than the number of sober days in the streak, or 0 when there is
        // none.
        AbstinenceInfo.Builder builder = new AbstinenceInfo.Builder()
                .setTotalSoberDays(totalSoberDays)
                .setTotalRelapseDays(totalRelapseDays)
                .setStartOfStreak(abstinentStreakStart != null ? abstinentStreakStart : yesterdayResetToDay)
                .setStreakDayCount(abstinentStreakSize != 0 ? abstinentStreakSize - 1 : 0);

        if (SettingUtils.hasStartOfInterval(context)) {
            builder.setStartOfInterval(SettingUtils.getStartOfInterval(context));
        } else {
            builder.setStartOfInterval(abstinentStreakStart != null
                    ? abstinentStreakStart
                    : yesterdayResetToDay);
        }
        // Unlock dates and the annual count come from settings, not from the day list.
        return builder
                .setLastMilestoneUnlock(SettingUtils.getLastMilestoneDate(context))
                .setLastAchievementUnlock(SettingUtils.getLastAchievementDate(context))
                .setAnnualMilestonesReached(SettingUtils.getAnnualMilestonesReached(context))
                .build();
    }

    public AbstinenceInfo getAbstinenceInfo() {
        return abstinenceInfo;
    }

    /**
     * Returns the range from the first unanswered day after the last answered one up to the last
     * day, or null when the last day is answered. Example: answered, answered, unanswered,
     * unanswered gives a range from the third to the fourth day. With a single unanswered day the
     * range is that day alone.
     */
    public AbstinenceQuestion getAbstinenceQuestion() {
        if (this.abstinenceDays.size() == 0) {
            // no days yet: ask for yesterday only
            final Calendar yesterdayResetToDay = CalendarUtils.getYesterdayResetToDay();
            return new AbstinenceQuestion(yesterdayResetToDay,
                    yesterdayResetToDay);
        }
        // Only the last day's flag decides whether there is anything to ask.
        boolean allDaysAnswered = abstinenceDays.get(abstinenceDays.size() - 1).wasAnswered;
        if (!allDaysAnswered) {
            AbstinenceDay endOfQuestion = abstinenceDays.get(abstinenceDays.size() - 1);
            AbstinenceDay currentDay = null;
            int offset = abstinenceDays.size() - 1;
            // walk back to the first unanswered day after the last answered one
            while (currentDay == null) {
                int previous = offset - 1;
                if (previous <= 0) {
                    currentDay = abstinenceDays.get(offset);
                } else if (abstinenceDays.get(previous).wasAnswered) {
                    currentDay = abstinenceDays.get(offset);
                } else {
                    offset--;
                }
            }
            AbstinenceDay startOfQuestion = currentDay;
            return new AbstinenceQuestion(startOfQuestion.getDateAsCalendar(), endOfQuestion.getDateAsCalendar());
        } else {
            return null;
        }

    }

    /**
     * When a user first starts the app, and enters the number of days
     * he/she was sober, we enter all those days as abstinent.
     */
    public void onFirstStartAbstinentDaysEntered(int daysCount, AbstinenceEventListener listener) {
        // Runs the same steps as the synchronous overload on an AsyncTask; the resulting event,
        // which may be null, reaches the listener in onPostExecute.
        new AbstinenceTask(listener).execute(daysCount);
    }

    /**
     * When a user first starts the app, and enters the number of days
     * he/she was sober, we enter all those days as abstinent.
     */
    public AbstinenceEvent onFirstStartAbstinentDaysEntered(int daysCount) {
        // Builds a range of daysCount days ending yesterday. Example: 5 gives an offset of -4, so
        // the range runs from five days before today up to yesterday. A count of 0 or less gives
        // yesterday alone.
        Calendar dayBeforeInput = CalendarUtils.getYesterdayResetToDay();
        Calendar firstSoberDay = (Calendar) dayBeforeInput.clone();
        int subDays = daysCount > 0 ? (daysCount - 1) * -1 : 0;
        firstSoberDay.add(Calendar.DAY_OF_YEAR, subDays);
        AbstinenceQuestion accidentalQuestion = new AbstinenceQuestion(
                firstSoberDay,
                dayBeforeInput);
        accidentalQuestion.setAnswerAsFullyAbstinent();
        // The list is replaced by the answered range before handling, so the merge step in
        // handleAnsweredAbstinenceQuestion finds these same days.
        abstinenceDays = accidentalQuestion.getDayAnswers();
        SettingUtils.setFirstUseOfSoberFeatureDone(context);
        return handleAnsweredAbstinenceQuestion(accidentalQuestion);
    }

    /**
     * Non-static inner class, so doInBackground writes the handler's list and info from the
     * background thread.
     */
    private final class AbstinenceTask extends AsyncTask<Integer, Void, AbstinenceEvent> {
        private AbstinenceEventListener mEventListener;

        public AbstinenceTask(AbstinenceEventListener mEventListener) {
            this.mEventListener = mEventListener;
        }

        @Override
        protected AbstinenceEvent doInBackground(Integer... params) {
            int daysCount = params[0];
            Calendar dayBeforeInput = CalendarUtils.getYesterdayResetToDay();
            Calendar firstSoberDay = (Calendar) dayBeforeInput.clone();
            int subDays = daysCount > 0 ? (daysCount - 1) * -1 : 0;
            firstSoberDay.add(Calendar.DAY_OF_YEAR, subDays);
            AbstinenceQuestion accidentalQuestion = new AbstinenceQuestion(
                    firstSoberDay,
                    dayBeforeInput);
            accidentalQuestion.setAnswerAsFullyAbstinent();
            abstinenceDays = accidentalQuestion.getDayAnswers();
            SettingUtils.setFirstUseOfSoberFeatureDone(context);
            return handleAnsweredAbstinenceQuestion(accidentalQuestion);
        }

        @Override
        protected void onPostExecute(AbstinenceEvent abstinenceEvent) {
            mEventListener.onAbstinenceEvent(abstinenceEvent);
        }
    }

    /**
     * Merges the answers into the list and rebuilds the info before deciding on an event, so the
     * event sees the new streak. A fully abstinent answer may produce an event, a full relapse
     * clears streak and unlock state, and mixed answers change only the days. The result is null
     * unless a milestone or achievement occurred.
     */
    public AbstinenceEvent handleAnsweredAbstinenceQuestion(AbstinenceQuestion answeredQuestion) {
        updateAbstinenceDaysFromAbstinenceQuestionAnswer(answeredQuestion);
        updateAbstinenceInfo(buildAbstinenceInfoFromAbstinentDays());

        AbstinenceEvent occurredEvent = null;
        if (answeredQuestion.wasAnswerFullyAbstinent()) {
            occurredEvent = generateSobrietyEvent(abstinenceInfo);
            updateMilestoneAndAbstinenceDatesFromEvent(occurredEvent);
        } else if(answeredQuestion.wasAnswerFullRelapse()) {
            // full relapse: reset streak, interval and unlocks
            abstinenceInfo.lastMilestoneUnlock = null;
            abstinenceInfo.lastAchievementUnlock = null;
            abstinenceInfo.annualMilestonesReached = 0;
            abstinenceInfo.startOfStreak = CalendarUtils.getYesterdayResetToDay();
            abstinenceInfo.startOfInterval = CalendarUtils.getYesterdayResetToDay();
            abstinenceInfo.streakDayCount = 0;
            SettingUtils.unsetLastMilestoneDate(context);
            SettingUtils.unsetLastAchievementDate(context);
            SettingUtils.setAnnualMilestonesReached(context, 0);
            SettingUtils.unsetStartOfInterval(context);
        }
        // The answered days are stored whatever the outcome, including relapses and answers
        // without an event.
        new AbstinenceRepository(context).insert(answeredQuestion.getDayAnswers());
        return occurredEvent;
    }

    /**
     * For each answer, searches from the end of the list for a day with the same day, month and
     * year and replaces only the first match found. Answers whose date is not in the list are not
     * added here; the caller still inserts them into the repository.
     */
    private void updateAbstinenceDaysFromAbstinenceQuestionAnswer(AbstinenceQuestion answeredQuestion) {
        List<AbstinenceDay> updatedAbstinenceDays = answeredQuestion.getDayAnswers();
        for(AbstinenceDay dayAnswer : updatedAbstinenceDays) {
            for(int i=abstinenceDays.size() - 1; i > 0; i--) {
                if(dayAnswer.day == abstinenceDays.get(i).day
                        && dayAnswer.month == abstinenceDays.get(i).month
                        && dayAnswer.year == abstinenceDays.get(i).year) {
                    abstinenceDays.set(i, dayAnswer);
                    break;
                }
            }
        }
    }

    /**
     * Unlock dates are set to yesterday in memory and in settings. The annual count only grows
     * here, using full years from the streak start to the event time.
     */
    private void updateMilestoneAndAbstinenceDatesFromEvent(AbstinenceEvent occurredEvent) {
        if (occurredEvent != null && occurredEvent.getEventType() == AbstinenceEvent.EventType.Milestone) {
            abstinenceInfo.lastMilestoneUnlock = CalendarUtils.getYesterdayResetToDay();

            int completedYears = CalendarUtils.getFullYearsBetween(abstinenceInfo.startOfStreak, occurredEvent.getEventTime());
            if (completedYears > abstinenceInfo.annualMilestonesReached) {
                abstinenceInfo.annualMilestonesReached = completedYears;
                SettingUtils.setAnnualMilestonesReached(context, completedYears);
            }

            SettingUtils.setLastMilestoneDateToYesterday(context);
        } else if (occurredEvent != null && occurredEvent.getEventType() == AbstinenceEvent.EventType.Achievement) {
            abstinenceInfo.lastAchievementUnlock = CalendarUtils.getYesterdayResetToDay();
            SettingUtils.setLastAchievementDateToYesterday(context);
        }
    }

    /**
     * Restarts the achievement interval at yesterday and clears the last achievement, both in the
     * stored settings and, once built, in the in-memory info, so interval lengths count from
     * yesterday again.
     */
    public void resetAchievementInterval() {
        final Calendar yesterdayResetToDay = CalendarUtils.getYesterdayResetToDay();
        if (abstinenceInfo != null) {
            abstinenceInfo.lastAchievementUnlock = null;
            abstinenceInfo.startOfInterval = yesterdayResetToDay;
        }
        SettingUtils.unsetLastAchievementDate(context);
        SettingUtils.setStartOfInterval(context, yesterdayResetToDay);
    }

    /**
     * The latest milestone and achievement are read before the rebuild, because they are derived
     * from the info's dates that the rebuild may change.
     */
    public AbstinenceEvent handleAbstinenceCalendarUpdate(List<AbstinenceDay> updatedDays) {
        final MilestoneObject latestMilestone = getLatestMilestone();
        final AchievementObject latestAchievement = getLatestAchievement();

        boolean hadRelapse = AbstinenceHelper.hasRelapseDays(updatedDays);

        // Settings are cleared before the rebuild so it reads the cleared values; with no stored
        // interval start, the build then stores yesterday as the new one.
        if (hadRelapse) {
            // a relapse resets the interval and the unlock dates
            SettingUtils.unsetStartOfInterval(context);
            SettingUtils.unsetLastAchievementDate(context);
            SettingUtils.unsetLastMilestoneDate(context);
        }

        // The rebuild uses the current in-memory list; updatedDays are only checked for relapses
        // and then inserted into the repository.
        updateAbstinenceInfo(buildAbstinenceInfoFromAbstinentDays());

        // store the number of full years of the current streak as annual milestones reached
        int completedYears = CalendarUtils.getFullYearsBetween(abstinenceInfo.startOfStreak, CalendarUtils.getYesterdayResetToDay());
        // Unlike the answered-question path, this overwrites the annual count, so it can also go
        // down after a relapse shortens the streak.
        SettingUtils.setAnnualMilestonesReached(context, completedYears);
        abstinenceInfo.annualMilestonesReached = completedYears;

        new AbstinenceRepository(context).insert(updatedDays);

        // Events are only produced when no relapse was found, and they are compared against the
        // milestone and achievement read before the rebuild.
        if (!hadRelapse) {
            AbstinenceEvent occurredEvent = generateSobrietyEvent(abstinenceInfo, latestMilestone, latestAchievement);
            updateMilestoneAndAbstinenceDatesFromEvent(occurredEvent);

            return occurredEvent;
        } else {
            return null;
        }


    }

    /**
     * Does nothing with an empty list; otherwise hands the current days to the repository to fill
     * in days up to yesterday.
     */
    public void triggerDayUpdateIfNeeded() {
        if (abstinenceDays.size() > 0) {
            new AbstinenceRepository(context).ensureAbstinenceDaysTillYesterday(abstinenceDays);
        }
    }

    /**
     * Clears stored settings and all stored days; the in-memory list and info are left as they
     * are.
     */
    public void resetFull() {
        SettingUtils.resetAbstinenceInfo(context);
        new AbstinenceRepository(context).deleteAll();
    }

    private AbstinenceEvent generateSobrietyEvent(AbstinenceInfo abstinenceInfo) {
        MilestoneObject last = getLatestMilestone();
        AchievementObject latestAchievement = getLatestAchievement();
        return generateSobrietyEvent(abstinenceInfo, last, latestAchievement);
    }

    /**
     * Uses yesterday at the start of the day as the event time. A milestone takes priority over an
     * achievement. With no milestone unlocked yet, the milestone check returns the first
     * milestone, so the first event is always a milestone.
     */
    private AbstinenceEvent generateSobrietyEvent(AbstinenceInfo abstinenceInfo, MilestoneObject last, AchievementObject latestAchievement) {
        Calendar now = CalendarUtils.getYesterdayResetToDay();
        int streakLength = abstinenceInfo.getCurrentStreakDays();
        int intervalLength = abstinenceInfo.getCurrentIntervalDays();
        int totalDays = abstinenceInfo.totalSoberDays;
        int completeYears = CalendarUtils.getFullYearsBetween(abstinenceInfo.startOfStreak, now);
        MilestoneObject occurredMilestone = checkForNewMilestone(last, abstinenceInfo.annualMilestonesReached, streakLength, completeYears);
        AchievementObject occurredAchievement = checkForAchievement(last, latestAchievement, intervalLength);

        if (occurredMilestone != null) {
            return new AbstinenceEvent(context, AbstinenceEvent.EventType.Milestone, null, occurredMilestone, streakLength, streakLength, completeYears, abstinenceInfo, now);
        } else if (occurredAchievement != null) {
            return new AbstinenceEvent(context, AbstinenceEvent.EventType.Achievement, occurredAchievement, null, streakLength, totalDays, completeYears, abstinenceInfo, now);
        } else {
            return null;
        }
    }

    /**
     * Scanning starts at the last achievement's index, or 0, and advances while thresholds are at
     * or below the interval length. Example with thresholds 7, 14, 30: an interval of 10 returns
     * the 7-day entry, 14 returns the 14-day entry, and 5 returns null. The result is null when it
     * is the last achievement itself, compared by identity, which works because all entries come
     * from the same array.
     */
    private AchievementObject checkForAchievement(MilestoneObject lastMilestone, AchievementObject lastAchievement, int currentIntervalLength) {
        int nextAchievementIndex = 0;
        if (lastAchievement != null) {
            nextAchievementIndex = lastAchievement.getIndex();
        }

        // Achievements are only considered once some milestone has been unlocked.
        if (lastMilestone == null) {
            return null;
        }

        AchievementObject nextAchievement = achievements[nextAchievementIndex];

        int gatherIndex = nextAchievementIndex;
        while (nextAchievement.getUnlockedAfterDays() <= currentIntervalLength) {
            gatherIndex++;
            if (achievements.length > gatherIndex) {
                nextAchievement = achievements[gatherIndex];
                int nextIndex = -1;
                if (nextAchievement.getUnlockedAfterDays() > currentIntervalLength) {
                    nextIndex = gatherIndex - 1;
                } else if (nextAchievement.getUnlockedAfterDays() == currentIntervalLength) {
                    nextIndex = gatherIndex;
                }

                if (nextIndex != -1) {
                    AchievementObject valueAtNext = achievements[nextIndex];
                    if (lastAchievement != valueAtNext) {
                        return valueAtNext;
                    } else {
                        // this achievement was already unlocked
                        return null;
                    }
                }
            } else {
                // past the last achievement: repeat it with a random type at most every 26 days
                if (abstinenceInfo.lastAchievementUnlock == null || CalendarUtils.getDaysBetween(abstinenceInfo.lastAchievementUnlock, CalendarUtils.getYesterdayResetToDay()) >= 26) {
                    AchievementObject valueAtNext = achievements[achievements.length - 1];
                    // This changes the shared last array entry, so later lookups return it with
                    // the new type.
                    valueAtNext.setType(getRandomAchievementType());
                    return valueAtNext;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * completedYears is the stored annual count and completeYears the years computed now. From 365
     * streak days the yearly milestone at index 3 repeats whenever the computed years exceed the
     * stored count. Example: stored 1 and computed 2 returns it with 2 years, and stored 2 and
     * computed 2 returns null once the last milestone type is 3 or more. The day limits are fixed
     * here, and the resource array must hold at least four milestones.
     */
    private MilestoneObject checkForNewMilestone(MilestoneObject lastMilestone, int completedYears, int currentStreakLength, int completeYears) {
        if (lastMilestone == null) {
            return milestones[0];
        } else if (currentStreakLength >= 365) {
            int nextMilestoneIndex = -1;
            if (lastMilestone.getType() < 3 || completedYears < completeYears) {
                nextMilestoneIndex = 3;
            }

            if (nextMilestoneIndex != -1) {
                MilestoneObject valueAtNext = milestones[nextMilestoneIndex];
                valueAtNext.setCompleteYears(completeYears);
                return valueAtNext;
            } else {
                // we have reached the highest milestone
                return null;
            }
        } else if (currentStreakLength >= 182) {
            return lastMilestone.getType() < 2 ? milestones[2] : null;
        } else if (currentStreakLength >= 91) {
            return lastMilestone.getType() < 1 ? milestones[1] : null;
        } else {
            return lastMilestone.getType() < 0 ? milestones[0] : null;
        }
    }

    /**
     * Returns 0 or 1.
     */
    private int getRandomAchievementType() {
        return randomizer.nextInt(2);
    }

    private void updateAbstinenceInfo(AbstinenceInfo abstinenceInfo) {
        this.abstinenceInfo = abstinenceInfo;
    }

    /**
     * One milestone per resource entry, with the entry's value passed as the last constructor
     * argument.
     */
    private void buildMilestones() {
        final int[] data = context.getResources().getIntArray(R.array.milestone_data);
        MilestoneObject[] temp = new MilestoneObject[data.length];

        for (int i = 0; i < data.length; i++) {
            temp[i] = new MilestoneObject(i, i, data[i]);
        }

        milestones = temp;
    }

    private void buildAchievements() {
        final int[] data = context.getResources().getIntArray(R.array.achievement_data);
        AchievementObject[] temp = new AchievementObject[data.length];

        for (int i = 0; i < data.length; i++) {
            temp[i] = new AchievementObject(context, i % 2, i, data[i]);
        }

        achievements = temp;
    }

    /**
     * Finds the highest milestone whose threshold is at or below the days between the streak start
     * and the last milestone unlock, falling back to index 0. Example: with thresholds 1, 91 and
     * 182 and 100 days between them, index 1 is chosen. The stored annual count is written onto
     * the shared object before it is returned.
     */
    public MilestoneObject getLatestMilestone() {
        if (abstinenceInfo == null || abstinenceInfo.startOfStreak == null || abstinenceInfo.lastMilestoneUnlock == null) {
            return null;
        } else {
            long daysBetween = CalendarUtils.getDaysBetween(abstinenceInfo.startOfStreak, abstinenceInfo.lastMilestoneUnlock);
            int finalIndex = 0;
            for (int i = 0; i < milestones.length; i++) {
                final MilestoneObject currentMilestone = milestones[i];
                if (currentMilestone.getUnlockedAfterDays() <= daysBetween) {
                    finalIndex = i;
                } else {
                    break;
                }
            }
            final MilestoneObject milestone = milestones[finalIndex];
            milestone.setCompleteYears(abstinenceInfo.annualMilestonesReached);
            return milestone;
        }
    }

    /**
     * Same scan as getLatestMilestone, but measured from the interval start rather than the streak
     * start. It reads abstinenceInfo without a null check, so the info must have been built first.
     */
    public AchievementObject getLatestAchievement() {
        if (abstinenceInfo.startOfStreak == null || abstinenceInfo.lastAchievementUnlock == null) {
            return null;
        } else {
            long daysBetween = CalendarUtils.getDaysBetween(abstinenceInfo.startOfInterval, abstinenceInfo.lastAchievementUnlock);
            int finalIndex = 0;
            for (int i = 0; i < achievements.length; i++) {
                final AchievementObject currentAchievement = achievements[i];
                if (currentAchievement.getUnlockedAfterDays() <= daysBetween) {
                    finalIndex = i;
                } else {
                    break;
                }
            }
            return achievements[finalIndex];
        }
    }

    /**
     * Returns the field itself, so changes made by the caller affect the handler's list.
     */
    public List<AbstinenceDay> getAbstinenceDays() {
        return abstinenceDays;
    }
}
