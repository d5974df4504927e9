/*
 * Shows the handler's abstinence days in a scrollable month calendar and lets the user flip each
 * day between abstinent and relapse before handing the edits back. onCreate pre-marks days in the
 * handler's own day objects and records them in changedDays. The day binder colours each listed
 * date by comparing it with its neighbours in the handler's list. A click toggles one day, records
 * it, and rebinds that date and the two dates around it. The finish button passes changedDays to
 * the handler and the home activity, then closes the fragment. AbstinenceDay months are
 * zero-based, so each conversion to or from the calendar's one-based months adds or subtracts one.
 */
package de.elmero.meinsalus.home.abstinence.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.jetbrains.annotations.NotNull;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.AbstinenceQuestion;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.WeekFields;

public class AbstinenceCalendarFragment extends HomeFragment {

    private CalendarView calendarView;
    /**
     * Day objects edited here, in the order they were first touched. They are the same objects as
     * in the handler's list, so an edit shows in both places.
     */
    private List<AbstinenceDay> changedDays = new ArrayList<>();

    public static AbstinenceCalendarFragment newInstance() {
        return new AbstinenceCalendarFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureActionbar(bar -> bar.setTitle(R.string.abstinence_calendar_title));

        AbstinenceQuestion abstinenceQuestion = AbstinenceHandler.get().getAbstinenceQuestion();

        // Walks the list from its last entry back, so changedDays starts with the last day. Each
        // day visited is set to answered and abstinent. The walk stops at the day that matches the
        // question's first day answer, which is marked as a relapse instead, so days before it
        // keep their stored values and are not recorded.
        for (int i = AbstinenceHandler.get().getAbstinenceDays().size() - 1; i >= 0; --i) {
            AbstinenceDay day = AbstinenceHandler.get().getAbstinenceDays().get(i);

            day.wasAnswered = true;
            day.wasAbstinent = true;
            changedDays.add(day);

            // Without a question there is no day to compare against, so every day in the list is
            // marked abstinent and recorded.
            if (abstinenceQuestion == null) {
                continue;
            }

            // Requires getDayAnswers() to hold at least one entry whenever the question is set,
            // since get(0) is read on every pass.
            if (day.year == abstinenceQuestion.getDayAnswers().get(0).year &&
                    day.month == abstinenceQuestion.getDayAnswers().get(0).month &&
                    day.day == abstinenceQuestion.getDayAnswers().get(0).day) {
                day.wasAbstinent = false;
                // The matched day is the one just added, so it is the last entry of changedDays.
                changedDays.set(changedDays.size() - 1, day);
                break;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abstinence_calendar, container, false);
        calendarView = view.findViewById(R.id.calendar_view);

        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public void bind(@NotNull final DayViewContainer dayViewContainer, @NotNull final CalendarDay calendarDay) {
                // Colours and drawables need a context; a detached fragment has none, so the bind
                // is skipped.
                if (getContext() == null) {
                    return;
                }

                // Kept on the container so its click listener knows which date it shows; it stays
                // null until the first bind.
                dayViewContainer.day = calendarDay;
                dayViewContainer.date.setText(String.valueOf(calendarDay.getDate().getDayOfMonth()));

                // The calendar gives a one-based month; getAnswerDayIndex converts it to the
                // list's zero-based month.
                final int answerDayIndex = getAnswerDayIndex(calendarDay.getDate().getYear(),
                        calendarDay.getDate().getMonthValue(),
                        calendarDay.getDate().getDayOfMonth());

                // Only dates that are in the list and inside the shown month get a coloured shape.
                // In-dates and out-dates of neighbouring months fall to the dimmed branch even if
                // they are listed.
                if (answerDayIndex != -1 && calendarDay.getOwner() == DayOwner.THIS_MONTH) {
                    dayViewContainer.date.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                    final AbstinenceDay thisDay = AbstinenceHandler.get().getAbstinenceDays().get(answerDayIndex);
                    dayViewContainer.date.setAlpha(1);

                    // Neighbours are taken by list position, not by date. With abstinent days at
                    // indices 3, 4 and 5 and relapses at 2 and 6, index 3 gets the start shape, 4
                    // the middle and 5 the end.
                    boolean hasSameBefore = false;
                    if (answerDayIndex - 1 >= 0 &&
                            AbstinenceHandler.get().getAbstinenceDays().get(answerDayIndex - 1).wasAbstinent == thisDay.wasAbstinent) {
                        hasSameBefore = true;
                    }

                    boolean hasSameAfter = false;
                    if (answerDayIndex + 1 < AbstinenceHandler.get().getAbstinenceDays().size() &&
                            AbstinenceHandler.get().getAbstinenceDays().get(answerDayIndex + 1).wasAbstinent == thisDay.wasAbstinent) {
                        hasSameAfter = true;
                    }

                    if (hasSameBefore && hasSameAfter) {
                        // Day is in middle.
                        dayViewContainer.container.setBackground(
                                ContextCompat.getDrawable(getContext(), thisDay.wasAbstinent ?
                                        R.drawable.bg_calendar_day_abstinent_middle :
                                        R.drawable.bg_calendar_day_relapse_middle));

                        // Joined on both sides, so there is no gap and the shape runs into both
                        // neighbours.
                        setMarginHorizontal(dayViewContainer.container, 0, 0);
                    } else if (hasSameBefore) {
                        // Day is at end.

                        dayViewContainer.container.setBackground(
                                ContextCompat.getDrawable(getContext(), thisDay.wasAbstinent ?
                                        R.drawable.bg_calendar_day_abstinent_end :
                                        R.drawable.bg_calendar_day_relapse_end));

                        // Open on the right only: a 2 dp gap follows the last day of the run.
                        setMarginHorizontal(dayViewContainer.container, 0, 2);
                    } else if (hasSameAfter) {
                        // Day is at start.

                        dayViewContainer.container.setBackground(
                                ContextCompat.getDrawable(getContext(), thisDay.wasAbstinent ?
                                        R.drawable.bg_calendar_day_abstinent_start :
                                        R.drawable.bg_calendar_day_relapse_start));

                        // Open on the left only: a 2 dp gap precedes the first day of the run.
                        setMarginHorizontal(dayViewContainer.container, 2, 0);
                    } else {
                        // Day is single.

                        dayViewContainer.container.setBackground(
                                ContextCompat.getDrawable(getContext(), thisDay.wasAbstinent ?
                                        R.drawable.bg_calendar_day_abstinent_single :
                                        R.drawable.bg_calendar_day_relapse_single));

                        // A standalone day has 2 dp on both sides.
                        setMarginHorizontal(dayViewContainer.container, 2, 2);
                    }
                } else {
                    // Every branch sets background, margins, text colour and alpha, because a
                    // container used earlier for a coloured date may be reused for this one.
                    dayViewContainer.container.setBackground(null);
                    setMarginHorizontal(dayViewContainer.container, 0, 0);
                    dayViewContainer.date.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    dayViewContainer.date.setAlpha(0.3f);
                }
            }

            @NotNull
            @Override
            public DayViewContainer create(@NotNull View view) {
                return new DayViewContainer(view);
            }
        });

        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<MonthViewContainer>() {
            @Override
            public void bind(@NotNull MonthViewContainer monthViewContainer, @NotNull CalendarMonth calendarMonth) {
                // Shows a full month name and a four-digit year, such as March 2021, in the
                // default locale.
                monthViewContainer.month.setText(calendarMonth.component1().format(DateTimeFormatter.ofPattern("MMMM yyyy")));
            }

            @NotNull
            @Override
            public MonthViewContainer create(@NotNull View view) {
                return new MonthViewContainer(view);
            }
        });

        // Setup calendar time frame: Get start, end and current months, and first day of week
        final YearMonth currentMonth = YearMonth.now();
        // The range runs from the month of the list's first entry to the month of its last. Adding
        // 1 turns the zero-based stored month into YearMonth's one-based month, so stored month 0
        // with year 2021 gives January 2021. An empty list throws here, so the fragment needs at
        // least one day.
        final YearMonth firstMonth = YearMonth.of(AbstinenceHandler.get().getAbstinenceDays().get(0).year,
                AbstinenceHandler.get().getAbstinenceDays().get(0).month + 1);
        final YearMonth lastMonth = YearMonth.of(AbstinenceHandler.get().getAbstinenceDays().get(AbstinenceHandler.get().getAbstinenceDays().size() - 1).year,
                AbstinenceHandler.get().getAbstinenceDays().get(AbstinenceHandler.get().getAbstinenceDays().size() - 1).month + 1);
        // The week starts on the first day the default locale uses, for example Monday or Sunday.
        final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

        calendarView.setup(firstMonth, lastMonth, firstDayOfWeek);
        calendarView.scrollToMonth(currentMonth);

        // Edits are committed only here. The handler receives changedDays, which includes the days
        // pre-marked in onCreate even if nothing was clicked, and its result goes to the home
        // activity. A warning is raised only when some changed day is a relapse, and
        // hasWarnableDays decides its flag.
        view.findViewById(R.id.finish_fab).setOnClickListener(view1 -> ensureHomeActivity(homeActivity -> {
            homeActivity.onAbstinenceEvent(AbstinenceHandler.get().handleAbstinenceCalendarUpdate(changedDays));
            if (AbstinenceHelper.hasRelapseDays(changedDays)) {
                homeActivity.onAbstinenceWarning(AbstinenceHelper.hasWarnableDays(changedDays));
            }

            popFragment();
        }));

        return view;
    }

    /**
     * Margins are given in dp. Nonzero values are converted to pixels and zero is set directly.
     * The cast needs the parent to supply margin layout params, and setLayoutParams applies the
     * new margins.
     */
    private void setMarginHorizontal(final View view, final int dpLeft, final int dpRight) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        params.leftMargin = dpLeft != 0 ? UiUtils.dpToPx(dpLeft) : 0;
        params.rightMargin = dpRight != 0 ? UiUtils.dpToPx(dpRight) : 0;

        view.setLayoutParams(params);
    }

    /**
     * @return The index in the handler's list of days of the AbstinenceDay object
     * whose properties match the given year, (one-based) month, and day-of-month or -1 if no match.
     */
    private int getAnswerDayIndex(final int year, final int month, final int day) {
        // Stored months are zero-based: March 5, 2021 arrives as (2021, 3, 5) and is searched as
        // month 2.
        final int calendarMonth = month - 1;

        // A linear scan that returns the first match, so each bind and each click costs one pass
        // over the list.
        for (int i = 0; i < AbstinenceHandler.get().getAbstinenceDays().size(); ++i) {
            AbstinenceDay d = AbstinenceHandler.get().getAbstinenceDays().get(i);
            if (d.year == year && d.month == calendarMonth && d.day == day) {
                return i;
            }
        }

        return -1;
    }

    private class MonthViewContainer extends ViewContainer {

        private TextView month;

        public MonthViewContainer(@NonNull View view) {
            super(view);

            month = view.findViewById(R.id.month);
        }
    }

    /**
     * Holds one calendar cell: the date text, the whole cell used for background and margins, and
     * the date last bound, which the click handler reads.
     */
    private class DayViewContainer extends ViewContainer {

        private CalendarDay day;
        private TextView date;
        private View container;

        public DayViewContainer(@NonNull final View view) {
            super(view);

            container = view;
            date = view.findViewById(R.id.calendar_day_text);

            // A click on a listed date flips it between abstinent and relapse in the shared day
            // object. The calendar shows the change at once, but nothing is committed until the
            // finish button. Dates of neighbouring months shown in the grid also toggle if they
            // are in the list.
            view.setOnClickListener(view1 -> {
                if (day == null) {
                    return;
                }

                final int answerDayIndex = getAnswerDayIndex(day.getDate().getYear(),
                        day.getDate().getMonthValue(),
                        day.getDate().getDayOfMonth());

                // Dates that are not in the handler's list cannot be edited.
                if (answerDayIndex == -1) {
                    return;
                }

                final AbstinenceDay answerDay = AbstinenceHandler.get().getAbstinenceDays().get(answerDayIndex);
                answerDay.wasAnswered = true;
                answerDay.wasAbstinent = !answerDay.wasAbstinent;

                // A day that is already recorded keeps its place and a new one is appended, so
                // toggling the same day again adds no second entry.
                final int index = changedDays.indexOf(answerDay);
                if (index != -1) {
                    changedDays.set(index, answerDay);
                } else {
                    changedDays.add(answerDay);
                }

                // Update visuals of this day and the neighbour days (as connections change).
                calendarView.notifyDateChanged(day.getDate().minusDays(1));
                // The date before and the date after are rebound too, because their start, middle
                // or end shape depends on this day.
                calendarView.notifyDateChanged(day.getDate());
                calendarView.notifyDateChanged(day.getDate().plusDays(1));
            });
        }
    }
}
