/*
 * Lists one row per year, each showing the year and a timeline graph of that year's days. The year
 * array and the per-year day lists arrive separately. setYears replaces the rows and rebinds them
 * all, while setAbstinenceDaysForYear stores one year's list and refreshes only that year's row. A
 * row whose list has not arrived keeps its space but hides its graph.
 */
package de.elmero.meinsalus.home.abstinence.stats;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.widget.abstinence.TimelineBarGraph;

import java.util.List;

public class AbstinenceStatsAdapter extends RecyclerView.Adapter<AbstinenceStatsAdapter.AbstinenceStatsViewHolder> {

    /**
     * Day lists keyed by year; entries stay when the year array is replaced.
     */
    private SparseArray<List<AbstinenceDay>> dayMap = new SparseArray<>();
    /**
     * Null until setYears runs, which leaves the list empty. setYears must run before
     * setAbstinenceDaysForYear, which reads years.length.
     */
    private Integer[] years;

    @NonNull
    @Override
    public AbstinenceStatsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstinence_stats_list_item, parent, false);
        return new AbstinenceStatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AbstinenceStatsViewHolder holder, int position) {
        final int year = years[position];

        holder.year.setText(String.valueOf(year));

        final List<AbstinenceDay> days = dayMap.get(year);
        // This year's days may not have arrived yet; in that case the graph is hidden until they do.
        if (days == null) {
            // INVISIBLE rather than GONE keeps the row's height while the data is pending.
            holder.graph.setVisibility(View.INVISIBLE);
            return;
        }

        holder.graph.setVisibility(View.VISIBLE);
        holder.graph.setLines(days);
    }

    @Override
    public int getItemCount() {
        return years != null ? years.length : 0;
    }

    public void setYears(final Integer[] years) {
        this.years = years;
        notifyDataSetChanged();
    }

    public void setAbstinenceDaysForYear(final int year, final List<AbstinenceDay> days) {
        dayMap.put(year, days);


        int yearIndex = -1;
        // Finds the first row for the year: with years {2021, 2022}, data for 2022 refreshes row
        // 1.
        for (int i=0; i < years.length; ++i) {
            if (years[i] == year) {
                yearIndex = i;
                break;
            }
        }

        // Only refresh if the year is part of the shown list.
        if (yearIndex != -1) {
            notifyItemChanged(yearIndex);
        }
    }

    public class AbstinenceStatsViewHolder extends RecyclerView.ViewHolder {

        private TextView year;
        private TimelineBarGraph graph;

        public AbstinenceStatsViewHolder(@NonNull final View itemView) {
            super(itemView);

            year = itemView.findViewById(R.id.year);
            graph = itemView.findViewById(R.id.graph);
        }
    }
}
