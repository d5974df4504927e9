/*
 * Holds one abstinence event, a milestone or an achievement reached during a sober streak,
 * together with the streak and sober-day counts at that moment. The constructor stores its inputs
 * and then derives the display text, number and unit from them. getDisplayText combines these
 * three for milestone types 1 to 3. Parcel writing and reading use one fixed field order. The
 * event time and interval info are not part of the parcel.
 */
package de.elmero.meinsalus.home.abstinence;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.util.Calendar;

public class AbstinenceEvent implements Parcelable {

    public enum EventType {
        none,
        Achievement,
        Milestone
    }
    private MilestoneObject milestone;
    private AchievementObject achievement;
    private int currentStreak;
    private int totalSoberDays;
    private int completeSoberYears;
    private EventType _eventType;
    private AbstinenceInfo abstinenceInfo;
    private Calendar nowResetDays;
    private int displayNumber;
    private String displayNumberUnit;
    private String displayText;

    public Calendar getEventTime() {
        return this.nowResetDays;
    }

    public AbstinenceEvent(Context context, EventType eventType, AchievementObject achievement, MilestoneObject milestone, int currentStreak, int totalSoberDays, int completeSoberYears, AbstinenceInfo info, Calendar nowResetDays) {
        this._eventType = eventType;
        this.milestone = milestone;
        this.achievement = achievement;
        this.currentStreak = currentStreak;
        this.totalSoberDays = totalSoberDays;
        this.completeSoberYears = completeSoberYears;
        this.abstinenceInfo = info;
        this.nowResetDays = nowResetDays;
        // These two calls read the fields assigned above, so they must stay after them. A
        // Milestone event with a null milestone throws here, because buildDisplayText calls
        // milestone.getType().
        this.displayText = buildDisplayText(context);
        this.displayNumber = computeDisplayNumber();
        // The unit is only set for milestones and stays null for the other event types.
        if (eventType == EventType.Milestone)
            this.displayNumberUnit = AbstinenceHelper.getUnitTextMilestones(context, milestone.getType());
    }


    public String getDisplayText() {

        if (this._eventType == EventType.Achievement) {
            return this.displayText;
        }
        // For milestone types 1, 2 and 3, the stored text is used as a format string: the number
        // goes in first, then the unit. For example, type 3 with 2 complete years gives
        // format(text, 2, unit). Type 0 and unknown types return the text unchanged.
        switch (milestone.getType()) {
            case 0:
                return this.displayText;
            case 3:
            case 2:
            case 1:
                return String.format(this.displayText, this.displayNumber, this.displayNumberUnit);
            default:
                return this.displayText;
        }
    }

    public AbstinenceEvent.EventType getEventType() {return  this._eventType;}

    /**
     * The none type, or a null type, yields an empty string.
     */
    private String buildDisplayText(Context  context) {
        if (this._eventType == EventType.Achievement)
             return this.achievement.getRandomAchievementMessage();
        else if (this._eventType == EventType.Milestone)
            return AbstinenceHelper.getMilestoneText(context, milestone.getType());
        else
            return "";
    }

    private int computeDisplayNumber() {
        // -1 marks "no number" and is also used for achievements and for milestone type 0.
        if (this._eventType != EventType.Milestone || this.milestone == null) {
            return -1;
        }

        // Type 3 counts complete years taken from the milestone. Any other nonzero type counts the
        // full months from the interval start to nowResetDays, which requires abstinenceInfo to be
        // non-null.
        if (this.milestone.getType() == 3) {
            return this.milestone.getCompleteYears();
        } else if (this.milestone.getType() != 0) {
            return CalendarUtils.getFullMonthBetween(this.abstinenceInfo.startOfInterval, this.nowResetDays);
        }
        return -1;
    }

    public MilestoneObject getMilestone() { return  this.milestone; }
    public AchievementObject getAchievement() { return  this.achievement; }
    public int getCurrentStreak() { return  this.currentStreak; }
    public int getTotalSoberDays() { return  this.totalSoberDays; }
    public int getCompleteSoberYears() { return  this.completeSoberYears; }

    @Override
    public String toString() {
        if (this._eventType == EventType.Milestone) {
            // Calling getDisplayText here means a milestone's number and unit appear in the
            // formatted output.
            return this._eventType + " (Index " + milestone.getIndex() + ") after " + this.currentStreak + " sober days: " + getDisplayText();
        }else if(this._eventType == EventType.Achievement) {
            return this._eventType + " (Index " + achievement.getIndex() + ") after " + this.currentStreak + " sober days: " + getDisplayText();
        }else {
            return "no Event after " + this.currentStreak + " sober days.";
        }
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel fields carry no names. The
     * event time and abstinenceInfo stay null on a copy made this way.
     */
    protected AbstinenceEvent(Parcel in) {
        milestone = in.readParcelable(MilestoneObject.class.getClassLoader());
        achievement = in.readParcelable(AchievementObject.class.getClassLoader());
        currentStreak = in.readInt();
        totalSoberDays = in.readInt();
        completeSoberYears = in.readInt();
        displayNumber = in.readInt();
        displayNumberUnit = in.readString();
        displayText = in.readString();
        // event type is stored as its ordinal, -1 for none set
        int eventTypeOrdinal = in.readInt();
        // -1 restores a null type, not EventType.none.
        _eventType = eventTypeOrdinal >= 0 ? EventType.values()[eventTypeOrdinal] : null;
    }

    public static final Creator<AbstinenceEvent> CREATOR = new Creator<AbstinenceEvent>() {
        @Override
        public AbstinenceEvent createFromParcel(Parcel in) {
            return new AbstinenceEvent(in);
        }

        @Override
        public AbstinenceEvent[] newArray(int size) {
            return new AbstinenceEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(milestone, flags);
        dest.writeParcelable(achievement, flags);
        dest.writeInt(currentStreak);
        dest.writeInt(totalSoberDays);
        dest.writeInt(completeSoberYears);
        dest.writeInt(displayNumber);
        dest.writeString(displayNumberUnit);
        dest.writeString(displayText);
        // A null type is written as -1 so the reader can tell it apart from the real ordinals,
        // which are 0 and up.
        dest.writeInt(_eventType != null ? _eventType.ordinal() : -1);
    }
}
