/*
 * Shared contract for answers tied to a question id, passable through Parcels.
 */
package com.britedor.model;

import android.os.Parcelable;

public interface Answer extends Parcelable {


    int getQuestionId();
    void setQuestionId(final int questionId);
    boolean isAnswerSet();

}
