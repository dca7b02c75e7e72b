package com.britedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a payout request. It carries either a charity id, or the name and account (compact IBAN)
 * of the receiver. Unset fields stay null and Gson leaves them out of the body, because the Gson in
 * use does not serialize nulls.
 */
public class Deposit {

    /**
     * In cents (or points).
     */
    @Expose
    @SerializedName("amount")
    private int amount;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("charity_id")
    private Integer charityId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("account")
    private String account;

    public void setAmount(final int amount) {
        this.amount = amount;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setCharityId(final Integer charityId) {
        this.charityId = charityId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(final String account) {
        this.account = account;
    }
}
