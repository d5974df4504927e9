/*
 * Wraps a stored weekly report and turns its JSON content into a list of question objects, picked
 * by report type. Types 0 and 2 give balance questions, type 1 gives progress questions, and any
 * other type leaves the list empty. Callers change the questions in place, then call
 * getQuestionsAsJsonString to get back the {"questions": [...]} shape that the loaders parse. The
 * isAllAnswered, isSomeAnswered and isLocked checks report on completion and status. A static
 * helper builds progress-report JSON from a template or from earlier answers.
 */
package de.elmero.meinsalus.home.weekly_reports.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report implements Parcelable {

	/**
	 * The source row for the dates, id, type, version and status. It is shared, not copied.
	 */
	private WeeklyReport baseReport = null;

	private List<IQuestion> questions = new ArrayList<>();

	/**
	 * If jsonQuestions has no "questions" key, it is a single-question template and is repeated
	 * actualGoalCount times in a new {"questions": [...]}. Otherwise the existing array is topped
	 * up from the versioned template in FileUtils. For example, 2 stored questions and a count of
	 * 4 get 2 template entries appended. On a JSONException the error is logged and whatever
	 * resultJson holds so far is returned. Invalid input therefore gives "{}", and a failure after
	 * the reassignment on the else path returns the parsed input unchanged.
	 */
	public static String createProgressQuestionJson(Context context, int weeklyGoalCount, String jsonQuestions) {
		int preset = 5;
		int actualGoalCount = Math.max(weeklyGoalCount, preset);
		actualGoalCount = Math.min(actualGoalCount, weeklyGoalCount);
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			if (isProgressReportTemplate(jsonQuestions)) {
				JSONObject singleQuestionObject = new JSONObject(jsonQuestions);
				for (int i = 0; i < actualGoalCount; i++) {
					array.put(singleQuestionObject);
				}
				resultJson.put("questions", array);
			} else {
				resultJson = new JSONObject(jsonQuestions);
				// getJSONArray returns the array held inside resultJson, so the entries appended
				// below show up in the returned string.
				JSONArray jsonArray = resultJson.getJSONArray("questions");
				int questionsUsed = jsonArray.length();
				if (questionsUsed < actualGoalCount) {
					JSONObject singleQuestionObject = FileUtils.getProgressReport(context, FileUtils.getWeeklyReportVersion(context));
					for (int i = 0; i < actualGoalCount - questionsUsed; i ++) {
						jsonArray.put(singleQuestionObject);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("Report", e.getMessage());
		}
		return resultJson.toString();
	}

	private static boolean isProgressReportTemplate(String jsonQuestions) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonQuestions);
		// Throws JSONException on unparsable text, which the caller catches.
		return !(jsonObject.has("questions"));
	}

	public Report(WeeklyReport baseReport) {
		this.baseReport = baseReport;
		if (this.baseReport.reportType == 0
				|| this.baseReport.reportType == 2) {
			loadWeekResultQuestions(this.baseReport.reportContent);
		} else if (this.baseReport.reportType == 1) {
			loadWeekProgressQuestions(this.baseReport.reportContent);
		}
	}

	/**
	 * The index i is the position in the JSON array, so entries that are skipped, such as
	 * non-objects or objects with no goal, leave gaps in the question numbers.
	 */
	private void loadWeekProgressQuestions(JSONObject reportContent) {
		JSONArray progressArray = reportContent.optJSONArray("questions");
		if (progressArray != null) {
			for (int i = 0; i < progressArray.length(); i++) {
				JSONObject jsonObject = progressArray.optJSONObject(i);
				if (jsonObject != null) {
					// The list is sorted by goal in descending order after each added question.
					ProgressQuestion question = createProgressQuestionFromJSON(jsonObject, i);
					if (question != null) {
						this.questions.add(question);
						Collections.sort(this.questions, new ProgressQuestionsComparator());
					}
				}
			}
		}
	}

	/**
	 * Numbering follows the same rule as for progress questions: the array position, with gaps
	 * where entries are skipped.
	 */
	private void loadWeekResultQuestions(JSONObject reportContent) {
		JSONArray resultsArray = reportContent.optJSONArray("questions");
		if (resultsArray != null) {
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject jsonObject = resultsArray.optJSONObject(i);
				if (jsonObject != null) {
					BalanceQuestion question = createBalanceQuestionFromJSON(jsonObject, i);
					if (question != null) {
						this.questions.add(question);
					}
				}
			}
		}
	}

	public static BalanceQuestion createBalanceQuestionFromJSON(JSONObject jsonObject, int index) {
		BalanceQuestion question = null;
		String title = null;
		// isNull is true for a missing key as well as for JSON null, so either case leaves title
		// null and the entry is dropped.
		if (!jsonObject.isNull("question")) title = jsonObject.optString("question");
		String hint = null;
		if (!jsonObject.isNull("hint")) hint = jsonObject.optString("hint");
		// Missing values default to -1, which means unrated, and to not optional.
		int rating = jsonObject.optInt("rating", -1);
		boolean optional = jsonObject.optBoolean("optional", false);
		if (title != null) {
			question = new BalanceQuestion(index, title, hint, optional, rating);
		}
		return question;
	}

	/**
	 * Returns null when "goal" is missing or null. Missing "actions" stays null, and missing
	 * "progress" becomes -1, so the question is not answered yet.
	 */
	public static ProgressQuestion createProgressQuestionFromJSON(JSONObject jsonObject, int index) {
		ProgressQuestion question = null;
		String goal = null;
		if (!jsonObject.isNull("goal")) goal = jsonObject.optString("goal");
		String actions = null;
		if (!jsonObject.isNull("actions")) actions = jsonObject.optString("actions");
		int progress = jsonObject.optInt("progress", -1);
		if (goal != null) {
			question = new ProgressQuestion(index, goal, actions, progress);
		}
		return question;
	}

	public long getDatabaseId() {
		return this.baseReport.id.intValue();
	}

	public WeeklyReport getBaseReport() {
		return baseReport;
	}

	public Date getFrom() {
		return this.baseReport.fromTime.getTime();
	}

	public Date getTo() {
		return this.baseReport.toTime.getTime();
	}

	public int getType() {
		return this.baseReport.reportType;
	}

	public int getVersion() {
		return this.baseReport.reportVersion;
	}

	/**
	 * Returns the live list, so changes made by callers end up in getQuestionsAsJsonString.
	 */
	public List<IQuestion> getQuestions() {
		return this.questions;
	}

	public String getQuestionsAsJsonString() throws JSONException {
		JSONObject root = new JSONObject();
		JSONArray array = new JSONArray();
		for (IQuestion question : this.questions) {
			array.put(question.getAsJson());
		}
		root.put("questions", array);
		return root.toString();
	}

	/**
	 * Type 1 uses the progress rule. Every other type, including any type that loaded no
	 * questions, uses the balance rule.
	 */
	public boolean isAllAnswered() {
		return this.baseReport.reportType == 1
				? isAllAnsweredProgress()
				: isAllAnsweredBalance();
	}
	
	/**
	 * True only if at least one goal is fully filled in and no goal has text but lacks an action.
	 * For example, goals [A with action, empty] give true, and [A with action, B without action]
	 * give false. An empty list gives false.
	 */
	private boolean isAllAnsweredProgress() {
		boolean isAtLeastSomethingTypedIn = false;
		boolean isSomethingPartiallyTypedIn = false;
		for (IQuestion question : this.questions) {
			isAtLeastSomethingTypedIn = isAtLeastSomethingTypedIn || question.isAnswered();
			isSomethingPartiallyTypedIn = isSomethingPartiallyTypedIn || question.isPartial();
		}
		return isAtLeastSomethingTypedIn && !isSomethingPartiallyTypedIn;
	}

	/**
	 * Every question needs a rating, including optional ones. An empty list gives true.
	 */
	public boolean isAllAnsweredBalance() {
		for (IQuestion question : this.questions) {
			if (!question.isAnswered()) return false;
		}
		return true;
	}

	public boolean isSomeAnswered() {
		for (IQuestion question : this.questions) {
			if (question.isAnswered()) return true;
		}
		return false;
	}
	
	public int getStatus() {
		return this.baseReport.status;
	}
	
	public boolean isLocked() {
		// Only statuses 0 and 1 leave the report editable. Any other value locks it.
		return getStatus() != 0 && getStatus() != 1;
	}
	
	public String getErrorMessage() {
		return this.baseReport.statusMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each question with its concrete class name, so the Parcel constructor
		// below rebuilds it with that class's CREATOR. The two writes and the two reads must stay
		// in the same order.
		dest.writeParcelable(this.baseReport, flags);
		dest.writeList(this.questions);
	}

	protected Report(Parcel in) {
		this.baseReport = in.readParcelable(WeeklyReport.class.getClassLoader());
		this.questions = in.readArrayList(IQuestion.class.getClassLoader());
	}

	public static final Creator<Report> CREATOR = new Creator<Report>() {
		@Override
		public Report createFromParcel(Parcel source) {
			return new Report(source);
		}

		@Override
		public Report[] newArray(int size) {
			return new Report[size];
		}
	};

	// Orders questions by title in descending order
	class ProgressQuestionsComparator implements Comparator<IQuestion> {
		@Override
		public int compare(IQuestion lhs, IQuestion rhs) {
			// getTitle is non-null for questions built at load time, because a progress question
			// is created only when a goal is present.
			return lhs.getTitle().compareTo(rhs.getTitle()) * -1;
		}
	}
}
