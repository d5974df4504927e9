/*
 * Shared contract for the kinds of weekly-report question, letting Report store, check, serialise
 * and parcel them as one list.
 */
package de.elmero.meinsalus.home.weekly_reports.model;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface IQuestion extends Parcelable {
	
	int getQuestionNo();
	boolean isOptional();
	String getTitle();
	void setTitle(String title);
	String getHint();
	String getAnswer();
	void setAnswer(String answer);
	int getRating();
	void setRating(int rating);
	boolean isAnswered();
	boolean isPartial();
	JSONObject getAsJson() throws JSONException;
	void clear();
}
