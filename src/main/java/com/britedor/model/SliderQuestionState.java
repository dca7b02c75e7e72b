/*
 * Holds the two slider graphs of a slider question, the 'first' and 'second' lists of
 * QuestionStatsSliderValue, and is carried as a Parcelable. Gson builds it, or a caller builds it
 * from a list of first values. QuestionStats's deserializer creates it for a stats object that has
 * a 'first' key, unless that object also has both 'answer' and 'average'.
 */
package com.britedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SliderQuestionState implements Parcelable {
    /**
     * The public constructor keeps secondGraph as this empty list but replaces firstGraph with its
     * argument, which may be null.
     */
    @Expose
    @SerializedName("first")
    private ArrayList<QuestionStatsSliderValue> firstGraph = new ArrayList<>();

    @Expose
    @SerializedName("second")
    private ArrayList<QuestionStatsSliderValue> secondGraph = new ArrayList<>();

    public SliderQuestionState(ArrayList<QuestionStatsSliderValue> dialogueFirstSelectedValues){
        this.firstGraph = dialogueFirstSelectedValues;
    }

    /**
     * Reads the lists in the order writeToParcel wrote them, rebuilding each item with
     * QuestionStatsSliderValue.CREATOR.
     */
    protected SliderQuestionState(Parcel in) {
        firstGraph = in.createTypedArrayList(QuestionStatsSliderValue.CREATOR);
        secondGraph = in.createTypedArrayList(QuestionStatsSliderValue.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(firstGraph);
        dest.writeTypedList(secondGraph);
    }

    public static final Parcelable.Creator<SliderQuestionState> CREATOR = new Parcelable.Creator<SliderQuestionState>() {
        @Override
        public SliderQuestionState createFromParcel(Parcel in) {
            return new SliderQuestionState(in);
        }
        @Override
        public SliderQuestionState[] newArray(int size) {
            return new SliderQuestionState[size];
        }
    };

    public void setFirstGraph(ArrayList<QuestionStatsSliderValue> firstGraph) {
        this.firstGraph = firstGraph;
    }

    public void setSecondGraph(ArrayList<QuestionStatsSliderValue> secondGraph) {
        this.secondGraph = secondGraph;
    }

    public ArrayList<QuestionStatsSliderValue> getFirstGraph() {
        return firstGraph;
    }

    public ArrayList<QuestionStatsSliderValue> getSecondGraph() {
        return secondGraph;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
