/*
 * Lists selectable KTL report options in a RecyclerView, showing each option's description and
 * passing a tapped option to the listener given at construction. The list stays null until
 * swapData is called, and getItemCount reports 0 until then.
 */
package de.elmero.meinsalus.home.weekly_reports.report_ktl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;

import java.util.List;

public class KtlReportOptionAdapter extends RecyclerView.Adapter<KtlReportOptionAdapter.KtlReportOptionViewHolder> {
    private KtlReportOptionClickListener listener;

    private List<KtlReportOption> options;

    public KtlReportOptionAdapter(KtlReportOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public KtlReportOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KtlReportOptionAdapter.KtlReportOptionViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.ktl_report_option_list_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final KtlReportOptionViewHolder holder, int position) {
        KtlReportOption option = options.get(position);

        holder.name.setText(option.description);
        // The position is read from the holder at click time, so the click maps to the item shown
        // now even after the list changed. NO_POSITION, as during a pending layout, is ignored.
        holder.itemView.setOnClickListener(v -> {
            int selectedPos = holder.getAdapterPosition();
            if (selectedPos != RecyclerView.NO_POSITION) {
                listener.onKtlReportOptionClick(options.get(selectedPos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    /**
     * Keeps the caller's list reference and redraws every row. Later changes to that list show up
     * only after another notify call.
     */
    public void swapData(List<KtlReportOption> options){
        this.options = options;
        notifyDataSetChanged();
    }

    public class KtlReportOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public KtlReportOptionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.option_name);
        }
    }

    public interface KtlReportOptionClickListener {
        void onKtlReportOptionClick(KtlReportOption option);
    }
}
