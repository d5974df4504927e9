/*
 * Holds the seven DayItems of one Monday-to-Sunday week, each set to the start of its day, and
 * counts appointments per day. Positions 0 to 6 run Monday to Sunday. getDay and
 * hasDayAppointments take Calendar DAY_OF_WEEK values and map them to those positions.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekItem {
    private final static DateFormat sdf= new SimpleDateFormat("E dd.MM.yyyy");

    /**
     * Maps Calendar DAY_OF_WEEK values (Sunday 1 to Saturday 7) to Monday-first positions: Monday
     * 2 goes to 0 and Sunday 1 goes to 6.
     */
    private final static Map<Integer, Integer> calendarDaysToZeroIndexMap = new HashMap<>();

    static {
        calendarDaysToZeroIndexMap.put(2, 0);
        calendarDaysToZeroIndexMap.put(3, 1);
        calendarDaysToZeroIndexMap.put(4, 2);
        calendarDaysToZeroIndexMap.put(5, 3);
        calendarDaysToZeroIndexMap.put(6, 4);
        calendarDaysToZeroIndexMap.put(7, 5);
        calendarDaysToZeroIndexMap.put(1, 6);
    }

    private final DayItem[] mWeekDays;



    private WeekItem(final Calendar firstDay, final int firstDayOfWeek)  {
        mWeekDays = new DayItem[7];
        Calendar cal = (Calendar) firstDay.clone();
        // With Monday as first day of week its index is 0, so the offset equals firstDay's own
        // position, and the calendar moves back that many days. For example, a Thursday (5, index
        // 3) moves back 3 days to Monday.
        int offsetToFirstDay = calendarDaysToZeroIndexMap.get(cal.get(Calendar.DAY_OF_WEEK)) - calendarDaysToZeroIndexMap.get(firstDayOfWeek);
        cal.add(Calendar.DAY_OF_YEAR, Math.abs(offsetToFirstDay)*(-1));

        for (int i=0; i <= 6; i++) {
            DayItem weekday = new DayItem();
            Calendar d = (Calendar) cal.clone();
            // Each day is set to 00:00:00.001 before i days are added, so all seven days share the
            // same time of day.
            d.set(Calendar.HOUR_OF_DAY, 0);
            d.set(Calendar.MINUTE, 0);
            d.set(Calendar.SECOND, 0);
            d.set(Calendar.MILLISECOND, 1);
            d.add(Calendar.DAY_OF_WEEK, i);
            weekday.setDay(d);
            mWeekDays[i] = weekday;
        }
    }

    public WeekItem(final Calendar firstDay) {
        this(firstDay, 2);
    }


    /**
     * dayOfWeek must be a Calendar DAY_OF_WEEK value; a value outside 1 to 7 has no map entry, and
     * unboxing the null throws NullPointerException.
     */
    public DayItem getDay(int dayOfWeek) {
        return mWeekDays[calendarDaysToZeroIndexMap.get(dayOfWeek)];
    }

    public DayItem getDayZeroBased(int dayNo) {
        return mWeekDays[dayNo];
    }

    /**
     * Returns 0 when today is one of the seven days. Otherwise the loop ends on Sunday and returns
     * today compared with it: -1 for a week still ahead, 1 for a week already past.
     */
    public int isTodayInThisWeek() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        int back = 0;
        for (int i=0; i <= 6; i++) {
            Calendar weekDay = mWeekDays[i].getDay();
            weekDay.set(Calendar.HOUR_OF_DAY, 0);
            weekDay.set(Calendar.MINUTE, 0);
            weekDay.set(Calendar.SECOND, 0);
            weekDay.set(Calendar.MILLISECOND, 0);

            back = today.compareTo(weekDay);
            if (back == 0) {
                break;
            }
        }
        return back;
    }

    public void setAppointments(List<Appointment> appointmentDays) {
        Calendar maxDate = (Calendar) mWeekDays[6].getDay().clone(); // end of week day
        // Hour 24 rolls a lenient Calendar into the next day, so the cutoff is 00:59:59 on the day
        // after Sunday.
        maxDate.set(Calendar.HOUR_OF_DAY, 24);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 59);
        maxDate.set(Calendar.MILLISECOND, 59);

        // The loop stops at the first appointment after the cutoff, so the list must be sorted by
        // start time. Counts are added to whatever each DayItem already holds.
        for (Appointment app : appointmentDays) {
            if (app.getStartTime().after(maxDate)) {
                break;
            }
            for (int i=0; i < mWeekDays.length; i++) {
                DayItem weekDay = mWeekDays[i];
                if (CalendarUtils.isSameDay(weekDay.getDay(), app.getStartTime())) {
                    weekDay.setAppointmentCount(weekDay.getAppointmentCount()+1);
                }
            }
        }
    }

    public boolean hasAppointments() {
        for(int i=0; i < mWeekDays.length; i++) {
            if (mWeekDays[i].getAppointmentCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDayZeroBasedAppointments(int day) {
        return getDayZeroBased(day).getAppointmentCount() > 0;
    }

    public boolean hasDayAppointments(int day) {
        return getDay(day).getAppointmentCount() > 0;
    }
}
