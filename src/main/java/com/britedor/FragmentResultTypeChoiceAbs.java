package com.britedor;

import android.os.Bundle;
import android.util.Log;

import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsChoiceValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for displaying the result of a single/multi choice type question.
 */
public abstract class FragmentResultTypeChoiceAbs extends FragmentResultType {

    public static final String TAG = "FragmentResultTypeChoiceAbs";

    /**
     * Created in onCreate, so retrieveQuestionStats must not run before onCreate.
     */
    private QuestionInteractor mInteractorQuestions = null;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pending stats requests are cancelled on pause. The subclass issues a new request in
     * onResume.
     */
    @Override
    public void onPause() {
        // Cancel any before created requests
        if (mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();

        // Call the super
        super.onPause();
    }

    /**
     * Shows the loader, then requests stats for mQuestion. Every callback path hides the loader
     * again.
     */
    public void retrieveQuestionStats() {
        // Show a loading indicator
        indicateLoading(true);

        // Prepare a callback to handle the response
        final QuestionInteractor.StatsCallback callback = new QuestionInteractor.StatsCallback() {
            // Only the first item's type is checked. Later items of other types are dropped by the
            // filter below.
            @Override
            public void onFinished(QuestionStats reportStats) {

                // Get the stats object
                final Object stats = reportStats.getStats();

                // Hide the loading indicator
                indicateLoading(false);

                // Validate the stats
                if (!(stats instanceof List)) {
                    Log.e(TAG, "Stats object not a list.");
                    indicateErrorLoading();
                    return;
                }

                // Make sure the stats list isn't empty
                final List list = (List) stats;
                // An empty list is treated as a load error, not as a chart with no bars.
                if (list.isEmpty()) {
                    Log.e(TAG, "Stats are empty.");
                    indicateErrorLoading();
                    return;
                }

                // Make sure the first item is a valid stat
                final Object statItem = list.get(0);
                if (!(statItem instanceof QuestionStatsChoiceValue)) {
                    final String errorMessage = "Wrong stats type: " +
                            statItem.getClass().getSimpleName() +
                            "; should be: " +
                            QuestionStatsChoiceValue.class.getSimpleName();
                    Log.e(TAG, errorMessage);
                    indicateErrorLoading();
                    return;
                }

                // Define a list with the casted/filtered stats
                List<QuestionStatsChoiceValue> statValues = new ArrayList<>();
                // Keeps only QuestionStatsChoiceValue items, skipping nulls and other types. The
                // first item passed the check above, so the list is never empty here.
                for (Object item : list)
                    if (item instanceof QuestionStatsChoiceValue)
                        statValues.add((QuestionStatsChoiceValue) item);

                // Hand over the stats
                onRetrievedQuestionStats(statValues);
            }

            @Override
            public void onError() {
                // Hide the loading indicator
                indicateLoading(false);

                indicateErrorLoading();
            }

            // A cancelled request hides the loader but shows no error.
            @Override
            public void onCancelled() {
                // Hide the loading indicator
                indicateLoading(false);
            }
        };

        // Request the question stats
        mInteractorQuestions.getQuestionStats(mQuestion.getId(), callback);
    }

    /**
     * Hides the loader as well, so the indicator is also hidden when this is called directly.
     * Calling it twice only repeats a visibility change.
     */
    public void onRetrievedQuestionStats(List<QuestionStatsChoiceValue> stats) {
        // Hide the loading indicator
        indicateLoading(false);

        // Handle the stats
        showData(stats);
    }

    public abstract void showData(List<QuestionStatsChoiceValue> stats);

    public abstract void indicateLoading(boolean loading);

    public abstract void indicateInvalidAnswer();

    public abstract void indicateEmptyAnswer();
}
