/*
 * Fills a horizontal-or-vertical RecyclerView with one cell per DayItem, showing the short weekday
 * name, the day of month and up to three dots for its appointment count. The list given to the
 * constructor is kept by reference, so changes to it need a RecyclerView notify call to appear.
 * Each ViewHolder collects its three dot views in a SparseArray so binding can show or hide them
 * by index.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class TherapyCalendarDaysAdapter extends RecyclerView.Adapter<TherapyCalendarDaysAdapter.ViewHolder> {

    private static final String LOG_TAG = TherapyCalendarDaysAdapter.class.getCanonicalName();

    /**
     * Static formats shared by every adapter, in the default locale: E gives the short weekday
     * name, d the day of month without a leading zero.
     */
    private static final DateFormat dfDayName = new SimpleDateFormat("E");
    private static final DateFormat dfDayNo = new SimpleDateFormat("d");

    private Activity activity;
    private List<DayItem> dayItemList;


    public TherapyCalendarDaysAdapter(Activity owningActivity, List<DayItem> myDataset) {
        super();
        this.activity = owningActivity;
        dayItemList = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.therapy_day_item, parent, false);

        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        DayItem dayItem = dayItemList.get(position);

        holder.dayName.setText(dfDayName.format(dayItem.getDay().getTime()));
        holder.dayNumber.setText(dfDayNo.format(dayItem.getDay().getTime()));

        // Only three dots exist, so the count is capped: 2 appointments show dots 0 and 1 and hide
        // dot 2, while 5 show all three.
        int visibleDots = Math.min(3, dayItem.getAppointmentCount());

        for (int i = 0; i < holder.dots.size(); i++) {
            ImageView dot = holder.dots.get(i);
            // Skips a dot whose view was not found in the layout.
            if (dot != null) {
                dot.setVisibility(i < visibleDots ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dayItemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dayName;
        public TextView dayNumber;
        public ImageView dotOne;
        public ImageView dotTwo;
        public ImageView dotThree;
        
        /**
         * Maps indexes 0 to 2 to the three dot views so onBindViewHolder can loop over them by
         * position.
         */
        SparseArray<ImageView> dots = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);

            dayName = itemView.findViewById(R.id.tv_day_name_short);
            dayNumber = itemView.findViewById(R.id.tv_day_number);
            dotOne = itemView.findViewById(R.id.iv_dot_one);
            dotTwo = itemView.findViewById(R.id.iv_dot_two);
            dotThree = itemView.findViewById(R.id.iv_dot_three);

            dots.put(0,dotOne);
            dots.put(1,dotTwo);
            dots.put(2,dotThree);
        }
    }

}
