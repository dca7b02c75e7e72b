/*
 * Shows a slider-type question's result: the user's numeric answer as text and, unless the
 * question is private, bar charts of how all answers fall into value ranges. onCreate builds the
 * interactor. onCreateView inflates and binds the views, writes the answer, and uses what
 * showAnswer recorded to decide whether the second question's views show. onResume clears the
 * charts and starts the stats request, and onPause cancels the interactor's requests. The request
 * callback turns the payload into a SliderQuestionState, and showData draws the first graph and,
 * only when a second question was found, the second graph with the same styling code.
 */
package com.britedor;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsSliderValue;
import com.britedor.model.SliderQuestionState;
import com.britedor.utils.Joiner;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeSlider extends FragmentResultType {

    public static final String TAG = "FragmentResultTypeSlider";
    /**
     * Bounds used by displayChart: when any range end in the stats lies outside -999..999, the x
     * axis skips one label between each drawn label so the longer labels do not crowd.
     */
    public static final int LABELS_SKIP_ABOVE = 999;
    public static final int LABELS_SKIP_BELOW = -999;
    @BindView(R.id.chart_container) LinearLayout mLayoutChartContainer;
    @BindView(R.id.chart) BarChart mViewBarChart;
    @BindView(R.id.loading) LoadingView mViewLoading;
    @BindView(R.id.answer) TextView mViewAnswer;
    @BindView(R.id.stats_container) View mViewStatsContainer;

    // Extra question
    @BindView(R.id.question_2) TextView question2;
    @BindView(R.id.answer_2) TextView answer2;
    @BindView(R.id.chart_2) BarChart mViewBarChart2;
    @BindView(R.id.your_answer_2) TextView yourAnswer2;
    @BindView(R.id.all_results_2) TextView allResults2;
    @BindView(R.id.stats_container_2) View mViewStatsContainer2;


    /**
     * Created in onCreate, used by retrieveQuestionStats and cancelled in onPause.
     */
    private QuestionInteractor mInteractorQuestions = null;
    private LayoutInflater inflater;

    /**
     * Set only by showAnswer(Answer), which onCreateView calls before reading these three fields;
     * showData reads hasSecondQuestion to decide whether to draw the second chart.
     */
    private Boolean hasSecondQuestion = false;
    private String secondQuestion = "";
    private String secondQuestionAnswer = "";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.fragment_result_type_slider, container, false);
        ButterKnife.bind(this, root);

        // Must run before the branch below, because it is what sets hasSecondQuestion and the
        // second question's text and answer.
        showAnswer(mQuestion.getAnswer());

        if(this.hasSecondQuestion) {
            this.question2.setText(this.secondQuestion);
            this.answer2.setText(this.secondQuestionAnswer);

            this.question2.setVisibility(View.VISIBLE);
            this.mViewBarChart2.setVisibility(View.VISIBLE);
            this.yourAnswer2.setVisibility(View.VISIBLE);
            this.allResults2.setVisibility(View.VISIBLE);
            this.mViewStatsContainer2.setVisibility(View.VISIBLE);
        } else {
            this.question2.setVisibility(View.GONE);
            this.mViewBarChart2.setVisibility(View.GONE);
            this.yourAnswer2.setVisibility(View.GONE);
            this.allResults2.setVisibility(View.GONE);
            this.mViewStatsContainer2.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset chart
        mViewBarChart.clear();
        // The second chart is cleared too, hidden or not, so no graph from before the pause stays
        // visible while fresh stats load.
        mViewBarChart2.clear();

        // Check whether to show answer and stats or not
        boolean privateQuestion = mQuestion.isPrivateQuestion();
        // For a private question the stats container is marked private and no request is sent, so
        // the charts stay empty.
        indicatePrivateAnswer(
                privateQuestion,
                mViewStatsContainer
        );

        // Load stats if we can
        if (!privateQuestion)
            retrieveQuestionStats();
    }

    /**
     * Cancels the interactor's requests before the superclass pause, pairing with the request that
     * onResume starts.
     */
    @Override
    public void onPause() {
        // Unregister all listeners
        if (mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();

        super.onPause();
    }

    /**
     * Shows the loading indicator, then asks the interactor for this question's stats; every
     * callback path hides the indicator again, and an error also falls back to
     * indicateErrorLoading.
     */
    public void retrieveQuestionStats() {
        // Show a loading indicator
        indicateLoading(true);

        // Load the question stats
        mInteractorQuestions.getQuestionStats(
                mQuestion.getId(),
                new QuestionInteractor.StatsCallback() {
                    @Override
                    public void onFinished(QuestionStats questionStats) {
                        // The payload arrives either as a ready SliderQuestionState or as a raw
                        // list; a list is filtered to its QuestionStatsSliderValue elements,
                        // dropping any others, and wrapped in a SliderQuestionState so both shapes
                        // reach the same handler.
                        Object object = questionStats.getStats();
                        if (object instanceof SliderQuestionState) {
                            onRetrievedQuestionStats((SliderQuestionState) object);
                        } else {
                            List<?> raw = (List<?>) object;
                            ArrayList<QuestionStatsSliderValue> stats = new ArrayList<>();
                            for (Object rawObj: raw) {
                                if (rawObj instanceof QuestionStatsSliderValue) {
                                    stats.add((QuestionStatsSliderValue) rawObj);
                                }
                            }

                            SliderQuestionState state = new SliderQuestionState(stats);
                            onRetrievedQuestionStats(state);
                        }
                    }

                    @Override
                    public void onError() {
                        indicateLoading(false);
                        indicateErrorLoading();
                    }

                    @Override
                    public void onCancelled() {
                        indicateLoading(false);
                    }
                }
        );
    }

    public void onRetrievedQuestionStats(SliderQuestionState stats) {
        // Hide the loading indicator and show the charts
        indicateLoading(false);
        showData(stats);
    }

    /**
     * Writes the answer text, or a placeholder for a missing or non-numeric answer, and records
     * whether a second question applies.
     */
    private void showAnswer(final Answer questionAnswer) {
        // Get the answer
        if (questionAnswer == null)
            indicateEmptyAnswer();
        else if (questionAnswer instanceof AnswerNumeric) {
            // The answer's text and the question hint are joined by a space, with the joiner set
            // to leave out empty or null parts: an answer whose text is 42 and the hint km give
            // "42 km".
            AnswerNumeric answer = (AnswerNumeric) questionAnswer;
            // Get the answer text
            String message = Joiner.on(" ").omitEmptyStrings().skipNulls()
                    .join(String.valueOf(answer.getAnswer()), mQuestion.getHint());

            // Show the answer
            showAnswer(String.valueOf(message));
        } else
            indicateInvalidAnswer();

        // Get some extra data
        if(questionAnswer != null) {
            // The second question is taken only for a non-null answer whose question carries
            // second-question extra data; its answer text comes from the question's custom answer.
            if(mQuestion.getExtraData().getSecondQuestion() != null) {
                // The question being asked has two questions attached
                this.hasSecondQuestion = true;
                this.secondQuestion = mQuestion.getExtraData().getSecondQuestion();
                this.secondQuestionAnswer = mQuestion.getCustomAnswer();
            }
        }
    }

    public void showAnswer(final String answer) {
        // Show the parsed answer text
        mViewAnswer.setText(answer);
    }

    public void showData(SliderQuestionState stats) {
        // Create the graph
        displayChart(mViewBarChart, stats.getFirstGraph());
        // The second chart is drawn only when showAnswer found a second question; otherwise its
        // view stays hidden, as set in onCreateView.
        if (hasSecondQuestion)
            displayChart(mViewBarChart2, stats.getSecondGraph());
    }

    /**
     * Styles the given chart, builds one x label per stat from its from/to range, and adds one bar
     * per stat whose height is the stat's value, shown as a rounded percentage. The parameter
     * shadows the field of the same name, so this one method serves both charts.
     */
    private void displayChart(BarChart mViewBarChart, ArrayList<QuestionStatsSliderValue> stats) {
        // Get the display density
        float mScreenDensity = getResources().getDisplayMetrics().density;

        // Get the resource colors
        int mResBackgroundColor = getResources().getColor(R.color.background);
        int mResAxisColor = getResources().getColor(R.color.gray_text);
        // Pixel sizes are divided by density to give dp values, so a 48 px dimension at density 3
        // becomes 16.
        float mResAxisTextSize = getResources().getDimensionPixelSize(R.dimen.text_medium) / mScreenDensity;
        float mResLegendTextSize = getResources().getDimensionPixelSize(R.dimen.text_small) / mScreenDensity;
        int mResGraphValueTextColor = getResources().getColor(R.color.black);
        int mResLegendTextColor = getResources().getColor(R.color.gray_text);
        int[] mResGraphColors = getResources().getIntArray(R.array.graph_colors);

        // Configure the chart view
        mViewBarChart.setBackgroundColor(getResources().getColor(R.color.white));
        mViewBarChart.setDrawGridBackground(false);
        mViewBarChart.setPinchZoom(false);
        mViewBarChart.setDoubleTapToZoomEnabled(false);
        mViewBarChart.getLegend().setEnabled(false);
        mViewBarChart.setDescription(null);
        mViewBarChart.setTouchEnabled(false);
        mViewBarChart.setDrawValueAboveBar(true);

        // Make the chart paint with index 7 fully transparent
        Paint paint = mViewBarChart.getPaint(7);
        if (paint != null)
            paint.setAlpha(0);

        // Configure the chart legend
        Legend barChartLegend = mViewBarChart.getLegend();
        if (barChartLegend != null) {
            barChartLegend.setWordWrapEnabled(true);
            barChartLegend.setTextColor(mResLegendTextColor);
            barChartLegend.setTextSize(mResLegendTextSize);
            barChartLegend.setFormSize(mResLegendTextSize);
        }

        // Set the x-axis properties
        XAxis barChartXAxis = mViewBarChart.getXAxis();
        if (barChartXAxis != null) {
            barChartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            barChartXAxis.setAxisLineColor(mResBackgroundColor);
            barChartXAxis.setTextColor(mResAxisColor);
            barChartXAxis.setDrawGridLines(false);
            barChartXAxis.setAxisLineWidth(2);

            // Reset to draw every label before the range check below, because the same chart is
            // restyled on each load.
            barChartXAxis.setLabelsToSkip(0);

            // keep track of ranges of the datadisplay
            if (stats != null) {
                // Starting at the opposite extremes lets the first stat set both bounds; an
                // open-ended stat (null to) contributes only its from value.
                int maxvalue = Integer.MIN_VALUE;
                int minvalue = Integer.MAX_VALUE;

                for (int i = 0; i < stats.size(); i++) {
                    int start = stats.get(i).getFrom();
                    Integer end = stats.get(i).getTo();

                    minvalue = Math.min(start, minvalue);
                    maxvalue = Math.max(start, maxvalue);

                    if (end != null) {
                        minvalue = Math.min(end, minvalue);
                        maxvalue = Math.max(end, maxvalue);
                    }
                }

                // Example: ranges 0-500 and 500-1000 give maxvalue 1000, above 999, so labels are
                // skipped; ranges -50-0 and 0-50 keep every label.
                if (minvalue < LABELS_SKIP_BELOW || minvalue > LABELS_SKIP_ABOVE || maxvalue < LABELS_SKIP_BELOW || maxvalue > LABELS_SKIP_ABOVE) {
                    barChartXAxis.setLabelsToSkip(1);
                }
            }
        }

        // Set the y-axis properties
        YAxis barChartYAxis = mViewBarChart.getAxisLeft();
        if (barChartYAxis != null) {
            barChartYAxis.setDrawGridLines(false);
            barChartYAxis.setAxisLineColor(mResBackgroundColor);
            barChartYAxis.setTextColor(mResAxisColor);
            barChartYAxis.setAxisLineWidth(2);
            barChartYAxis.setDrawLabels(false);
        }

        // Disable the right y-axis
        YAxis axis = mViewBarChart.getAxisRight();
        if (axis != null)
            axis.setEnabled(false);

        // Create the chart values set
        List<BarEntry> values = new ArrayList<>();

        List<String> xLabels = new ArrayList<>();
        for (int i = 0; i < stats.size(); i++) {
            QuestionStatsSliderValue stat = stats.get(i);
            // The bar's x index is the stat's position, matching the label at the same index in
            // xLabels.
            values.add(new BarEntry(stat.getValue(), i));

            // A null to gives "from+" (for example 50+), equal from and to give one number (for
            // example 5), and otherwise the label is "from-to" (for example 10-20).
            String _xLabel;
            if (stat.getTo() == null) {
                _xLabel = stat.getFrom() + "+";
            } else {
                // getTo is an Integer, but comparing it with the int from unboxes it, so values
                // are compared rather than references; the null case is already handled above.
                if (stat.getFrom() == stat.getTo()) {
                    _xLabel = String.valueOf(stat.getFrom());
                } else {
                    _xLabel = Joiner.on("").join(String.valueOf(stat.getFrom()), "-", String.valueOf(stat.getTo()));
                }
            }

            xLabels.add(_xLabel);
        }

        // Create the chart value data set
        BarDataSet set = new BarDataSet(values, "");
        set.setColors(mResGraphColors);
        set.setDrawValues(true);
        // Each bar value is rounded and given a percent sign, so 33.4 shows as 33% and 66.6 as
        // 67%.
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return Math.round(value) + "%";
            }
        });
        set.setValueTextColor(mResGraphValueTextColor);
        set.setValueTextSize(mResAxisTextSize);
        set.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));

        // Set the chart view data
        BarData data = new BarData(xLabels, set);
        data.setValueTextColor(mResGraphValueTextColor);
        data.setValueTextSize(mResAxisTextSize);
        data.setValueTypeface(FontUtilities.getTypeface(getLifecycleActivity(), "fonts/Marianina FY Bold.ttf"));
        // The bars animate in over 1000 ms on each axis every time stats are drawn.
        mViewBarChart.setData(data);

        // Animate the chart view data
        mViewBarChart.animateXY(1000, 1000);
    }

    public void indicateLoading(boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void indicateInvalidAnswer() {
        mViewAnswer.setText(R.string.answer_invalid);
    }

    public void indicateEmptyAnswer() {
        mViewAnswer.setText(R.string.answer_empty);
    }

    /**
     * A failed load is shown the same way as a private question: the stats container gets the
     * private-answer indication.
     */
    @Override
    protected void indicateErrorLoading() {
        indicatePrivateAnswer(true, mViewStatsContainer);
    }
}
