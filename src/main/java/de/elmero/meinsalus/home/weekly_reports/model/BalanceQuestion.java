/*
 * Holds one rated question in a weekly report: its number, text, optional hint, whether it may be
 * skipped, and an integer rating where -1 means "not rated yet". The constructor sets every field,
 * and only the rating changes afterwards, through setRating. The methods for titles and text
 * answers in IQuestion have no effect here. getAsJson writes the JSON shape that Report reads
 * back, and the Parcel methods let the object travel between Android components.
 */
package de.elmero.meinsalus.home.weekly_reports.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceQuestion implements IQuestion {
	
	private int questionNo = -1;
	private String question = null;
	private String hint = null;
	private boolean optional = true;
	private int rating = -1;

	public BalanceQuestion(int questionNo, String question, String hint, boolean optional, int rating) {
		this.questionNo = questionNo;
		this.question = question;
		this.hint = hint;
		this.optional = optional;
		this.rating = rating;
	}

	@Override
	public int getQuestionNo() {
		return questionNo;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public String getTitle() {
		return question;
	}

	@Override
	public String getHint() {
		return hint;
	}

	@Override
	public int getRating() {
		return rating;
	}

	@Override
	public void setRating(int rating) {
		this.rating = rating;
	}

	@Override
	public boolean isAnswered() {
		// A question counts as answered as soon as any rating other than -1 is stored, and 0 is
		// one such rating.
		return this.rating != -1;
	}
	
	@Override
	public void clear() {
	}

	@Override
	public String getAnswer() {
		return null;
	}

	/**
	 * The title is fixed once built, so a caller cannot rename a rated question through the shared
	 * interface.
	 */
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setAnswer(String answer) {
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public JSONObject getAsJson() throws JSONException {
		// Uses the same keys that Report.createBalanceQuestionFromJSON reads. questionNo is not
		// written, because the reader takes the number from the position in the array.
		JSONObject json = new JSONObject();
		json.put("question", question);
		json.put("rating", rating);
		json.put("hint", hint);
		json.put("optional", optional);
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor must read back in the
		// same order. The boolean goes as a single byte, 1 or 0.
		dest.writeInt(this.questionNo);
		dest.writeString(this.question);
		dest.writeString(this.hint);
		dest.writeByte(this.optional ? (byte) 1 : (byte) 0);
		dest.writeInt(this.rating);
	}

	protected BalanceQuestion(Parcel in) {
		this.questionNo = in.readInt();
		this.question = in.readString();
		this.hint = in.readString();
		this.optional = in.readByte() != 0;
		this.rating = in.readInt();
	}

	public static final Parcelable.Creator<BalanceQuestion> CREATOR = new Parcelable.Creator<BalanceQuestion>() {
		@Override
		public BalanceQuestion createFromParcel(Parcel source) {
			return new BalanceQuestion(source);
		}

		@Override
		public BalanceQuestion[] newArray(int size) {
			return new BalanceQuestion[size];
		}
	};
}
