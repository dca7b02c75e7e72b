/*
 * Rating question with five checkable images, where option index i stands for rating i + 1. The
 * `chosen` flag separates a real pick from the neutral state, in which all five images are
 * checked. Clicks route through `onSelectedOption`, which sets the check states and `chosen`, then
 * reports validity. `getAnswer` and `isValidAnswer` read both the flag and the check states.
 */
package com.britedor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.CheckableImageView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;

import java.util.List;

public class FragmentAnswerRating extends FragmentAnswer {

    @BindViews({R.id.rating_option_1, R.id.rating_option_2, R.id.rating_option_3, R.id.rating_option_4, R.id.rating_option_5})
    List<CheckableImageView> mViewsRatingOptions;

    /**
     * False while nothing is picked. In that state every option is shown checked, so the check
     * states alone cannot tell a pick apart.
     */
    private boolean chosen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_answer_rating, container, false);
        ButterKnife.bind(this, v);

        mQuestionControlHost.isAnswerValid(isValidAnswer());
        // Starts from the neutral state before any stored answer is applied.
        onSelectedOption(null);

        try
        {
            Answer answer = mQuestion.getAnswer();
            if (answer != null && answer instanceof AnswerNumeric)
            {
                AnswerNumeric answerNumeric = (AnswerNumeric)answer;

                if(answerNumeric.isAnswerSet())
                {
                    // Unboxing a null answer, or a value outside 1..5, throws. The catch below
                    // logs it and leaves the neutral state.
                    int start = answerNumeric.getAnswer();
                    // A stored rating of 3 selects list index 2.
                    onSelectedOption(mViewsRatingOptions.get(start-1));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not select answer: " + e.getLocalizedMessage());
        }

        return v;
    }



    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        // The sentinel stays below zero when nothing is chosen, so the method returns null.
        int numberSelected = Integer.MIN_VALUE;
        if (chosen) {
            for (int i = 0; i < mViewsRatingOptions.size(); i++) {
                if (mViewsRatingOptions.get(i).isChecked()) {
                    // Takes the first checked option; with the third checked, i is 2 and the
                    // answer becomes 3.
                    numberSelected = i;
                    break;
                }
            }
        }

        AnswerNumeric answer = null;
        if (numberSelected >= 0) {
            answer = new AnswerNumeric();
            answer.setQuestionId(mQuestion.getId());
            answer.setAnswer(numberSelected + 1); // Rating numbering starts at 1
        }

        return answer;
    }

    @OnClick(R.id.rating_option_1)
    public void onRatingClicked1()
    {
        onSelectedOption(mViewsRatingOptions.get(0));
    }

    @OnClick(R.id.rating_option_2)
    public void onRatingClicked2()
    {
        onSelectedOption(mViewsRatingOptions.get(1));
    }

    @OnClick(R.id.rating_option_3)
    public void onRatingClicked3()
    {
        onSelectedOption(mViewsRatingOptions.get(2));
    }

    @OnClick(R.id.rating_option_4)
    public void onRatingClicked4()
    {
        onSelectedOption(mViewsRatingOptions.get(3));
    }

    @OnClick(R.id.rating_option_5)
    public void onRatingClicked5()
    {
        onSelectedOption(mViewsRatingOptions.get(4));
    }

    /**
     * A null argument resets to the neutral state. Otherwise the clicked image is applied
     * according to whether the question is required.
     */
    private void onSelectedOption(final CheckableImageView imageSelected) {
        if(imageSelected==null)
        {
            chosen = false;

            for(CheckableImageView v : mViewsRatingOptions)
            {
                v.setChecked(true);
            }
        }

        if(imageSelected!=null) {

            // Required questions cannot be cleared: the clicked option is always checked and all
            // others are unchecked.
            if (mQuestion.isRequired())
            {
                imageSelected.setChecked(true);
                chosen = imageSelected.isChecked();

                for (CheckableImageView v : mViewsRatingOptions) {
                    if (!v.equals(imageSelected))
                        v.setChecked(false);
                }
            } else {
                // Optional questions: while a pick exists, toggling lets a click on the picked
                // option uncheck it, which makes `chosen` false and rechecks all options. From the
                // neutral state, the clicked image is already checked, so no toggle is needed.
                if (chosen) {
                    imageSelected.toggle();
                }
                chosen = imageSelected.isChecked();

                for (CheckableImageView v : mViewsRatingOptions) {
                    if (chosen) {
                        if (!v.equals(imageSelected))
                            v.setChecked(false);
                    } else {
                        v.setChecked(true);
                    }
                }
            }
        }
        mQuestionControlHost.isAnswerValid(isValidAnswer());
    }


    @Override
    public boolean isValidAnswer() {
        // A required question is valid only with a real pick. An optional one is always valid,
        // even with no answer.
        if (mQuestion.isRequired()) {
            if (chosen) {
                for (CheckableImageView v : mViewsRatingOptions) {
                    if (v.isChecked()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
