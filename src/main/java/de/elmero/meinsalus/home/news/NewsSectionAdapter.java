/*
 * Binds a cursor of news rows into a sectioned list whose headers are day labels. Each section key
 * is parsed as yyyy-MM-dd and shown as "today", "yesterday" or a weekday date before the base
 * class groups by it. Rows are bound through a ViewHolder cached in the view tag. Rows from source
 * "pado" appear as timestamped notifications with a bell icon; all other rows are split into a
 * plain title and an HTML body. The constructor resets the shared static calendars, so the labels
 * follow the day on which the newest adapter was created.
 */
package de.elmero.meinsalus.home.news;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.widget.SectionCursorAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewsSectionAdapter extends SectionCursorAdapter {

    /**
     * Both fields are static and are set to the current day each time an adapter is created.
     */
    private final static Calendar mToday = Calendar.getInstance();
    private final static Calendar mYesterday = Calendar.getInstance();

    /**
     * Formats the row timestamp as hour:minute for notification rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private DateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Used for days before yesterday: a weekday abbreviation in the default locale, then
     * dd.MM.yyyy.
     */
    final SimpleDateFormat sdfDay = new SimpleDateFormat("E dd.MM.yyyy", Locale.getDefault());
    /**
     * Reads section keys. parse(String) needs only a leading date, so extra text after it is
     * ignored.
     */
    final SimpleDateFormat sdfParser = new SimpleDateFormat("yyyy-MM-dd");
    final Context mContext;

    public NewsSectionAdapter(Context pContext, Cursor pC, String sectionColumnName) {
        super(pContext, pC, R.layout.news_header_view, sectionColumnName);
        mToday.setTimeInMillis(System.currentTimeMillis());
        // mToday has to be set first, because yesterday is copied from it and then moved back one
        // day.
        mYesterday.setTime(mToday.getTime());
        // Calendar.add rolls over month and year boundaries, so yesterday stays correct on the
        // first day of a month or year.
        mYesterday.add(Calendar.DATE, -1);
        mContext = pContext;
    }

    @Override
    protected String getCustomGroup(String groupData) {
        try {
            // Keys that cannot be read as a date are passed to the base grouping unchanged.
            return super.getCustomGroup(getDayString(sdfParser.parse(groupData)));
        } catch (ParseException e) {
            return super.getCustomGroup(groupData);
        }
    }

    private String getDayString(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Only the year and day of year are compared, so the time of day never affects the label.
        if (isSAmeDay(mToday, c)) {
            return mContext.getString(R.string.calendar_today);
        } else if (isSAmeDay(mYesterday, c)) {
            return mContext.getString(R.string.calendar_yesterday);
        } else {
            return sdfDay.format(date);
        }
    }

    private boolean isSAmeDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        cursor.getString(cursor.getColumnIndex("type"));
        String source = cursor.getString(cursor.getColumnIndex("source"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String msg = cursor.getString(cursor.getColumnIndex("message"));

        ViewHolder viewHolder;
        // The first bind of a row view finds its child views and caches them in the tag; later
        // binds reuse them.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.newsView = view.findViewById(R.id.news_view);
            viewHolder.newsTitle = view.findViewById(R.id.news_title);
            viewHolder.newsText = view.findViewById(R.id.news_message);
            viewHolder.newsTime = view.findViewById(R.id.news_time_label);
            viewHolder.newsDate = view.findViewById(R.id.news_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Notification rows show the bell icon and the time, and hide the date and the title.
        if (source.equals("pado")) {
            viewHolder.newsView.setImageResource(R.drawable.ic_bell_o);
            viewHolder.newsView.setVisibility(View.VISIBLE);
            viewHolder.newsTime.setVisibility(View.VISIBLE);
            viewHolder.newsTime.setText(sdf.format(new Date(timestamp)));
            viewHolder.newsText.setText(msg);
            viewHolder.newsDate.setVisibility(View.GONE);
            viewHolder.newsTitle.setVisibility(View.GONE);
        } else {
            String title = "";

            // The part before the first "-" is used as the title
            int titleIndex = msg.indexOf("-");
            // For example, "Update - New features" gives the title "Update " (not trimmed) and the
            // body "New features". Without a "-", the title is empty but the title view stays
            // visible.
            if (titleIndex > -1) {
                title = msg.substring(0, titleIndex);
                msg = msg.substring(titleIndex + 1).trim();
            }

            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            viewHolder.newsView.setVisibility(View.INVISIBLE);
            viewHolder.newsTitle.setVisibility(View.VISIBLE);
            viewHolder.newsTitle.setText(title);
            // Only the body is rendered as HTML; the title is set as plain text.
            viewHolder.newsText.setText(Html.fromHtml(msg));
            viewHolder.newsTime.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(mContext);
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied here.
        View v = li.inflate(R.layout.news_list_item, null);
        return v;
    }

    private class ViewHolder {
        ImageView newsView;
        TextView newsTitle;
        TextView newsText;
        TextView newsTime;
        TextView newsDate;
    }

}
