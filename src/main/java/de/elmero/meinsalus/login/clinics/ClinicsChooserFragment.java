/*
 * Shows the clinic names from ClinicsRepository in a simple ListView and forwards a tapped clinic
 * to the host activity. onCreateView keeps two parallel lists, the Clinic objects and their names.
 * The ArrayAdapter is bound to the names list, so filling both lists and calling
 * notifyDataSetChanged updates the view. The listener is the attaching context, cast in onAttach
 * and cleared in onDetach.
 */
package de.elmero.meinsalus.login.clinics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.clinics.Clinic;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.home.base.BaseSalusFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the clinics of the bundled clinic list; a tap hands the clinic to the host activity.
 */
public class ClinicsChooserFragment extends BaseSalusFragment {

    /**
     * Implemented by the host activity. onAttach casts the context to this type and throws
     * ClassCastException if the host does not implement it.
     */
    public interface ClinicsChooseListener {
        void onClinicChosen(Clinic clinic);
    }

    private ClinicsChooseListener mClinicsChooseListener;

    public static ClinicsChooserFragment newInstance() {
        return new ClinicsChooserFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mClinicsChooseListener = (ClinicsChooseListener) context;
    }

    @Override
    public void onDetach() {
        mClinicsChooseListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clinics_chooser, container, false);
        ListView lvClinics = view.findViewById(R.id.lv_clinics);
        // clinics and names share indexes: list position n shows names[n] and maps to clinics[n],
        // so both lists must be filled in the same order.
        final List<Clinic> clinics = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_1, names);
        lvClinics.setAdapter(adapter);
        // The null check skips taps that arrive after onDetach has cleared the listener.
        lvClinics.setOnItemClickListener((parent, v, position, id) -> {
            if (mClinicsChooseListener != null) {
                mClinicsChooseListener.onClinicChosen(clinics.get(position));
            }
        });
        // Until this callback delivers clinics the list has no rows, and a null result leaves it
        // empty.
        new ClinicsRepository(inflater.getContext()).getClinics(loaded -> {
            // null when the clinic list could not be read
            if (loaded == null) {
                return;
            }
            // Adding to the same names list the ArrayAdapter was built with, rather than a new
            // list, is what lets notifyDataSetChanged show the new rows.
            clinics.addAll(loaded);
            for (Clinic clinic : loaded) {
                names.add(clinic.getName());
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }
}
