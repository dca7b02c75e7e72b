/*
 * Holds one brand's data as received in JSON through Gson and copies it through a Parcel. All
 * eleven fields are written and read in one fixed order, with booleans packed as single bytes. Its
 * setters and getters are plain field access with no checks.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Brand implements Parcelable {

    @Expose
    @SerializedName("id")
    private int ID;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose(serialize = false)
    @SerializedName("is_rejected")
    private boolean rejected;
    @Expose(serialize = false)
    @SerializedName("is_old")
    private boolean old;
    @Expose
    @SerializedName("logo")
    private String logoURL;
    @Expose
    @SerializedName("image")
    private String imageURL;
    /**
     * When the key is missing from the JSON, Gson leaves the default of 0.
     */
    @Expose
    @SerializedName("unanswered")
    private int unansweredQuestions;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("reward_plan_enabled")
    private boolean rewardPlanEnabled;
    @Expose
    @SerializedName("no_reward_description")
    private String rewardDisabledDescription;
    /**
     * Kept as the raw int sent in JSON; nothing here converts it.
     */
    @Expose
    @SerializedName("last_update")
    private int lastUpdateTimestamp;

    /**
     * This no-arg constructor lets Gson create instances and keep the field defaults (false, 0,
     * null) for keys missing from the JSON.
     */
    public Brand() {

    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setUnansweredQuestions(int unansweredQuestions) {
        this.unansweredQuestions = unansweredQuestions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRewardPlanEnabled(boolean rewardPlanEnabled) {
        this.rewardPlanEnabled = rewardPlanEnabled;
    }

    public String getRewardDisabledDescription() {
        return rewardDisabledDescription;
    }

    public void setRewardDisabledDescription(String rewardDisabledDescription) {
        this.rewardDisabledDescription = rewardDisabledDescription;
    }

    public int getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(int lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.name);
        // Each flag is stored as one byte, 1 for true and 0 for false, and the constructor below
        // turns any non-zero byte back into true.
        dest.writeByte(this.rejected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.old ? (byte) 1 : (byte) 0);
        dest.writeString(this.logoURL);
        dest.writeString(this.imageURL);
        dest.writeInt(this.unansweredQuestions);
        dest.writeString(this.description);
        dest.writeByte(this.rewardPlanEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.rewardDisabledDescription);
        dest.writeInt(this.lastUpdateTimestamp);
    }

    protected Brand(Parcel in) {
        // Reads must follow writeToParcel exactly: int, string, two flag bytes, two strings, int,
        // string, flag byte, string, int. One step out of line shifts every later field.
        this.ID = in.readInt();
        this.name = in.readString();
        this.rejected = in.readByte() != 0;
        this.old = in.readByte() != 0;
        this.logoURL = in.readString();
        this.imageURL = in.readString();
        this.unansweredQuestions = in.readInt();
        this.description = in.readString();
        this.rewardPlanEnabled = in.readByte() != 0;
        this.rewardDisabledDescription = in.readString();
        this.lastUpdateTimestamp = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparcelling a Brand or a Brand array.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public int getUnansweredQuestions() {
        return unansweredQuestions;
    }

    public boolean isRewardPlanEnabled() {
        return rewardPlanEnabled;
    }
}
