/*
 * Shows the user's answer to a scale or choice question as text, and the response stats as a pie
 * chart with a hand-built legend. newInstance puts a colour mode into the arguments and onCreate
 * reads it back. Scale mode colours the slices with a gradient over the rating colours, while
 * single-choice mode passes the stats through groupInOther and uses a fixed palette. onCreateView
 * keeps the inflater, binds views and writes the answer text; onResume asks for stats unless the
 * question is private, and showData builds the legend rows and the chart. Answers are resolved by
 * matching numeric ids against the question's options.
 */
package com.britedor;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.britedor.custom.LoadingView;
import com.britedor.custom.NeoSansStdTextView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.AnswerNumericArray;
import com.britedor.model.QuestionOption;
import com.britedor.model.QuestionStatsChoiceValue;
import com.britedor.utils.GradientHelper;
import com.britedor.utils.Joiner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for a scale. Shows the answer and the stats in a pie chart.
 */

public class FragmentResultTypeScale extends FragmentResultTypeChoiceAbs {

    @BindView(R.id.chart)
    PieChart mViewPieChart;

    @BindView(R.id.chart_container)
    LinearLayout mLayoutChartContainer;

    @BindView(R.id.answer)
    TextView mViewAnswer;

    @BindView(R.id.answer_container)
    View mViewAnswerContainer;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(R.id.custom_legend)
    LinearLayout mCustomLegend;

    /**
     * Kept from onCreateView so showData can inflate legend rows, which means showData relies on
     * onCreateView having run first.
     */
    private LayoutInflater inflater;

    /**
     * Stays in scale mode when there are no arguments or the mode key is absent.
     */
    int mColorMode = ColorMode.SCALE;

    public static final String TAG = FragmentResultTypeScale.class.getSimpleName();
    public static final String EXTRA_COLOR_MODE = "colorMode";

    /**
     * Groups the two allowed colour mode values used by newInstance; SOURCE retention keeps the
     * annotation out of the class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorMode {
        int SCALE = 0;
        int SINGLE_CHOICE = 1;
    }

    // Shows % value in a pie chart
    public static final ValueFormatter VALUE_FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return getFormattedValue(value);
        }

        @Deprecated
        public String getFormattedValue(float value) {
            // Values of zero or less give an empty string, so empty slices carry no label;
            // otherwise 33.4 rounds to "33%".
            if (value > 0) {
                return String.valueOf(Math.round(value)) + "%";
            }
            return "";
        }
    };

    /**
     * Passes the mode through the fragment arguments rather than a field, so it is still there
     * when the system re-creates the fragment.
     */
    public static FragmentResultTypeScale newInstance(@ColorMode int colorMode) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_COLOR_MODE, colorMode);

        FragmentResultTypeScale fragment = new FragmentResultTypeScale();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        if (getArguments() != null) {
            mColorMode = getArguments().getInt(EXTRA_COLOR_MODE, ColorMode.SCALE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstance) {
        this.inflater = inflater;
        final View root = inflater.inflate(R.layout.fragment_result_type_scale, container, false);

        ButterKnife.bind(this, root);

        // Without a question there is no answer to show, so the bound view is returned as it is.
        if (mQuestion == null) {
            return root;
        }

        showAnswer(mQuestion.getAnswer(), mQuestion.getCustomAnswer());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean privacyHidden = mQuestion.isPrivateQuestion();
        indicatePrivateAnswer(privacyHidden, mViewAnswerContainer);

        if (!privacyHidden)
            retrieveQuestionStats();
    }

    @Override
    public void showData(final List<QuestionStatsChoiceValue> statsOriginal) {
        // A local reference, so single-choice mode can replace it with the grouped list while the
        // parameter stays final.
        List<QuestionStatsChoiceValue> stats = statsOriginal;

        float metricsDensity = getResources().getDisplayMetrics().density;
        int[] colors;
        // Scale mode needs one colour per entry, so the gradient is computed for stats.size()
        // steps.
        if (mColorMode != ColorMode.SINGLE_CHOICE) {
            // Gradient over the rating colors
            colors = GradientHelper.calculateGradientSteps(
                    stats.size(),
                    getResources().getIntArray(R.array.rating_colors)
            );
        } else {
            // Default colors with 'Other' grouped together when necessary
            stats = QuestionStatsChoiceValue.groupInOther(stats);
            // Fixed palette; colours are taken by entry position.
            colors = getResources().getIntArray(R.array.graph_colors);
        }

        // Divides the pixel size by screen density to get density-independent units, which the
        // chart's text-size setters take; 32 px at density 2.0 gives 16.
        float valueTextSize = getResources().getDimensionPixelSize(R.dimen.text_medium) / metricsDensity;
        float legendTextSize = getResources().getDimensionPixelSize(R.dimen.text_small) / metricsDensity;

        int valueTextColor = getResources().getColor(R.color.white);
        int legendTextColor = getResources().getColor(R.color.gray_text);

        // Shared loop counter, reset by both loops below.
        int i = 0;
        // Slices show the stat percentages as given, without the chart converting the values to
        // percentages itself.
        mViewPieChart.setUsePercentValues(false);
        mViewPieChart.setDescription(null);
        mViewPieChart.setDrawHoleEnabled(false);
        mViewPieChart.setRotationAngle(-90);
        mViewPieChart.setRotationEnabled(false);
        mViewPieChart.setDrawSliceText(false);
        // With touch and rotation off, the chart is display only.
        mViewPieChart.setTouchEnabled(false);
        // With the built-in legend disabled here, the isEnabled check below passes whenever a
        // legend object exists.
        mViewPieChart.getLegend().setEnabled(false);


        // Make chart paint 7 fully transparent
        Paint background = mViewPieChart.getPaint(7);
        // The alpha is changed only when the chart returns a paint for that index.
        if (background != null) {
            background.setAlpha(0);
        }

        Legend legend = mViewPieChart.getLegend();
        if (legend != null) {
            // Styles the built-in legend object even though it was disabled above.
            legend.setTextSize(legendTextSize);
            legend.setTextColor(legendTextColor);
            legend.setWordWrapEnabled(true);
            legend.setFormSize(legendTextSize);
        }

        // The chart's own legend is disabled, so build a custom one
        if (legend != null && !legend.isEnabled()) {
            // Clears rows from an earlier call, so calling showData again does not duplicate the
            // legend.
            mCustomLegend.removeAllViews();
            for (i = 0; i < stats.size(); i++) {
                QuestionStatsChoiceValue entry = stats.get(i);

                // Inflated without a parent, so its layout params are set by hand below.
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.legend_item, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Converts 20 dp and 2 dp to pixels for the current screen; at density 2.0 this
                // gives 40 px and 4 px.
                int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, inflater.getContext().getResources().getDisplayMetrics());
                int topAndBottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, inflater.getContext().getResources().getDisplayMetrics());
                params.setMargins(leftMargin, topAndBottomMargin, 0, topAndBottomMargin);
                itemLayout.setLayoutParams(params);

                FrameLayout icon = (FrameLayout) itemLayout.findViewById(R.id.icon);
                NeoSansStdTextView text = (NeoSansStdTextView) itemLayout.findViewById(R.id.text);

                String label = "";
                // The "_other" entry gets a localised label and its own colour.
                if (entry.getValue().equals("_other")){
                    label = getString(R.string.result_legend_other);
                    // Writing into colors here also changes the slice colour, because this same
                    // array is passed to the data set after the loop; rows and slices share the
                    // index, so swatch and slice match.
                    colors[i] = getResources().getColor(R.color.graph_color_other);
                } else {
                    label = entry.getValue();
                }
                icon.setBackgroundColor(colors[i]);

                text.setText(label);

                mCustomLegend.addView(itemLayout);
            }
        }

        List<Entry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (i = 0; i < stats.size(); i++) {
            QuestionStatsChoiceValue entry = stats.get(i);
            // Entry x index i lines up with labels.get(i) and colors[i], so the value, label and
            // colour of a slice stay together.
            entries.add(new Entry(entry.getPercent(), i));
            labels.add(entry.getValue());
        }

        // No data set label, since the legend is built separately.
        PieDataSet set = new PieDataSet(entries, null);
        set.setColors(colors);
        set.setValueTextColor(valueTextColor);
        set.setValueTextSize(valueTextSize);
        set.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        set.setValueFormatter(VALUE_FORMATTER);

        PieData data = new PieData(labels, set);
        // VALUE_FORMATTER is set again below, after this PercentFormatter, so the later one is the
        // one left on the data.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(valueTextColor);
        data.setValueTextSize(valueTextSize);
        data.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        data.setValueFormatter(VALUE_FORMATTER);

        mViewPieChart.setData(data);
        // Animates both axes over 1000 ms as the slices appear.
        mViewPieChart.animateXY(1000, 1000);
    }

    /**
     * Picks the rendering by the answer's runtime type: null means empty, numeric and
     * numeric-array answers are resolved below, and any other type counts as invalid.
     */
    private void showAnswer(final Answer answer, final String customAnswer) {
        if (answer == null) {
            indicateEmptyAnswer();
            return;
        }

        if (answer instanceof AnswerNumeric) {
            showAnswer((AnswerNumeric) answer, customAnswer);
        } else if (answer instanceof AnswerNumericArray) {
            showAnswer((AnswerNumericArray) answer, customAnswer);
        } else {
            indicateInvalidAnswer();
        }
    }

    /**
     * Resolves in order: the option whose id equals the numeric answer, then the answer's own
     * custom text, then the question's custom answer if it is non-empty. An id with no matching
     * option goes straight to the invalid text without checking custom text. For answer 4 with
     * options 3 and 4, option 4's value is shown.
     */
    private void showAnswer(final AnswerNumeric answerNumeric, final String customAnswer) {
        if (answerNumeric == null) {
            indicateInvalidAnswer();
            return;
        }

        if (answerNumeric.getAnswer() != null) {
            int answerId = answerNumeric.getAnswer();

            List<QuestionOption> options = mQuestion.getOptions();
            if (options != null) {
                for (QuestionOption option : options) {
                    if (option.getId() == answerId) {
                        showAnswer(option.getValue());
                        return;
                    }
                }
            }
        } else if (answerNumeric.getCustomAnswer() != null) {
            showAnswer(answerNumeric.getCustomAnswer());
            return;
        } else if (customAnswer != null && !customAnswer.isEmpty()) {
            showAnswer(customAnswer);
            return;
        }

        indicateInvalidAnswer();
    }

    /**
     * Collects the value of each option whose id appears in the answer, in option order and each
     * at most once, then appends a non-empty custom answer. With options 1 "Red", 2 "Blue", 3
     * "Green", answer [3, 1] and custom "Pink", the text is "Red, Green, Pink".
     */
    private void showAnswer(final AnswerNumericArray answerNumericArray, final String customAnswer) {
        if (answerNumericArray == null) {
            indicateInvalidAnswer();
            return;
        }

        List<QuestionOption> options = mQuestion.getOptions();
        List<String> selectedAnswers = new ArrayList<>();

        if (options == null) {
            indicateInvalidAnswer();
            return;
        }

        boolean validAnswer = false;
        for (QuestionOption option : options) {
            // A null id list adds no option values, so only the custom answer can still make the
            // answer valid.
            if (answerNumericArray.getAnswer() == null) {
                continue;
            }

            for (int answerId : answerNumericArray.getAnswer()) {
                if (option.getId() == answerId) {
                    selectedAnswers.add(option.getValue());
                    validAnswer = true;
                    break;
                }
            }
        }

        if (customAnswer != null && !customAnswer.isEmpty()) {
            selectedAnswers.add(customAnswer);
            validAnswer = true;
        }

        if (validAnswer) {
            // Empty strings and nulls are left out of the joined text.
            String answer = Joiner.on(", ")
                    .omitEmptyStrings()
                    .skipNulls()
                    .join(selectedAnswers.toArray(new String[selectedAnswers.size()]));
            showAnswer(answer);
        } else if (mQuestion.isRequired()) {
            indicateInvalidAnswer();
        } else {
            showAnswer("-");
        }
    }

    /**
     * Every successful answer path ends here; the others end in one of the indicate methods.
     */
    public void showAnswer(final String answer) {
        mViewAnswer.setText(answer);
    }

    @Override
    public void indicateLoading(boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void indicateInvalidAnswer() {
        mViewAnswer.setText(getString(R.string.answer_invalid));
    }

    @Override
    public void indicateEmptyAnswer() {
        mViewAnswer.setText(R.string.answer_empty);
    }

    @Override
    protected void indicateErrorLoading() {
        // On a loading error the answer container goes through the same private-answer path as a
        // private question.
        indicatePrivateAnswer(true, mViewAnswerContainer);
    }

}
