/*
 * Binds a list of Library entries to RecyclerView rows showing name, license label, description
 * and comma-joined creators. Each row's license button reports its library to a
 * LibraryClickListener, which the caller supplies and may leave null. The list is kept by
 * reference, so later changes to it only appear after the owner notifies the adapter.
 */
package de.elmero.meinsalus.home.settings.libraries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;

import java.util.List;

public class LibrariesAdapter extends RecyclerView.Adapter<LibrariesAdapter.LibraryViewHolder> {

    private Context mContext;
    private List<Library> mLibraries;
    private LibraryClickListener mListener;

    /**
     * Display labels for the license keys in the data, whose raw forms are lower-case ("apache-2",
     * "mit").
     */
    private static final String LICENSE_APACHE_2 = "Apache 2";
    private static final String LICENSE_MIT = "MIT";

    public LibrariesAdapter(final Context context, final List<Library> libraries,
                            final LibraryClickListener libClickListener) {
        mContext = context;
        mLibraries = libraries;
        mListener = libClickListener;
    }

    @NonNull
    @Override
    public LibraryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LibraryViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fragment_libraries_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LibraryViewHolder holder, int position) {
        final Library library = mLibraries.get(position);
        holder.name.setText(library.name);

        //set the label of the license
        if(library.license.equals("apache-2")) {
            holder.license.setText(LICENSE_APACHE_2);
        }
        else if(library.license.equals("mit")) {
            holder.license.setText(LICENSE_MIT);
        }
        else {
            // Any other key clears the label, so a recycled row does not keep a previous row's
            // license text.
            holder.license.setText("");
        }
        holder.description.setText(library.description);
        holder.creators.setText(getCreatorsAsString(library.creators));

        // The position is read at click time through getAdapterPosition instead of the bound
        // position, so the callback follows the row if items move after binding.
        holder.licenseBtn.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onLicenseClick(mLibraries.get(holder.getAdapterPosition()));
        });
    }

    /**
     * Joins names with ", " and no trailing separator: ["A", "B", "C"] gives "A, B, C", a single
     * name gives "A", and an empty list gives an empty string.
     */
    private String getCreatorsAsString(List<String> creators) {
        StringBuilder result = new StringBuilder();
        for(int index = 0; index < creators.size();) {
            result.append(creators.get(index));
            // The pre-increment advances the loop index and checks whether another name follows in
            // one step.
            if(++index != creators.size()) {
                result.append(", ");
            }
        }
        return result.toString();
    }

    @Override
    public int getItemCount() {
        return mLibraries.size();
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can reuse them without
     * findViewById.
     */
    static final class LibraryViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView license;
        public TextView description;
        public TextView creators;

        public View licenseBtn;

        LibraryViewHolder(final View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.library_name);
            license = itemView.findViewById(R.id.library_license);
            description = itemView.findViewById(R.id.library_description);
            creators = itemView.findViewById(R.id.library_creators);

            licenseBtn = itemView.findViewById(R.id.library_license_btn);
        }
    }

    /**
     * Callback for a row's license button; it receives the library of the tapped row.
     */
    public interface LibraryClickListener {
        void onLicenseClick(Library library);
    }
}
