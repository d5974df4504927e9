/*
 * Describes one unlockable achievement with its display type, its index and the number of days
 * after which it unlocks. It also returns a random message from the achievementTextvalues string
 * array. The texts are loaded from resources in the constructor and travel with the object through
 * a Parcel. The Random is not parceled and is created anew on both paths.
 */
package de.elmero.meinsalus.home.abstinence;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.elmero.meinsalus.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

public class AchievementObject implements Parcelable {
	public static final Parcelable.Creator<AchievementObject> CREATOR = new Parcelable.Creator<AchievementObject>() {
		@Override
		public AchievementObject createFromParcel(Parcel source) {
			return new AchievementObject(source);
		}

		@Override
		public AchievementObject[] newArray(int size) {
			return new AchievementObject[size];
		}
	};
	private int type;
	private int index;
	private int unlockedAfterDays;
	private String[] achievementTextIds;
	private Random randomizer;

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public int getUnlockedAfterDays() {
		return unlockedAfterDays;
	}

	public AchievementObject(Context context, int type, int index, int unlockedAfterDays) {
		this.achievementTextIds = context.getResources().getStringArray(R.array.achievementTextvalues);

		this.type = type;
		this.index = index;
		this.unlockedAfterDays = unlockedAfterDays;
		this.randomizer = new Random();
	}

	public int getType() {
		return type;
	}

	/**
	 * Maps the index to a level from 1 to 6 by dividing by 6 and clamping: indexes 0 to 11 give 1,
	 * 13 gives 2, and 36 and above give 6.
	 */
	public int getLevel() {
		return Math.max(1, Math.min(6, index / 6));
	}

	public String getRandomAchievementMessage() {
		// Picks any loaded text with equal chance. An empty array makes nextInt throw.
		int pos = randomizer.nextInt(achievementTextIds.length);
		return achievementTextIds[pos];
	}

	@Override
	public String toString() {
		return "Achievement: " + type + "(i:" + index + ") -> after " + unlockedAfterDays + " days";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in the order the Parcel constructor reads them, so a change on one side
	 * needs the same change on the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.index);
		dest.writeInt(this.unlockedAfterDays);
		dest.writeStringArray(this.achievementTextIds);
	}

	protected AchievementObject(Parcel in) {
		this.type = in.readInt();
		this.index = in.readInt();
		this.unlockedAfterDays = in.readInt();
		this.achievementTextIds = in.createStringArray();
		this.randomizer = new Random();
	}

	/**
	 * Source-retained int constants used for the type field.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
		int Textbox = 0;
		int Rose = 1;
	}
}
