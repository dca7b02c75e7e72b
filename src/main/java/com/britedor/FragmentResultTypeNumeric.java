/*
 * Shows a numeric answer together with the question's hint, and compares it with the average
 * answer as two bubbles whose sizes follow square roots. onCreate creates the interactor, and
 * onCreateView writes the answer text. onResume requests stats unless the question is private, and
 * onPause cancels outstanding requests. Stats pass from retrieveQuestionStats to
 * onRetrievedQuestionStats, which needs a numeric answer, and then to showData and animateValue.
 * The loading view is shown while a request runs and hidden on every callback path.
 */
package com.britedor;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.BubbleView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsNumericValue;
import com.britedor.utils.Joiner;

public class FragmentResultTypeNumeric extends FragmentResultType
{
    public static final String TAG = FragmentResultTypeNumeric.class.getSimpleName();

    @BindView(R.id.loading) LoadingView mViewLoading;
    @BindView(R.id.answer) TextView mViewAnswer;
    @BindView(R.id.bubble_user) BubbleView mViewBubbleUser;
    @BindView(R.id.bubble_average) BubbleView mViewBubbleAverage;
    @BindView(R.id.bubble_user_text) TextView mViewBubbleUserText;
    @BindView(R.id.bubble_average_text) TextView mViewBubbleAverageText;
    @BindView(R.id.stats_container) View mViewStatsContainer;

    /**
     * Created in onCreate, used by retrieveQuestionStats and cancelled in onPause.
     */
    private QuestionInteractor mInteractorQuestions = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        View view = inflater.inflate(R.layout.fragment_result_type_numeric, container, false);
        ButterKnife.bind(this, view);

        // Without a question, the answer view keeps its layout text.
        if(mQuestion != null)
        {
            showAnswer(mQuestion.getAnswer());
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        boolean isPrivateQuestion = mQuestion.isPrivateQuestion();

        indicatePrivateAnswer(isPrivateQuestion, mViewStatsContainer);

        if(!isPrivateQuestion)
        {
            retrieveQuestionStats();
        }
    }

    @Override
    public void onPause()
    {
        // Stops outstanding interactor requests when the fragment leaves the foreground; onResume
        // requests them again.
        if(mInteractorQuestions != null)
        {
            mInteractorQuestions.cancelAndRemoveAll();
        }
        super.onPause();
    }

    public void showData(final int userValue, final QuestionStatsNumericValue stats)
    {
        // The average is rounded to the nearest integer, half up, so 12.5 is shown as 13.
        final int average = (int) Math.round(stats.getAverage());

        mViewBubbleUserText.setText(String.valueOf(userValue));
        mViewBubbleAverageText.setText(String.valueOf(average));

        // The larger value gets factor 1.0, and the smaller one gets the ratio of the square
        // roots, held between 0.25 and 1. For user 100 and average 25 that gives 10/5, so the
        // average gets 0.5. User 4 against average 100 gives 0.2, which is raised to 0.25. Equal
        // values both get 0.625.
        double sqDynamicLimit = Math.sqrt(userValue);
        double sqAverage = Math.sqrt(average);

        float valUser, valAverage;

        if(userValue > average)
        {
            valAverage = (float) Math.max(sqAverage / sqDynamicLimit, 0.25);
            valAverage = Math.min(valAverage, 1.0f);
            valUser = 1.0f;
        }
        else if(average > userValue)
        {
            valUser = (float) Math.max(sqDynamicLimit / sqAverage, 0.25);
            valUser = Math.min(valUser, 1.0f);
            valAverage = 1.0f;
        }
        else
        {
            valUser = 0.625f;
            valAverage = 0.625f;
        }

        animateValue(mViewBubbleUser, mViewBubbleUserText, userValue, valUser);
        animateValue(mViewBubbleAverage, mViewBubbleAverageText, average, valAverage);
    }

    private void animateValue(final BubbleView view, final TextView viewText,
                              final int value, final float ratio)
    {
        // Starts from the bubble's current factor, so repeated calls grow or shrink it from its
        // last size over 1000 ms.
        ValueAnimator animatorFactor = ValueAnimator.ofFloat(view.getFactor(), ratio);
        animatorFactor.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorFactor.setDuration(1000);
        animatorFactor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float valueFloat = (float) animation.getAnimatedValue();
                view.setFactor(valueFloat);
            }
        });
        animatorFactor.start();
        // The number is set at once, not animated, and repeats what showData already wrote.
        viewText.setText(String.valueOf(value));
    }

    public void retrieveQuestionStats()
    {
        // Every callback path below hides the loading view again; on success that happens through
        // onRetrievedQuestionStats.
        indicateLoading(true);
        mInteractorQuestions.getQuestionStats(mQuestion.getId(), new QuestionInteractor.StatsCallback()
        {
            @Override
            public void onFinished(QuestionStats stats)
            {
                Object statsValue = stats.getStats();

                // A stats payload of any other type is treated like a failed request.
                if(!(statsValue instanceof QuestionStatsNumericValue))
                {
                    Log.e(TAG, "Stats object not a QuestionStatsNumericValue.");
                    indicateLoading(false);
                    indicateErrorLoading();
                    return;
                }

                final QuestionStatsNumericValue statItem = (QuestionStatsNumericValue) statsValue;

                onRetrievedQuestionStats(statItem);
            }

            @Override
            public void onError()
            {
                indicateLoading(false);
                indicateErrorLoading();
            }

            @Override
            public void onCancelled()
            {
                indicateLoading(false);
            }
        });
    }

    public void onRetrievedQuestionStats(QuestionStatsNumericValue stats)
    {
        indicateLoading(false);

        // MIN_VALUE marks a missing numeric answer; the stats are then not shown.
        int userVal = Integer.MIN_VALUE;

        Answer answer;
        // The bubbles are shown only when there is a numeric answer; otherwise the error
        // indication replaces them.
        if(mQuestion != null && (answer = mQuestion.getAnswer()) != null &&
           answer instanceof AnswerNumeric)
        {
            AnswerNumeric answerNumeric = (AnswerNumeric) answer;

            userVal = answerNumeric.getAnswer();
        }
        else
        {
            indicateErrorLoading();
            return;
        }

        showData(userVal, stats);
    }

    /**
     * A loading error reuses the private-answer indication on the stats container.
     */
    protected void indicateErrorLoading()
    {
        indicatePrivateAnswer(true, mViewStatsContainer);
    }

    private void showAnswer(final Answer answer)
    {
        if(answer == null)
        {
            indicateEmptyAnswer();
        }
        else if(answer instanceof AnswerNumeric)
        {
            AnswerNumeric numericAnswer = (AnswerNumeric) answer;
            // The answer value and the question's hint are joined with a single space, so 42 with
            // hint "km" reads "42 km".
            String strAnswer = Joiner.on(" ")
                                     .omitEmptyStrings()
                                     .skipNulls()
                                     .join(String.valueOf(numericAnswer.getAnswer()),
                                           mQuestion.getHint());
            showAnswer(strAnswer);
        }
        else
        {
            indicateInvalidAnswer();
        }
    }

    /**
     * Overload that takes ready-made text; the Answer overload above builds that text.
     */
    public void showAnswer(String answer)
    {
        mViewAnswer.setText(answer);
    }

    public void indicateInvalidAnswer()
    {
        mViewAnswer.setText(R.string.answer_invalid);
    }

    public void indicateEmptyAnswer()
    {
        mViewAnswer.setText(R.string.answer_empty);
    }

    public void indicateLoading(final boolean loading)
    {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
