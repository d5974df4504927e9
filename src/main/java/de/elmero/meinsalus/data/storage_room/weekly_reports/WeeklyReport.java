/*
 * Stores one weekly report as a Room row and lets it pass between Android components as a
 * Parcelable. The parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, so a new field must be added to both at the same position. Report kind and
 * lifecycle state are plain ints limited by the Type and Status annotations. The same numbers are
 * also hard-coded in the WeeklyReportDao queries, so changing a constant means changing those
 * queries too.
 */
package de.elmero.meinsalus.data.storage_room.weekly_reports;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "weekly_reports")
public class WeeklyReport implements Parcelable {

    public WeeklyReport() {

    }

    /**
     * Boxed so that a new report can hold null before insert, which lets Room assign the key
     * because autoGenerate is set.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    //version of the weekly report json-structure, has nothing to do with the versionNr of the app
    @ColumnInfo(name = "report_version")
    public int reportVersion;

    @ColumnInfo(name = "report_type")
    public int reportType;
    @ColumnInfo(name = "report_content")
    public JSONObject reportContent;
    /**
     * A report starts as NEW unless its creator sets another status;
     * WeeklyReportRepository.buildReport sets MISSED for windows that are already overdue.
     */
    public int status = Status.NEW;
    @ColumnInfo(name = "status_message")
    public String statusMessage;
    @ColumnInfo(name = "from_time")
    public Calendar fromTime;
    @ColumnInfo(name = "to_time")
    public Calendar toTime;
    @ColumnInfo(name = "sent_time")
    public Calendar sentTime;

    protected WeeklyReport(Parcel in) {
        // readValue pairs with writeValue, so a null id stays null after the round trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        reportVersion = in.readInt();
        reportType = in.readInt();
        try {
            String content = in.readString();
            // A null string means the report had no content; a string that does not parse also
            // leaves reportContent null, because the exception is caught.
            if (content != null) {
                reportContent = new JSONObject(content);
            }
        } catch (JSONException e) {
        }
        status = in.readInt();
        statusMessage = in.readString();
        // Calendar is Serializable, so each time field travels as a serialized object and may be
        // null.
        fromTime = (Calendar) in.readSerializable();
        toTime = (Calendar) in.readSerializable();
        sentTime = (Calendar) in.readSerializable();
    }

    public static final Creator<WeeklyReport> CREATOR = new Creator<WeeklyReport>() {
        @Override
        public WeeklyReport createFromParcel(Parcel in) {
            return new WeeklyReport(in);
        }

        @Override
        public WeeklyReport[] newArray(int size) {
            return new WeeklyReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(reportVersion);
        dest.writeInt(reportType);
        dest.writeString(reportContent == null ? null : reportContent.toString());
        dest.writeInt(status);
        dest.writeString(statusMessage);
        dest.writeSerializable(fromTime);
        dest.writeSerializable(toTime);
        dest.writeSerializable(sentTime);
    }

    /**
     * SOURCE retention means these annotations only drive lint checks at compile time; the
     * database holds the raw numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.WEEK_RESULT, Type.THERAPY_PROGRESS, Type.WEEK_RESULT_FREE_USER, Type.KTL})
    public @interface Type {
        int WEEK_RESULT = 0;
        int THERAPY_PROGRESS = 1;
        int WEEK_RESULT_FREE_USER = 2;
        int KTL = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Status.MISSED, Status.NEW, Status.DONE_NOT_SENT, Status.DONE_READY_TO_SEND, Status.DONE_RETRY_TO_SEND, Status.SENT, Status.DONE_SEND_FAILED_UNRECOVERABLE_FOR_USER})
    public @interface Status {
        // The values are not ordered by progress, but WeeklyReportDao relies on their numbers:
        // status <= 1 counts as still open (MISSED, NEW, DONE_NOT_SENT), and 99 is hidden from
        // lists and counts.
        int MISSED = -1;
        int NEW = 0;
        int DONE_NOT_SENT = 1;
        //dont use this status in FreeVersion
        int DONE_READY_TO_SEND = 2;
        //dont use this status in FreeVersion
        int DONE_RETRY_TO_SEND = 3;
        int SENT = 4;
        //use this one in all versions if report sending failed, with message hint
        int DONE_SEND_FAILED_UNRECOVERABLE_FOR_USER = 99;
    }

}
