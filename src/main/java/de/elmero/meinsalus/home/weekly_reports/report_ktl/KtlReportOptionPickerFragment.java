/*
 * Lets the user pick a KTL report option and set how many times it was used, then hands the result
 * to the host ReportKtlActivity. With no argument, it observes all options from the view model,
 * drops those the activity already holds, and lists the rest. Tapping a row creates a
 * KtlReportOptionCount and switches the same layout into a count picker. An option passed through
 * newEditInstance opens the count picker directly. Saving calls the activity's addReport and then
 * its back handling, which pops this fragment.
 */
package de.elmero.meinsalus.home.weekly_reports.report_ktl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.app_config.view.KtlReportOptionViewModel;

import java.util.ArrayList;
import java.util.List;

public class KtlReportOptionPickerFragment extends Fragment {

    /**
     * Argument key under which newEditInstance stores the option being edited; its presence in
     * onCreate selects edit mode.
     */
    private static final String BUNDLE_OPTION = "BUNDLE_OPTION";

    /**
     * Options still available to pick. It is rebuilt on each view-model emission and stays null
     * until the first one arrives.
     */
    private List<KtlReportOption> options;
    /**
     * The option whose count is being set. When it is non-null the count picker is shown, and
     * every amount change is made on this object.
     */
    private KtlReportOptionCount addingOption;
    /**
     * Created only in list mode in onCreateView, so observer emissions that arrive before the view
     * exists skip the swap.
     */
    private KtlReportOptionAdapter adapter;

    public KtlReportOptionPickerFragment() {
    }

    public static KtlReportOptionPickerFragment newInstance() {
        return new KtlReportOptionPickerFragment();
    }

    /**
     * Opens the fragment straight in count-picker mode for an option that is already in the
     * report.
     */
    public static KtlReportOptionPickerFragment newEditInstance(KtlReportOptionCount option) {
        KtlReportOptionPickerFragment fragment = new KtlReportOptionPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_OPTION, option);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Edit mode never loads the option list, because only the count picker is shown.
        if (getArguments() != null && getArguments().containsKey(BUNDLE_OPTION)) {
            addingOption = getArguments().getParcelable(BUNDLE_OPTION);
        } else {
            new ViewModelProvider(this)
                    .get(KtlReportOptionViewModel.class)
                    .getAllOptions(getContext())
                    .observe(this, ktlReportOptions -> {
                        // Each emission replaces the options list. The adapter swap and empty view
                        // only apply once a view exists; onCreateView covers the case where data
                        // arrived first.
                        buildReportOptionsWithoutChosen(ktlReportOptions);

                        if (adapter != null) {
                            adapter.swapData(options);
                        }

                        if (options != null && options.size() == 0) {
                            setEmptyViewVisibility(getView(), true);
                        }
                    });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity only shows the delete item while editing, so addingOption is set here. An
        // amount of zero is what gets passed to addReport for that entry.
        if (item.getItemId() == R.id.delete) {
            addingOption.setAmount(0);
            saveReportOption();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps only options the host activity has not added yet, matched by containsOption. If the
     * host is not a ReportKtlActivity the list stays empty, which leads to the empty view.
     */
    private void buildReportOptionsWithoutChosen(List<KtlReportOption> ktlReportOptions) {
        this.options = new ArrayList<>();

        if (getActivity() == null || !(getActivity() instanceof ReportKtlActivity)) {
            return;
        }

        ReportKtlActivity act = (ReportKtlActivity) getActivity();
        for (KtlReportOption ktlReportOption : ktlReportOptions) {
            if (!containsOption(ktlReportOption, act.getAddedReportOptions())) {
                options.add(ktlReportOption);
            }
        }
    }

    /**
     * Two options count as the same when ktlCode, description and duration are all equal; amount
     * is not compared. For example, the same code with a different duration is still offered.
     */
    private boolean containsOption(KtlReportOption option, List<KtlReportOptionCount> existingOptions) {
        for (KtlReportOption existingOption : existingOptions) {
            if (existingOption.ktlCode.equals(option.ktlCode) &&
                    existingOption.description.equals(option.description) &&
                    existingOption.duration.equals(option.duration)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_ktl_report_option_picker, container, false);

        // A set addingOption means edit mode, so the list is skipped and the picker appears at
        // once.
        if (addingOption != null) {
            setupCountPicker(root);
        } else {

            // Set the adapter
            RecyclerView recyclerView = root.findViewById(R.id.options_rec_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Choosing a row wraps it in a new count object and turns the current view into the
            // picker instead of navigating.
            adapter = new KtlReportOptionAdapter(option -> {
                addingOption = new KtlReportOptionCount(option);
                setupCountPicker(getView());
            });
            recyclerView.setAdapter(adapter);
            adapter.swapData(options);
            if (getContext() != null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            }

            // The save button starts hidden in list mode; updateUseCount shows it once an amount
            // above zero is chosen.
            root.<FloatingActionButton>findViewById(R.id.add_btn).hide();

            if (options != null && options.size() == 0) {
                setEmptyViewVisibility(root, true);
            }
        }

        return root;
    }

    private void setEmptyViewVisibility(View root, boolean visible) {
        if (root == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        root.findViewById(R.id.empty_view_img).setVisibility(visibility);
        root.findViewById(R.id.empty_view_text).setVisibility(visibility);
    }

    /**
     * Turns the layout into the count picker: it hides the list, shows the minus/plus buttons and
     * labels, and wires the add button to save. It returns early when called before a view exists.
     */
    private void setupCountPicker(View root) {
        if (root == null) {
            return;
        }
        root.<FloatingActionButton>findViewById(R.id.add_btn).setOnClickListener(v -> saveReportOption());

        root.findViewById(R.id.options_rec_view).setVisibility(View.GONE);
        View minusIv = root.findViewById(R.id.minus_btn);
        View plusIv = root.findViewById(R.id.plus_btn);
        minusIv.setVisibility(View.VISIBLE);
        plusIv.setVisibility(View.VISIBLE);
        minusIv.setOnClickListener(v -> {
            // The amount is clamped at zero, so pressing minus at 0 leaves it at 0.
            addingOption.setAmount(addingOption.getAmount() > 0 ? addingOption.getAmount() - 1 : 0);
            updateUseCount(getView());
        });
        plusIv.setOnClickListener(v -> {
            addingOption.setAmount(addingOption.getAmount() + 1);
            updateUseCount(getView());
        });

        TextView useCount = root.findViewById(R.id.use_count);
        TextView useCountHint = root.findViewById(R.id.use_count_hint);
        useCount.setVisibility(View.VISIBLE);
        useCountHint.setVisibility(View.VISIBLE);
        // The hint fills the option's description into the format string.
        useCountHint.setText(String.format(getString(R.string.weekly_report_ktl_use_count_hint), addingOption.description));

        updateUseCount(root);
    }

    /**
     * Does nothing unless hosted by ReportKtlActivity. The activity's addReport merges the option,
     * and its onBackPressed clears the adding flags before popping this fragment off the back
     * stack.
     */
    private void saveReportOption() {
        if (getActivity() == null || !(getActivity() instanceof ReportKtlActivity)) {
            return;
        }
        ReportKtlActivity act = (ReportKtlActivity) getActivity();
        act.addReport(addingOption);
        act.onBackPressed();
    }

    private void updateUseCount(View root) {
        if (root == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.use_count))
                .setText(String.format(getString(R.string.weekly_report_ktl_use_count_short), addingOption.getAmount()));

        FloatingActionButton addBtn = root.findViewById(R.id.add_btn);
        // The add button is only shown for positive amounts. Setting a count of zero for an
        // existing entry goes through the delete menu item instead.
        if (addingOption.getAmount() > 0) {
            addBtn.show();
        } else {
            addBtn.hide();
        }
    }
}
