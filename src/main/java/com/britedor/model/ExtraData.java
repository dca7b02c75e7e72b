/*
 * Carries optional per-question settings from JSON, such as categories, a slider type, and the
 * bounds and text of a follow-up question, and passes them through a Parcel. The nullable Integer
 * bounds are parcelled behind a presence byte: 0 for null, or 1 followed by the value, so the
 * reader can restore null instead of a number. The field order in writeToParcel and in the Parcel
 * constructor must stay identical.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraData implements Parcelable {
	@SerializedName("categories")
	@Expose
	private String[]						categories				= new String[0];

	@SerializedName("type")
	@Expose
	private String							sliderType;

	@SerializedName("second_question_min")
	@Expose
	private Integer							secondQuestionMin;
	@SerializedName("second_question_max")
	@Expose
	private Integer							secondQuestionMax;
	@SerializedName("second_question")
	@Expose
	private String							secondQuestion;

	public static final Creator<ExtraData>	CREATOR					= new Creator<ExtraData>() {
																		@Override
																		public ExtraData createFromParcel(Parcel in) {
																			return new ExtraData(in);
																		}

																		@Override
																		public ExtraData[] newArray(int size) {
																			return new ExtraData[size];
																		}
																	};

	protected ExtraData(Parcel in) {
		categories = in.createStringArray();

		sliderType = in.readString();

		// A 0 byte means the writer had null; otherwise the int that follows is the value, so
		// bytes 1 then 5 give 5.
		if (in.readByte() == 0) {
			secondQuestionMin = null;
		} else {
			secondQuestionMin = in.readInt();
		}
		if (in.readByte() == 0) {
			secondQuestionMax = null;
		} else {
			secondQuestionMax = in.readInt();
		}
		secondQuestion = in.readString();
	}

	public String[] getCategories() {
		return categories;
	}

	/**
	 * Stores the given array itself rather than a copy, so later changes to the caller's array
	 * show through getCategories.
	 */
	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public void setSliderType(String sliderType) {
		this.sliderType = sliderType;
	}

	public void setSecondQuestionMin(Integer secondQuestionMin) {
		this.secondQuestionMin = secondQuestionMin;
	}

	public void setSecondQuestionMax(Integer secondQuestionMax) {
		this.secondQuestionMax = secondQuestionMax;
	}

	public void setSecondQuestion(String secondQuestion) {
		this.secondQuestion = secondQuestion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(categories);

		dest.writeString(sliderType);

		// Writes the presence byte before the value, so the constructor knows whether there is an
		// int to read at all.
		if (secondQuestionMin == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(secondQuestionMin);
		}
		if (secondQuestionMax == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(secondQuestionMax);
		}
		dest.writeString(secondQuestion);
	}

	public String getSliderType() {
		return sliderType;
	}

	public Integer getSecondQuestionMin() {
		return secondQuestionMin;
	}

	public Integer getSecondQuestionMax() {
		return secondQuestionMax;
	}

	public String getSecondQuestion() {
		return secondQuestion;
	}
}
