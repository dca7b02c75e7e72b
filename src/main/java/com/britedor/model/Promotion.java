package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A promotion the user can register for with credits (points), as sent by the server and passed
 * between components as a Parcelable. The expiration date is parsed by Gson with the date format
 * the interactor sets ("yyyy-MM-dd HH:mm:ss") and may be null.
 */
public class Promotion implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("short_description")
    private String shortDescription;
    @Expose
    @SerializedName("price")
    private int price;
    @Expose
    @SerializedName("expiration_date")
    private Date expirationDate;
    @Expose
    @SerializedName("subscribed")
    private int subscribed;
    @Expose
    @SerializedName("allow_multiple_subscriptions")
    private boolean allowMultipleSubscriptions;
    @Expose
    @SerializedName("image")
    private String imageUrl;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnailUrl;

    public Promotion() {

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * @return the price in credits (points)
     */
    public int getPrice() {
        return price;
    }

    /**
     * @return the expiration date, or null when the promotion does not expire
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * @return how many times the user has registered for this promotion
     */
    public int getSubscribed() {
        return subscribed;
    }

    public boolean isAllowMultipleSubsciptions() {
        return allowMultipleSubscriptions;
    }

    /**
     * @return the image path on the file host
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the thumbnail path on the file host
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The date goes into the parcel as its time in milliseconds, or -1 for null. The order of the
     * fields must match the reading constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeInt(this.price);
        dest.writeLong(this.expirationDate != null ? this.expirationDate.getTime() : -1);
        dest.writeInt(this.subscribed);
        dest.writeByte(this.allowMultipleSubscriptions ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);
    }

    protected Promotion(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.price = in.readInt();
        final long expiration = in.readLong();
        this.expirationDate = expiration == -1 ? null : new Date(expiration);
        this.subscribed = in.readInt();
        this.allowMultipleSubscriptions = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
