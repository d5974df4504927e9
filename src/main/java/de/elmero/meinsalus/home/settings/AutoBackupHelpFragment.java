/*
 * Shows a help screen about automatic backup: it titles the action bar when the fragment is
 * created and wires two buttons once the view exists. One button opens the platform privacy
 * settings screen, and shows an explanatory dialog when no activity handles that action. The other
 * lists help topics from a string array and opens a web help page for the first two entries, with
 * a toast when no browser can open it. The host activity is assumed to be an AppCompatActivity.
 */
package de.elmero.meinsalus.home.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.HomeFragment;

public class AutoBackupHelpFragment extends HomeFragment {

    private static final String LOG_TAG = "AutoBackupHelpFragment";

    /**
     * Attaches an empty arguments Bundle, so getArguments() returns a bundle rather than null.
     */
    public static AutoBackupHelpFragment newInstance() {
        AutoBackupHelpFragment fragment = new AutoBackupHelpFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view exists, because it only touches the host activity's
        // action bar.
        configureActionBar();
    }

    private void configureActionBar() {
        // The cast assumes the host is an AppCompatActivity; any other host type throws
        // ClassCastException here. A missing action bar is skipped.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(getString(R.string.settings_auto_backup_title));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_help_auto_backup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Devices without an activity for this settings action raise ActivityNotFoundException,
        // which is handled below.
        view.findViewById(R.id.feature_turn_off_button).setOnClickListener(v -> {
            try {
                startActivity(new Intent("android.settings.PRIVACY_SETTINGS"));
            } catch (ActivityNotFoundException e) {
                // getContext() is null once the fragment is detached, so the dialog is only built
                // while attached.
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.settings_auto_backup_no_backup_page_title)
                            .setMessage(R.string.settings_auto_backup_no_backup_page_description)
                            .show();
                }
            }
        });
        view.findViewById(R.id.feature_more_button).setOnClickListener(v -> {
            String[] helpItemNames = getResources().getStringArray(R.array.auto_backup_more_options);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.settings_auto_backup_more_dialog_title)
                    .setItems(helpItemNames, (dialog, which) -> {
                        // which is the index of the tapped entry in helpItemNames. A successful
                        // launch returns at once, a failed launch breaks out of the switch to the
                        // toast below, and any index other than 0 or 1 returns with no action.
                        switch (which) {
                            case 0:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://support.google.com/nexus/answer/2819582?hl=de&ref_topic=3416294")));
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    break;
                                }
                            case 1:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://support.google.com/drive/answer/6305834?co=GENIE.Platform%3DAndroid&hl=de")));
                                    return;
                                } catch (ActivityNotFoundException e2) {
                                    break;
                                }
                            default:
                                return;
                        }
                        // Reached only through a break after a failed browser launch.
                        Toast.makeText(getContext(), R.string.settings_auto_backup_more_dialog_no_browser, Toast.LENGTH_LONG).show();
                    })
                    .show();
        });
    }
}
