/*
 * Holds a user's account details received as JSON by Gson: msisdn, uuid, a referral code, an
 * other-brands flag, a bank account name and number, a balance, a creation date and an active
 * flag. It is passed between Android components as a Parcelable, with writeToParcel and the Parcel
 * constructor handling the nine fields in one fixed order. Each field may be null, and nothing
 * here parses or checks the values.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetails implements Parcelable {

    public static final Parcelable.Creator<UserDetails> CREATOR =
        new Parcelable.Creator<UserDetails>() {
            @Override
            public UserDetails createFromParcel(Parcel source) {
                return new UserDetails(source);
            }

            @Override
            public UserDetails[] newArray(int size) {
                return new UserDetails[size];
            }
        };

    @Expose
    @SerializedName("msisdn")
    private String msisdn;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    @Expose
    @SerializedName("other_brands")
    private Boolean otherBrands;

    @Expose
    @SerializedName("bank_account_name")
    private String bankAccountName;

    @Expose
    @SerializedName("bank_account_number")
    private String bankAccountNumber;

    /**
     * The balance is boxed, so a reply without it leaves null rather than zero, and callers of
     * getBalance must allow for that.
     */
    @Expose
    @SerializedName("balance")
    private Integer balance;

    /**
     * The creation date is kept as the text from the JSON; nothing here turns it into a date.
     */
    @Expose
    @SerializedName("created")
    private String createdDateString;

    @Expose
    @SerializedName("active")
    private Boolean active;

    /**
     * The empty public constructor lets Gson create the object, so fields absent from the JSON
     * stay null.
     */
    public UserDetails() {
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Boolean getOtherBrands() {
        return otherBrands;
    }

    public void setOtherBrands(Boolean otherBrands) {
        this.otherBrands = otherBrands;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public String getCreatedDateString() {
        return createdDateString;
    }

    public void setCreatedDateString(String createdDateString) {
        this.createdDateString = createdDateString;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getUuid() {
        return this.uuid;
    }

    public Integer getBalance() {
        return this.balance;
    }

    /**
     * Strings go through writeString and the Boolean and Integer fields through writeValue, so a
     * null written in any field is kept. The nine writes must follow the exact order of reads in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msisdn);
        dest.writeString(this.uuid);
        dest.writeString(this.referralCode);
        dest.writeValue(this.otherBrands);
        dest.writeString(this.bankAccountName);
        dest.writeString(this.bankAccountNumber);
        dest.writeValue(this.balance);
        dest.writeString(this.createdDateString);
        dest.writeValue(this.active);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each read must match the write at the same position in writeToParcel. For example, swapping
     * the two bank account strings there without swapping them here would swap the name and the
     * number.
     */
    protected UserDetails(Parcel in) {
        this.msisdn = in.readString();
        this.uuid = in.readString();
        this.referralCode = in.readString();
        // readValue returns the boxed object or null, so the casts for otherBrands, balance and
        // active match what writeValue stored.
        this.otherBrands = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bankAccountName = in.readString();
        this.bankAccountNumber = in.readString();
        this.balance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdDateString = in.readString();
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
