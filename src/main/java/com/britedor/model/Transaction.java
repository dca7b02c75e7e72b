package com.britedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One credit or debit on the user's balance, as listed by the server. The creation date is parsed
 * by Gson with the date format the interactor sets ("yyyy-MM-dd HH:mm:ss").
 */
public class Transaction {

    @Expose
    @SerializedName("description")
    private String description;
    /**
     * In cents (or points).
     */
    @Expose
    @SerializedName("amount")
    private int amount;
    @Expose
    @SerializedName("reference")
    private String reference;
    @Expose
    @SerializedName("created")
    private Date createdDate;
    @Expose
    @SerializedName("type")
    private String type;

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * @return "credit" or "debit"
     */
    public String getType() {
        return type;
    }
}
