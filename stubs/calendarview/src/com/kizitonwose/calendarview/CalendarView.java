// Stand-in for com.kizitonwose.calendarview.CalendarView, written for this project: the library is
// not served here. A horizontal pager of months; each page is the month header followed by a grid
// of six weeks, whose cells are inflated from cv_dayViewResource and handed to the app's binders.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;

public class CalendarView extends RecyclerView {

    /**
     * Every page holds six weeks, even when the month fits in fewer, whereas the library by
     * default ends a month's grid after the week holding its last day.
     */
    private static final int DAYS_PER_PAGE = 6 * 7;

    private final int mDayViewResource;
    private final int mMonthHeaderResource;
    private DayBinder<ViewContainer> mDayBinder;
    private MonthHeaderFooterBinder<ViewContainer> mMonthHeaderBinder;
    private YearMonth mFirstMonth;
    private int mMonthCount;
    private DayOfWeek mFirstDayOfWeek;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mDayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        mMonthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0);
        a.recycle();

        // Pages here always run horizontally and snap one month at a time, and no cv_orientation
        // or cv_scrollMode attribute is read; the library reads both and defaults to vertical,
        // continuous scrolling.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // Changed dates rebind their page in place instead of cross-fading it.
        setItemAnimator(null);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<?> binder) {
        mDayBinder = (DayBinder<ViewContainer>) binder;
    }

    @SuppressWarnings("unchecked")
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> binder) {
        mMonthHeaderBinder = (MonthHeaderFooterBinder<ViewContainer>) binder;
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        mFirstMonth = startMonth;
        mMonthCount = (int) startMonth.until(endMonth, ChronoUnit.MONTHS) + 1;
        mFirstDayOfWeek = firstDayOfWeek;
        setAdapter(new MonthAdapter());
    }

    /** Months outside the range given to setup are ignored. */
    public void scrollToMonth(YearMonth month) {
        final int position = positionOf(month);
        if (position != -1) {
            scrollToPosition(position);
        }
    }

    /** Rebinds every page whose grid shows the date (its own month and the neighbours). */
    public void notifyDateChanged(LocalDate date) {
        final YearMonth month = YearMonth.from(date);
        for (int i = -1; i <= 1; i++) {
            final YearMonth pageMonth = month.plusMonths(i);
            final int position = positionOf(pageMonth);
            final long index = ChronoUnit.DAYS.between(firstDayOfPage(pageMonth), date);
            if (position != -1 && index >= 0 && index < DAYS_PER_PAGE) {
                getAdapter().notifyItemChanged(position);
            }
        }
    }

    private int positionOf(YearMonth month) {
        if (mFirstMonth == null) {
            return -1;
        }
        final long position = mFirstMonth.until(month, ChronoUnit.MONTHS);
        return position >= 0 && position < mMonthCount ? (int) position : -1;
    }

    private LocalDate firstDayOfPage(YearMonth month) {
        final LocalDate first = month.atDay(1);
        final int daysBefore = (first.getDayOfWeek().getValue() - mFirstDayOfWeek.getValue() + 7) % 7;
        return first.minusDays(daysBefore);
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MonthHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            holder.bind(mFirstMonth.plusMonths(position));
        }

        @Override
        public int getItemCount() {
            return mMonthCount;
        }
    }

    private class MonthHolder extends RecyclerView.ViewHolder {

        private ViewContainer mHeader;
        private final ViewContainer[] mDays = new ViewContainer[DAYS_PER_PAGE];

        MonthHolder(Context context) {
            super(new LinearLayout(context));

            final LinearLayout page = (LinearLayout) itemView;
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final LayoutInflater inflater = LayoutInflater.from(context);

            if (mMonthHeaderResource != 0 && mMonthHeaderBinder != null) {
                final View header = inflater.inflate(mMonthHeaderResource, page, false);
                page.addView(header);
                mHeader = mMonthHeaderBinder.create(header);
            }

            LinearLayout week = null;
            for (int i = 0; i < DAYS_PER_PAGE; i++) {
                if (i % 7 == 0) {
                    week = new LinearLayout(context);
                    page.addView(week, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                final View day = inflater.inflate(mDayViewResource, week, false);
                // Seven equal columns, whatever width the day layout asks for.
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) day.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                week.addView(day, params);
                mDays[i] = mDayBinder.create(day);
            }
        }

        void bind(YearMonth month) {
            if (mHeader != null) {
                mMonthHeaderBinder.bind(mHeader, new CalendarMonth(month));
            }

            final LocalDate first = firstDayOfPage(month);
            for (int i = 0; i < DAYS_PER_PAGE; i++) {
                final LocalDate date = first.plusDays(i);
                final DayOwner owner = date.getMonthValue() == month.getMonthValue()
                        ? DayOwner.THIS_MONTH
                        : date.isBefore(month.atDay(1)) ? DayOwner.PREVIOUS_MONTH : DayOwner.NEXT_MONTH;
                mDayBinder.bind(mDays[i], new CalendarDay(date, owner));
            }
        }
    }
}
