/*
 * Binds weekly report rows in a RecyclerView. Each row shows a title chosen by report type, a date
 * range, and a status icon, text and colour chosen by the status code and, for some codes, by the
 * report type. The list arrives later through swapData and may be null. Row taps go to the
 * WeeklyReportClickListener given at construction, which ReportListFragment uses to open a report
 * screen.
 */
package de.elmero.meinsalus.home.weekly_reports;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeeklyReportAdapter extends RecyclerView.Adapter<WeeklyReportAdapter.WeeklyReportViewHolder> {

    /**
     * Both formats print day.month.four-digit-year in the default locale; they are static, so
     * every adapter instance shares them.
     */
    private static SimpleDateFormat formatSent = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    private static SimpleDateFormat formatWeek = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    private Context context;
    /**
     * Held by reference from swapData and not copied; null until the first swap.
     */
    private List<WeeklyReport> reports;
    private WeeklyReportClickListener listener;

    public WeeklyReportAdapter(Context context, WeeklyReportClickListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @NonNull
    @Override
    public WeeklyReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeeklyReportViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weekly_report_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final WeeklyReportViewHolder holder, int position) {
        final WeeklyReport entry = reports.get(position);

        // The position is read at tap time, not captured at bind time, so the tap reaches
        // whichever item sits in that row after the list changes; NO_POSITION, for example while
        // the item is being removed, is ignored.
        holder.itemView.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onClick(reports.get(pos));
            }
        });

        // Type 1 and any unknown type get the therapy progress title.
        switch (entry.reportType) {
            case 2:
            case 0:
                holder.reportTitle.setText(R.string.weekly_report_week_summary);
                break;
            case 3:
                holder.reportTitle.setText(R.string.weekly_report_ktl);
                break;
            default:
                holder.reportTitle.setText(R.string.weekly_report_therapy_progress);
                break;
        }

        // Recycled holders keep the previous row's icon, tint and indicator, so these are reset to
        // the plain black look before the status switch overrides them. A status with no case
        // leaves statusText null, which the TextView shows as empty.
        String statusText = null;
        holder.urgentIndicator.setVisibility(View.GONE);
        int color = context.getResources().getColor(android.R.color.black);
        ImageViewCompat.setImageTintList(holder.statusImage, ColorStateList.valueOf(color));
        holder.statusText.setTextColor(color);

        switch (entry.status) {
            // Status 0 means the report still needs filling out; only this status and an unsent
            // status 1 show the urgent indicator.
            case 0:
                holder.urgentIndicator.setVisibility(View.VISIBLE);
                holder.urgentIndicator.setImageResource(R.drawable.alert_circle_outline);
                holder.statusImage.setImageResource(R.drawable.ic_edit);
                statusText = context.getString(R.string.weekly_report_status_text_please_fillout);
                break;
            // 99 is shown in red as a state the user cannot recover from.
            case 99:
                holder.statusImage.setImageResource(R.drawable.alert);
                color = context.getResources().getColor(R.color.salus_error_hard_red);
                ImageViewCompat.setImageTintList(holder.statusImage, ColorStateList.valueOf(color));
                holder.statusText.setTextColor(color);
                statusText = context.getString(R.string.weekly_report_status_unrecoverable_for_user);
                break;
            // Codes 2 and 3 both read as still sending.
            case 2:
            case 3:
                statusText = context.getString(R.string.weekly_report_status_text_sending);
                holder.statusImage.setImageResource(R.drawable.cube_send);
                break;
            // For report type 2 this shows a plain done checkmark; other types show the date from
            // sentTime with the send icon.
            case 4:
                holder.statusImage.setVisibility(View.VISIBLE);
                if (entry.reportType == 2) {
                    statusText = context.getString(R.string.weekly_report_status_done);
                    holder.statusImage.setImageResource(R.drawable.ic_checkmark);
                } else {
                    String date = formatSent.format(entry.sentTime.getTime());
                    statusText = context.getString(R.string.weekly_report_status_sent_arg, date);
                    holder.statusImage.setImageResource(R.drawable.send);
                }
                break;
            // Completed but not yet sent: type 2 only shows saved, while other types get an orange
            // tint, the email alert icon and the filled alert indicator.
            case 1:
                if (entry.reportType == 2) {
                    statusText = context.getString(R.string.weekly_report_status_saved);
                    holder.statusImage.setImageResource(R.drawable.ic_checkmark);
                } else {
                    holder.statusImage.setImageResource(R.drawable.email_alert);
                    holder.urgentIndicator.setImageResource(R.drawable.alert_circle);
                    holder.urgentIndicator.setVisibility(View.VISIBLE);
                    color = context.getResources().getColor(R.color.salus_error_orange);
                    ImageViewCompat.setImageTintList(holder.statusImage, ColorStateList.valueOf(color));
                    holder.statusText.setTextColor(color);
                    statusText = context.getString(R.string.weekly_report_status_done_not_sent);
                }
                break;
            case -1:
                statusText = context.getString(R.string.weekly_report_status_not_done);
                holder.statusImage.setImageResource(R.drawable.clock_alert_outline);
                break;
        }


        // fromTime and toTime use the same pattern and are joined with " - ", giving a range of
        // the form day.month.year - day.month.year.
        String period = formatWeek.format(entry.fromTime.getTime()) + " - " + formatWeek.format(entry.toTime.getTime());
        holder.weekDates.setText(period);
        holder.statusText.setText(statusText);
    }

    @Override
    public int getItemCount() {
        // Returning zero while reports is null lets the adapter be attached before the first list
        // arrives.
        return reports != null ? reports.size() : 0;
    }

    /**
     * Replaces the whole list and rebinds every visible row, with no diffing between the old and
     * new lists.
     */
    public void swapData(List<WeeklyReport> data) {
        this.reports = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets their content.
     */
    public class WeeklyReportViewHolder extends RecyclerView.ViewHolder {

        public TextView statusText;
        public ImageView statusImage;
        public TextView reportTitle;
        public TextView weekDates;
        public ImageView urgentIndicator;

        public WeeklyReportViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.weekly_report_state);
            statusImage = itemView.findViewById(R.id.weekly_report_state_icon);
            reportTitle = itemView.findViewById(R.id.weekly_report_title);
            weekDates = itemView.findViewById(R.id.weekly_report_dates);
            urgentIndicator = itemView.findViewById(R.id.status_urgent_indicator);
        }
    }

    /**
     * Called for a tapped row with the report currently at that position.
     */
    public interface WeeklyReportClickListener {
        void onClick(WeeklyReport report);
    }

}
