/*
 * Numeric slider question shown either as a circular seek bar or as one or two horizontal sliders.
 * `onCreateView` reads the slider type and optional second question from the extra data, then
 * shows the matching views. It sets both sliders' ranges with min and max ordered and restores any
 * stored value. `getAnswer` reads whichever slider is shown, and the second horizontal slider's
 * value goes into the custom answer.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.CircularSeekBar;
import com.britedor.custom.SliderSeekBar;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.ExtraData;

public class FragmentAnswerSlider extends FragmentAnswer {

    @BindView(R.id.progress)
    SliderSeekBar mViewProgress;
    @BindView(R.id.progress_min)
    TextView mViewProgressMin;
    @BindView(R.id.progress_max)
    TextView mViewProgressMax;
    @BindView(R.id.progress_arc)
    CircularSeekBar mViewCircular;
    @BindView(R.id.progress_text)
    TextView mViewProgressText;
    @BindView(R.id.question_2)
    TextView question2Title;
    @BindView(R.id.progress_2)
    SliderSeekBar mViewProgress2;
    @BindView(R.id.progress_2_min)
    TextView mViewProgressMin2;
    @BindView(R.id.progress_2_max)
    TextView mViewProgressMax2;

    private String mType;
    /**
     * Set only for the horizontal type when the extra data names a second question.
     */
    private Boolean hasSecondQuestion = false;
    private String question2;
    /**
     * Boxed, so null means the extra data gave no bound.
     */
    private Integer question2Min;
    private Integer question2Max;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_answer_slider, container, false);
        ButterKnife.bind(this, v);

        // Read options
        ExtraData opt = mQuestion.getExtraData();

        if (opt != null) {
            // The type may be null; with extra data present it is not defaulted here, so null
            // falls through to the horizontal layout below.
            mType = opt.getSliderType();
            // This check ignores case, but the `"circle"` check below does not. Only the exact
            // lowercase "circle" gives the circular layout; anything else, including null, gets
            // the horizontal one.
            if ("horizontal".equalsIgnoreCase(mType)) {
                if (opt.getSecondQuestion() != null) {
                    hasSecondQuestion = true;
                    question2 = opt.getSecondQuestion();
                    question2Max = opt.getSecondQuestionMax();
                    question2Min = opt.getSecondQuestionMin();
                }
            }
        } else {
            mType = "horizontal"; // Horizontal is default
        }

        if ("circle".equals(mType)) {
            mViewCircular.setVisibility(View.VISIBLE);
            mViewProgressText.setVisibility(View.VISIBLE);

            // The first slider is hidden but keeps its space, while the second slider's views take
            // no space.
            mViewProgress.setVisibility(View.INVISIBLE);
            mViewProgressMin.setVisibility(View.INVISIBLE);
            mViewProgressMax.setVisibility(View.INVISIBLE);

            mViewProgress2.setVisibility(View.GONE);
            mViewProgressMin2.setVisibility(View.GONE);
            mViewProgressMax2.setVisibility(View.GONE);
        } else {
            mViewCircular.setVisibility(View.INVISIBLE);
            mViewProgressText.setVisibility(View.INVISIBLE);

            mViewProgress.setVisibility(View.VISIBLE);
            mViewProgressMin.setVisibility(View.VISIBLE);
            mViewProgressMax.setVisibility(View.VISIBLE);

            if (hasSecondQuestion) {
                mViewProgress2.setVisibility(View.VISIBLE);
                mViewProgressMin2.setVisibility(View.VISIBLE);
                mViewProgressMax2.setVisibility(View.VISIBLE);
            } else {
                mViewProgress2.setVisibility(View.GONE);
                mViewProgressMin2.setVisibility(View.GONE);
                mViewProgressMax2.setVisibility(View.GONE);
            }
        }

        // Only the circular bar updates the text label; the horizontal sliders show the hint
        // themselves.
        mViewCircular.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                onCurrentProgressChanged(progress);
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }
        });

        // Order min and max so that min is never above max
        int min = Math.min(mQuestion.getMin(), mQuestion.getMax());
        int max = Math.max(mQuestion.getMin(), mQuestion.getMax());

        mViewCircular.setMin(min);
        mViewCircular.setMax(max);
        // Shows the minimum in the label before any stored value is applied.
        onCurrentProgressChanged(min);

        mViewProgress.setMin(min);
        mViewProgress.setMax(max);
        mViewProgress.setProgressHint(mQuestion.getHint());

        mViewProgressMin.setText(String.valueOf(min));
        mViewProgressMax.setText(String.valueOf(max));

        if (hasSecondQuestion) {
            question2Title.setText(question2);
            // A bound that the extra data leaves out is the first slider's.
            if (question2Min == null) question2Min = min;
            if (question2Max == null) question2Max = max;
            // Same ordering as the first slider, e.g. min 10 and max 0 become range 0..10.
            int min2 = Math.min(question2Min, question2Max);
            int max2 = Math.max(question2Min, question2Max);
            mViewProgress2.setMin(min2);
            mViewProgress2.setMax(max2);
            mViewProgress2.setProgressHint(mQuestion.getHint());

            mViewProgressMin2.setText(String.valueOf(min2));
            mViewProgressMax2.setText(String.valueOf(max2));
        }

        // Read answer
        Answer mInitialAnswer = mQuestion.getAnswer();
        if (mInitialAnswer instanceof AnswerNumeric) {
            Integer start = ((AnswerNumeric) mInitialAnswer).getAnswer();
            if (start != null) {
                // A stored answer is restored on the horizontal and circular sliders. The second
                // slider's value is not restored.
                mViewProgress.setProgress(start);
                mViewCircular.setProgress(start);
            }
        }

        return v;
    }

    /**
     * Builds the circular label: progress 7 with hint "kg" gives "7 kg", and a null or empty hint
     * gives "7".
     */
    public void onCurrentProgressChanged(final int progress) {
        String res = String.valueOf(progress);

        String hint = mQuestion.getHint();
        if (hint != null && !hint.isEmpty())
            res += (" " + hint);

        mViewProgressText.setText(res);
    }

    @Override
    public Answer getAnswer() throws AnswerInvalidException {
        AnswerNumeric answer = new AnswerNumeric();
        answer.setQuestionId(mQuestion.getId());

        // Uses the same case-sensitive type test as the layout, so the value is read from the
        // slider that is visible.
        if ("circle".equals(mType)) {
            answer.setAnswer(mViewCircular.getProgress());
        } else {
            answer.setAnswer(mViewProgress.getProgress());
            if (hasSecondQuestion) {
                // The second value is stored as text, for example 42 becomes "42".
                answer.setCustomAnswer(String.valueOf(mViewProgress2.getProgress()));
            }
        }

        return answer;
    }

    @Override
    public boolean isValidAnswer() {
        // Always valid, since a slider always holds some value within its range.
        return true;
    }
}
