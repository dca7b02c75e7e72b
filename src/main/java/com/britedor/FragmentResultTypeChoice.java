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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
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
import com.britedor.utils.Joiner;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the result of a single/multi choice type question.
 */
public class FragmentResultTypeChoice extends FragmentResultTypeChoiceAbs {

    public static final String TAG = FragmentResultTypeChoice.class.getSimpleName();

    /**
     * Bar value labels: positive values are rounded to whole percent, e.g. 33.4 becomes "33%" and
     * 66.6 becomes "67%". Zero and negative values get an empty label, so empty bars carry no
     * text.
     */
    public static final ValueFormatter VALUE_FORMATTER = new ValueFormatter() {

        @Override
        public String getFormattedValue(
                float value,
                Entry entry,
                int dataSetIndex,
                ViewPortHandler viewPortHandler
        ) {
            return getFormattedValue(value);
        }

        @Deprecated
        public String getFormattedValue(float value) {
            return value > 0 ? Math.round(value) + "%" : "";
        }
    };

    @BindView(R.id.chart_container)
    LinearLayout mLayoutChartContainer;

    @BindView(R.id.chart)
    BarChart mViewBarChart;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(R.id.answer)
    TextView mViewAnswer;

    @BindView(R.id.answer_container)
    LinearLayout mViewAnswerContainer;

    @BindView(R.id.special_legend)
    LinearLayout mSpecialLegend;

    @BindView(R.id.custom_legend)
    LinearLayout mCustomLegend;

    private LayoutInflater inflater;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance
    ) {
        // Kept for showData, which inflates the custom legend rows with it. showData therefore
        // relies on onCreateView having run first.
        this.inflater = inflater;

        // Inflate the layout
        final View view = inflater.inflate(R.layout.fragment_result_type_choice, container, false);

        // Bind the view
        ButterKnife.bind(this, view);

        // Update the question answer label; a missing answer shows the empty text
        if (mQuestion != null)
            showAnswer(mQuestion.getAnswer(), mQuestion.getCustomAnswer());

        return view;
    }

    /**
     * Reads mQuestion without a null check, so the question must be set before the fragment
     * resumes. Private questions never request stats.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Check whether answers must be indicated to be private
        boolean indicatePrivate = mQuestion.isPrivateQuestion();
        indicatePrivateAnswer(indicatePrivate, mViewAnswerContainer);

        // Show the graph
        if (!indicatePrivate)
            retrieveQuestionStats();

        mSpecialLegend.removeAllViews();
    }

    /**
     * Writes the final text of the answer label. The typed overloads below all end here.
     */
    public void showAnswer(final String answer) {
        mViewAnswer.setText(answer);
    }

    @Override
    public void showData(final List<QuestionStatsChoiceValue> statsOriginal) {
        // Resolve the colors and text sizes
        float scale = getResources().getDisplayMetrics().density;
        // Despite their names, textSizeGray and textSizeGrayOther hold color values, used for axis
        // lines and axis text.
        int textSizeGray = getResources().getColor(R.color.background);
        int textSizeGrayOther = getResources().getColor(R.color.gray_text);
        // Pixel sizes divided by density give dp values, which the chart text setters take. For
        // example, 32 px at density 2.0 gives 16.
        float textSizeValue = getResources().getDimensionPixelSize(R.dimen.text_medium) / scale;
        float textSizeLegend = getResources().getDimensionPixelSize(R.dimen.text_small) / scale;
        int textColorValue = getResources().getColor(R.color.black);
        int textColorLegend = getResources().getColor(R.color.gray_text);

        // Group the "other" items
        final List<QuestionStatsChoiceValue> stats = QuestionStatsChoiceValue
                .groupInOther(statsOriginal);

        // Get the graph colors
        int[] colors = getResources().getIntArray(R.array.graph_colors);

        // Style the bar chart
        mViewBarChart.setBackgroundColor(getResources().getColor(R.color.white));
        mViewBarChart.setDrawGridBackground(false);
        mViewBarChart.setPinchZoom(false);
        mViewBarChart.setDoubleTapToZoomEnabled(false);

        // The built-in legend is disabled here, so the custom legend branch below runs whenever
        // getLegend returns an object.
        mViewBarChart.getLegend().setEnabled(false);
        mViewBarChart.setDescription(null);
        mViewBarChart.setTouchEnabled(false);
        mViewBarChart.getXAxis().setDrawLabels(false);
        mViewBarChart.setDrawValueAboveBar(true);
        Paint paint = mViewBarChart.getPaint(7);
        if (paint != null)
            paint.setAlpha(0);

        // Style the legend and hide the special legend
        Legend legend = mViewBarChart.getLegend();
        if (legend != null) {
            legend.setTextSize(textSizeLegend);
            legend.setTextColor(textColorLegend);
            legend.setWordWrapEnabled(true);
            legend.setFormSize(textSizeLegend);
            mSpecialLegend.setVisibility(View.GONE);
        }

        // add custom legend
        if (legend != null && !legend.isEnabled()) {
            // Cleared first so that repeated showData calls don't stack legend rows.
            mCustomLegend.removeAllViews();
            // Legend row i, colors[i], bar entry i and label i all refer to the same stats item.
            // graph_colors needs at least as many entries as there are stats items.
            for (int i = 0; i < stats.size(); i++) {
                // get item
                QuestionStatsChoiceValue current = stats.get(i);

                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.legend_item,
                        null
                );

                // setup layout params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // 20 dp left margin and 2 dp top and bottom, converted to pixels. At density 2.0
                // that is 40 px and 4 px.
                int marginLeft = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20,
                        inflater.getContext().getResources().getDisplayMetrics()
                );

                int marginTop = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2,
                        inflater.getContext().getResources().getDisplayMetrics()
                );
                params.setMargins(marginLeft, marginTop, 0, marginTop);

                // set params
                ll.setLayoutParams(params);

                // get views
                FrameLayout icon = (FrameLayout) ll.findViewById(R.id.icon);
                NeoSansStdTextView text = (NeoSansStdTextView) ll.findViewById(R.id.text);

                String finalText;
                // Writing into colors here also recolors the matching bar, because the same array
                // is passed to set1.setColors later. This loop must stay before that call.
                if (current.getValue().equals("_other")) {
                    // Color the icon special for the "(other)" item
                    colors[i] = getResources().getColor(R.color.graph_color_other);
                    finalText = getString(R.string.result_legend_other);
                } else {
                    finalText = current.getValue();
                }

                // The percent is rounded half up, e.g. 12.5 gives "Red (13%) ".
                finalText = finalText + " (" + Math.round(current.getPercent()) + "%) ";

                // set color
                icon.setBackgroundColor(colors[i]);

                // set text
                text.setText(finalText);

                // add to layout
                mCustomLegend.addView(ll);
            }
        }

        // apply styling
        XAxis xAxis = mViewBarChart.getXAxis();
        if (xAxis != null) {
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAxisLineColor(textSizeGray);
            xAxis.setTextColor(textSizeGrayOther);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineWidth(2f);
            xAxis.setLabelsToSkip(0);
        }

        // hide the left y-axis label values
        YAxis leftAxis = mViewBarChart.getAxisLeft();
        if (leftAxis != null) {
            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisLineColor(textSizeGray);
            leftAxis.setTextColor(textSizeGrayOther);
            leftAxis.setAxisLineWidth(2f);
            leftAxis.setDrawLabels(false);
        }

        // hide the right y-axis
        YAxis rightAxis = mViewBarChart.getAxisRight();
        if (rightAxis != null)
            rightAxis.setEnabled(false);

        // Feed the statistics data to the UI
        List<BarEntry> yVals = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        for (int i = 0; i < stats.size(); i++) {
            // Get the question stats entry
            QuestionStatsChoiceValue current = stats.get(i);

            // Add it to the graphs
            BarEntry entry = new BarEntry(current.getPercent(), i);
            yVals.add(entry);

            // Determine the label
            if (current.getValue().equals("_other"))
                labels.add(getString(R.string.result_legend_other));
            else
                labels.add(current.getValue());
        }

        // Style the data set
        BarDataSet set1 = new BarDataSet(yVals, null);
        set1.setColors(colors);
        set1.setValueTextColor(textColorValue);
        set1.setValueTextSize(textSizeValue);
        set1.setValueTypeface(FontUtilities.getTypeface(
                getLifecycleActivity(),
                "fonts/Marianina FY Bold.ttf")
        );
        set1.setValueFormatter(VALUE_FORMATTER);

        BarData data = new BarData(labels, set1);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(textColorValue);
        data.setValueTextSize(textSizeValue);
        data.setValueTypeface(FontUtilities.getTypeface(
                getLifecycleActivity(),
                "fonts/Marianina FY Bold.ttf")
        );
        // Set last, so this replaces the PercentFormatter set just above and zero bars keep an
        // empty label.
        data.setValueFormatter(VALUE_FORMATTER);

        // update the chart data and animate
        mViewBarChart.setData(data);
        mViewBarChart.animateXY(1000, 1000);
    }

    /**
     * Show the answer
     *
     * @param answer       The answer object.
     * @param customAnswer Custom answer.
     */
    private void showAnswer(
            final Answer answer,
            final String customAnswer
    ) {
        // Make sure the answer is valid
        if (answer == null) {
            // A null answer means nothing was answered, which is shown differently from an invalid
            // answer.
            indicateEmptyAnswer();
            return;
        }

        // Find out what type of answer it is and handle it
        if (answer instanceof AnswerNumeric) {
            final AnswerNumeric answerNumeric = (AnswerNumeric) answer;
            showAnswer(answerNumeric, customAnswer);

        } else if (answer instanceof AnswerNumericArray) {
            final AnswerNumericArray answerNumericArray = (AnswerNumericArray) answer;
            showAnswer(answerNumericArray, customAnswer);
        } else {
            // Any other Answer subtype cannot be shown by this fragment.
            indicateInvalidAnswer();
        }
    }

    /**
     * Show the answer
     *
     * @param answerNumeric The answer model object.
     * @param customAnswer  Custom answer.
     */
    private void showAnswer(
            final AnswerNumeric answerNumeric,
            final String customAnswer
    ) {
        // The answer must not be null
        if (answerNumeric == null) {
            indicateInvalidAnswer();
            return;
        }

        // If this is a 'predefined' answer
        if (answerNumeric.getAnswer() != null) {
            // Get the answer id
            int answerId = answerNumeric.getAnswer();

            // Get the question options
            List<QuestionOption> options = mQuestion.getOptions();

            // Try to find the option the user selected
            if (options != null) {
                // Only the option whose id equals the answer id is shown. If none matches, or
                // options is null, control falls through to the invalid text below.
                for (QuestionOption option : options) {
                    if (option.getId() != answerId)
                        continue;

                    // This is the selected option, return it
                    showAnswer(option.getValue());
                    return;
                }
            }

            // If this is a custom answer
        } else {
            // Without an answer id, the custom text on the answer object wins over the
            // customAnswer argument. An empty argument counts as no answer.
            if (answerNumeric.getCustomAnswer() != null) {
                showAnswer(answerNumeric.getCustomAnswer());
            } else if (customAnswer != null && !customAnswer.isEmpty()) {
                showAnswer(customAnswer);
            } else
                indicateInvalidAnswer();
            return;
        }

        // Indicate that the answer is invalid
        indicateInvalidAnswer();
    }

    /**
     * Show the answer.
     *
     * @param answerNumericArray The answer object.
     * @param customAnswer       Custom answer.
     */
    private void showAnswer(
            final AnswerNumericArray answerNumericArray,
            final String customAnswer
    ) {
        // The answer must not be null
        if (answerNumericArray == null) {
            indicateInvalidAnswer();
            return;
        }

        // Get the question options
        List<QuestionOption> options = mQuestion.getOptions();

        // Make sure the question options aren't null
        if (options == null) {
            indicateInvalidAnswer();
            return;
        }

        // The list of selected answers
        List<String> selectedAnswers = new ArrayList<>();

        // A boolean to check if there is a selected option available
        boolean hasSelected = false;
        // Try to find the option the user selected
        for (QuestionOption option : options) {

            // This is a predefined answer, get the answer ID
            if (answerNumericArray.getAnswer() != null) {
                // Options form the outer loop, so selected values come out in option order rather
                // than answer order. Each option is added at most once, even if its id repeats.
                for (int answerId : answerNumericArray.getAnswer()) {
                    // Make sure this is the selected option
                    if (option.getId() != answerId)
                        continue;

                    // This is the selected option, append it to the list
                    selectedAnswers.add(option.getValue());
                    hasSelected = true;
                    break;
                }
            }

        }

        // If this is a custom answer
        if (customAnswer != null && !customAnswer.isEmpty()) {

            // Add the custom answer to the selected answers
            selectedAnswers.add(customAnswer);
            // The custom text is appended after all predefined options, and on its own it is
            // enough to count as an answer.
            hasSelected = true;
        }

        // Show the user selected answers, or indicate an invalid answer if there is none
        if (hasSelected) {
            // Empty and null values are dropped, e.g. ["Red", "", "Blue"] joins to "Red, Blue".
            // With nothing selected, a required question shows the invalid text and an optional
            // one shows "-".
            showAnswer(Joiner.on(", ")
                    .omitEmptyStrings()
                    .skipNulls()
                    .join(selectedAnswers.toArray(new String[selectedAnswers.size()])));

        } else {
            // Indicate that the answer is invalid
            if (mQuestion.isRequired())
                indicateInvalidAnswer();
            else
                showAnswer("-");
        }
    }

    @Override
    public void indicateLoading(boolean enabled) {
        mViewLoading.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void indicateInvalidAnswer() {
        mViewAnswer.setText(getString(R.string.answer_invalid));
    }

    @Override
    public void indicateEmptyAnswer() {
        mViewAnswer.setText(R.string.answer_empty);
    }

    /**
     * A failed stats load is shown the same way as a private question.
     */
    @Override
    protected void indicateErrorLoading() {
        // Treat this as a private answer
        indicatePrivateAnswer(true, mViewAnswerContainer);
    }
}
