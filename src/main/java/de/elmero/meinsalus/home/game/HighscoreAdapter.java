/*
 * Shows saved game stats as a ranked RecyclerView list, one row per entry in list order. Each row
 * shows losses, average time and the date played. The first three positions get a tinted medal
 * icon, and the rest get a numeric place label. swapItems replaces the list and redraws every row.
 */
package de.elmero.meinsalus.home.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.game.db.GameStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HighscoreAdapter extends RecyclerView.Adapter<HighscoreAdapter.HighscoreViewHolder> {

    private Context mContext;
    private List<GameStats> mStats;

    /**
     * One formatter is reused for every row. It shows day, month, year and the time in 24-hour
     * form.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());

    public HighscoreAdapter(Context context, List<GameStats> stats) {
        // A null list falls back to an empty one, so getItemCount returns 0.
        mStats = new ArrayList<>();
        mContext = context;
        if(stats != null)
            mStats = stats;
    }

    @NonNull
    @Override
    public HighscoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.highscore_list_item, parent, false);
        return new HighscoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HighscoreViewHolder holder, int position) {
        // Rank comes only from the position, so rows appear in whatever order the list has.
        GameStats stat = mStats.get(position);

        holder.lossesText.setText(String.format(mContext.getString(R.string.highscore_losses_text), stat.losses));
        // Divides by 1000 and rounds to two decimals. For example, 2718 becomes 2.718, then 271.8,
        // which rounds to 272, giving 2.72.
        holder.avgTimeText.setText(String.format(mContext.getString(R.string.highscore_avg_time_text), Math.round(stat.avgTime / 1000f * 100) / 100f));
        holder.dateText.setText(dateFormatter.format(stat.gameTime.getTime()));

        if (position == 0) {
            // Gold for first place
            int color = Color.parseColor("#FFD700");
            setMedalColor(holder, color);
        } else if (position == 1) {
            // Silver for second place
            int color = Color.parseColor("#C0C0C0");
            setMedalColor(holder, color);
        } else if (position == 2) {
            //Bronze for third place
            int color = Color.parseColor("#CD7F32");
            setMedalColor(holder, color);
        } else {
            holder.medalImg.setVisibility(View.GONE);
            holder.placeText.setVisibility(View.VISIBLE);
            // Rows are recycled, so each branch sets the visibility of both views. Position 3
            // shows the label 4.
            holder.placeText.setText(position + 1 + "");
        }

    }

    /**
     * SRC_IN keeps the medal icon's shape but replaces its colors with the given color.
     */
    private void setMedalColor(HighscoreViewHolder holder, int color){
        holder.placeText.setVisibility(View.GONE);
        holder.medalImg.setVisibility(View.VISIBLE);
        holder.medalImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return mStats.size();
    }

    public void swapItems(List<GameStats> stats) {
        // Keeps the given list itself, not a copy, and rebinds all rows.
        this.mStats = stats;
        notifyDataSetChanged();
    }

    public class HighscoreViewHolder extends RecyclerView.ViewHolder {
        public TextView lossesText;
        public TextView avgTimeText;
        public TextView dateText;
        public TextView placeText;
        public ImageView medalImg;

        public HighscoreViewHolder(View itemView) {
            super(itemView);
            lossesText = itemView.findViewById(R.id.losses_text);
            avgTimeText = itemView.findViewById(R.id.avg_time_text);
            dateText = itemView.findViewById(R.id.date_text);

            placeText = itemView.findViewById(R.id.place);
            medalImg = itemView.findViewById(R.id.medal);
        }
    }
}
