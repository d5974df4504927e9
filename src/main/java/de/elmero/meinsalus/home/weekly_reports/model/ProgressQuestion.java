/*
 * Holds one weekly goal question: the goal text acts as the title, the planned action as the
 * answer, and a progress number as the rating. It is never optional and has no hint. It is
 * "answered" only when the goal, the action and a progress value of at least 0 are all present. It
 * is "partial" when a goal is given but the action is still empty. getAsJson and the Parcel
 * methods carry the same fields that Report parses, so a saved question can be rebuilt.
 */
package de.elmero.meinsalus.home.weekly_reports.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressQuestion implements IQuestion {

	private int questionNo = -1;
	private String goal = null;
	private String hint = null;
	private String action = null;
	private int progress = -1;

	/**
	 * The hint field is not set here and stays null.
	 */
	public ProgressQuestion(int questionNo, String goal, String action, int progress) {
		this.questionNo = questionNo;
		this.goal = goal;
		this.action = action;
		this.progress = progress;
	}

	@Override
	public int getQuestionNo() {
		return questionNo;
	}

	@Override
	public boolean isOptional() {
		return false;
	}

	@Override
	public String getTitle() {
		return goal;
	}

	@Override
	public void setTitle(String title) {
		this.goal = title;
	}

	@Override
	public String getHint() {
		return null;
	}

	@Override
	public String getAnswer() {
		return action;
	}

	@Override
	public void setAnswer(String answer) {
		this.action = answer;
	}

	@Override
	public int getRating() {
		return progress;
	}

	@Override
	public void setRating(int progress) {
		this.progress = progress;
	}

	@Override
	public boolean isAnswered() {
		// All three parts are needed. For example, progress 0 with goal "A" and action "B" counts
		// as answered, while progress -1 or an empty action does not.
		return progress > -1 && action != null && goal != null && !"".equals(action) && !"".equals(goal);
	}
	
	@Override
	public boolean isPartial() {
		// Used by Report to block completion when a goal has been typed without an action. A blank
		// goal is never partial, whatever the action holds.
		return goal != null && !"".equals(goal) && (action == null || "".equals(action));
	}

	@Override
	public JSONObject getAsJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The key "actions" is plural to match createProgressQuestionFromJSON.
		json.put("goal", goal);
		json.put("actions", action);
		json.put("progress", progress);
		return json;
	}

	@Override
	public void clear() {
		// After this, goal and action are empty strings, so the question is neither answered nor
		// partial, even though progress is 0.
		setTitle("");
		setAnswer("");
		setRating(0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor below, including the
		// hint slot.
		dest.writeInt(this.questionNo);
		dest.writeString(this.goal);
		dest.writeString(this.hint);
		dest.writeString(this.action);
		dest.writeInt(this.progress);
	}

	protected ProgressQuestion(Parcel in) {
		this.questionNo = in.readInt();
		this.goal = in.readString();
		this.hint = in.readString();
		this.action = in.readString();
		this.progress = in.readInt();
	}

	public static final Parcelable.Creator<ProgressQuestion> CREATOR = new Parcelable.Creator<ProgressQuestion>() {
		@Override
		public ProgressQuestion createFromParcel(Parcel source) {
			return new ProgressQuestion(source);
		}

		@Override
		public ProgressQuestion[] newArray(int size) {
			return new ProgressQuestion[size];
		}
	};
}
