/*
 * Inflates a fixed layout explaining that the question type cannot be handled. It reports itself
 * valid to the host as soon as its view is built and returns no answer object.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.britedor.model.Answer;

/** Fragment containing a message explaining the question type can not be handled.
 */
public class FragmentAnswerUnsupported extends FragmentAnswer {


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_unsupported, container, false);

        // Because isValidAnswer always returns true, the host receives a valid state each time
        // this view is created.
        mQuestionControlHost.isAnswerValid(isValidAnswer());

        return view;
    }

    @Nullable
    @Override
    public Answer getAnswer() {
        return null;
    }

    @Override
    public boolean isValidAnswer() {
        return true;
    }
}
