/*
 * Edits one weekly KTL report, identified by an ID passed as an intent extra. It loads the report
 * once from WeeklyReportsViewModel and decodes its content into a list of KtlReportOptionCount
 * shown in a RecyclerView. For adding or editing entries it opens KtlReportOptionPickerFragment,
 * which calls back into addReport. Two flags track whether the picker is showing and decide which
 * menu items appear. Every save writes the list back as JSON through WeeklyReportRepository; an
 * explicit save or send also sets the status, and sending schedules a one-time sync.
 */
package de.elmero.meinsalus.home.weekly_reports.report_ktl;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportRepository;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportsViewModel;
import de.elmero.meinsalus.home.BaseSalusActivity;
import de.elmero.meinsalus.home.UiUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ReportKtlActivity extends BaseSalusActivity {

    /**
     * True while the picker fragment is on top, which hides save and send; onBackPressed clears
     * it.
     */
    private boolean isAddingReportOption = false;
    /**
     * True only while an existing entry is being edited; it makes the delete item visible.
     */
    private boolean isEditingReportOption = false;
    private WeeklyReport weeklyReport;
    /**
     * Current entries of the report. The same list is handed to the picker through
     * getAddedReportOptions and changed in place by addReport.
     */
    private ArrayList<KtlReportOptionCount> addedReportOptions = new ArrayList<>();
    private KtlReportOptionCountAdapter adapter;

    public ReportKtlActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_ktl);

        // Without the report ID there is nothing to edit, so the activity closes before the action
        // bar or observer are set up.
        if (getIntent() == null || !getIntent().hasExtra("INTENT_EXTRA_INT_REPORT_ID")) {
            finish();
            return;
        }
        configureActionBar();

        new ViewModelProvider(this)
                .get(WeeklyReportsViewModel.class)
                .getWeeklyReportById(this, getIntent().getIntExtra("INTENT_EXTRA_INT_REPORT_ID", 0))
                .observe(this, weeklyReport -> {
                    // Later emissions, such as those after save updates the report, are ignored.
                    // The first loaded instance is kept, so the entry list is not decoded again
                    // and the views are not rebuilt.
                    if (this.weeklyReport != null) {
                        return; // only once!
                    }
                    this.weeklyReport = weeklyReport;
                    if (this.weeklyReport != null) {
                        setupDataAndViews();
                    }
                });
    }

    @Override
    protected void onStop() {
        save(false, false);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_weekly_reports_ktl, menu);
        UiUtils.tintMenu(menu, Color.parseColor("#ffffff"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem send = menu.findItem(R.id.send);
        MenuItem save = menu.findItem(R.id.save);
        MenuItem delete = menu.findItem(R.id.delete);
        send.setVisible(!isAddingReportOption);
        save.setVisible(!isAddingReportOption);
        delete.setVisible(isEditingReportOption);

        // Only statuses 0 and 1 count as editable. Any other status disables save and send and
        // dims their icons.
        if (weeklyReport != null && (weeklyReport.status != 0 && weeklyReport.status != 1)) {
            send.setEnabled(false);
            Drawable drawable = DrawableCompat.wrap(send.getIcon());
            drawable.setAlpha(76);
            send.setIcon(drawable);
            save.setEnabled(false);
            drawable = DrawableCompat.wrap(save.getIcon());
            drawable.setAlpha(76);
            save.setIcon(drawable);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            save(false, true);
            finish();
            return true;
        }
        if (item.getItemId() == R.id.send) {
            showSendHint();
            return true;
        }

        // Up navigation saves the same way onStop does, so the status stays as stored.
        if (item.getItemId() == android.R.id.home) {
            // save without setting status
            save(false, false);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSendHint() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_send_to_therapist)
                .setMessage(R.string.desc_send_to_therapist)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_ok_send, (dialog, which) -> {
                    save(true, true);
                    finish();
                })
                .show();
    }

    /**
     * Builds the report JSON from the current entries; a null result ends the save with nothing
     * stored. userAction decides whether the status changes: a send sets 2, a plain save sets 1,
     * and otherwise the status stays. For example, save(true, true) stores status 2 and enqueues a
     * sync.
     */
    private void save(boolean send, boolean userAction) {
        if (weeklyReport == null) {
            Toast.makeText(this, R.string.ktl_report_save_error, Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = KtlReportOptionCount.toReportJSON(weeklyReport, addedReportOptions);
        if (jsonObject == null) {
            return;
        }
        weeklyReport.reportContent = jsonObject;

        if (userAction) {
            weeklyReport.status = send ? 2 : 1;
        }

        WeeklyReportRepository rep = new WeeklyReportRepository(this);
        rep.update(weeklyReport);

        if (userAction && send) {
            TherapyCalendarSyncWorker.enqueueOnce(getBaseContext());
        }
    }

    private void setupDataAndViews() {
        // Set report data
        addedReportOptions.addAll(Arrays.asList(KtlReportOptionCount.fromReportJSON(weeklyReport.reportContent)));
        toggleEmptyView();

        // Setup recycler view
        RecyclerView recyclerView = findViewById(R.id.actions_rec_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The boolean tells the adapter whether entries are editable, using the same status rule
        // as the menu.
        adapter = new KtlReportOptionCountAdapter(weeklyReport.status == 0 || weeklyReport.status == 1, this::editOption);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.swapData(addedReportOptions);

        // Editable reports show empty text with the report's date range and wire the add button.
        // Locked reports hide the button and show a status hint; status -1 gets its own message.
        if (weeklyReport.status == 0 || weeklyReport.status == 1) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            ((TextView) findViewById(R.id.empty_view_text)).setText(String.format(
                    getString(R.string.weekly_report_ktl_empty_text),
                    dateFormat.format(weeklyReport.fromTime.getTime()),
                    dateFormat.format(weeklyReport.toTime.getTime())));
            findViewById(R.id.add_btn).setOnClickListener(v -> addReportOption());
        } else {
            findViewById(R.id.add_btn).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.empty_view_text)).setText(R.string.weekly_report_ktl_empty_text_sent);
            TextView customView = findViewById(R.id.report_status);
            customView.setVisibility(View.VISIBLE);
            if (weeklyReport.status == -1) {
                customView.setText(R.string.hint_report_locked_missed);
            } else {
                customView.setText(R.string.hint_report_locked_already_send);
            }
        }
    }

    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(R.string.weekly_report_ktl);
        }
    }

    private void addReportOption() {
        isAddingReportOption = true;
        showFragment(KtlReportOptionPickerFragment.newInstance());
    }

    private void editOption(KtlReportOptionCount option) {
        isAddingReportOption = true;
        isEditingReportOption = true;
        showFragment(KtlReportOptionPickerFragment.newEditInstance(option));
    }

    /**
     * Adds the fragment over the container and onto the back stack so that back pops it.
     * Invalidating the menu applies the new flags.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flags before popping brings send and save back when the picker closes.
        if (isAddingReportOption) {
            isAddingReportOption = false;
            isEditingReportOption = false;
            invalidateOptionsMenu();
        }
        super.onBackPressed();
    }

    private void toggleEmptyView() {
        if (addedReportOptions.size() > 0) {
            findViewById(R.id.empty_view_container).setVisibility(View.GONE);
            findViewById(R.id.actions_rec_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view_container).setVisibility(View.VISIBLE);
            findViewById(R.id.actions_rec_view).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the activity's own list, so the picker sees entries added by earlier addReport
     * calls.
     */
    public List<KtlReportOptionCount> getAddedReportOptions() {
        return addedReportOptions;
    }

    /**
     * Merges an entry from the picker using the same code, description and duration match the
     * picker uses. A matching entry is replaced in place or removed; with no match the new entry
     * is appended. The adapter is then refreshed with the list and the empty view is updated.
     */
    public void addReport(KtlReportOptionCount addingOption) {
        boolean replaced = false;
        for (int i = 0; i < addedReportOptions.size(); i++) {
            KtlReportOptionCount existingOption = addedReportOptions.get(i);
            if (existingOption.ktlCode.equals(addingOption.ktlCode) &&
                    existingOption.description.equals(addingOption.description) &&
                    existingOption.duration.equals(addingOption.duration)) {
                if (existingOption.getAmount() == 0) {
                    addedReportOptions.remove(i);
                } else {
                    addedReportOptions.set(i, addingOption);
                }
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            addedReportOptions.add(addingOption);
        }
        adapter.swapData(addedReportOptions);
        toggleEmptyView();
    }
}
