/*
 * Runs the weekly progress report, in which each question asks the user to link a goal, describe
 * what was done for it and rate progress on a seek bar. When report data arrives, the activity
 * builds the Report and seeds the static selectedGoals map from the question titles. It then
 * observes the goal list from FlitzViewModel so those seeds can be swapped for loaded Goal
 * objects, and titles with no loaded match are added as custom goals. The nested adapter creates
 * one ReportProgressFragment per page. Each fragment writes its question through saveAll, opens
 * the goal-list and delete dialogs with request codes 123 and 456, and asks the activity to
 * recheck the send button after changes.
 */
package de.elmero.meinsalus.home.weekly_reports.report_progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.utils.FileUtils;
import de.elmero.meinsalus.home.weekly_reports.AbstractReportActivity;
import de.elmero.meinsalus.home.weekly_reports.ReportFragment;
import de.elmero.meinsalus.home.weekly_reports.model.IQuestion;
import de.elmero.meinsalus.home.weekly_reports.model.Report;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragment;
import de.elmero.meinsalus.widget.goals.MeinSalusGoalListDialogFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportProgressActivity extends AbstractReportActivity {

	private static final    String                      LOG_TAG                              = ReportProgressActivity.class
			                                                                                   .getSimpleName();
	private static final    String                      COLUMN_GOAL_COUNT                    = "GOAL_COUNT";
	public static final     int                         MAX_REPORT_COUNT                     = 5;
	private                 int                         mCurrentGoalCount                    = 0;
	/**
	 * Seek bar steps are tenths of the stored rating: progress 7 is saved as rating 70 and shown
	 * as "70 %", while a stored rating of 45 loads back as progress 4 because of integer division.
	 */
	private static final    int                         SEEK_BAR_MULTIPLIER                  = 10;
	/**
	 * Holds the goals delivered by the view model, extended in onGoalsLoaded with custom entries
	 * for report titles not found among them.
	 */
	private                 List<Goal>                  goals                                = new ArrayList<>();
	/**
	 * Collects question titles from the report until onGoalsLoaded removes those matching a loaded
	 * goal; whatever is left becomes a custom goal, and the list is then emptied.
	 */
	private                 List<String>                previouslyUsedGoals                  = new ArrayList<>();
	/**
	 * Keyed by question position. Being static, it is shared by every fragment and outlives this
	 * activity instance, which is why onCreate clears it. Fragments pass it to the goal-list
	 * dialog as the goals already chosen.
	 */
	private static          SparseArray<Goal>           selectedGoals                        = new SparseArray<>();
	/**
	 * Cached adapter, reused by getSectionsPagerAdapter unless a rebuild is forced.
	 */
	private                 ProgressReportSectionsPagerAdapter mProgressReportSectionsPagerAdapter  = null;
	private static final    String                      SAVED_INSTANCE_STATE_KEY_REPORT      = "SAVED_INSTANCE_STATE_KEY_REPORT";


	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		requestHelpMenu("therapy_progress");

		// On recreation, the report parcelled by onSaveInstanceState is restored and a new pager
		// adapter is created.
		if( savedInstanceState != null ){
			mReport = savedInstanceState.getParcelable(SAVED_INSTANCE_STATE_KEY_REPORT);
			mProgressReportSectionsPagerAdapter = (ProgressReportSectionsPagerAdapter) getSectionsPagerAdapter(true);
		}


		// Runs after any restore, so goal selections left from an earlier instance are dropped;
		// loadGoals refills the map when report data arrives.
		selectedGoals.clear();
	}


	@Override
	protected void onSaveInstanceState( Bundle outState ){
		// The report is only saved once it has been loaded, since it stays null before that.
		if( mReport != null ){ outState.putParcelable(SAVED_INSTANCE_STATE_KEY_REPORT, mReport); }

		super.onSaveInstanceState(outState);
	}


	/**
	 * Seeds selectedGoals with placeholder Goals that carry only the title text of each titled
	 * question, then starts observing the goal list; onGoalsLoaded runs on each emission.
	 */
	private void loadGoals(){
		int i = 0;
		for( IQuestion question : mReport.getQuestions() ){
			String qTitle = question.getTitle();
			if( qTitle != null && !qTitle.isEmpty() ){
				previouslyUsedGoals.add(question.getTitle());
				Goal goal = new Goal();
				goal.setText(qTitle);
				selectedGoals.put(i, goal);
			}

			// Incremented for untitled questions too, so each key is the question's index, the
			// same number fragments use as mQuestionNumber, not a count of titled questions.
			i++;
		}

		new ViewModelProvider(this)
				.get(FlitzViewModel.class)
				.getAllHighestImportanceGoals(this)
				.observe(this, this::onGoalsLoaded);
	}


	/**
	 * Replaces placeholder selections with the loaded Goal whose text matches. For example, with
	 * report titles A and B and loaded goals A and C, the entry for A now points to the loaded A,
	 * and B is appended to goals as a custom goal with id -1.
	 */
	private void onGoalsLoaded( List<Goal> goals ){
		this.goals = goals;

		for( Goal goal : goals ){
			// remove(Object) drops only one occurrence, so it is repeated until a title used by
			// several questions leaves no entry here.
			while( previouslyUsedGoals.remove(goal.getText()) ){}

			for( int i = 0; i < selectedGoals.size(); i++ ){
				int key = selectedGoals.keyAt(i);
				Goal selected = selectedGoals.get(key);
				if( selected != null && selected.getText().equals(goal.getText()) ){
					selectedGoals.put(key, goal);
				}
			}
		}

		// goals used in the report that no longer exist are added as custom goals
		for( String prevText : previouslyUsedGoals ){
			Goal g = new Goal();
			g.setId(-1);
			g.setText(prevText);
			g.setCustom(true);
			goals.add(g);
		}
		// Cleared so that a later emission of the observed data does not append the same custom
		// goals again.
		previouslyUsedGoals.clear();

	}


	/**
	 * @see AbstractReportActivity#onWeeklyReportDataLoaded(WeeklyReport)
	 */
	@Override
	protected void onWeeklyReportDataLoaded( WeeklyReport weeklyReport ){
		Context ctx = this;

		JSONObject reportContent = weeklyReport.reportContent;
		// A report with no stored content gets the progress-report template from FileUtils for the
		// version it returns.
		if( reportContent == null ){
			int remoteReportVersion = FileUtils.getProgressReportVersion(ctx);
			weeklyReport.reportContent = FileUtils.getProgressReport(ctx, remoteReportVersion);
		}

		// mReport must exist before loadGoals, which reads its questions, and before the view
		// setup calls that follow.
		mReport = new Report(weeklyReport);
		loadGoals();

		setupReportQuestionDots(0);
		setupReportView(0);
		checkShowSendButton();
		// The pager opens at the first unanswered question.
		setupViewPager(getFirstUnAnsweredQuestionPosition(), mReport.getType());

		handleReportStatus();
	}


	@Override
	protected SectionsPagerAdapter getSectionsPagerAdapter( boolean force ){
		// Creates a new adapter when none exists or when force is true; otherwise the cached one
		// is returned.
		if( mProgressReportSectionsPagerAdapter == null || force ){
			mProgressReportSectionsPagerAdapter = new ProgressReportSectionsPagerAdapter(
					getSupportFragmentManager());
		}

		return mProgressReportSectionsPagerAdapter;
	}


	public class ProgressReportSectionsPagerAdapter extends SectionsPagerAdapter {

		public ProgressReportSectionsPagerAdapter(
				FragmentManager fragmentManager
		){
			super(fragmentManager);
		}


		/**
		 * @see AbstractReportActivity.SectionsPagerAdapter#getReportFragmentInstance(int)
		 */
		@Override
		protected ReportFragment getReportFragmentInstance( int position ){
			// The position becomes the fragment's question number, which serves as its key in
			// selectedGoals and drives the last-page check that hides the next button.
			final ReportFragment fragment = ReportProgressFragment.newInstance(position);
			return fragment;
		}

	}


	/**
	 * One page of the report, bound to one question; edits to the text, the seek bar and the goal
	 * are written into mQuestion through saveAll.
	 */
	public static class ReportProgressFragment
			extends ReportFragment
			implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
					   TextWatcher {

		/** The fragment argument representing the section number for a fragment. */
		private static final String        ARG_QUESTION_NUMBER             = "ARG_QUESTION_NUMBER";
		private static final String        ARG_GOAL_TITLE                  = "ARG_GOAL_TITLE";
		private              Button        btnChooseGoal;
		private              ImageView     btDeleteNonExistingGoal;
		private              TextView      tvHint;
		private              EditText      etDescToAchieveGoal;
		private              SeekBar       sbProgress;
		private              TextView      tvPercent;
		private              TextView      tvError;
		private              ImageButton   btnNext;
		private              View          vButtonBar;
		/**
		 * Stays -1 until onCreate reads the page position from the arguments.
		 */
		private              int           mQuestionNumber                 = -1;

		private              MeinSalusAlertDialogFragment   mMeinSalusAlertDialogFragment;
		private              MeinSalusGoalListDialogFragment mMeinSalusGoalListDialogFragment;
		/**
		 * Set in onAttach and again in onActivityCreated; a failed cast is only logged and leaves
		 * the field unchanged.
		 */
		private              ReportProgressActivity         reportActivity;


		@Override
		public void onAttach( Context context ){
			super.onAttach(context);

			try {
				reportActivity = (ReportProgressActivity) context;
			} catch( ClassCastException e ){
				Log.e(LOG_TAG,
						ReportProgressFragment.class.getSimpleName() + " can only be attached to " + ReportProgressActivity.class
								.getSimpleName() );
			}
		}


		@Override
		public void onActivityCreated( Bundle savedInstanceState ){
			super.onActivityCreated(savedInstanceState);

			try {
				// Repeats the cast from onAttach, this time using getActivity().
				reportActivity = (ReportProgressActivity) getActivity();
			} catch( ClassCastException e ){
				Log.e(LOG_TAG,
						ReportProgressFragment.class.getSimpleName() + " can only be attached to " + ReportProgressActivity.class
								.getSimpleName() );
			}
		}


		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static ReportProgressFragment newInstance( int sectionNumber ){
			ReportProgressFragment fragment = new ReportProgressFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_QUESTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}


		@Override
		public void onCreate( Bundle savedInstanceState ){
			super.onCreate(savedInstanceState);
			final Bundle arguments = getArguments();
			// The arguments come from newInstance, which always sets the question number.
			mQuestionNumber = arguments.getInt(ARG_QUESTION_NUMBER);

			// Both dialogs are created once per fragment and reused on every click.
			mMeinSalusGoalListDialogFragment = MeinSalusGoalListDialogFragment.newInstance(
					R.string.goal,
					R.string.goal_description,
					R.string.btn_ok,
					R.string.btn_cancel );

			mMeinSalusAlertDialogFragment = MeinSalusAlertDialogFragment.newInstance(
					R.string.goal_deleted,
					R.string.goal_deleted_description_arg,
					R.string.action_delete_goal,
					R.string.btn_cancel );
		}


		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
			View    rootView = inflater.inflate(R.layout.fragment_report_progress, container, false);

			btnChooseGoal = rootView.findViewById(R.id.btn_choose_goal);
			btDeleteNonExistingGoal = rootView.findViewById(R.id.iv_btn_remove_goal);
			tvHint = rootView.findViewById(R.id.tv_hint);
			etDescToAchieveGoal = rootView.findViewById(R.id.et_activties_to_achieve_goal);
			sbProgress = rootView.findViewById(R.id.sb_progress);
			tvPercent = rootView.findViewById(R.id.tv_percent);
			tvError = rootView.findViewById(R.id.tv_error);
			tvError.setVisibility(View.INVISIBLE);
			btnNext = rootView.findViewById(R.id.btn_next);
			vButtonBar = rootView.findViewById(R.id.rl_button_bar);

			// A locked report hides the button bar and disables every input, leaving the stored
			// values visible.
			if( mReportLocked ){ vButtonBar.setVisibility(View.INVISIBLE); }

			sbProgress.setEnabled(!mReportLocked);
			etDescToAchieveGoal.setEnabled(!mReportLocked);
			btnChooseGoal.setEnabled(!mReportLocked);
			btDeleteNonExistingGoal.setEnabled(!mReportLocked);

			sbProgress.setOnSeekBarChangeListener(this);

			// Fields are filled before the text listener is attached, so setting the stored answer
			// does not trigger afterTextChanged. The seek bar listener is already attached, but it
			// only saves on changes made by the user.
			fillFormFields();

			etDescToAchieveGoal.addTextChangedListener(this);
			btDeleteNonExistingGoal.setOnClickListener(this);
			btnChooseGoal.setOnClickListener(this);
			tvPercent.setOnClickListener(this);
			btnNext.setOnClickListener(this);
			// The last page, at position count - 1, shows no next button.
			if( (reportActivity.mProgressReportSectionsPagerAdapter.getCount() - 1) == mQuestionNumber ){
				btnNext.setVisibility(View.INVISIBLE);
			}

			return rootView;
		}


		private void fillFormFields(){
			etDescToAchieveGoal.setText(mQuestion.getAnswer());
			int answerRating = mQuestion.getRating();

			// A cleared rating of -1 gives -1 / 10 = 0, because Java division truncates toward
			// zero, so the seek bar starts at 0.
			int curSeekBarProgression = answerRating / SEEK_BAR_MULTIPLIER;
			sbProgress.setProgress(curSeekBarProgression);

			// Without a title, the goal button keeps the text it had from the layout.
			if( mQuestion.getTitle() != null && !mQuestion.getTitle().isEmpty() ){
				btnChooseGoal.setText(String.format("%s: %s",
						getString(R.string.goal),
						mQuestion.getTitle()));
			}

			checkShowDeleteButton();
			reportActivity.checkShowSendButton();
		}


		private void checkShowDeleteButton(){
			// The delete button is shown whenever any goal title is linked to the question.
			if( mQuestion.getTitle() != null && !mQuestion.getTitle().isEmpty() ){
				btDeleteNonExistingGoal.setVisibility(View.VISIBLE);
			} else {
				btDeleteNonExistingGoal.setVisibility(View.GONE);
			}
		}


		@Override
		public void onActivityResult( int requestCode, int resultCode, Intent data ){

			// 123 is the goal-list dialog result and 456 the delete confirmation; both are set as
			// target request codes in onClick.
			if( requestCode == 123 ){
				if( resultCode == Activity.RESULT_OK && data != null && data
						.hasExtra("INTENT_EXTRA_DATA_GOAL") ){

					Goal goal = data.getParcelableExtra("INTENT_EXTRA_DATA_GOAL");
					// Storing the goal under this page's position lets the goal-list dialog treat
					// it as already selected on every page.
					selectedGoals.put(mQuestionNumber, goal);
					mQuestion.setTitle(goal.getText());

					btnChooseGoal.setText(String.format("%s: %s",
							getString(R.string.goal),
							mQuestion.getTitle()));
				}
				// These steps run even when the dialog was cancelled, which re-saves the current
				// field values.
				checkShowDeleteButton();
				saveAll();

			} else if( requestCode == 456 ){
				if( resultCode == Activity.RESULT_OK ){
					deleteRemovedGoalFromReport();
				}

				saveAll();

			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}


		/**
		 * Clears the question in the report through the activity, then removes this page's
		 * selection and resets its question, its views and the delete button.
		 */
		private void deleteRemovedGoalFromReport(){
			reportActivity.deleteRemovedGoalFromReport(mQuestionNumber);
			selectedGoals.remove(mQuestionNumber);
			clearQuestion();
			clearFields();
			checkShowDeleteButton();
		}


		private void clearFields(){
			btnChooseGoal.setText(R.string.btn_todo_link_goal);
			etDescToAchieveGoal.setText("");
			sbProgress.setProgress(0);
		}


		private void clearQuestion(){
			mQuestion.setTitle("");
			mQuestion.setAnswer("");
			// -1 marks a missing rating; fillFormFields maps it to seek bar progress 0.
			mQuestion.setRating(-1);
		}


		@Override
		public void onClick( View view ){
			switch( view.getId() ){
				case R.id.btn_choose_goal:
					tvError.setVisibility(View.INVISIBLE);
					// Passing the shared map tells the dialog which goals other pages have already
					// chosen.
					mMeinSalusGoalListDialogFragment.setAlreadySelectedGoals(selectedGoals);
					mMeinSalusGoalListDialogFragment.setTargetFragment(ReportProgressFragment.this, 123);
					mMeinSalusGoalListDialogFragment.show(getFragmentManager(), "goal-list");
					break;

				case R.id.iv_btn_remove_goal:
					tvError.setVisibility(View.INVISIBLE);
					mMeinSalusAlertDialogFragment.setTargetFragment(ReportProgressFragment.this, 456);
					mMeinSalusAlertDialogFragment.show(getFragmentManager(), "goal-delete");
					break;

				case R.id.btn_next:
					validateAnswer();
					break;

				case R.id.tv_percent:
					// Tapping the percentage only shows a hint to use the seek bar, and only while
					// the report can be edited.
					if( !mReportLocked ){
						Toast.makeText(getContext(), R.string.hint_report_progress_move_seekbar, Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}

			// The send button is rechecked after every click, including the goal and delete clicks
			// whose dialogs have not returned yet.
			reportActivity.checkShowSendButton();
		}


		/**
		 * Validates the current answer. If needed sets an error message.
		 */
		private void validateAnswer(){
			// A complete answer moves on through the activity. Otherwise only the first missing
			// part is reported, the goal before the text; if both are set but isAnswered still
			// fails, no error is shown.
			if( mQuestion.isAnswered() ){
				reportActivity.onQuestionAnswered();
			} else {
				if( mQuestion.getTitle() == null || mQuestion.getTitle().isEmpty() ){
					tvError.setText(R.string.error_report_progress_choose_goal);
					tvError.setVisibility(View.VISIBLE);
				} else if( mQuestion.getAnswer() == null || mQuestion.getAnswer().isEmpty() ){
					tvError.setText(R.string.error_report_progress_fill_text);
					tvError.setVisibility(View.VISIBLE);
				}

			}
		}


		@Override
		public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ){
			if( seekBar.getId() == sbProgress.getId() ){
				// Shows the rating rather than the raw step, padded to two digits: progress 5
				// gives "50 %" and progress 0 gives " 0 %".
				tvPercent.setText(String.format(Locale.getDefault(), "%2d %%",
						progress * SEEK_BAR_MULTIPLIER));

				// Changes made in code, such as those from fillFormFields or clearFields, only
				// update the label and are not saved.
				if( fromUser ){
					saveAll();
				}

			}
		}


		@Override
		public void onStartTrackingTouch( SeekBar seekBar ){}

		@Override
		public void onStopTrackingTouch( SeekBar seekBar ){}

		@Override
		public void beforeTextChanged( CharSequence charSequence, int start, int count, int after ){}

		@Override
		public void onTextChanged( CharSequence charSequence, int start, int before, int count ){}


		@Override
		public void afterTextChanged( Editable s ){
			// The error is hidden once some text exists, but every change, including clearing the
			// text, is saved.
			if( s != null && s.length() > 0 ){
				tvError.setVisibility(View.INVISIBLE);
			}

			saveAll();
		}


		/**
		 * @see ReportFragment#saveAll()
		 */
		@Override
		public void saveAll(){
			// Both values are written on every call, so a text edit also stores the current seek
			// bar value; progress 3 is stored as rating 30.
			mQuestion.setAnswer(etDescToAchieveGoal.getText().toString());
			mQuestion.setRating(sbProgress.getProgress() * SEEK_BAR_MULTIPLIER);

			reportActivity.checkShowSendButton();
		}

	}


	/**
	 * Called by a fragment with its question number. It clears that question in mReport and then
	 * calls the base saveAll with -1.
	 */
	public void deleteRemovedGoalFromReport( int position ){
		mReport.getQuestions().get(position).clear();
		saveAll(-1);
	}


}
