/*
 * Shows a list of weeks as rows of seven day cells in a RecyclerView, one WeekItem per row, with
 * positions 0 to 6 running Monday to Sunday. The ViewHolder caches each cell's views in
 * SparseArrays keyed by that position. onBindViewHolder fills them from the week's DayItems: text
 * style marks today, the background marks the selected date, and an image level shows the
 * appointment count, plus a number for counts above three. Each cell is tagged with its day's
 * epoch millis, and a click turns that tag back into a Calendar, stores it as the selected date,
 * tells the listener and redraws every row. setWeekItems replaces the list, and the position
 * lookups search it by date.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TherapyCalendarWeekAdapter extends RecyclerView.Adapter<TherapyCalendarWeekAdapter.ViewHolder> implements View.OnClickListener {
    private final static String LOG_TAG = TherapyCalendarWeekAdapter.class.getName();

    /**
     * These formatters use the default locale and time zone. dfDayName gives the short weekday
     * name, and dfDayNo gives the day of month without a leading zero, e.g. 5 rather than 05.
     */
    private static final DateFormat dfMonthName = new SimpleDateFormat("MMM");
    private static final DateFormat dfDayName = new SimpleDateFormat("E");
    private static final DateFormat dfDayNo = new SimpleDateFormat("d");
    private static final DateFormat germanDate = new SimpleDateFormat("dd.MM.yyyy");

    private final int highlightColor;
    private final int normalColor;
    private final int selectedBackgroundColor;
    private final int normalBackgroundColor;
    private List<WeekItem> weekItemList;
    private OnDaySelectedListener mListener;
    /**
     * Full row width in pixels, taken from the constructor. A value of -1 means no fixed width,
     * and each day cell gets a seventh of this value as its minimum width.
     */
    private int mFixedChildSize = -1;
    private final Context mContext;

    /**
     * The day painted with selectedBackgroundColor. It starts as the current moment and changes
     * only through a cell click.
     */
    private Calendar selectedDate;

    /**
     * Added to the appointment count of every day that is not today before the count becomes the
     * dot image level. Today's levels are the raw count and other days' levels are 100 and up, so
     * the two ranges stay apart, e.g. 2 appointments give level 2 today and 102 on any other day.
     */
    private final static int UNHIGHLIGHT_OFFSET = 100;


    /**
     * Holds the views of one week row; each SparseArray maps position 0 to 6 to that day's view,
     * matching the index used by WeekItem.getDayZeroBased.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SparseArray<View> days;
        public SparseArray<TextView> monthNames;
        public SparseArray<TextView> dayNames;
        public SparseArray<TextView> dayNumbers;
        public SparseArray<ImageView> dayCount;
        public SparseArray<TextView> dayCountMore;


        public ViewHolder(View container) {
            super(container);
            days = new SparseArray<>();
            days.put(0, container.findViewById(R.id.day_one));
            dayNames = new SparseArray<>();
            dayNames.put(0, (TextView) container.findViewById(R.id.tv_day_name_short));
            dayNumbers = new SparseArray<TextView>();
            dayNumbers.put(0, (TextView) container.findViewById(R.id.tv_day_number));

            days.put(1, container.findViewById(R.id.day_two));
            dayNames.put(1, (TextView) container.findViewById(R.id.tv_day_two_name_short));
            dayNumbers.put(1, (TextView) container.findViewById(R.id.tv_day_two_number));

            days.put(2, container.findViewById(R.id.day_three));
            dayNames.put(2, (TextView) container.findViewById(R.id.tv_day_three_name_short));
            dayNumbers.put(2, (TextView) container.findViewById(R.id.tv_day_three_number));

            days.put(3, container.findViewById(R.id.day_four));
            dayNames.put(3, (TextView) container.findViewById(R.id.tv_day_four_name_short));
            dayNumbers.put(3, (TextView) container.findViewById(R.id.tv_day_four_number));

            days.put(4, container.findViewById(R.id.day_five));
            dayNames.put(4, (TextView) container.findViewById(R.id.tv_day_five_name_short));
            dayNumbers.put(4, (TextView) container.findViewById(R.id.tv_day_five_number));

            days.put(5, container.findViewById(R.id.day_six));
            dayNames.put(5, (TextView) container.findViewById(R.id.tv_day_six_name_short));
            dayNumbers.put(5, (TextView) container.findViewById(R.id.tv_day_six_number));

            days.put(6, container.findViewById(R.id.day_seven));
            dayNames.put(6, (TextView) container.findViewById(R.id.tv_day_seven_name_short));
            dayNumbers.put(6, (TextView) container.findViewById(R.id.tv_day_seven_number));

            dayCount = new SparseArray<>();
            dayCount.put(0, (ImageView) container.findViewById(R.id.iv_dots));
            dayCount.put(1, (ImageView) container.findViewById(R.id.iv_dots_two));
            dayCount.put(2, (ImageView) container.findViewById(R.id.iv_dots_three));
            dayCount.put(3, (ImageView) container.findViewById(R.id.iv_dots_four));
            dayCount.put(4, (ImageView) container.findViewById(R.id.iv_dots_five));
            dayCount.put(5, (ImageView) container.findViewById(R.id.iv_dots_six));
            dayCount.put(6, (ImageView) container.findViewById(R.id.iv_dots_seven));

            dayCountMore = new SparseArray<>();
            dayCountMore.put(0, (TextView) container.findViewById(R.id.tv_more));
            dayCountMore.put(1, (TextView) container.findViewById(R.id.tv_more_two));
            dayCountMore.put(2, (TextView) container.findViewById(R.id.tv_more_three));
            dayCountMore.put(3, (TextView) container.findViewById(R.id.tv_more_four));
            dayCountMore.put(4, (TextView) container.findViewById(R.id.tv_more_five));
            dayCountMore.put(5, (TextView) container.findViewById(R.id.tv_more_six));
            dayCountMore.put(6, (TextView) container.findViewById(R.id.tv_more_seven));

            monthNames = new SparseArray<>();
            monthNames.put(0, (TextView) container.findViewById(R.id.tv_month_name_short));
            monthNames.put(1, (TextView) container.findViewById(R.id.tv_month_two_name_short));
            monthNames.put(2, (TextView) container.findViewById(R.id.tv_month_three_name_short));
            monthNames.put(3, (TextView) container.findViewById(R.id.tv_month_four_name_short));
            monthNames.put(4, (TextView) container.findViewById(R.id.tv_month_five_name_short));
            monthNames.put(5, (TextView) container.findViewById(R.id.tv_month_six_name_short));
            monthNames.put(6, (TextView) container.findViewById(R.id.tv_month_seven_name_short));


            // Every day cell sends its clicks to the adapter itself and takes a seventh of the
            // fixed width as its minimum width. With -1 the integer division yields 0; with 700
            // each cell gets 100.
            for (int i = 0; i <= 6; i++) {
                days.get(i).setOnClickListener(TherapyCalendarWeekAdapter.this);
                days.get(i).setMinimumWidth(mFixedChildSize / 7);
            }
        }
    }

    /**
     * Colours are resolved from resources once, here. The list reference is stored as given, and
     * the selection starts at CalendarUtils.getNow().
     */
    public TherapyCalendarWeekAdapter(Context context, List<WeekItem> myDataset, int fixChildSize) {
        mContext = context;
        weekItemList = myDataset;
        mFixedChildSize = fixChildSize;
        highlightColor = context.getResources().getColor(R.color.salus_standard_green);
        normalColor = context.getResources().getColor(R.color.settings_light);
        selectedBackgroundColor = context.getResources().getColor(R.color.salus_standard_green_light);
        normalBackgroundColor = context.getResources().getColor(android.R.color.transparent);
        selectedDate = CalendarUtils.getNow();
    }

    @Override
    public TherapyCalendarWeekAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.therapy_week_item, parent, false);
        v.setVisibility(View.VISIBLE);
        // A non-negative fixed size sets the whole row's minimum width; -1 leaves the width to the
        // layout.
        if (mFixedChildSize > -1)
            v.setMinimumWidth(mFixedChildSize);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final WeekItem weekItem = weekItemList.get(pos);
        // Each step below sets both the on and the off state of text style, dot level, count label
        // and background, because recycled holders would otherwise keep the values of the week
        // they showed last.
        for (int i = 0; i <= 6; i++) {
            final DayItem currentDay = weekItem.getDayZeroBased(i);
            final View day = holder.days.get(i);
            final TextView dayName = holder.dayNames.get(i);
            final TextView dayNo = holder.dayNumbers.get(i);

            TextView monthname = holder.monthNames.get(i);
            setMonthNameOrEmpty(monthname, currentDay);

            dayName.setText(dfDayName.format(currentDay.getDay().getTime()));
            dayNo.setText(dfDayNo.format(currentDay.getDay().getTime()));

            int level;
            // Only today's cell gets highlightColor and bold text; every other cell is reset to
            // normalColor and normal weight.
            if (CalendarUtils.isToday(currentDay.getDay())) {
                level = currentDay.getAppointmentCount();
                highlight(holder, i);
            } else {
                level = currentDay.getAppointmentCount() + UNHIGHLIGHT_OFFSET;
                unHighlight(holder, i);
            }
            holder.dayCount.get(i).setImageLevel(level);

            // Counts above three also show the number as text, e.g. a count of 5 shows "5". For 0
            // to 3 the label is made INVISIBLE, which keeps its space in the layout.
            if (currentDay.getAppointmentCount() > 3) {
                holder.dayCountMore.get(i).setText(String.valueOf(currentDay.getAppointmentCount()));
                holder.dayCountMore.get(i).setVisibility(View.VISIBLE);
            } else {
                holder.dayCountMore.get(i).setVisibility(View.INVISIBLE);
            }

            if (CalendarUtils.isSameDay(currentDay.getDay(), selectedDate)) {
                highlightSelect(holder, i);
            } else {
                unHighlightSelect(holder, i);

            }
            // The day's epoch millis become the cell's tag; onClick casts the tag back to Long, so
            // it must stay a long value.
            day.setTag(currentDay.getDay().getTimeInMillis());
        }

    }


    /**
     * Shows the short month name only on Mondays (Calendar DAY_OF_WEEK 2) and on the first of a
     * month, so a row labels its first day and any month change inside it. Other days get an empty
     * string, which clears text left over from recycling.
     */
    private void setMonthNameOrEmpty(TextView tvMonthName, DayItem d) {
        if (d.getDay().get(Calendar.DAY_OF_WEEK) == 2 || d.getDay().get(Calendar.DAY_OF_MONTH) == 1) {
            tvMonthName.setText(dfMonthName.format(d.getDay().getTime()));
        } else {
            tvMonthName.setText("");
        }

    }


    public interface OnDaySelectedListener {
        void onDaySelected(Calendar day);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        mListener = listener;
    }


    @Override
    public void onClick(View v) {
        // A cell that has not been bound yet has no tag, and a click on it is ignored.
        Long tag = (Long) v.getTag();

        if (tag != null) {
            // Rebuilds the cell's day in the default time zone from the exact millis stored at
            // bind time.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tag);
            setSelectedDate((Calendar) cal.clone());
        }
    }

    /**
     * Stores its own copy of the date and passes that stored instance, not a further copy, to the
     * listener. It then rebinds every row so that both the old and the new selected cell repaint.
     */
    private void setSelectedDate(Calendar parsed) {
        selectedDate = (Calendar) parsed.clone();
        if (mListener != null) {
            mListener.onDaySelected(selectedDate);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Colours and bolds the day name, month name and day number of one cell; unHighlight below is
     * its exact reverse and must stay in step with it.
     */
    private void highlight(ViewHolder holder, int dayPos) {
        TextView dayName = holder.dayNames.get(dayPos);
        TextView monthName = holder.monthNames.get(dayPos);
        TextView dayNo = holder.dayNumbers.get(dayPos);

        dayName.setTextColor(highlightColor);
        monthName.setTextColor(highlightColor);
        dayNo.setTextColor(highlightColor);
        dayName.setTypeface(null, Typeface.BOLD);
        monthName.setTypeface(null, Typeface.BOLD);
        dayNo.setTypeface(null, Typeface.BOLD);
    }

    private void unHighlight(ViewHolder holder, int dayPos) {
        TextView dayName = holder.dayNames.get(dayPos);
        TextView monthName = holder.monthNames.get(dayPos);
        TextView dayNo = holder.dayNumbers.get(dayPos);

        dayName.setTextColor(normalColor);
        monthName.setTextColor(normalColor);
        dayNo.setTextColor(normalColor);
        dayName.setTypeface(null, Typeface.NORMAL);
        monthName.setTypeface(null, Typeface.NORMAL);
        dayNo.setTypeface(null, Typeface.NORMAL);
    }

    private void highlightSelect(ViewHolder holder, int dayPos) {
        holder.days.get(dayPos).setBackgroundColor(selectedBackgroundColor);
    }

    private void unHighlightSelect(ViewHolder holder, int dayPos) {
        holder.days.get(dayPos).setBackgroundColor(normalBackgroundColor);
    }

    /**
     * Replaces the list reference and rebinds every row. selectedDate is kept, so it stays marked
     * if one of the new weeks contains it.
     */
    public void setWeekItems(List<WeekItem> weekItems) {
        this.weekItemList = weekItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return weekItemList.size();
    }

    public WeekItem getItem(int position) {
        return weekItemList.get(position);
    }

    /**
     * Returns the first week in list order for which CalendarUtils.isDayInWeek holds, or null when
     * none matches or the list is empty.
     */
    public WeekItem getWeekWithDay(Calendar day) {
        WeekItem currenWeek = null;
        for (WeekItem week : weekItemList) {
            if (CalendarUtils.isDayInWeek(day, week)) {
                currenWeek = week;
                break;
            }
        }
        return currenWeek;
    }

    /**
     * Finds the week that contains day, then its index by equals. WeekItem does not override
     * equals, so this is a same-object match. When no week contains the day, equals(null) is false
     * for every item and the result is -1.
     */
    public int getPositionOfDay(Calendar day) {
        WeekItem currenWeek = getWeekWithDay(day);
        int i = 0;
        boolean found = false;
        for (; i < weekItemList.size(); i++) {
            WeekItem item = weekItemList.get(i);
            if (item.equals(currenWeek)) {
                found = true;
                break;
            }
        }
        if (found) {
            return i;
        } else {
            return -1;
        }


    }

}
