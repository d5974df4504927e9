/*
 * Lists the libraries used by the app. On creation it reads a JSON asset into a list of Library
 * objects and titles the action bar; once the view exists it attaches a LibrariesAdapter over that
 * list to a RecyclerView. Tapping a row's license button opens that library's website in a
 * browser, and only logs an error if no activity can open it. Loading must happen before the view
 * is created, because the adapter receives mLibraries as it stands at that moment.
 */
package de.elmero.meinsalus.home.settings.libraries;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LibrariesFragment extends HomeFragment {

    private static final String LOG_TAG = "LibrariesFragment";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LibrariesAdapter mAdapter;

    /**
     * Filled by buildLibrariesData in onCreate; stays null if reading or parsing fails.
     */
    private List<Library> mLibraries;

    public static LibrariesFragment newInstance() {
        return new LibrariesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onViewCreated, so the list exists when the adapter is built.
        buildLibrariesData();
        configureActionBar();
    }

    private void configureActionBar() {
        // Same cast as elsewhere: the host must be an AppCompatActivity, and a missing action bar
        // is skipped.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.settings_libraries));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_libraries, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.libraries_rec_view);
        // A LinearLayoutManager created with only a context lists rows vertically.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new LibrariesAdapter(getContext(), mLibraries, library -> {
            // The click callback turns the tapped library's website string into a VIEW intent.
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(library.website));
            try {
                startActivity(intentBrowser);
            } catch (ActivityNotFoundException e) {
                Log.e(LOG_TAG, "No browser found to open Link.");
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Reads the whole asset into a byte buffer, decodes it as UTF-8 and lets Gson map each JSON
     * object onto Library fields by name.
     */
    private void buildLibrariesData() {
        try {
            InputStream is = getContext().getAssets().open("libraries/data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");
            // The anonymous TypeToken subclass keeps the generic type List<Library>, which a plain
            // class literal would lose to erasure.
            mLibraries  = new Gson().fromJson(text, new TypeToken<List<Library>>() {
            }.getType());
        } catch (IOException | NullPointerException e) {
            // Errors are only printed; mLibraries keeps its previous value, which is null on the
            // first load.
            e.printStackTrace();
        }
    }
}
