package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer option and its share of responses. compareTo sorts by percent descending, which
 * groupInOther relies on.
 */
public class QuestionStatsChoiceValue implements Parcelable, Comparable<QuestionStatsChoiceValue> {
    //Maximum number of graph items to show without grouping items into 'other'
    public static final int STATS_COUNT_MAX = 7;
    public static final String OTHER_VALUES_KEY = "_other";

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("percent")
    private float percent;

    public QuestionStatsChoiceValue() {}

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Float.compare returns only -1, 0 or 1, so negating it cannot overflow.
     */
    @Override
    public int compareTo(QuestionStatsChoiceValue another) {
        //Reversed logic, as we want to ensure descending order in our statistics
        return -Float.compare(this.percent, another.percent);
    }

    /**
     * Put values that don't need to be displayed in the graph in their own 'Other' group
     *
     * @param values           the choice values to group
     * @return new list of choice values, with 'other' already grouped
     */
    public static List<QuestionStatsChoiceValue> groupInOther(final List<QuestionStatsChoiceValue> values) {
        //List of items that go to the graph
        List<QuestionStatsChoiceValue> choiceValues = new ArrayList<>();
        // Lists shorter than STATS_COUNT_MAX are returned as the same instance, not a copy.
        // Example with 9 sorted items and no "_other": items 0 to 5 are kept, and items 6 to 8 are
        // summed into a new "_other" appended last, giving 7 entries.
        QuestionStatsChoiceValue otherValue = null;

        if (values == null)
            return null;

        //Only make groups if 'values' is not smaller than the maximum number of items to display
        if (values.size() < STATS_COUNT_MAX)
            return values;

        //Clone the list of values to prevent state changes in the object
        List<QuestionStatsChoiceValue> valuesCopy = new ArrayList<>(values);

        //Check if there already is a list of 'other' items
        for (QuestionStatsChoiceValue choiceValue : valuesCopy) {
            if (choiceValue.getValue().equals(OTHER_VALUES_KEY)) {
                otherValue = choiceValue;
                break;
            }
        }

        //If there already is an 'other' item, remove it from the copy
        if (otherValue != null) {
            // The copy is shallow, so an existing "_other" item is the same object as in the input
            // list. The loop below adds to its percent in place.
            valuesCopy.remove(otherValue);
        } else {
            //Else, initialize a new 'other' item and set the proper properties
            otherValue = new QuestionStatsChoiceValue();
            otherValue.setValue(OTHER_VALUES_KEY);
            otherValue.setPercent(0);
        }

        //Group all items from STATS_COUNT_MAX on into 'other', assuming proper sorting
        for (int index = 0; index < valuesCopy.size(); index++) {
            QuestionStatsChoiceValue value = valuesCopy.get(index);

            //If the counter has reached the maximum amount of items to display, start adding other values
            if (index < STATS_COUNT_MAX - 1) {
                choiceValues.add(value);
            } else {
                otherValue.setPercent(otherValue.getPercent() + value.getPercent());
            }
        }

        //Remember to add the 'other' item at the bottom
        choiceValues.add(otherValue);

        return choiceValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeFloat(this.percent);
    }

    protected QuestionStatsChoiceValue(Parcel in) {
        this.value = in.readString();
        this.percent = in.readFloat();
    }

    public static final Creator<QuestionStatsChoiceValue> CREATOR = new Creator<QuestionStatsChoiceValue>() {
        @Override
        public QuestionStatsChoiceValue createFromParcel(Parcel source) {
            return new QuestionStatsChoiceValue(source);
        }

        @Override
        public QuestionStatsChoiceValue[] newArray(int size) {
            return new QuestionStatsChoiceValue[size];
        }
    };
}
