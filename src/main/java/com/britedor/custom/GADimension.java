package com.britedor.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An (index, value) pair for an analytics custom dimension. The indexes are those listed in
 * {@link com.britedor.configuration.googleanalytics.GADimensions}. Parcelable, because lists of
 * dimensions travel in Bundles and Intent extras.
 */
public class GADimension implements Parcelable {

    private final int index;
    private final String value;

    public GADimension(final int index, final String value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order index, value, matching the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.value);
    }

    protected GADimension(Parcel in) {
        this.index = in.readInt();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<GADimension> CREATOR = new Parcelable.Creator<GADimension>() {
        @Override
        public GADimension createFromParcel(Parcel source) {
            return new GADimension(source);
        }

        @Override
        public GADimension[] newArray(int size) {
            return new GADimension[size];
        }
    };
}
