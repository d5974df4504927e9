package de.elmero.meinsalus.home.weekly_reports;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportRepository;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportsViewModel;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.BaseSalusActivity;
import de.elmero.meinsalus.home.weekly_reports.model.IQuestion;
import de.elmero.meinsalus.home.weekly_reports.model.Report;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragmentForActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for one weekly report, shown as one pager page per question. Subclasses supply the
 * pager adapter and build mReport in onWeeklyReportDataLoaded. Type 2 is the free weekly report.
 * Status 0/1 means open (1 = all answered), 2 means sent, -1 means missed, 4 means a missed free
 * report, and 99 means error.
 */
public abstract class AbstractReportActivity extends BaseSalusActivity
																		 implements View.OnClickListener, ViewPager.OnPageChangeListener, MeinSalusAlertDialogFragmentForActivity.OnDialogResultListener{
	
	private static final String LOG_TAG = AbstractReportActivity.class.getSimpleName();
	protected static final int DIALOG_SEND_HINT = 1;
	protected static final int DIALOG_HELP_HINT = 2;
	protected static final String FRAGMENT_SEND_HINT_TAG = "FRAGMENT_SEND_HINT_TAG";
	public static final String INTENT_EXTRA_INT_REPORT_ID = "INTENT_EXTRA_INT_REPORT_ID";
	public static final int LOADER_REPORT = 1;
	
	public static final int FREE_WEEKLY_REPORT_POINTS_SHOW_HELP_LIMIT = 20; //if the accumulated rating of a free report is at most this value, the help hint is shown
	
	protected static DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
	
	/**
	 * Report
	 **/
	protected Report mReport;
	protected int mReportId;
	
	protected boolean reportLocked;
	
	
	/**
	 * Views
	 **/
	//PageViewer
	protected TextView tvWeek;
	protected TextView tvReportPageOf;
	protected LinearLayout llDots;	//Zeigt die DotsRow. Eine Ansammlung von Images.
	
	protected View rl_info; //The info view at the bottom. Is hidden when it is not needed.
	protected Button btnSendReport; // The button to send or finish the report
	protected TextView tvReportStatus; //The textView that sits on the place of the btn_send. Is used to display the status of the report.
	
	/**
	 * Adapters
	 **/
	private SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * ViewPager. Für die Fragments 'QuestionFragments'
	 **/
	protected ViewPager mViewPager;
	
	/**
	 * Animation
	 **/
	protected Animation bottomUp = null;
	protected Animation bottomDown = null;
	
	
	protected WeeklyReport reportInfo; //The DatabaseEntry of the loaded Report
	
	protected int miniPaddingInPx;
	
	protected MeinSalusAlertDialogFragmentForActivity meinSalusAlertDialogFragmentForActivity = null;
	
	/**
	 * Getter of the SectionsPagerAdapter
	 * @param fillIfNeeded true when the adapter is set up for the ViewPager, false when the adapter is only accessed
	 * @return mSectionsPagerAdapter
	 */
	protected abstract SectionsPagerAdapter getSectionsPagerAdapter(boolean fillIfNeeded);
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		//Inflate Animations
		bottomUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.bottom_down);
		
		miniPaddingInPx = (int)getResources().getDimension(R.dimen.mini);
		
		// If there was an intent, handle
		handleIntent();
		
		//Views
		tvWeek = findViewById(R.id.tvWeek);
		tvReportPageOf = findViewById(R.id.tvPageOfTotal);
		llDots = findViewById(R.id.ll_dots);
		rl_info = findViewById(R.id.rl_info);
		
		btnSendReport = findViewById(R.id.btn_send);
		btnSendReport.setOnClickListener(this);
		
		tvReportStatus = findViewById(R.id.tv_already_send);
		
		WeeklyReportsViewModel reportsViewModel = new ViewModelProvider(this).get(WeeklyReportsViewModel.class);
		// Depends on mReportId having been set by handleIntent above, so handleIntent must run
		// before this line.
		reportsViewModel.getWeeklyReportById(this, mReportId).observe(this, this::onWeeklyReportDataLoaded);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_report, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_prev_question:
				moveToPrevious();
				break;
			case R.id.action_next_question:
				moveToNext();
				break;
			case R.id.action_save:
			case android.R.id.home:
				// Relies on mReport, which is set once the report data has loaded.
				String message = mReport.isAllAnswered() ? "finished" : "unfinished";
				FirebaseHandler.get().trackEventWithMessage(FirebaseHandler.EventType.REPORT_CLOSED, message);
				// A status of -1 means saveAll derives the status from whether all questions are
				// answered.
				done(-1);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sets a new title and enables the display of the back-arrow
	 */
	protected void configureActionBar(final int titleResId) {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			if (titleResId != -1) {
				actionBar.setTitle(titleResId);
			}
		}
	}
	
	/**
	 * Handle the Intent of the Activity and set the PatientReportID
	 */
	protected void handleIntent() {
		Intent intent = this.getIntent();
		// -1 is the "missing" default, so a report id of -1 cannot be passed.
		if (intent != null && intent.getIntExtra(INTENT_EXTRA_INT_REPORT_ID, -1) != -1) {
			mReportId = intent.getIntExtra(INTENT_EXTRA_INT_REPORT_ID, -1);
		} else {
			Log.w(LOG_TAG, "Cannot load report without ID");
			this.finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// mReportId is not re-read from the new intent; the report observed in onCreate stays
		// loaded.
		setIntent(intent);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		//Leave empty
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//Leave empty
	}
	
	@Override
	public void onPageSelected(int position) {
		updateUi(position);
	}
	
	@Override
	public void onClick(final View v) {
		if (v instanceof ImageView) {
			//Dot has been clicked
			Integer tag = (Integer)v.getTag();
			if (tag != null) {
				moveTo(tag);
			}
		} else if (v.getId() == R.id.btn_send) {
			// Free reports open the help dialog instead of the send dialog, so they never reach
			// DIALOG_SEND_HINT through this button.
			if (mReport.getType() == 2) {
				//The hints are different
				showHelpHint();
			} else {
				showSendHint();
			}
		}
	}
	
	//The ButtonCallBack
	private void showSendHint() {
		showHint(DIALOG_SEND_HINT,
				R.string.title_send_to_therapist,
				R.string.desc_send_to_therapist,
				R.string.btn_ok_send,
				R.string.btn_cancel);
	}
	
	//The ButtonCallBack of a hint for a weekly report free user
	private void showHelpHint() {
		showHint(DIALOG_HELP_HINT,
				R.string.title_seek_help,
				R.string.desc_seek_help,
				R.string.btn_ok_seek_help,
				0);
	}
	
	//Create and show the alertFragment. You command the text by the resource ids. If you do not want, that you
	//alertFragment contains a cancel button, set cancelResId to 0.
	//you give also an id as Integer and you give the dialog that comes to you after a result, the same id. Like it you
	//can identify the dialog after it returns to your Activity.
	private void showHint(final int dialogId,
										  final int titleResId,
										  final int descResId,
										  final int btResIdId,
										  final int cancelResId){
		
		//Check if Dialog is open and find it
		meinSalusAlertDialogFragmentForActivity = (MeinSalusAlertDialogFragmentForActivity)this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_SEND_HINT_TAG);
		
		//If the Dialog is null, create a new one
		if (meinSalusAlertDialogFragmentForActivity == null) {
			meinSalusAlertDialogFragmentForActivity = MeinSalusAlertDialogFragmentForActivity.newInstance(dialogId,
					titleResId,
					descResId,
					btResIdId,
					cancelResId);
		}
		
		// Show dialog only if it has not been shown before
		if (!meinSalusAlertDialogFragmentForActivity.isAdded()) {
			meinSalusAlertDialogFragmentForActivity.show(getSupportFragmentManager(), FRAGMENT_SEND_HINT_TAG);
		}
	}
	
	@Override
	public void onConfirmClicked(int dialogId, DialogInterface dialog, Bundle extras) {
		// Only the send dialog acts on confirm; confirming the help hint does nothing here.
		switch(dialogId){
			case DIALOG_SEND_HINT:
				Toast.makeText(getBaseContext(), R.string.weekly_report_message_done_now_sending, Toast.LENGTH_LONG).show();
				FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REPORT_SEND);
				// Status 2 marks the report as sent and triggers the sync in saveAll.
				done(2);
				break;
		}
	}
	
	@Override
	public void onNeutralClicked(int dialogId, DialogInterface dialog, Bundle extras) {
		//Not needed
	}
	
	@Override
	public void onCancelClicked(int dialogId, DialogInterface dialog, Bundle extras) {
		dialog.cancel();
	}
	
	/**
	 * Setup the ViewPager for the Question Fragments
	 *
	 * @param position The position that the pager should move to
	 * @param reportType The type of the report
	 */
	protected void setupViewPager(final int position, int reportType) {
		// Create the adapter that will return a fragment for each of the questions of the report
		mSectionsPagerAdapter = getSectionsPagerAdapter(true);
		
		// Set up the ViewPager with the sections adapter
		mViewPager = findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		// Add Listener
		mViewPager.addOnPageChangeListener(this);
		
		// Move viewpager to given position
		moveTo(position);
	}
	
	/**
	 * Setup the row of dots for each report question
	 *
	 * @param position The current position of the ViewPager
	 */
	protected void setupReportQuestionDots(final int position) {
		
		//Remove the dots from llDots
		llDots.removeAllViews();
		//Set Weight of the Row which is based on the number of report questions
		final int numberOfQuestions = mReport.getQuestions().size();
		// The weight sum equals the dot count and each dot has weight 1, so the dots share the
		// width equally. With 5 questions each takes a fifth.
		llDots.setWeightSum(numberOfQuestions);
		for (int i = 0; i < numberOfQuestions; i++) {
			// Create ImageView as dot and set a data tag
			final IQuestion question = mReport.getQuestions().get(i);
			final ImageView img = new ImageView(getBaseContext());
			img.setTag(i);
			img.setOnClickListener(this);
			
			// Decide which image the dot gets
			if (i == position) {
				img.setImageResource(R.drawable.calendar_dot_orange);
			} else {
				//If Question is answer then Dot.
				// Otherwise, insert grey dot.
				if (question.isAnswered()) {
					img.setImageResource(R.drawable.calendar_dot);
				} else {
					img.setImageResource(R.drawable.calendar_dot_gray);
				}
			}
			img.setPadding(0, miniPaddingInPx, 0, miniPaddingInPx);
			
			// Set Layout params for the dot
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			llDots.addView(img, layoutParams);
		}
		llDots.setOrientation(LinearLayout.HORIZONTAL);
		
		// Finally set the layout
		llDots.requestLayout();
	}
	
	/**
	 * Updates the row of dots for the report question
	 *
	 * Replaces the row of dots with the given new position
	 * The current position will use a different icon
	 *
	 * @param position The new position of the ViewPager
	 */
	protected void updateQuestionDots(final int position) {
		// Assumes there is one dot per question, in question order, because the question list is
		// indexed by the child index.
		for (int i = 0; i < llDots.getChildCount(); i++) {
			final IQuestion question = mReport.getQuestions().get(i);
			final ImageView iv = (ImageView)llDots.getChildAt(i);
			if (i == position) {
				//If Question is current Question then Orange Dot.
				iv.setImageResource(R.drawable.calendar_dot_orange);
			} else {
				//If Question is answer then Dot.
				// Otherwise, insert grey dot.
				if (question.isAnswered()) {
					iv.setImageResource(R.drawable.calendar_dot);
				} else {
					iv.setImageResource(R.drawable.calendar_dot_gray);
				}
			}
		}
		llDots.requestLayout();
	}
	
	/**
	 * Updates the views to show the given question number
	 *
	 * @param questionNo The current question number
	 */
	protected void updateUi(final int questionNo) {
		// Update dots
		updateQuestionDots(questionNo);
		// Update text
		updateReportViewText(questionNo);
	}
	
	/**
	 * Do stuff after a question is answered
	 */
	protected void onQuestionAnswered() {
		//Wait some time before navigating to the next quest
		new Handler().postDelayed(this::moveToNext, 300);
	}
	
	/**
	 * Show the LinearLayout at the bottom with an animation, if it is not visible, else do nothing
	 */
	private void showBottomContainerIfNeeded(){
		// The guard keeps repeated calls from replaying the animation.
		if(rl_info.getVisibility() != View.VISIBLE) {
			rl_info.startAnimation(bottomUp);
			rl_info.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hide the LinearLayout at the bottom, if it is visible, else do nothing
	 */
	private void hideBottomContainerIfNeeded(){
		if(rl_info.getVisibility() == View.VISIBLE) {
			rl_info.startAnimation(bottomDown);
			rl_info.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Check if the send button should be visible or not, based on the state of the report.
	 */
	protected void checkShowSendButton() {
		int reportStatus = mReport.getStatus();
		
		//Check if it is a free weekly report
		if( mReport.getType() == 2){
			switch(reportStatus){
				case 0:
					//Show the help hint if all questions are answered and the accumulated rating is low
					if(mReport.isAllAnswered() && getAccumulatedRatingOfAllQuestions() <=FREE_WEEKLY_REPORT_POINTS_SHOW_HELP_LIMIT){
						showHelpHint();
					}
					break;
				case 1:
					//the report was already rated by the user but not send
					if(mReport.isAllAnswered()) {
						//Change the text of the bt in the box by an string from strings.xml
						btnSendReport.setText(R.string.btn_weekly_report_free_show_hint);
						btnSendReport.setVisibility(View.VISIBLE);
						tvReportStatus.setVisibility(View.GONE);
						//The help box is only shown if the accumulated rating is low
						if(getAccumulatedRatingOfAllQuestions() <= FREE_WEEKLY_REPORT_POINTS_SHOW_HELP_LIMIT){
							showBottomContainerIfNeeded();
						}else if(getAccumulatedRatingOfAllQuestions() > FREE_WEEKLY_REPORT_POINTS_SHOW_HELP_LIMIT){
							hideBottomContainerIfNeeded();
						}
					}
					break;
				case 4:
					// The lock flag is read by done(), which skips saving, and by the adapter,
					// which passes it to each fragment.
					reportLocked = true;
					btnSendReport.setVisibility(View.GONE);
					tvReportStatus.setText(R.string.hint_report_free_locked_missed);
					tvReportStatus.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		} else { //For all other kinds of reports
			switch (reportStatus) {
				case 0:
				case 1:
					btnSendReport.setVisibility(View.VISIBLE);
					tvReportStatus.setVisibility(View.GONE);
					if (mReport.isAllAnswered()) {
						showBottomContainerIfNeeded();
					} else {
						hideBottomContainerIfNeeded();
					}
					break;
				case -1:
					//If the report was missed
					reportLocked = true;
					btnSendReport.setVisibility(View.GONE); //User cannot send a missed report
					tvReportStatus.setText(R.string.hint_report_locked_missed);
					tvReportStatus.setVisibility(View.VISIBLE);
					break;
				// Covers every status not handled above, for example 2 (sent) and 99 (error). All
				// of them lock the report.
				default:
					reportLocked = true;
					btnSendReport.setVisibility(View.GONE);
					tvReportStatus.setText(R.string.hint_report_locked_already_send);
					tvReportStatus.setVisibility(View.VISIBLE);
					break;
			}
		}
		
		//Show the bottom bar with the status text if the report is locked
		if(reportLocked){
			showBottomContainerIfNeeded();
		}
	}
	
	
	/**
	 * Retrieve the accumulated rating of all questions
	 * @return the accumulated Rating
	 */
	private int getAccumulatedRatingOfAllQuestions(){
		// An unanswered question has rating -1 and would lower the sum, so callers check
		// isAllAnswered first.
		int accumulatedRating = 0;
		for (IQuestion question : mReport.getQuestions()) {
			accumulatedRating = accumulatedRating + question.getRating();
		}
		return accumulatedRating;
	}
	
	/**
	 * Configure the SupportActionBar (title) and set sub texts
	 *
	 * @param position The current position of the questions ViewPager
	 */
	protected void setupReportView(final int position) {
		// Set ActionBar
		configureActionBar(
				(mReport.getType() == 0
						|| mReport.getType() == 2)
						? R.string.weekly_report_week_summary
						: R.string.weekly_report_therapy_progress);
		
		// Update texts
		updateReportViewText(position);
	}
	
	/**
	 * Update the text views for the given position
	 *
	 * @param position The current position of the questions ViewPager
	 */
	protected void updateReportViewText(final int position) {
		// Report timespan
		tvWeek.setText(getString(R.string.week_from_arg_to_arg2, df.format(mReport.getFrom()), df.format(mReport.getTo())));
		
		// Page x of y
		tvReportPageOf.setText("(" + (position + 1) + "/" + mReport.getQuestions().size() + ")");
	}
	
	/**
	 * Callback for when the report data has been loaded from the database
	 *
	 * @param reportInfo The report data
	 */
	protected abstract void onWeeklyReportDataLoaded(final WeeklyReport reportInfo);
	
	/**
	 * Move to next question if possible
	 *
	 * @return true, if it is possible to move to next question
	 */
	protected boolean moveToNext() {
		// Saving before the move stores the answer on the page being left.
		saveCurrentFragment();
		int nextPosition = mViewPager.getCurrentItem() + 1;
		// Requires setupViewPager to have attached an adapter.
		int adapterCount = mViewPager.getAdapter().getCount();
		if (nextPosition >= adapterCount) {
			return false;
		}
		mViewPager.setCurrentItem(nextPosition, true);
		// onPageSelected also calls updateUi, which only redraws from the current state, so the
		// repeat is harmless.
		updateUi(nextPosition);
		return true;
	}
	
	/**
	 * Move to previous question if possible
	 *
	 * @return true, if it is possible to move to previous question
	 */
	protected boolean moveToPrevious() {
		saveCurrentFragment();
		int prevPosition = mViewPager.getCurrentItem() - 1;
		if (prevPosition < 0) {
			return false;
		}
		mViewPager.setCurrentItem(prevPosition, true);
		updateUi(prevPosition);
		return true;
	}
	
	/**
	 * Move to given question position ViewPager if possible
	 *
	 * @param position The new page index
	 * @return true, if it is possible to move to the given position
	 */
	protected boolean moveTo(int position) {
		int adapterCount = mViewPager.getAdapter().getCount();
		// Out-of-range positions such as -1 or the page count are ignored and return false.
		if (position > -1 && position < adapterCount) {
			mViewPager.setCurrentItem(position, true);
			return true;
		}
		return false;
	}
	
	/**
	 * Handle Report Status
	 *
	 * Shows a SnackBar with the error message if the report has the error status
	 */
	protected void handleReportStatus() {
		// Handle error status
		if (mReport.getStatus() == 99) {
			// The snackbar stays until tapped, and the status text below keeps the message as
			// well.
			Snackbar snackbar = Snackbar.make(rl_info, mReport.getErrorMessage(), Snackbar.LENGTH_INDEFINITE);
			
			snackbar.getView().setBackgroundColor(getResources().getColor(R.color.salus_error_hard_red));
			snackbar.getView().setOnClickListener(view -> snackbar.dismiss());
			snackbar.show();
			
			// Set text view status text
			tvReportStatus.setText(mReport.getErrorMessage());
		}
	}
	
	/**
	 * Get the position of the first unanswered question
	 * @return the position of the first unanswered question, or 0 if all are answered
	 */
	protected int getFirstUnAnsweredQuestionPosition() {
		if (mReport.isAllAnswered()) { return 0; }
		for (int i = 0; i < mReport.getQuestions().size(); i++) {
			// A rating of -1 marks a question as unanswered.
			if (mReport.getQuestions().get(i).getRating() == -1) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Handles the back button press
	 */
	@Override
	public void onBackPressed() {
		// Back first steps to the previous question. Only on the first page does it save and
		// close.
		if (!moveToPrevious()) {
			String message = mReport.isAllAnswered() ? "finished" : "unfinished";
			FirebaseHandler.get().trackEventWithMessage(FirebaseHandler.EventType.REPORT_CLOSED, message);
			done(-1);
		}
	}
	
	/**
	 * Save the current fragment
	 */
	protected void saveCurrentFragment(){
		int currentItem = mViewPager.getCurrentItem();
		
		if (currentItem < getSectionsPagerAdapter(false).getCount()) {
			// After a reload the adapter is new and its cache empty; a page it builds has no
			// views yet, and the page on screen already saved its input as it was typed.
			ReportFragment currentFragment = (ReportFragment) getSectionsPagerAdapter(false).getItem(currentItem);
			if (currentFragment.getView() != null) {
				currentFragment.saveAll();
			}
		}
	}
	
	/**
	 * Save all fragments and report changes
	 *
	 * @param status The new report status. If it is -1, it is derived from whether all questions are answered.
	 */
	protected void saveAll(int status) {
		saveCurrentFragment();
		
		if (status == -1) {
			// A status of -1 resolves to 1 when every question is answered, otherwise 0.
			status = mReport.isAllAnswered() ? 1 : 0;
		}
		
		try {
			String contentJson = mReport.getQuestionsAsJsonString();
			WeeklyReport baseReport = mReport.getBaseReport();
			// Replaces the whole stored content with the current state of all questions.
			baseReport.reportContent = new JSONObject(contentJson);
			baseReport.status = status;
			
			WeeklyReportRepository weeklyReportRepository = new WeeklyReportRepository(this);
			weeklyReportRepository.update(baseReport);
			
			// Notify server of changes
			if (status == 2) {
				// Only a sent report (status 2) schedules a sync to the server; ordinary saves
				// stay local.
				TherapyCalendarSyncWorker.enqueueOnce(getBaseContext());
			}
		} catch (JSONException e) {
			// Nothing is written when the JSON fails, and done() still finishes the activity.
			Log.e(LOG_TAG, "Could not create report json: " + e.getMessage());
		}
	}
	
	/**
	 * Saves all data, if the report is not locked, and exits the activity
	 *
	 * @param status The new report status. If it is -1, it is derived from whether all questions are answered.
	 */
	protected void done(int status) {
		// A locked report is never written back, so closing it leaves the stored report unchanged.
		if(!reportLocked){
			saveAll(status);
		}
		this.finish();
	}
	
	
	/**
	 * Pager adapter for the screens
	 */
	public abstract class SectionsPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * Caches fragments by position. FragmentPagerAdapter calls getItem only for pages the
		 * fragment manager does not already hold.
		 */
		protected SparseArray<ReportFragment> questionFragments = new SparseArray<>();
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		protected abstract ReportFragment getReportFragmentInstance(int pos);
		
		@Override
		public Fragment getItem(int position) {
			// The fragment for selected page position
			ReportFragment reportFrag = questionFragments.get(position);
			if (reportFrag == null) {
				reportFrag = getReportFragmentInstance(position);
			}
			// Rebinds the question and the current lock state each time, including for cached
			// fragments.
			reportFrag.setQuestion(mReport.getQuestions().get(position), reportLocked);
			questionFragments.put(position, reportFrag);
			return reportFrag;
		}
		
		@Override
		public int getCount() {
			// Number of question page tabs
			return mReport.getQuestions().size();
		}
	}
	
}
