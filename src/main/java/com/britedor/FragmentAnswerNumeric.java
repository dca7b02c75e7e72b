/*
 * Shows one integer input for a numeric question and tells the host, through
 * mQuestionControlHost.isAnswerValid, whether the typed text parses as an int within the
 * question's bounds. onCreateView loads the bounds into mMin and mMax before the first validity
 * report and before the text watcher is added, so every check uses them. A stored AnswerNumeric is
 * then written back into the field, and that write fires the watcher once more. getAnswer turns
 * the text into an AnswerNumeric but does not check the bounds itself.
 */
package com.britedor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

public class FragmentAnswerNumeric extends FragmentAnswer {

    /**
     * Inclusive bounds. The int extremes stand for no limit, so with neither bound set any
     * parseable int is accepted.
     */
    int mMin = Integer.MIN_VALUE;
    int mMax = Integer.MAX_VALUE;

    @BindView(R.id.input_numeric) EditText mViewInputNumeric;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)	{
        View v = inflater.inflate(R.layout.fragment_answer_numeric, container, false);
        ButterKnife.bind(this, v);


        // A null bound falls back to the int extreme, which leaves that side open.
        mMin = (mQuestion.getMin() != null ? mQuestion.getMin().intValue() : Integer.MIN_VALUE);
        mMax = (mQuestion.getMax() != null ? mQuestion.getMax().intValue() : Integer.MAX_VALUE);

        if(mQuestion.getHint() != null && !mQuestion.getHint().isEmpty()) {
            mViewInputNumeric.setHint(mQuestion.getHint());
        }

        // The empty field fails to parse, so the host starts out told the answer is invalid.
        mQuestionControlHost.isAnswerValid( isValidAnswer() );

        mViewInputNumeric.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks after every edit, including the setText below that restores a saved
                // answer.
                mQuestionControlHost.isAnswerValid( isValidAnswer() );
            }
        });

        try { // Select a potential answer:
            Answer answerObject = mQuestion.getAnswer();
            if(answerObject != null && answerObject instanceof AnswerNumeric) {

                Integer answer = ((AnswerNumeric)answerObject).getAnswer();

                if(answer != null) {
                    mViewInputNumeric.setText(String.valueOf(answer));
                    // Moves the cursor past the restored digits so that typing appends to them.
                    mViewInputNumeric.setSelection(mViewInputNumeric.getText().length());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
        }

        return v;
    }

    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        String numericString = mViewInputNumeric.getText().toString();
        int numericData = 0;

        try {
            // Empty text, a sign alone, or a value outside the int range such as 3000000000 fails
            // to parse and becomes AnswerInvalidException.
            numericData = Integer.parseInt(numericString);
        } catch (Exception e)	{
            throw new AnswerInvalidException();
        }
        AnswerNumeric a = new AnswerNumeric();
        a.setQuestionId(mQuestion.getId());
        a.setAnswer(numericData);
        return a;
    }

    @Override
    public boolean isValidAnswer()	{
        boolean answerIsValid = false;
        // The view is null before binding and after unbind, and in that case the answer counts as
        // invalid.
        if(mViewInputNumeric != null) {
            String numericString = mViewInputNumeric.getText().toString();
            try {
                int numericData = Integer.parseInt(numericString);
                // Both ends are inclusive: with mMin 1 and mMax 10, "10" passes and "11" fails.
                if(numericData >= mMin && numericData <= mMax)
                    answerIsValid = true;
            } catch (Exception e)	{
                answerIsValid = false;
            }
        }
        return answerIsValid;
    }
}
