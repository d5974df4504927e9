/*
 * Shows the stored weekly reports as a list and opens the matching report screen when one is
 * tapped. onCreate picks the help menu, subscribes to the reports from WeeklyReportsViewModel and
 * reconnects a help fragment that survived recreation. onViewCreated then finds the views, builds
 * the adapter, sets the action bar title and may warn that report notifications are off. The
 * reports field is shared between the LiveData observer and populateReportList, so whichever of
 * them runs later still gives the adapter the latest list and switches between the list and the
 * empty view.
 */
package de.elmero.meinsalus.home.weekly_reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportsViewModel;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupStartFragment;
import de.elmero.meinsalus.home.weekly_reports.report_balance.ReportBalanceActivity;
import de.elmero.meinsalus.home.weekly_reports.report_ktl.ReportKtlActivity;
import de.elmero.meinsalus.home.weekly_reports.report_progress.ReportProgressActivity;

import java.util.List;

public class ReportListFragment extends HomeFragment {
    private RecyclerView reportRecView;
    private WeeklyReportAdapter adapter;

    /**
     * Latest list from the view model; it stays null until the first emission, and
     * populateReportList handles that.
     */
    private List<WeeklyReport> reports;
    private View emptyViewContainer;
    /**
     * Tag and request code that reconnect a help fragment to this fragment as its target.
     */
    private static final String FRAGMENT_HELP_TAG = "FRAGMENT_HELP_TAG";
    private static final int FRAGMENT_HELP_TAG_RESULT_CODE = 1234;

    public static ReportListFragment newInstance() {
        return new ReportListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plan patients get the same help content as free users, but the action bar title below
        // checks only the free flag.
        boolean isFreeVersion = SettingUtils.isFreeVersion(getContext()) || SettingUtils.isPlanPatient(getContext());
        if (isFreeVersion) {
            requestHelpMenu("weekly_reports_free");
        } else {
            requestHelpMenu("weekly_reports_mysalus");
        }

        WeeklyReportsViewModel model = new ViewModelProvider(this).get(WeeklyReportsViewModel.class);
        // The observer is bound to the fragment's lifecycle, not the view's; LiveData delivers
        // only while this fragment is started, which comes after onViewCreated has set
        // reportRecView and emptyViewContainer.
        model.getWeeklyReports(getContext()).observe(this, reports -> {
            this.reports = reports;
            if (reports.size() > 0) {
                reportRecView.setVisibility(View.VISIBLE);
                emptyViewContainer.setVisibility(View.GONE);
            } else {
                reportRecView.setVisibility(View.GONE);
                emptyViewContainer.setVisibility(View.VISIBLE);
            }
            // The adapter does not exist until onViewCreated, and populateReportList then reads
            // this.reports itself.
            if (adapter != null) {
                adapter.swapData(this.reports);
            }
        });
        restorePossibleFragments();
    }

    /**
     * After recreation the fragment manager restores the help fragment by its tag, but its target
     * must be set again so that it points at this new instance, with request code 1234.
     */
    private void restorePossibleFragments() {
        ensureActivity(activity -> {
            Fragment helpFragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_HELP_TAG);
            if (helpFragment != null) {
                helpFragment.setTargetFragment(ReportListFragment.this, FRAGMENT_HELP_TAG_RESULT_CODE);
            }
        });
    }

    private void checkReportNotificationStatus() {
        // The setting is read from the context and the snackbar is anchored on the root view, so
        // both must be present.
        if (getContext() != null && getView() != null && !SettingUtils.isReportsNotifications(getContext())) {
            Snackbar.make(getView(), R.string.snackbar_info_report_notify_is_off, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_reports, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        reportRecView = v.findViewById(R.id.reports_recview);
        emptyViewContainer = v.findViewById(R.id.listview_empty_view);

        // The two views must be looked up before this call, because populateReportList uses both
        // of them.
        populateReportList();
        configureActionBar();
        checkReportNotificationStatus();
    }

    private void configureActionBar() {
        ensureActionbar(actionBar -> {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            if (SettingUtils.isFreeVersion(getContext())) {
                actionBar.setTitle(R.string.title_weekly_reports);
            } else {
                actionBar.setTitle(R.string.weekly_report_week_summary);
            }
        });
    }

    private void populateReportList() {
        reportRecView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each report type maps to a screen that gets the report id as an int extra: types 0 and 2
        // share the balance screen, 3 opens the KTL screen, and 1 opens the progress screen only
        // once the Flitz questionnaire is finished. Any other type throws IllegalArgumentException
        // when tapped, so a new type needs its own case here.
        adapter = new WeeklyReportAdapter(getContext(), weeklyReport -> {
            Intent intent;
            switch (weeklyReport.reportType) {
                // for new types of reports just add another case and use a different fitting activity
                case 0:
                case 2:
                    intent = new Intent(getActivity(), ReportBalanceActivity.class);
                    intent.putExtra("INTENT_EXTRA_INT_REPORT_ID", weeklyReport.id.intValue());
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(getActivity(), ReportKtlActivity.class);
                    intent.putExtra("INTENT_EXTRA_INT_REPORT_ID", weeklyReport.id.intValue());
                    startActivity(intent);
                    break;
                case 1:
                    // Without a context the finished state cannot be read, so the dialog path is
                    // taken.
                    if (getContext() == null || !SettingUtils.hasFinishedFlitzQuestionnaireFully(getContext())) {
                        showErrorDialogFlitzNotFinished();
                    } else {
                        intent = new Intent(getActivity(), ReportProgressActivity.class);
                        intent.putExtra("INTENT_EXTRA_INT_REPORT_ID", weeklyReport.id.intValue());
                        startActivity(intent);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown report type '" + weeklyReport.reportType + "'");
            }
        });
        reportRecView.setAdapter(adapter);

        // swapData accepts null, which the adapter reports as zero items; visibility only changes
        // once a list has arrived, and until then the layout's own defaults stay.
        adapter.swapData(reports);
        if (reports != null) {
            reportRecView.setVisibility(reports.size() > 0 ? View.VISIBLE : View.GONE);
            emptyViewContainer.setVisibility(reports.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void showErrorDialogFlitzNotFinished() {
        // The positive button sends the user to the Flitz setup start screen, and cancel only
        // closes the dialog.
        ensureContext(context -> new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_not_done_title)
                .setMessage(R.string.flitz_not_done_msg)
                .setPositiveButton(R.string.flitz_not_done_open, (di, i) -> {
                    openFragment(FlitzSetupStartFragment.newInstance());
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show()
        );
    }

}
