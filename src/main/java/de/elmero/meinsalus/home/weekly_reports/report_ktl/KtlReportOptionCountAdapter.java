/*
 * Lists counted KTL options, showing each option's description and its formatted use count. Only
 * an adapter built as editable wires each row's edit button to the listener with the tapped
 * option. Otherwise the button is hidden. The list stays null until swapData, and getItemCount
 * gives 0 until then.
 */
package de.elmero.meinsalus.home.weekly_reports.report_ktl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;

import java.util.List;

public class KtlReportOptionCountAdapter extends RecyclerView.Adapter<KtlReportOptionCountAdapter.KtlReportOptionViewHolder> {
    private KtlReportOptionCountClickListener listener;

    private List<KtlReportOptionCount> options;

    /**
     * Fixed at construction, so every row takes the same branch in onBindViewHolder.
     */
    private boolean isEditable;

    public KtlReportOptionCountAdapter(boolean editable, KtlReportOptionCountClickListener listener) {
        this.isEditable = editable;
        this.listener = listener;
    }

    @Override
    public KtlReportOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KtlReportOptionViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.ktl_report_action_list_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final KtlReportOptionViewHolder holder, int position) {
        KtlReportOptionCount option = options.get(position);

        holder.name.setText(option.description);
        // The string resource must take one integer placeholder; an amount of 3 is formatted into
        // it as 3.
        holder.count.setText(String.format(holder.itemView.getContext().getString(R.string.weekly_report_ktl_use_count), option.getAmount()));

        // Because the flag never changes, recycled rows never need their hidden edit button made
        // visible again.
        if (isEditable) {
            holder.editBtn.setOnClickListener(v -> {
                // The position is read at click time from the holder, and NO_POSITION is skipped,
                // so a stale click on a row being removed is dropped.
                int selectedPos = holder.getAdapterPosition();
                if (selectedPos != RecyclerView.NO_POSITION) {
                    listener.onEditClick(options.get(selectedPos));
                }
            });
        } else {
            holder.editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    /**
     * Keeps the caller's list reference and redraws every row, so counts changed through setAmount
     * show only after this or another notify call.
     */
    public void swapData(List<KtlReportOptionCount> options){
        this.options = options;
        notifyDataSetChanged();
    }

    public class KtlReportOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count;
        public View editBtn;

        public KtlReportOptionViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.action_name);
            count = itemView.findViewById(R.id.action_count);
            editBtn = itemView.findViewById(R.id.edit_btn);
        }
    }

    public interface KtlReportOptionCountClickListener {
        void onEditClick(KtlReportOptionCount option);
    }
}
