/*
 * Runs the balance questionnaire, one question per pager page, where each question is rated on a
 * four-smiley scale or marked not applicable. When the weekly report data arrives, missing content
 * is filled from a bundled template and wrapped in a Report, which is also parcelled into the
 * saved instance state. The template is chosen by report type and, for any type other than 0, by
 * whether the week is even. Each page fragment writes its rating straight into the shared question
 * object. It then calls the activity's onQuestionAnswered and checkShowSendButton.
 */
package de.elmero.meinsalus.home.weekly_reports.report_balance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.utils.FileUtils;
import de.elmero.meinsalus.home.weekly_reports.AbstractReportActivity;
import de.elmero.meinsalus.home.weekly_reports.ReportFragment;
import de.elmero.meinsalus.home.weekly_reports.model.IQuestion;
import de.elmero.meinsalus.home.weekly_reports.model.Report;

import java.util.Calendar;

/**
 * Activity to fill in Balance questionnaire.
 * Can handle "Bilanz" for regular and free users
 *
 */

public class ReportBalanceActivity extends AbstractReportActivity {

    private static final String LOG_TAG = ReportBalanceActivity.class.getSimpleName();

    /**
     * Bundle key under which the current Report is parcelled across activity recreation.
     */
    private static final String SAVED_INSTANCE_STATE_KEY_REPORT = "SAVED_INSTANCE_STATE_KEY_REPORT";

    private ReportBalanceSectionsPagerAdapter mReportBalanceSectionsPagerAdapter = null;

    /*
    Life cycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mReport is restored before super.onCreate runs, so it is already set while the base
        // class creates the activity.
        if(savedInstanceState != null) {
            mReport = savedInstanceState.getParcelable(SAVED_INSTANCE_STATE_KEY_REPORT);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Nothing is stored before a report has loaded, so on restore onCreate then leaves mReport
        // unset.
        if(mReport != null) {
            outState.putParcelable(SAVED_INSTANCE_STATE_KEY_REPORT, mReport);
        }

        super.onSaveInstanceState(outState);
    }

    /*
    Report data
     */

    @Override
    protected void onWeeklyReportDataLoaded(WeeklyReport weeklyReport) {

        // A template is only loaded when the stored report has no content yet; existing content,
        // including given answers, is kept as is.
        if(weeklyReport.reportContent == null) {
            if (weeklyReport.reportType == 0) {
                weeklyReport.reportContent = FileUtils.getBalanceReport(this, FileUtils.getWeeklyReportVersion(this));
            } else {
                //extract report type from time
                boolean even = weeklyReport.fromTime.get(Calendar.WEEK_OF_YEAR) % 2 == 0;
                weeklyReport.reportContent = FileUtils.getBalanceReportForFreeUser(this, FileUtils.getWeeklyReportVersionForFreeUser(this, even), even);
            }
        }
        // Built from the loaded data, this replaces any Report restored from the saved state in
        // onCreate.
        mReport = new Report(weeklyReport);

        setupReportQuestionDots(0);
        setupReportView(0);

        checkShowSendButton();
        // The pager opens at the first question that has no answer yet rather than at the start.
        setupViewPager(getFirstUnAnsweredQuestionPosition(), mReport.getType());
        handleReportStatus();
    }

    @Override
    protected AbstractReportActivity.SectionsPagerAdapter getSectionsPagerAdapter(boolean newInstance) {

        // The adapter is cached; passing newInstance = true forces a fresh one bound to the
        // current support fragment manager.
        if (mReportBalanceSectionsPagerAdapter == null || newInstance) {
            mReportBalanceSectionsPagerAdapter = new ReportBalanceSectionsPagerAdapter(getSupportFragmentManager());
        }
        return mReportBalanceSectionsPagerAdapter;
    }

    /*
    Inner classes
     */

    public static class ReportBalanceFragment extends ReportFragment implements View.OnClickListener {

        /**
         * Bundle key for the pager position handed to newInstance.
         */
        private static final String ARG_QUESTION_NUMBER = "ARG_QUESTION_NUMBER";

        /**
         * Index i holds the radio button for stored rating i + 1, so rating 1 is smileys[0] and
         * rating 4 is smileys[3].
         */
        private RadioButton smileys[] = new RadioButton[4];
        private View rlUnhappy, rlSemiUnhappy, rlSemiHappy, rlHappy;
        private CheckBox chbNotApplicable;
        private TextView tvQuestion;
        private TextView tvHint;
        private LinearLayout rgRatings;
        private ReportBalanceActivity reportBalanceActivity;
        private View vHintLayout;

        /**
         * Array indices into smileys, always one below the rating value written to the question.
         */
        private static final int UNHAPPY = 0;
        private static final int SEMI_UNHAPPY = 1;
        private static final int SEMI_HAPPY = 2;
        private static final int HAPPY = 3;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // If the host is another activity the cast fails and only an error is logged, leaving
            // reportBalanceActivity unchanged.
            try {
                reportBalanceActivity = (ReportBalanceActivity) context;
            } catch (ClassCastException cre) {
                Log.e(LOG_TAG, ReportBalanceFragment.class.getSimpleName() + " can only be attached to "
                        + ReportBalanceActivity.class.getSimpleName());
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            try {
                // The host reference is taken again once the activity is created, from getActivity
                // rather than the attach context.
                reportBalanceActivity = (ReportBalanceActivity) getActivity();
            } catch (ClassCastException cre) {
                Log.e(LOG_TAG, ReportBalanceFragment.class.getSimpleName() + " can only be attached to "
                        + ReportBalanceActivity.class.getSimpleName());
            }
        }


        /**
         * The position goes into the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        public static ReportBalanceFragment newInstance(int sectionNumber) {

            ReportBalanceFragment fragment = new ReportBalanceFragment();
            // put in bundle
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_QUESTION_NUMBER, sectionNumber);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Must be called before onCreateView and onStart, since both read mQuestion and
         * mReportLocked.
         */
        @Override
        public void setQuestion(IQuestion question, boolean reportLocked) {
            mQuestion = question;
            mReportLocked = reportLocked;
        }

        @Override
        public void saveAll() {
            // Nothing to be saved atm
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_report_balance, container, false);

            tvQuestion = rootView.findViewById(R.id.tv_question);
            tvHint = rootView.findViewById(R.id.tv_hint);
            chbNotApplicable = rootView.findViewById(R.id.chb_not_applicable);
            vHintLayout = rootView.findViewById(R.id.ll_hint);

            rgRatings = rootView.findViewById(R.id.rg_ratings);

            smileys[UNHAPPY] = rootView.findViewById(R.id.rb_unhappy);
            smileys[SEMI_UNHAPPY] = rootView.findViewById(R.id.rb_semi_unhappy);
            smileys[SEMI_HAPPY] = rootView.findViewById(R.id.rb_semi_happy);
            smileys[HAPPY] = rootView.findViewById(R.id.rb_happy);

            rlHappy = rootView.findViewById(R.id.rl_happy);
            rlSemiHappy = rootView.findViewById(R.id.rl_semi_happy);
            rlSemiUnhappy = rootView.findViewById(R.id.rl_semi_unhappy);
            rlUnhappy = rootView.findViewById(R.id.rl_unhappy);


            // Click listeners are attached only to an unlocked report; a locked report gets no
            // listeners, and the controls are also disabled below.
            if(!mReportLocked) {
                for (RadioButton smiley : smileys) {
                    smiley.setOnClickListener(this);
                }
                rlHappy.setOnClickListener(this);
                rlSemiHappy.setOnClickListener(this);
                rlSemiUnhappy.setOnClickListener(this);
                rlUnhappy.setOnClickListener(this);

                chbNotApplicable.setOnClickListener(this);
            }
            // The enabled state is set in both cases, so locked controls appear greyed out as well
            // as inert.
            for (RadioButton smiley : smileys) {
                smiley.setEnabled(!mReportLocked);
            }
            chbNotApplicable.setEnabled(!mReportLocked);
            rgRatings.setEnabled(!mReportLocked);

            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Question state is applied in onStart, so each time the page starts its controls are
            // set again from mQuestion.
            tvQuestion.setText(mQuestion.getTitle());
            // The hint is shown only for optional questions; INVISIBLE rather than GONE keeps its
            // space so the layout does not shift between pages.
            if (mQuestion.isOptional()) {
                vHintLayout.setVisibility(View.VISIBLE);
                tvHint.setText(mQuestion.getHint());
            } else {
                vHintLayout.setVisibility(View.INVISIBLE);
            }

            // Rating 0 checks the not-applicable box, 1 to 4 check smileys[rating - 1] (3 checks
            // smileys[2], semi happy), and any other value such as -1 clears every smiley.
            switch (mQuestion.getRating()) {
                case 0:
                    chbNotApplicable.setChecked(true);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    smileys[mQuestion.getRating() - 1].setChecked(true);
                    break;

                default:
                    clearRadioButtons();
                    break;
            }
        }

        /*
        OnClickListener
         */

        public void onClick(View v) {

            // ratings: -1 = not rated, 0 = not applicable, 1..4 = unhappy..happy
            switch (v.getId()) {
                // A tap on a row checks its radio button and then falls through to that button's
                // case. Tapping the row or the button itself therefore ends in the same state.
                case R.id.rl_unhappy:
                    smileys[0].setChecked(true);
                case R.id.rb_unhappy:
                    // The radios sit in a LinearLayout rather than a RadioGroup, so the other
                    // three must be unchecked by hand.
                    clearRadioButtonsExcept(R.id.rb_unhappy);
                    mQuestion.setRating(1);
                    chbNotApplicable.setChecked(false);
                    break;
                case R.id.rl_semi_unhappy:
                    smileys[1].setChecked(true);
                case R.id.rb_semi_unhappy:
                    clearRadioButtonsExcept(R.id.rb_semi_unhappy);
                    mQuestion.setRating(2);
                    chbNotApplicable.setChecked(false);
                    break;
                case R.id.rl_semi_happy:
                    smileys[2].setChecked(true);
                case R.id.rb_semi_happy:
                    clearRadioButtonsExcept(R.id.rb_semi_happy);
                    mQuestion.setRating(3);
                    chbNotApplicable.setChecked(false);
                    break;
                case R.id.rl_happy:
                    smileys[3].setChecked(true);
                case R.id.rb_happy:
                    clearRadioButtonsExcept(R.id.rb_happy);
                    mQuestion.setRating(4);
                    chbNotApplicable.setChecked(false);
                    break;
                // Checking the box stores 0 and clears all smileys; unchecking it stores -1, which
                // marks the question as not rated again.
                case R.id.chb_not_applicable:
                    if (chbNotApplicable.isChecked()) {
                        mQuestion.setRating(0);
                        clearRadioButtons();
                    } else mQuestion.setRating(-1);
                    break;
                default:
                    break;
            }

            // Any rating but -1, including 0 for not applicable, counts as answered. The send
            // button is rechecked on every click, including after unchecking.
            if (mQuestion.getRating() != -1) {
                //question answered successfully
                reportBalanceActivity.onQuestionAnswered();
            }

            reportBalanceActivity.checkShowSendButton();
        }

        private void clearRadioButtons() {
            for (RadioButton smiley : smileys) {
                smiley.setChecked(false);
            }
        }

        /**
         * Compares view ids, so it relies on the four radio buttons having distinct ids.
         */
        private void clearRadioButtonsExcept(int visibleId) {
            for (RadioButton smiley : smileys) {
                if (smiley.getId() != visibleId) smiley.setChecked(false);
            }
        }
    }

    /**
     * Creates a fresh ReportBalanceFragment for each pager position it is asked for.
     */
    public class ReportBalanceSectionsPagerAdapter extends AbstractReportActivity.SectionsPagerAdapter {
        public ReportBalanceSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected ReportFragment getReportFragmentInstance(int position) {
            return ReportBalanceFragment.newInstance(position);
        }
    }
}
