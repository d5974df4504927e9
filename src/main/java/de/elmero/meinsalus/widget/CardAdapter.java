/*
 * Frames a subclass's content rows as a card. Position 0 is a header showing the title, the last
 * position is an empty footer, and every position in between is a content row. Subclasses supply
 * the content count, the content view holders and the binding, and they receive positions already
 * shifted down by one, so they index their own data from zero.
 */
package de.elmero.meinsalus.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;

public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_CONTENT = 1;

    private static final int TYPE_FOOTER = 2;

    private String mTitle;

    public CardAdapter(String title) {

        mTitle = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_header, parent, false);
            return new HeaderViewHolder(v);

        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_footer, parent, false);
            return new FooterViewHolder(v);
        }

        // Any view type other than header or footer goes to the subclass, so content holders may
        // be of any ViewHolder type.
        return onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder((HeaderViewHolder) viewHolder);

        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder((FooterViewHolder) viewHolder);

        } else {
            // Removes the header slot, so adapter position 1 becomes content position 0.
            onBindContentViewHolder(viewHolder, position - 1);
        }
    }

    private void onBindHeaderViewHolder(HeaderViewHolder headerHolder) {
        
        headerHolder.text.setText(mTitle);
    }

    private void onBindFooterViewHolder(FooterViewHolder holder) {
        // The footer has nothing to bind
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TYPE_HEADER;
        } else {
            // The header check runs first. With three content rows the count is 5, so position 4
            // is the footer. With no content rows, position 1 is the footer.
            if (position + 1  == getItemCount()) {
                return TYPE_FOOTER;
            }
        }

        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {

        // The header and footer are always counted, so an empty list still shows both.
        return getContentItemCount() + 2;
    }

    protected int getTrueAdapterPosition(RecyclerView.ViewHolder viewHolder) {

        return viewHolder.getAdapterPosition();
    }

    protected int getContentAdapterPosition(RecyclerView.ViewHolder viewHolder) {

        // Uses the same one-slot shift as onBindViewHolder, so the header's holder yields -1.
        return viewHolder.getAdapterPosition() - 1;
    }

    protected abstract int getContentItemCount();

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The root view of the header layout must be a TextView, because it is cast directly.
            text = (TextView) itemView;
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
