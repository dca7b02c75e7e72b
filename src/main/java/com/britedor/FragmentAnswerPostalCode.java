/*
 * Shows one text field for a numeric postal code and reports to the question host whether its text
 * is a valid answer. Subclasses supply the maximum length and the regular expression, which drive
 * the input filters and `isValidAnswer`. `onCreateView` binds the field, attaches a watcher that
 * re-reports validity after every edit, and then restores any stored numeric answer. Because the
 * watcher is attached before the stored text is set, restoring an answer also reports its
 * validity.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.utils.PostalCodeNLFilter;

import java.util.regex.Pattern;

public abstract class FragmentAnswerPostalCode extends FragmentAnswer {

    @BindView(R.id.input_postal_code)
    EditText mViewInputPostalCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_answer_postal_code, container, false);
        ButterKnife.bind(this, v);

        // Reports validity once before any text exists, so the host has a state even when no
        // answer is stored.
        mQuestionControlHost.isAnswerValid(isValidAnswer());
        mViewInputPostalCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mQuestionControlHost.isAnswerValid(isValidAnswer());
            }
        });

        // Replaces any filters set in the layout, so the length cap from `getMaxLength` always
        // applies.
        mViewInputPostalCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength()), new PostalCodeNLFilter()});

        try {
            Answer answer = mQuestion.getAnswer();
            if (answer != null && answer instanceof AnswerNumeric) {
                AnswerNumeric answerNumeric = (AnswerNumeric) answer;
                Integer answerValue = answerNumeric.getAnswer();
                if (answerValue != null) {
                    mViewInputPostalCode.setText(String.valueOf(answerValue));
                    // Puts the cursor after the restored digits so further typing appends to them.
                    mViewInputPostalCode.setSelection(mViewInputPostalCode.getText().length());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
        }
        return v;
    }

    public abstract int getMaxLength();

    public abstract String getPostalCodePattern();

    @Override
    public boolean isValidAnswer() {
        // The field is null until `onCreateView` has bound it, so a call made earlier reports the
        // answer as invalid.
        if (mViewInputPostalCode == null)
            return false;

        String input = mViewInputPostalCode.getText().toString();
        Pattern p = Pattern.compile(getPostalCodePattern());
        // `matches` needs the whole text to fit the pattern, not just part of it.
        if (!p.matcher(input).matches())
            return false;

        try {
            // The text must also fit in an int, so a pattern that admits non-digits or more than
            // ten digits still fails here.
            Integer.parseInt(input);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
