/*
 * Maps the short keys of a push message's data (c, did, dt, bid, bn) to a count, an optional
 * dialogue id and title, and an optional brand id and name, and passes them through a Parcel. The
 * optional ids are Integer objects written with writeValue and read with readValue, which keeps
 * null distinct from 0. The read order and the write order must stay the same.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushDataPayload implements Parcelable {
	@Expose
	@SerializedName("c")
	private int											count;
	@Expose
	@SerializedName("did")
	private Integer										dialogueId		= null;
	@Expose
	@SerializedName("dt")
	private String										dialogueTitle	= null;
	@Expose
	@SerializedName("bid")
	private Integer										brandId			= null;
	@Expose
	@SerializedName("bn")
	private String										brandName		= null;

	public static final Parcelable.Creator<PushDataPayload>	CREATOR			= new Parcelable.Creator<PushDataPayload>() {
																					@Override
																					public PushDataPayload createFromParcel(Parcel source) {
																						return new PushDataPayload(source);
																					}

																					@Override
																					public PushDataPayload[] newArray(
																							int size) {
																						return new PushDataPayload[size];
																					}
																				};

	protected PushDataPayload(Parcel in) {
		this.count = in.readInt();
		// readValue returns Object, hence the cast; a null written by writeValue comes back as
		// null.
		this.dialogueId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.dialogueTitle = in.readString();
		this.brandId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.brandName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.count);
		// writeValue records a type tag before the value, so a null id needs no placeholder int
		// and reads back as null.
		dest.writeValue(this.dialogueId);
		dest.writeString(this.dialogueTitle);
		dest.writeValue(this.brandId);
		dest.writeString(this.brandName);
	}

	public int getCount() {
		return count;
	}

	public Integer getDialogueId() {
		return dialogueId;
	}

	public Integer getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}
}
