/*
 * Holds one slider statistics entry: a range from 'from' to 'to' and the value for that range.
 * Gson reads it from a JSON array, and Android carries it as a Parcelable. QuestionStats's
 * deserializer picks this type when the first array element has 'from', 'to' and 'value' keys.
 * SliderQuestionState keeps two lists of it.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionStatsSliderValue implements Parcelable {

    @Expose
    @SerializedName("from")
    private int from;

    /**
     * Boxed so the range end can be null, unlike from, and Gson leaves it null when 'to' is
     * missing or null in the JSON.
     */
    @Expose
    @SerializedName("to")
    private Integer to;

    @Expose
    @SerializedName("value")
    private float value;

    public QuestionStatsSliderValue() {
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.from);
        // writeValue tags the value with its type and accepts null, which readValue in the Parcel
        // constructor restores as null. The fields must be read in the order from, to, value.
        dest.writeValue(this.to);
        dest.writeFloat(this.value);
    }

    protected QuestionStatsSliderValue(Parcel in) {
        this.from = in.readInt();
        this.to = (Integer) in.readValue(Integer.class.getClassLoader());
        this.value = in.readFloat();
    }

    public static final Creator<QuestionStatsSliderValue> CREATOR = new Creator<QuestionStatsSliderValue>() {
        @Override
        public QuestionStatsSliderValue createFromParcel(Parcel source) {
            return new QuestionStatsSliderValue(source);
        }

        @Override
        public QuestionStatsSliderValue[] newArray(int size) {
            return new QuestionStatsSliderValue[size];
        }
    };
}
