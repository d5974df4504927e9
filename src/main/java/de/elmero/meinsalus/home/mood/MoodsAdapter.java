/*
 * Feeds a list of Mood records into a card section titled with the "my moods" string. The
 * CardAdapter base calls getContentItemCount, onCreateContentViewHolder and
 * onBindContentViewHolder with content positions. Each bound row shows the date, a tinted mood
 * icon, up to six activity icons with a "+n" overflow label, and a title. Taps are forwarded to
 * ClickListener together with the holder. swapItems replaces the whole list and redraws every row.
 */
package de.elmero.meinsalus.home.mood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.mood.db.ActivityRepository;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.widget.CardAdapter;

import java.util.List;

public class MoodsAdapter extends CardAdapter {

    private static final int MOODS_TO_DISPLAY_COUNT = 6;

    /**
     * The caller's list is stored as given and is replaced only by swapItems.
     */
    private List<Mood> mMoods;
    private Context mContext;
    private ClickListener mListener;


    public MoodsAdapter(Context context, List<Mood> moods, ClickListener listener) {
        super(context.getString(R.string.mood_my_moods));
        mContext = context;
        mMoods = moods;
        mListener = listener;
    }

    @Override
    protected int getContentItemCount() {
        return mMoods.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoodViewHolder vh = (MoodViewHolder) holder;
        final Mood mood = mMoods.get(position);

        // The mood is looked up again at click time through getContentAdapterPosition. A moved or
        // recycled holder then reports the row it currently shows, not the one captured at bind
        // time.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClick(mMoods.get(getContentAdapterPosition(vh)), vh);
        });

        vh.date.setText(MoodViewUtils.DATE_FORMAT.format(mood.timestamp.getTime()));

        // The name is unique per mood id, for example "mood_img_42", so a shared-element
        // transition can match this image.
        ViewCompat.setTransitionName(vh.image, "mood_img_" + mood.id);
        vh.image.setImageResource(MoodViewUtils.getMoodImageFromMoodType(mood.mood));
        vh.image.setColorFilter(MoodViewUtils.getMoodImageColorFromMoodType(mContext, mood.mood));


        ImageView[] views = {vh.activityImg0, vh.activityImg1, vh.activityImg2, vh.activityImg3, vh.activityImg4, vh.activityImg5};
        // Icon names are resolved from the activity ids, and their positions follow
        // mood.activities.
        List<String> iconIds = ActivityRepository.getInstance(mContext).getActivityIconsByIds(mood.activities);

        // Show up to six activity icons, then a "+n" label for the remaining activities
        for (int i = 0; i < 7; i++) {
            // Slot i (0–5) gets an icon when the mood has at least i+1 activities. For example,
            // with 3 activities slots 0–2 are shown.
            if (i != 6 && mood.activities.size() >= i + 1) {
                if (mood.activities.size() >= (i + 1)) {
                    views[i].setVisibility(View.VISIBLE);
                    // getIdentifier turns the icon name into a drawable id in the app package.
                    // iconIds needs at least as many entries as there are filled slots.
                    views[i].setImageResource(mContext.getResources().getIdentifier(iconIds.get(i), "drawable", mContext.getPackageName()));
                } else {
                    views[i].setVisibility(View.GONE);
                }
                continue;
            } else if (mood.activities.size() >= 7) {
                vh.activityMore.setVisibility(View.VISIBLE);
                vh.activityMore.setText("+" + (mood.activities.size() - 6) + "");
                continue;
            } else if (mood.activities.size() <= i - 1) {
                views[i - 1].setVisibility(View.GONE);
            }
            // Every step that neither fills a slot nor shows the overflow hides the label, so a
            // recycled row does not keep an old count.
            vh.activityMore.setVisibility(View.GONE);
        }

        // A non-empty comment becomes the title. A null or empty comment falls back to the label
        // for the mood score.
        if (mood.comment != null && !mood.comment.equals("")) {
            vh.title.setText(mood.comment);
        } else {
            vh.title.setText(MoodViewUtils.getMoodTitleFromMoodType(mContext, mood.mood));
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new MoodViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_moods_mood_list_item, parent, false));
    }

    /**
     * The list is replaced by reference and every row is rebound, with no per-item change
     * animations.
     */
    public void swapItems(List<Mood> pMoods) {
        this.mMoods = pMoods;
        this.notifyDataSetChanged();
    }

    /**
     * Items count as the same when their ids match. Contents count as equal when score, comment,
     * activity list and timestamp millis all match.
     */
    private class MoodDiffCallback extends DiffUtil.Callback {

        private List<Mood> oldMoods;
        private List<Mood> newMoods;

        public MoodDiffCallback(List<Mood> pOldMoods, List<Mood> pNewMoods) {
            this.oldMoods = pOldMoods;
            this.newMoods = pNewMoods;
        }

        @Override
        public int getOldListSize() {
            return oldMoods.size();
        }

        @Override
        public int getNewListSize() {
            return newMoods.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldMoods.get(oldItemPosition).id == newMoods.get(newItemPosition).id;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return (oldMoods.get(oldItemPosition).mood == newMoods.get(newItemPosition).mood)
                    && (oldMoods.get(oldItemPosition).comment.equals(newMoods.get(newItemPosition).comment))
                    && (oldMoods.get(oldItemPosition).activities.equals(newMoods.get(newItemPosition).activities))
                    && oldMoods.get(oldItemPosition).timestamp.getTimeInMillis() == newMoods.get(newItemPosition).timestamp.getTimeInMillis();
        }
    }

    /**
     * Holds six fixed activity slots plus the "+n" label, all looked up once per inflated row.
     */
    public static class MoodViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView date;
        public ImageView activityImg0;
        public ImageView activityImg1;
        public ImageView activityImg2;
        public ImageView activityImg3;
        public ImageView activityImg4;
        public ImageView activityImg5;
        public TextView activityMore;

        public MoodViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.mood_description);
            date = v.findViewById(R.id.mood_date);
            image = v.findViewById(R.id.mood_img);

            activityImg0 = v.findViewById(R.id.mood_activity_first);
            activityImg1 = v.findViewById(R.id.mood_activity_second);
            activityImg2 = v.findViewById(R.id.mood_activity_third);
            activityImg3 = v.findViewById(R.id.mood_activity_fourth);
            activityImg4 = v.findViewById(R.id.mood_activity_fifth);
            activityImg5 = v.findViewById(R.id.mood_activity_sixth);
            activityMore = v.findViewById(R.id.mood_activity_more);
        }
    }

    /**
     * Receives the tapped mood and its holder, whose views (such as the image with its transition
     * name) are still bound to that row.
     */
    public interface ClickListener {
        void onClick(Mood mood, MoodViewHolder holder);
    }
}
