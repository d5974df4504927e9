/*
 * Describes one milestone with a type from Type, an index, a threshold in days and a count of
 * complete years, and can be sent through a Parcel. AbstinenceHelper uses the index as the
 * milestone level and the type to choose texts. AbstinenceInfo checks for the Year type to
 * recompute annualMilestonesReached.
 */
package de.elmero.meinsalus.home.abstinence;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MilestoneObject implements Parcelable {
	public static final Parcelable.Creator<MilestoneObject> CREATOR = new Parcelable.Creator<MilestoneObject>() {
		@Override
		public MilestoneObject createFromParcel(Parcel in) {
			return new MilestoneObject(in);
		}

		@Override
		public MilestoneObject[] newArray(int size) {
			return new MilestoneObject[size];
		}
	};
	private int type;
	private int index;
	private int unlockedAfterDays;
	private int completeYears;

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getUnlockedAfterDays() {
		return unlockedAfterDays;
	}

	public int getCompleteYears() {
		return completeYears;
	}

	/**
	 * completeYears is the only field that can change after construction.
	 */
	public void setCompleteYears(int completeYears) {
		this.completeYears = completeYears;
	}

	public MilestoneObject(int type, int index, int unlockedAfterDays) {
		this.type = type;
		this.index = index;
		this.unlockedAfterDays = unlockedAfterDays;

		if (index == Type.Year) {
			completeYears = 1;
		} else {
			completeYears = 0;
		}
	}

	@Override
	public String toString() {
		return "Milestone: " + type + "(i:" + index + ") -> after " + unlockedAfterDays + " days";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all four ints in the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.index);
		dest.writeInt(this.unlockedAfterDays);
		dest.writeInt(this.completeYears);
	}

	protected MilestoneObject(Parcel in) {
		this.type = in.readInt();
		this.index = in.readInt();
		this.unlockedAfterDays = in.readInt();
		this.completeYears = in.readInt();
	}

	/**
	 * Source-retained int constants. ThreeMonth and HalfYear share month units and get their count
	 * from months, while Year uses year units.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
		int FirstDay = 0;
		int ThreeMonth = 1;
		int HalfYear = 2;
		int Year = 3;
	}
}
