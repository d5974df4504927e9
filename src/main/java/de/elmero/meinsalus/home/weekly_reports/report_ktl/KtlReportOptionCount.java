/*
 * Pairs a KTL report option with a usage count and makes it Parcelable. It also converts a list of
 * these to and from the JSON form of a weekly report. fromReportJSON reads the "entries" array
 * with Gson, while toReportJSON wraps the report and counts in KtlReportContent and goes through
 * Gson, then JSONObject. The parcel constructor and writeToParcel must keep the same field order.
 */
package de.elmero.meinsalus.home.weekly_reports.report_ktl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportContent;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KtlReportOptionCount extends KtlReportOption implements Parcelable {
    /**
     * Starts at 0, so a copy built from a plain option has no uses until setAmount is called.
     */
    private int amount = 0;

    /**
     * Reads amount, id, description, duration and ktlCode in exactly the order writeToParcel
     * writes them. readValue lets a null id come back as null.
     */
    protected KtlReportOptionCount(Parcel in) {
        this.amount = in.readInt();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
        this.duration = in.readString();
        this.ktlCode = in.readString();
    }

    /**
     * Copies the option's four fields; amount keeps its default of 0.
     */
    public KtlReportOptionCount(KtlReportOption option) {
        this.id = option.id;
        this.description = option.description;
        this.ktlCode = option.ktlCode;
        this.duration = option.duration;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Gson matches JSON keys to field names. A missing or non-array "entries" key yields an empty
     * array instead of an exception.
     */
    public static KtlReportOptionCount[] fromReportJSON(JSONObject objectJSON) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(objectJSON.getJSONArray("entries").toString(), KtlReportOptionCount[].class);
        } catch (JSONException e) {
            return new KtlReportOptionCount[0];
        }
    }

    /**
     * Returns null when the Gson output cannot be parsed into a JSONObject, so callers must handle
     * null.
     */
    public static JSONObject toReportJSON(WeeklyReport report, List<KtlReportOptionCount> options) {
        try {
            KtlReportContent content = new KtlReportContent(report, options);
            Gson gson = new Gson();
            return new JSONObject(gson.toJson(content));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        // writeValue rather than writeInt, because id is an Integer that may be null.
        dest.writeValue(this.id);
        dest.writeString(this.description);
        dest.writeString(this.duration);
        dest.writeString(this.ktlCode);
    }

    public static final Parcelable.Creator<KtlReportOptionCount> CREATOR = new Parcelable.Creator<KtlReportOptionCount>() {
        @Override
        public KtlReportOptionCount createFromParcel(Parcel source) {
            return new KtlReportOptionCount(source);
        }

        @Override
        public KtlReportOptionCount[] newArray(int size) {
            return new KtlReportOptionCount[size];
        }
    };
}
