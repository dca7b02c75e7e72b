/*
 * Builds the body of a push-token registration: device id, token, app name, environment, OS and
 * app versions, and a platform number, each under its own JSON key. Instances come from the public
 * no-argument constructor and are filled through setters. Nothing copies the APP, ENVIRONMENT or
 * PLATFORM_ANDROID constants into the fields, so callers must set them. The object also travels as
 * a Parcelable, and toString prints every field.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushRegisterRequest implements Parcelable {
	/**
	 * Value meant for setPlatform on Android; the platform field itself stays 0 until it is set.
	 */
	public static final int											PLATFORM_ANDROID	= 4;
	public static final String										APP					= "My Dialogues";
	public static final String										ENVIRONMENT			= "prod";
	@Expose
	@SerializedName("device_id")
	private String													deviceId			= null;
	@Expose
	@SerializedName("token")
	private String													token				= null;
	@Expose
	@SerializedName("app")
	private String													app					= null;
	@Expose
	@SerializedName("env")
	private String													environment			= null;
	@Expose
	@SerializedName("os_version")
	private String													versionOS			= null;
	@Expose
	@SerializedName("app_version")
	private String													versionApp			= null;
	@Expose
	@SerializedName("platform")
	private int														platform;

	public static final Parcelable.Creator<PushRegisterRequest>		CREATOR				= new Parcelable.Creator<PushRegisterRequest>() {
																							@Override
																							public PushRegisterRequest createFromParcel(
																									Parcel source) {
																								return new PushRegisterRequest(
																										source);
																							}

																							@Override
																							public PushRegisterRequest[] newArray(
																									int size) {
																								return new PushRegisterRequest[size];
																							}
																						};

	/**
	 * Reads platform third, after device id and token, which matches writeToParcel rather than the
	 * declaration order; both methods must change together.
	 */
	protected PushRegisterRequest(Parcel in) {
		this.deviceId = in.readString();
		this.token = in.readString();
		this.platform = in.readInt();
		this.app = in.readString();
		this.environment = in.readString();
		this.versionOS = in.readString();
		this.versionApp = in.readString();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getToken() {
		return token;
	}

	public int getPlatform() {
		return platform;
	}

	public String getApp() {
		return app;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getVersionOS() {
		return versionOS;
	}

	public String getVersionApp() {
		return versionApp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the seven fields in the order the Parcel constructor reads them; null Strings come
	 * back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceId);
		dest.writeString(this.token);
		dest.writeInt(this.platform);
		dest.writeString(this.app);
		dest.writeString(this.environment);
		dest.writeString(this.versionOS);
		dest.writeString(this.versionApp);
	}

	/**
	 * Leaves every String null and platform 0. With Gson's default settings, null fields are
	 * omitted from the written JSON.
	 */
	public PushRegisterRequest() {
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setVersionOS(String versionOS) {
		this.versionOS = versionOS;
	}

	public void setVersionApp(String versionApp) {
		this.versionApp = versionApp;
	}

	@Override
	public String toString() {
		return "PushRegisterRequest{" +
				"deviceId='" + deviceId + '\'' +
				", token='" + token + '\'' +
				", platform=" + platform +
				", app='" + app + '\'' +
				", environment='" + environment + '\'' +
				", versionOS='" + versionOS + '\'' +
				", versionApp='" + versionApp + '\'' +
				'}';
	}
}
