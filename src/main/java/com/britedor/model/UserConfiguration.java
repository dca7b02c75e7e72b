/*
 * Holds a user's settings, received as JSON by Gson and passed between Android components as a
 * Parcelable. The settings are a pause flag and its day count, a file host, whether all brands are
 * accepted, a language and a profile-questions flag. The flags are nullable Boolean, so the is and
 * has methods turn null into false, and getPauseDialoguesDuration maps the pause state onto a
 * PauseDialoguesDuration value. writeToParcel and the Parcel constructor handle the six fields in
 * one fixed order.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConfiguration implements Parcelable {
    public static final Boolean HAS_PROFILE_QUESTIONS = null;
    public static final Parcelable.Creator<UserConfiguration> CREATOR =
        new Parcelable.Creator<UserConfiguration>() {
            @Override
            public UserConfiguration createFromParcel(Parcel source) {
                return new UserConfiguration(source);
            }

            @Override
            public UserConfiguration[] newArray(int size) {
                return new UserConfiguration[size];
            }
        };

    @Expose
    @SerializedName("pause")
    private Boolean pause;

    @Expose
    @SerializedName("pause_days")
    private Integer pauseDays;

    @Expose
    @SerializedName("file_host")
    private String fileHost;

    @Expose
    @SerializedName("accept_all_brands")
    private Boolean acceptAllBrands;

    @Expose
    @SerializedName("lang")
    private String language;

    @Expose
    @SerializedName("has_profile_questions")
    private Boolean profileQuestions;

    /**
     * The empty public constructor lets Gson create the object, so any key missing from the JSON
     * leaves its field null.
     */
    public UserConfiguration() {
    }

    public Boolean getPause() {
        return pause;
    }

    public void setPause(Boolean pause) {
        this.pause = pause;
    }

    public Integer getPauseDays() {
        return pauseDays;
    }

    public void setPauseDays(Integer pauseDays) {
        this.pauseDays = pauseDays;
    }

    public String getFileHost() {
        return fileHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    public Boolean getAcceptAllBrands() {
        return acceptAllBrands;
    }

    public void setAcceptAllBrands(Boolean acceptAllBrands) {
        this.acceptAllBrands = acceptAllBrands;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getProfileQuestions() {
        return profileQuestions;
    }

    public void setProfileQuestions(Boolean profileQuestions) {
        this.profileQuestions = profileQuestions;
    }

    /**
     * Determine the pause duration the user has selected.
     *
     * @return the pause duration, the first duration if pausing is off, or null if none matches
     */
    public PauseDialoguesDuration getPauseDialoguesDuration() {
        // Walks the enum values in declaration order. When pause is null or false, no value is
        // skipped, so the first value comes back.
        for (PauseDialoguesDuration duration : PauseDialoguesDuration.values()) {
            // When pause is true, a value is skipped unless its days equal pauseDays. For example,
            // with pause true and pauseDays 7, only a value whose days is 7 is returned, and null
            // comes back if no value has 7.
            if (pause != null && pause && getPauseDays().intValue() != duration.days) {
                continue;
            }
            return duration;
        }
        return null;
    }

    /**
     * Null counts as not paused, the same rule the duration lookup uses.
     */
    public boolean isPause() {
        return (pause != null && pause);
    }

    public boolean isAcceptAllBrands() {
        return (acceptAllBrands != null && acceptAllBrands);
    }

    public boolean hasProfileQuestions() {
        return (profileQuestions != null && profileQuestions);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null for the Boolean and Integer fields, which writeInt or writeByte
        // could not. The six writes must stay in the order the Parcel constructor reads them.
        dest.writeValue(this.pause);
        dest.writeValue(this.pauseDays);
        dest.writeString(this.fileHost);
        dest.writeValue(this.acceptAllBrands);
        dest.writeString(this.language);
        dest.writeValue(this.profileQuestions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UserConfiguration(Parcel in) {
        // Reads in the order writeToParcel wrote. readValue returns the boxed value or null, so
        // the casts hold for the values written above.
        this.pause = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pauseDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fileHost = in.readString();
        this.acceptAllBrands = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.language = in.readString();
        this.profileQuestions = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
