/*
 * Wraps one integer, the profile completion percentage read from the JSON key pct, and carries it
 * through a Parcel as a single int. No range is enforced, so setPercentage accepts any value,
 * including values below 0 or above 100.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileProgress implements Parcelable {
	public static final Creator<ProfileProgress>	CREATOR		= new Parcelable.Creator<ProfileProgress>() {
																	@Override
																	public ProfileProgress createFromParcel(Parcel source) {
																		return new ProfileProgress(source);
																	}

																	@Override
																	public ProfileProgress[] newArray(int size) {
																		return new ProfileProgress[size];
																	}
																};

	@SerializedName("pct")
	@Expose
	private int										percentage	= 0;

	/**
	 * @return The percentage
	 */
	public int getPercentage() {
		return percentage;
	}

	/**
	 * @param percentage
	 *            The percentage
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.percentage);
	}

	/**
	 * Reads the single int that writeToParcel writes. Adding a field means changing both methods
	 * in the same order.
	 */
	protected ProfileProgress(Parcel in) {
		this.percentage = in.readInt();
	}
}
