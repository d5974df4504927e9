package de.elmero.meinsalus.home.emergency.briefcase.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;

import java.util.List;

/**
 * Displays list of other emergency actions, and their activity actions.
 */
public class EmergencyOtherActionsAdapter extends RecyclerView.Adapter<EmergencyOtherActionsAdapter.EmergencyOtherActionsViewHolder> {

    /**
     * Predefined actions fill positions 3 and up, at index pos - 3.
     */
    private EmergencyOtherAction[] actions;
    /**
     * Expansion state for the three custom sections at positions 0 to 2, indexed by position. It
     * is kept here, so replacing a section's list keeps its expanded state.
     */
    private boolean[] expansions = new boolean[] {false, false, false};
    private List<EmergencyAction> activityActions;
    private List<EmergencyAction> distractionActions;
    private List<EmergencyAction> attentivenessActions;

    @Override
    public EmergencyOtherActionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emergency_other_action, viewGroup, false);
        return new EmergencyOtherActionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EmergencyOtherActionsViewHolder holder, int pos) {
        // Predefined other emergency actions
        if(pos > 2) {
            // Height and visibility are reset because a recycled holder may have been hidden as an empty
            // custom section.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
            final EmergencyOtherAction action = actions[pos - 3];
            holder.header.setText(action.getHeader());
            holder.content.setText(action.getContent());
            holder.expansionIndicator.setOnClickListener((clickedIndicator) -> {
                // The position is read at click time, since the one used when binding may be
                // stale; NO_POSITION means the holder is no longer bound to an item.
                int safePos = holder.getAdapterPosition();
                if(safePos == RecyclerView.NO_POSITION) {
                    return;
                }
                actions[safePos - 3].setExpanded(!actions[safePos - 3].isExpanded());
                notifyItemChanged(safePos);
            });
            if(action.isExpanded()) {
                holder.content.setVisibility(View.VISIBLE);
                holder.expansionIndicator.setImageResource(R.drawable.chevron_up);
            } else {
                holder.content.setVisibility(View.GONE);
                holder.expansionIndicator.setImageResource(R.drawable.chevron_down);
            }
        } else {
            // Custom activities and distraction actions & attentiveness actions
            String header = getHeaderFromPos(pos);
            List<EmergencyAction> customActions = getActionsFromPos(pos);
            // The list is null until its LiveData delivers, and empty when the user has no
            // entries; either way the row collapses.
            if(customActions == null || customActions.size() <= 0) {
                // Zero height and GONE together collapse the row; both are set back in the else
                // branch because holders are reused.
                holder.itemView.getLayoutParams().height = 0;
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setVisibility(View.VISIBLE);
                holder.header.setText(header);
                StringBuilder builder = new StringBuilder();
                // Joins the entries with newlines and no trailing one, so "a" and "b" give "a\nb".
                for(int i = 0; i < customActions.size(); i++) {
                    builder.append(customActions.get(i).content);
                    if(!(i + 1 == customActions.size())) {
                        builder.append("\n");
                    }
                }
                holder.content.setText(builder.toString());
                holder.expansionIndicator.setOnClickListener((clickedIndicator) -> {
                    int safePos = holder.getAdapterPosition();
                    if(safePos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    expansions[safePos] = !expansions[safePos]; // Don't subtract 3 as lists start from 0
                    notifyItemChanged(safePos);
                });
                if(expansions[pos]) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.expansionIndicator.setImageResource(R.drawable.chevron_up);
                } else {
                    holder.content.setVisibility(View.GONE);
                    holder.expansionIndicator.setImageResource(R.drawable.chevron_down);
                }
            }
            holder.header.setText(header);
        }
    }

    /**
     * Gets correct emergency actions list from given position. The given position
     * is the position index where the header is placed in the list of actions.
     *
     * @param pos Position of a header on the actions list.
     *
     * @return Emergency Actions list from position.
     */
    private List<EmergencyAction> getActionsFromPos(int pos) {
        // Any position other than 0 or 1 maps to attentiveness; callers only pass 0 to 2.
        if(pos == 0) {
            return activityActions;
        } else if(pos == 1) {
            return distractionActions;
        } else {
            return attentivenessActions;
        }
    }

    /**
     * When implemented, binds custom header and custom activities which are declared by the
     * user to be displayed.
     *
     * @param holder Holder of the actions to be displayed.
     * @param header Headline of the actions list.
     * @param actions Actions of the emergency other action.
     */
    private void onBindCustomActions(final EmergencyOtherActionsViewHolder holder, String header,
                                     List<EmergencyAction> actions) {

    }

    @Override
    public int getItemCount() {
        // The three custom rows are always counted, even when null or empty; they are collapsed
        // when bound.
        return 3 + (actions != null ? actions.length : 0);
    }

    /**
     * Sets predefined actions to be displayed in the other emergency actions.
     *
     * @param actions Predefined actions list.
     */
    public void setActions(EmergencyOtherAction[] actions) {
        this.actions = actions;
        // Every predefined row may change, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Sets ordered activity actions list to be displayed in the other actions list.
     *
     * @param activityActions Activity actions to be displayed.
     */
    public void setActivityActions(List<EmergencyAction> activityActions) {
        this.activityActions = activityActions;
        // A non-null payload lets the default item animator rebind the same holder instead of
        // cross-fading a new one.
        notifyItemChanged(0, new Object());
    }

    /**
     * Sets ordered distraction actions list to be displayed in the other actions list.
     *
     * @param distractionActions Distraction actions to be displayed.
     */
    public void setDistractionActions(List<EmergencyAction> distractionActions) {
        this.distractionActions = distractionActions;
        notifyItemChanged(1, new Object());
    }

    /**
     * Sets ordered attentiveness actions list to be displayed in the other actions list.
     *
     * @param attentivenessActions Attentiveness actions to be displayed.
     */
    public void setAttentivenessActions(List<EmergencyAction> attentivenessActions) {
        this.attentivenessActions = attentivenessActions;
        notifyItemChanged(2, new Object());
    }

    /**
     * Gets headline string for custom actions list.
     *
     * @param position Position of the custom actions list.
     *
     * @return Headline for list at position index.
     */
    private String getHeaderFromPos(int position) {
        String header;
        // The order must match getActionsFromPos: 0 activities, 1 distraction, 2 attentiveness.
        if(position == 0) {
            header = "Aktivitäten";
        } else if(position == 1) {
            header = "Ablenkung";
        } else {
            header = "Achtsamkeit";
        }
        return header;
    }


    /**
     * Holder which displays the other emergency actions view.
     */
    public class EmergencyOtherActionsViewHolder extends RecyclerView.ViewHolder {

        public TextView header;
        public TextView content;
        public ImageView expansionIndicator;

        public EmergencyOtherActionsViewHolder(View v) {
            super(v);
            header = (TextView) v.findViewById(R.id.emergency_action_header);
            content = (TextView) v.findViewById(R.id.emergency_action_content);
            expansionIndicator = (ImageView) v.findViewById(R.id.emergency_action_indicator);
        }
    }
}
