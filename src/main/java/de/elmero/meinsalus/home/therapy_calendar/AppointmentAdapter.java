/*
 * Feeds a list widget with the appointments of one selected day, taken from a full list. setData
 * stores the list as both the source (mOriginal) and the shown rows (mData), then setSelectedDay
 * runs DayFilter, which keeps the source entries starting on that day and replaces mData when the
 * result is published. Each row shows start and end time, location, title and therapists, and is
 * highlighted while the appointment is running now. An optional menu listener enables a per-row
 * popup menu, and an optional item listener receives row taps.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    /**
     * Formats times as 24-hour hours and minutes, for example 14:05.
     */
    private DateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Rows currently shown; replaced by each filter result.
     */
    private List<Appointment> mData = new ArrayList<Appointment>();
    /**
     * Full list the filter selects from; only setData replaces it.
     */
    private List<Appointment> mOriginal = new ArrayList<Appointment>();

    /**
     * Defaults to the current moment, so a filter run before setSelectedDay selects today.
     */
    private long mSelectedDay = Calendar.getInstance().getTimeInMillis();
    private DayFilter mFilter = new DayFilter();
    private final OnAppointmentMenuItemListener mOnAppointmentMenuItemListener;
    private final OnAppointmenListitemClicked mOnAppointmentListItemListener;
    /**
     * True exactly when a menu listener was given; it decides whether rows show the more button.
     */
    private final boolean mCanExportSingleAppointments;
    /**
     * Color resource ids, resolved through the context each time a row is bound.
     */
    private int resHighlightTextColor = R.color.card_white;
    private int resNormalTextColor = R.color.salus_standard_green;
    private int resHighlightBackgroundColor = R.color.salus_standard_green;
    private int resNormalBackgroundColor = R.color.salus_standard_green_light;

    public AppointmentAdapter(Context context) {
        // Without listeners, rows neither show the more button nor report taps.
        this(context, null, null);
    }

    public AppointmentAdapter(Context context,
                              OnAppointmentMenuItemListener onAppointmentMenuItemListener,
                              OnAppointmenListitemClicked onAppointmentListItemListener) {
        mContext = context;
        mCanExportSingleAppointments = (onAppointmentMenuItemListener != null);
        mOnAppointmentMenuItemListener = onAppointmentMenuItemListener;
        mOnAppointmentListItemListener = onAppointmentListItemListener;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Appointment getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give -1 instead of an appointment id.
        return position >= 0 && position < mData.size() ? mData.get(position).getId() : -1;
    }

    /**
     * Searches only the shown rows, so an appointment on another day is not found even though it
     * is in the full list.
     */
    public Appointment getItemById(long id) {
        for (Appointment data : mData) {
            if (data.getId() == id) {
                return data;
            }
        }
        return null;
    }

    /**
     * Both fields point to the same list object until the filter publishes its own result list, so
     * the caller's list becomes the source for all later filtering.
     */
    private void setData(List<Appointment> newData) {
        mData = newData;
        mOriginal = newData;
    }

    /**
     * The notify shows the whole new list at once; the filter runs asynchronously and publishes
     * the day's subset afterwards.
     */
    public void setData(List<Appointment> newData, long selectedDayTime) {
        setData(newData);
        setSelectedDay(selectedDayTime);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Appointment appointment = mData.get(position);
        ViewHolder viewHolder;
        View holderView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            holderView = LayoutInflater.from(mContext).inflate(R.layout.calendar_appointment_item, null);
            viewHolder.item_rl = (RelativeLayout) holderView.findViewById(R.id.appointment_listitem_rl);
            viewHolder.ivMoreButton = (ImageView) holderView.findViewById(R.id.more_view);
            viewHolder.tvStartDate = (TextView) holderView.findViewById(R.id.tv_start_time);
            viewHolder.tvEndDate = (TextView) holderView.findViewById(R.id.tv_end_time);
            viewHolder.tvRoom = (TextView) holderView.findViewById(R.id.tv_location);
            viewHolder.tvTitle = (TextView) holderView.findViewById(R.id.tv_title);
            viewHolder.tvDescription = (TextView) holderView.findViewById(R.id.tv_description);
            viewHolder.tvTherapists = (TextView) holderView.findViewById(R.id.tv_therapists);

            // The popup menu is created once per inflated row and reused whenever the row is
            // recycled.
            viewHolder.popupMenu = new PopupMenu(mContext, viewHolder.ivMoreButton);
            viewHolder.popupMenu.getMenuInflater().inflate(R.menu.menu_export_appointment_popup, viewHolder.popupMenu.getMenu());

            holderView.setTag(viewHolder);
        } else {
            holderView = convertView;
            // Recycled rows carry their ViewHolder in the tag set when they were inflated.
            viewHolder = (ViewHolder) holderView.getTag();
        }

        // Colors are set on every bind in both branches, so a recycled row never keeps the
        // highlight state of a previous appointment.
        if (CalendarUtils.isNow(appointment.getStartTime(), appointment.getEndTime())) {
            highlight(viewHolder);
            holderView.setBackgroundColor(mContext.getResources().getColor(resHighlightBackgroundColor));
        } else {
            unHighlight(viewHolder);
            holderView.setBackgroundColor(mContext.getResources().getColor(resNormalBackgroundColor));
        }

        // Main List Item Click Handler
        viewHolder.item_rl.setOnClickListener(view -> {
            // The listener is set again on every bind, so it reports this row's position and
            // appointment rather than those of a recycled row.
            if (mOnAppointmentListItemListener != null) {
                mOnAppointmentListItemListener.onOnAppointmenListitemClicked(position, appointment);
            }
        });

        // Only if the OnAppointmentMenuItemListener is set, the popup menu is shown,
        // otherwise the menu button is hidden!
        if (mCanExportSingleAppointments) {
            viewHolder.ivMoreButton.setVisibility(View.VISIBLE);

            final PopupMenu popupMenu = viewHolder.popupMenu;
            viewHolder.ivMoreButton.setOnClickListener(view -> popupMenu.show());
            // Replacing the popup's listener on each bind points its actions at the appointment
            // currently bound to the row.
            viewHolder.popupMenu.setOnMenuItemClickListener(menuItem -> {
                mOnAppointmentMenuItemListener.onMenuItemActionClicked(menuItem.getItemId(), position, appointment);
                return true;
            });
        }
        else {
            viewHolder.ivMoreButton.setVisibility(View.GONE);
        }

        viewHolder.tvStartDate.setText(sdf.format(appointment.getStartTime().getTime()));
        viewHolder.tvEndDate.setText(sdf.format(appointment.getEndTime().getTime()));
        viewHolder.tvRoom.setText(appointment.getLocation());
        viewHolder.tvTitle.setText(appointment.getTitle());

        // The description is always cleared; no appointment field is shown in it.
        viewHolder.tvDescription.setText("");

        viewHolder.tvTherapists.setText(appointment.getTherapistsLabel());

        return holderView;
    }

    private void highlight(ViewHolder viewHolder) {
        viewHolder.tvStartDate.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
        viewHolder.tvEndDate.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
        viewHolder.tvRoom.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
        viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
        viewHolder.tvDescription.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
        viewHolder.tvTherapists.setTextColor(mContext.getResources().getColor(resHighlightTextColor));
    }

    private void unHighlight(ViewHolder viewHolder) {
        viewHolder.tvStartDate.setTextColor(mContext.getResources().getColor(resNormalTextColor));
        viewHolder.tvEndDate.setTextColor(mContext.getResources().getColor(resNormalTextColor));
        viewHolder.tvRoom.setTextColor(mContext.getResources().getColor(resNormalTextColor));
        viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(resNormalTextColor));
        viewHolder.tvDescription.setTextColor(mContext.getResources().getColor(resNormalTextColor));
        viewHolder.tvTherapists.setTextColor(mContext.getResources().getColor(resNormalTextColor));
    }

    public void setSelectedDay(long dayTimeInMillis) {
        mSelectedDay = dayTimeInMillis;
        // Zero or negative values store the day but skip filtering, leaving mData unchanged. The
        // constraint string is not read by DayFilter, which uses mSelectedDay instead.
        if (dayTimeInMillis > 0) {
            getFilter().filter(String.valueOf(dayTimeInMillis));
        }
    }

    public long getSelectedDay() {
        return mSelectedDay;
    }

    /**
     * Get the selected day's appointments.
     *
     * @return The list of appointments related to the selected day.
     */
    public List<Appointment> getSelectedDayAppointments() {
        // Returns a copy, so callers can change it without affecting the shown rows.
        List<Appointment> dayAppointments = new ArrayList<Appointment>();
        dayAppointments.addAll(mData);
        return dayAppointments;
    }

    /**
     * Get all appointments of a day
     *
     * @param dayTimeInMillis a point in time within the requested day
     * @return List<Appointment>
     */
    public List<Appointment> getDayAppointments(long dayTimeInMillis) {
        // Filters synchronously from the full list without touching the shown rows or
        // mSelectedDay.
        return getFilteredAppointments(dayTimeInMillis);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Helper class that holds the views for a single list item layout.
     */
    class ViewHolder {
        RelativeLayout item_rl;
        TextView tvStartDate;
        TextView tvEndDate;
        TextView tvRoom;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvTherapists;
        ImageView ivMoreButton;
        PopupMenu popupMenu;
    }

    /**
     * Filter that limits the shown appointments to the selected day.
     */
    private class DayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // performFiltering runs on a worker thread, so mSelectedDay and mOriginal are read
            // from there.
            result.values = getFilteredAppointments(mSelectedDay);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only mData is replaced while mOriginal keeps the full list, so the next filter run
            // still sees every appointment.
            mData = (List<Appointment>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the appointments whose start time CalendarUtils.isSameDay places on the same day as
     * the given time; the end time is not tested.
     */
    private List<Appointment> getFilteredAppointments(long selectedDayTime) {
        List<Appointment> appointmentsList = new ArrayList<Appointment>();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selectedDayTime);

        for (Appointment data : mOriginal) {
            if (CalendarUtils.isSameDay(data.getStartTime(), selectedDate)) {
                appointmentsList.add(data);
            }
        }
        return appointmentsList;
    }

    /**
     * Receives the id of the menu item chosen in a row's popup, along with that row's position and
     * appointment.
     */
    public interface OnAppointmentMenuItemListener {
        void onMenuItemActionClicked(int actionResourceId, int position, Appointment appointment);
    }

    public interface OnAppointmenListitemClicked {
        void onOnAppointmenListitemClicked(int position, Appointment appointment);
    }
}
