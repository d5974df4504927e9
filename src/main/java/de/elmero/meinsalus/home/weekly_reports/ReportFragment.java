package de.elmero.meinsalus.home.weekly_reports;

import android.os.Bundle;

import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.weekly_reports.model.IQuestion;
import de.elmero.meinsalus.home.weekly_reports.model.Report;
import de.elmero.meinsalus.home.weekly_reports.report_balance.ReportBalanceActivity;
import de.elmero.meinsalus.home.weekly_reports.report_progress.ReportProgressActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class must be extended and will be used as abstract artifact, from which we can implement interface
 * methods and default behavior of some methods.
 */
public abstract class ReportFragment extends HomeFragment {
	
	public static final String SAVED_INSTANCE_STATE_KEY_QUESTION = "SAVED_INSTANCE_STATE_KEY_QUESTION";
	public static final String SAVED_INSTANCE_STATE_KEY_REPORT_LOCKED = "SAVED_INSTANCE_STATE_KEY_REPORT_LOCKED";
	private static final String SAVED_INSTANCE_STATE_KEY_QUESTION_NO = "SAVED_INSTANCE_STATE_KEY_QUESTION_NO";
	
	//Question of this Fragment
	protected IQuestion mQuestion;
	//Flag which decide, if something is locked or can edited.
	protected boolean mReportLocked;
	
	
	/**
	 * Called by the pager adapter. After the fragment is recreated, onCreate restores the question
	 * from saved state instead.
	 */
	public void setQuestion(final IQuestion question, final boolean reportLocked) {
		this.mQuestion = question;
		this.mReportLocked = reportLocked;
	}
	
	/**
	 * Saves changes to the current working object.
	 */
	public abstract void saveAll();
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			mReportLocked = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_KEY_REPORT_LOCKED, false);
			
			final String quest = savedInstanceState.getString(SAVED_INSTANCE_STATE_KEY_QUESTION, "");
			final int questionNo = savedInstanceState.getInt(SAVED_INSTANCE_STATE_KEY_QUESTION_NO, -1);
			
			if (!quest.isEmpty()) {
				try {
					// Only balance and progress fragments rebuild their question here; other
					// subclasses restore only the lock flag.
					if (this instanceof ReportBalanceActivity.ReportBalanceFragment) {
						
						
						// Without a stored question number the question is not restored.
						if(questionNo != -1){
							mQuestion = Report.createBalanceQuestionFromJSON(new JSONObject(quest), questionNo);
						}
						
					} else if (this instanceof ReportProgressActivity.ReportProgressFragment) {
						
						if(questionNo != -1) {
							mQuestion = Report.createProgressQuestionFromJSON(new JSONObject(quest), questionNo);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Report as locked or not locked
		outState.putBoolean(SAVED_INSTANCE_STATE_KEY_REPORT_LOCKED, mReportLocked);
		
		try {
			//Backup the current question
			outState.putString(SAVED_INSTANCE_STATE_KEY_QUESTION, mQuestion.getAsJson().toString());
			outState.putInt(SAVED_INSTANCE_STATE_KEY_QUESTION_NO, mQuestion.getQuestionNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
}
