/*
 * Holds company-wide settings read from JSON by Gson and derives effective values from them: a
 * brand id only when it is positive, promotions only when explicitly true, and statistics that a
 * compile-time constant can force. The Parcel methods copy all eight fields in one order, using
 * writeValue for the nullable boxed ones.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.britedor.configuration.ApplicationConfiguration;

/**
 * This object maps and keeps the information related to the configuration of the company
 */
public class Configuration implements Parcelable {

    /**
     * A non-null value here overrides the server's allow_stats in isAllowStats; set to true, it
     * makes that method return true whatever the JSON says.
     */
    public static final Boolean ALLOW_STATS = true;
    public static final Boolean PROMOTION = null;
    public static final Boolean SINGLE_BRAND = null;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("transaction_min_amount")
    private int minimumTransactionAmount;

    @Expose
    @SerializedName("single_brand")
    private boolean singleBrand;

    @Expose
    @SerializedName("single_brand_id")
    private Integer brandId;

    /**
     * Boxed so that a missing use_promotion stays null, which isPromotionsEnabled treats as
     * disabled.
     */
    @Expose
    @SerializedName("use_promotion")
    private Boolean promotion;


    @Expose
    @SerializedName("answer_reward")
    private int answerReward;

    @Expose
    @SerializedName("allow_stats")
    private Boolean allowStats;

    /**
     * Initialised from the application's configured currency, so a Configuration built by its
     * no-arg constructor keeps that value when the JSON has no currency key; the Parcel
     * constructor overwrites it.
     */
    @Expose
    @SerializedName("currency")
    private String currency = ApplicationConfiguration.getCurrency();


    public Configuration() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinimumTransactionAmount() {
        return minimumTransactionAmount;
    }

    public void setMinimumTransactionAmount(int minimumTransactionAmount) {
        this.minimumTransactionAmount = minimumTransactionAmount;
    }

    public void setSingleBrand(boolean singleBrand) {
        this.singleBrand = singleBrand;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public Boolean getPromotion() {
        return promotion;
    }

    public void setPromotion(Boolean promotion) {
        this.promotion = promotion;
    }

    public int getAnswerReward() {
        return answerReward;
    }

    public void setAnswerReward(int answerReward) {
        this.answerReward = answerReward;
    }

    public Boolean getAllowStats() {
        return allowStats;
    }

    public void setAllowStats(Boolean allowStats) {
        this.allowStats = allowStats;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isSingleBrand() {
        return singleBrand;
    }

    public Integer getBrandId() {
        // Treats 0 and negative values like a missing id. Example: 7 returns 7, while 0, -1 or
        // null return null.
        return (brandId != null && brandId > 0) ? brandId : null;
    }

    public boolean isPromotionsEnabled() {
        // Unboxes with a null check, so null and false both give false, and only an explicit true
        // enables promotions.
        return (getPromotion() != null && getPromotion());
    }


    public boolean isAllowStats() {
        // When ALLOW_STATS is null, the JSON value decides, and a missing allow_stats means false.
        if (Configuration.ALLOW_STATS != null) {
            return Configuration.ALLOW_STATS;
        }
        return (getAllowStats() != null && getAllowStats());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.minimumTransactionAmount);
        dest.writeByte(this.singleBrand ? (byte) 1 : (byte) 0);
        // writeValue records a type tag before each boxed value, so nulls in brandId, promotion
        // and allowStats survive, and readValue restores them in the constructor.
        dest.writeValue(this.brandId);
        dest.writeValue(this.promotion);
        dest.writeInt(this.answerReward);
        dest.writeValue(this.allowStats);
        dest.writeString(this.currency);
    }

    protected Configuration(Parcel in) {
        this.name = in.readString();
        this.minimumTransactionAmount = in.readInt();
        this.singleBrand = in.readByte() != 0;
        this.brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.promotion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.answerReward = in.readInt();
        this.allowStats = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
