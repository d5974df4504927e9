// Stand-in for com.alamkanak.weekview.WeekView, written for this project: the one served week view
// (1.2.6) has interpretTime(int) and old support-library classes. Draws seven day columns from the
// first visible day with the interpreter's labels, 24 hour rows that scroll vertically, and the
// events the month-change listener hands back for the months those days touch.
package com.alamkanak.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {

    /** Asked for the events of each month (1 to 12) the visible days touch. */
    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    /**
     * There are always seven day columns in this stub, while the library's view reads the number
     * of visible days from its attributes, with three by default.
     */
    private static final int DAYS = 7;
    private static final int HOURS = 24;
    private static final int FIRST_SHOWN_HOUR = 7;
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final float mDensity;
    private final float mHourHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Paint mEventPaint = new Paint();
    private final TextPaint mEventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final List<WeekViewEvent> mEvents = new ArrayList<>();
    private MonthChangeListener mMonthChangeListener;
    private DateTimeInterpreter mDateTimeInterpreter;
    private Calendar mFirstVisibleDay;
    private boolean mEventsStale;
    private float mScrollY;

    public WeekView(Context context, AttributeSet attrs) {
        // The attributes only reach View here, while the library's view also reads its colours,
        // sizes and other settings from them.
        super(context, attrs);

        mDensity = getResources().getDisplayMetrics().density;
        mHourHeight = 48 * mDensity;
        mScrollY = FIRST_SHOWN_HOUR * mHourHeight;
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        mLinePaint.setColor(Color.LTGRAY);
        mEventPaint.setColor(0xFF3F6FB5);
        mEventTextPaint.setTextSize(11 * mDensity);
        mEventTextPaint.setColor(Color.WHITE);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollY += distanceY;
                invalidate();
                return true;
            }
        });

        goToDate(Calendar.getInstance());
    }

    public void setMonthChangeListener(MonthChangeListener monthChangeListener) {
        mMonthChangeListener = monthChangeListener;
        notifyDatasetChanged();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
        mDateTimeInterpreter = dateTimeInterpreter;
        invalidate();
    }

    /** @return a copy: changing it moves nothing until it is passed to goToDate. */
    public Calendar getFirstVisibleDay() {
        return (Calendar) mFirstVisibleDay.clone();
    }

    /** Shows seven days starting with the given day. */
    public void goToDate(Calendar date) {
        mFirstVisibleDay = startOfDay(date);
        notifyDatasetChanged();
    }

    /** The events are asked for again before the next drawing. */
    public void notifyDatasetChanged() {
        mEventsStale = true;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEventsStale) {
            loadEvents();
        }

        final float padding = 4 * mDensity;
        final float lineHeight = mTextPaint.getFontSpacing();

        final String[][] dateLines = new String[DAYS][];
        int headerLineCount = 1;
        final Calendar day = (Calendar) mFirstVisibleDay.clone();
        for (int i = 0; i < DAYS; i++) {
            final String label = mDateTimeInterpreter == null ? null : mDateTimeInterpreter.interpretDate(day);
            dateLines[i] = label == null ? new String[0] : label.split("\n");
            headerLineCount = Math.max(headerLineCount, dateLines[i].length);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        final float headerHeight = headerLineCount * lineHeight + 2 * padding;

        final String[] timeLabels = new String[HOURS];
        float timeWidth = padding;
        for (int hour = 0; hour < HOURS; hour++) {
            timeLabels[hour] = mDateTimeInterpreter == null ? null : mDateTimeInterpreter.interpretTime(hour, 0);
            if (timeLabels[hour] != null) {
                timeWidth = Math.max(timeWidth, mTextPaint.measureText(timeLabels[hour]) + 2 * padding);
            }
        }
        final float columnWidth = (getWidth() - timeWidth) / DAYS;

        // Header: one label per day column.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < DAYS; i++) {
            for (int line = 0; line < dateLines[i].length; line++) {
                canvas.drawText(dateLines[i][line], timeWidth + (i + 0.5f) * columnWidth,
                        padding + line * lineHeight - mTextPaint.ascent(), mTextPaint);
            }
        }
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, mLinePaint);

        // Grid and events below the header, moved by the vertical scroll.
        mScrollY = Math.max(0, Math.min(mScrollY, HOURS * mHourHeight - (getHeight() - headerHeight)));
        canvas.save();
        canvas.clipRect(0, headerHeight, getWidth(), getHeight());
        canvas.translate(0, headerHeight - mScrollY);

        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int hour = 0; hour <= HOURS; hour++) {
            final float y = hour * mHourHeight;
            canvas.drawLine(timeWidth, y, getWidth(), y, mLinePaint);
            if (hour < HOURS && timeLabels[hour] != null) {
                canvas.drawText(timeLabels[hour], timeWidth - padding, y - mTextPaint.ascent(), mTextPaint);
            }
        }
        for (int i = 0; i <= DAYS; i++) {
            final float x = timeWidth + i * columnWidth;
            canvas.drawLine(x, 0, x, HOURS * mHourHeight, mLinePaint);
        }

        // Events that overlap are drawn over each other in this stub, while the library's view
        // sets them side by side within a column.
        for (WeekViewEvent event : mEvents) {
            drawEvent(canvas, event, timeWidth, columnWidth, padding);
        }
        canvas.restore();
    }

    private void drawEvent(Canvas canvas, WeekViewEvent event, float timeWidth, float columnWidth, float padding) {
        final Calendar start = event.getStartTime();
        final Calendar end = event.getEndTime();
        // Rounded, so a day with a daylight saving change still counts as one.
        final int column = Math.round((startOfDay(start).getTimeInMillis() - mFirstVisibleDay.getTimeInMillis()) / (float) DAY_MILLIS);
        if (column < 0 || column >= DAYS) {
            return;
        }

        final boolean endsSameDay = end.get(Calendar.YEAR) == start.get(Calendar.YEAR)
                && end.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR);
        final float top = (start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f) * mHourHeight;
        // An event running past midnight is cut at the end of its first day in this stub, while
        // the library splits it into one piece per day.
        final float bottom = endsSameDay
                ? (end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f) * mHourHeight
                : HOURS * mHourHeight;
        final RectF rect = new RectF(timeWidth + column * columnWidth + mDensity, top,
                timeWidth + (column + 1) * columnWidth - mDensity, Math.max(bottom, top + mHourHeight / 4));
        canvas.drawRect(rect, mEventPaint);

        final String text = (event.getName() == null ? "" : event.getName())
                + (event.getLocation() == null ? "" : event.getLocation());
        final int textWidth = (int) (rect.width() - 2 * padding);
        if (textWidth > 0) {
            final StaticLayout layout = new StaticLayout(text, mEventTextPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            canvas.save();
            canvas.clipRect(rect);
            canvas.translate(rect.left + padding, rect.top + padding);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void loadEvents() {
        mEventsStale = false;
        mEvents.clear();
        if (mMonthChangeListener == null) {
            return;
        }

        final Calendar lastDay = (Calendar) mFirstVisibleDay.clone();
        lastDay.add(Calendar.DAY_OF_YEAR, DAYS - 1);
        final Calendar month = (Calendar) mFirstVisibleDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // On every reload this stub asks only for the months the seven visible days touch, while
        // the library's view asks for the previous, current and next month and caches them.
        while (!month.after(lastDay)) {
            final int year = month.get(Calendar.YEAR);
            final int monthIndex = month.get(Calendar.MONTH);
            for (WeekViewEvent event : mMonthChangeListener.onMonthChange(year, monthIndex + 1)) {
                // A listener may hand back more than the month asked for: each event is kept
                // once, under the month it starts in.
                if (event.getStartTime().get(Calendar.YEAR) == year && event.getStartTime().get(Calendar.MONTH) == monthIndex) {
                    mEvents.add(event);
                }
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private static Calendar startOfDay(Calendar date) {
        final Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
