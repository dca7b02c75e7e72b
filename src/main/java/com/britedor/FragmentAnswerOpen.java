/*
 * Shows a free-text input capped at the question's maximum length, with a counter of typed against
 * allowed characters, and tells the host whether the text is non-empty. onCreateView sets mMax
 * before updateHint runs and before the length filter is built, so both use the same limit. The
 * filter is installed before a stored AnswerString is restored, so the restored text is also cut
 * to the limit. getAnswer returns the text as it stands without checking it.
 */
package com.britedor;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerString;

public class FragmentAnswerOpen extends FragmentAnswer {

    public static final int MIN_TEXT_LENGTH = 1; // characters
    public static final int MAX_TEXT_LENGTH = 2000; // characters

    /**
     * Cap used when the question gives no maximum; it is also the second number in the counter.
     */
    int mMax = MAX_TEXT_LENGTH;

    @BindView(R.id.input_string) EditText mViewInput;
    @BindView(R.id.hint) TextView mViewHint;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)	{
        View v = inflater.inflate(R.layout.fragment_answer_open, container, false);
        ButterKnife.bind(this, v);

        Integer max = mQuestion.getMax();
        if(max != null) {
            mMax = max;
        }

        // Shows the counter at zero before any text exists, for example with current 0 and mMax
        // 2000.
        updateHint(0);

        mQuestionControlHost.isAnswerValid( isValidAnswer() );
        mViewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mQuestionControlHost.isAnswerValid( isValidAnswer() );
                // Counts the editable's length, which the length filter keeps at or below mMax.
                updateHint(editable.length());
            }
        });

        // setFilters replaces any filters the layout gave the field, leaving only this length
        // filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(mMax);
        mViewInput.setFilters(FilterArray);

        try { // Select a potential answer:
            Answer answerObject = mQuestion.getAnswer();
            if(answerObject != null && answerObject instanceof AnswerString) {

                AnswerString typedAnswer = (AnswerString)answerObject;
                mViewInput.setText(typedAnswer.getAnswer());

                // The counter shows the text as kept by the filter.
                updateHint(mViewInput.getText().length());

                mViewInput.setSelection(mViewInput.getText().length());
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
        }

        return v;
    }

    @Override
    public Answer getAnswer() {
        String message = mViewInput.getText().toString();
        AnswerString a = new AnswerString();
        a.setQuestionId(mQuestion.getId());
        a.setAnswer(message);
        return a;
    }

    @Override
    public boolean isValidAnswer()	{
        // The text is not trimmed, so whitespace alone counts as valid.
        return (mViewInput != null && !mViewInput.getText().toString().isEmpty());
    }

    public void updateHint(final int current) {
        // Formats the counter from current and mMax and shows it as the hint of mViewHint, so it
        // is visible only while that view has no text of its own.
        mViewHint.setHint(getString(R.string.answer_character_count, current, mMax));
    }
}
