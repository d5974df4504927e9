/*
 * Shows mood activities in a card whose title comes from CardAdapter, one row per activity with
 * its text and drawable icon. A caller-supplied list of selected activity ids is toggled when a
 * row is tapped. Selected rows get a green tint and the rest grey. Each toggle refreshes that row
 * and passes the whole id list to the listener.
 */
package de.elmero.meinsalus.home.mood;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.Activity;
import de.elmero.meinsalus.widget.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends CardAdapter {
    private ClickListener mListener;
    private List<Activity> mActivities;
    /**
     * Changed in place on each toggle, so the caller's list and the one handed to the listener are
     * this same object.
     */
    private ArrayList<String> mUsedActivities;
    private Context mContext;

    public ActivitiesAdapter(Context context, List<Activity> activities, ArrayList<String> usedActivities, ClickListener clickListener) {
        super(context.getString(R.string.mood_my_activities));
        this.mContext = context;
        this.mActivities = activities;
        this.mUsedActivities = usedActivities;
        this.mListener = clickListener;
    }

    @Override
    protected int getContentItemCount() {
        // Only activities count as content rows; an empty list gives a card with no rows.
        return mActivities.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        ActivityViewHolder viewHolder = (ActivityViewHolder)holder;

        // Taps do nothing when no listener was given, so the selection cannot change then.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // The position is read at click time through getContentAdapterPosition, which maps
                // the holder to an index in mActivities. getTrueAdapterPosition gives the adapter
                // position that notifyItemChanged needs to rebind the row with its new tint.
                String activityId = mActivities.get(getContentAdapterPosition(viewHolder)).id;
                // Toggles the id: with ["a"], tapping "a" leaves [] and tapping "b" gives
                // ["a","b"].
                if (mUsedActivities.contains(activityId))
                    mUsedActivities.remove(activityId);
                else
                    mUsedActivities.add(activityId);
                notifyItemChanged(getTrueAdapterPosition(viewHolder));
                mListener.onClick(mUsedActivities);
            }
        });

        viewHolder.text.setText(mActivities.get(position).text);
        // The transition name is unique per activity, for example "activity_img_" followed by the
        // id.
        ViewCompat.setTransitionName(viewHolder.image, "activity_img_" + mActivities.get(position).id);
        // The icon field is a drawable resource name looked up at bind time; an unknown name
        // resolves to 0.
        viewHolder.image.setImageResource(mContext.getResources().getIdentifier(mActivities.get(position).icon, "drawable", mContext.getPackageName()));

        // The tint is recomputed on every bind, so recycled rows always reflect the current
        // selection.
        if (mUsedActivities.contains(mActivities.get(position).id))
            viewHolder.image.setColorFilter(mContext.getResources().getColor(R.color.salus_standard_green));
        else
            viewHolder.image.setColorFilter(Color.parseColor("#686868"));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup viewGroup) {
        return new ActivityViewHolder(
                LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.fragment_mood_activities_activity_list_item, viewGroup, false));
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.activity_img);
            text = (TextView) itemView.findViewById(R.id.activity_title);
        }
    }

    public interface ClickListener {
        void onClick(ArrayList<String> ids);
    }
}
