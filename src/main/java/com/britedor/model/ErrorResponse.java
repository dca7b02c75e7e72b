/*
 * Holds an API error body that Gson reads from the status_code, message and error keys, and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * move the same three fields in the same order, so changing one without the other corrupts the
 * read. Callers compare getErrorCode against the constants declared here.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse implements Parcelable {
	// API error constants:
	public static final int					ERROR_NO_ERROR								= -0x80000000;
	public static final int					ERROR_BRAND_REJECTED						= 1;
	public static final int					ERROR_INVALID_BRAND_CODE					= 2;
	public static final int					ERROR_QUESTION_ALREADY_ANSWERED				= 5;
	public static final int					ERROR_QUESTION_HAS_ENOUGH_RESPONDENTS		= 7;
	public static final int					ERROR_TC_NOT_AGREED							= 62;
	public static final int					ERROR_CODE_ALREADY_EXISTS					= 65;
	public static final int					ERROR_CODE_REACHED_MAX_USERS				= 14;
	public static final int					ERROR_INSUFFICIENT_BALANCE					= 84;
	public static final int					ERROR_PROMOTION_EXPIRED						= 85;
	public static final int					ERROR_ALREADY_SUBSCRIBED					= 86;

	/**
	 * Rebuilds instances through the Parcel constructor. newArray only allocates, so every slot in
	 * the returned array is null.
	 */
	public static final Creator<ErrorResponse>	CREATOR										= new Parcelable.Creator<ErrorResponse>() {
																								@Override
																								public ErrorResponse createFromParcel(Parcel source) {
																									return new ErrorResponse(source);
																								}

																								@Override
																								public ErrorResponse[] newArray(int size) {
																									return new ErrorResponse[size];
																								};
																							};

	@SerializedName("status_code")
	@Expose
	private int									statusCode;
	@SerializedName("message")
	@Expose
	private String								errorMessage;

	@SerializedName("error")
	@Expose
	private int									errorCode									= ERROR_NO_ERROR;

	/**
	 * Reads status, then message, then error code, which is the exact order writeToParcel writes
	 * them.
	 */
	protected ErrorResponse(Parcel in) {
		this.statusCode = in.readInt();
		this.errorMessage = in.readString();
		this.errorCode = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.statusCode);
		dest.writeString(this.errorMessage);
		dest.writeInt(this.errorCode);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
