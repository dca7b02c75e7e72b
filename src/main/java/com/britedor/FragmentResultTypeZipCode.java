/*
 * Shows a respondent's own answer to a region question as text and, for questions that are not
 * private, draws the answer statistics on a map of the twelve Dutch provinces inside a WebView.
 * onCreate precomputes twelve translucent shades of one theme color. onCreateView binds the views
 * and fills in the answer text, and onResume either marks the answer private or asks the base
 * class for statistics. When the statistics arrive, showData turns province names into region
 * codes with their percentages and pairs each code with a fixed shade. It hands both maps to a
 * WebMap, which the loaded page reads through a JavaScript bridge.
 */
package com.britedor;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.LoadingView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.AnswerString;
import com.britedor.model.Question;
import com.britedor.model.QuestionStatsChoiceValue;
import com.britedor.utils.WebMap;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FragmentResultTypeZipCode extends FragmentResultTypeChoiceAbs {

    /**
     * Holds the bridge data for the current map; it is replaced on every showData call and read
     * again in onPageFinished to build the injected script.
     */
    private WebMap webMap;
    /**
     * CSS rgba strings filled once in onCreate; the entry at index i has alpha 1 - 0.05 * i,
     * running from 1 down to 0.45.
     */
    private String[] colors = new String[12];

    @BindView(R.id.map)
    WebView webView;
    @BindView(R.id.answer) TextView mViewAnswer;
    @BindView(R.id.loading)
    LoadingView mViewLoading;
    @BindView(R.id.answer_container) LinearLayout mViewAnswerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Alpha starts fully opaque and drops by 0.05 per step, so the twelfth shade ends at 0.45.
        double alpha = 1;
        // Only the red, green and blue channels of the resource color are kept; its own alpha is
        // replaced by the computed one.
        int color = getResources().getColor(R.color.answer_zipcode_map_color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);


        for (int i = 0; i < 12; i++) {

            // The decimal separator is forced to a dot so the alpha stays valid CSS even in
            // locales that write decimals with a comma.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
            otherSymbols.setDecimalSeparator('.');
            DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
            // Repeated subtraction leaves values such as 0.8999999999999999, and rounding up to
            // two decimals prints these as 0.9 rather than 0.89.
            df.setRoundingMode(RoundingMode.CEILING);

            // With the #.## pattern, alpha 1 prints as "1", giving "rgba(r,g,b,1)"; the next entry
            // ends in ",0.95)".
            colors[i] = "rgba(" + r + "," + g + "," + b + "," + df.format(alpha) + ")";
            alpha = alpha - 0.05;

            Log.d("COLOR", colors[i]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_result_type_zipcode, container, false);
        /* Bind the view */
        ButterKnife.bind(this, view);

        // Numeric answers are shown through String.valueOf and string answers as they are; any
        // other answer type, or no answer at all, leaves the text view as the layout defines it.
        Answer answer = mQuestion.getAnswer();
       if (answer != null && answer instanceof AnswerNumeric) {
            showAnswer(mQuestion, (AnswerNumeric) answer);
        } else if (answer != null && answer instanceof AnswerString) {
            showAnswer(mQuestion, (AnswerString) answer);
        }

        return view;
    }

    // ----------------------------------
    // LIFECYCLE
    // ----------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // Private questions only get the private indicator and never request statistics, so they
        // never reach showData from here.
        boolean privateQuestion = mQuestion.isPrivateQuestion();
        indicatePrivateAnswer(privateQuestion, mViewAnswerContainer);
        if (!privateQuestion) {
            retrieveQuestionStats();
        }
    }

    // ----------------------------------
    // HELPERS
    // ----------------------------------

    @Override
    public void showData(List<QuestionStatsChoiceValue> stats) {
        // data maps each region code to its percentage and colors maps each region code to a CSS
        // rgba string; both are handed to WebMap.
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, Object> colors = new HashMap<>();
        String regio = "";
        // Each statistic's value is matched against the province names. A name that matches none
        // is stored under the empty key, so several unmatched names overwrite each other there,
        // and a repeated province keeps its last percentage.
        for (QuestionStatsChoiceValue value : stats) {
            switch (value.getValue()) {
                case "Gelderland":
                    regio = "NL-GE";
                    break;
                case "Zuid-Holland":
                    regio = "NL-ZH";
                    break;
                case "Groningen":
                    regio = "NL-GR";
                    break;
                case "Drenthe":
                    regio = "NL-DR";
                    break;
                case "Overijssel":
                    regio = "NL-OV";
                    break;
                case "Noord-Holland":
                    regio = "NL-NH";
                    break;
                case "Zeeland":
                    regio = "NL-ZE";
                    break;
                case "Utrecht":
                    regio = "NL-UT";
                    break;
                case "Flevoland":
                    regio = "NL-FL";
                    break;
                case "Limburg":
                    regio = "NL-LI";
                    break;
                case "Noord-Brabant":
                    regio = "NL-NB";
                    break;
                case "Friesland":
                    regio = "NL-FR";
                    break;
                default:
                    regio = "";
                    break;
            }
            data.put(regio, value.getPercent());
        }

        // Shades are assigned per province in a fixed order that ignores the percentages, so
        // Overijssel always gets the opaque shade and Limburg the 0.45 one.
        colors.put("NL-OV", this.colors[0]);
        colors.put("NL-FR", this.colors[1]);
        colors.put("NL-UT", this.colors[2]);
        colors.put("NL-GE", this.colors[3]);
        colors.put("NL-FL", this.colors[4]);
        colors.put("NL-NH", this.colors[5]);
        colors.put("NL-ZE", this.colors[6]);
        colors.put("NL-ZH", this.colors[7]);
        colors.put("NL-GR", this.colors[8]);
        colors.put("NL-DR", this.colors[9]);
        colors.put("NL-NB", this.colors[10]);
        colors.put("NL-LI", this.colors[11]);

        // The page load starts first; the bridge named "Android" and the client are registered
        // afterwards, and onPageFinished injects the script WebMap generates once the page is
        // done.
        webView.loadUrl("file:///android_asset/index.html");
        webMap = new WebMap(data, colors);
        webView.addJavascriptInterface(webMap.getInterface(getLifecycleActivity().getApplication()), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl(webMap.generateJs());
            }
        });
        // Queues a call to the page's initialize function right after the asset load request.
        webView.loadUrl("javascript:initialize();");

        // Software rendering together with the fully transparent background lets the map sit over
        // the fragment's own background.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setBackgroundColor(0x00000000);

        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for both the injected script and the initialize call to run.
        webSettings.setJavaScriptEnabled(true);

    }

    @Override
    protected void indicateErrorLoading(){
        // A failure to load statistics reuses the private-answer indicator, passing true.
        indicatePrivateAnswer(true, mViewAnswerContainer);
    }

    private void showAnswer(final Question question, final AnswerNumeric answer) {
        mViewAnswer.setText(String.valueOf(answer.getAnswer()));
    }

    private void showAnswer(final Question question, final AnswerString answer) {
        mViewAnswer.setText(answer.getAnswer());
    }

    /**
     * Invalid, loading and empty states cause no visible change on this screen.
     */
    @Override
    public void indicateInvalidAnswer(){}

    @Override
    public void indicateLoading(boolean loading) {
    }

    @Override
    public void indicateEmptyAnswer() {
    }

}
