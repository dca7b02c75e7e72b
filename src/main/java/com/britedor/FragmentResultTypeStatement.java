/*
 * Base for statement-type result screens: it fetches a question's statistics, checks the payload
 * and hands a typed list to the subclass, which supplies showData and indicateLoading. onCreate
 * creates the interactor, retrieveQuestionStats runs the request, and onPause cancels the
 * interactor's requests. A payload is rejected unless it is a non-empty list whose first element
 * is a QuestionStatsStatementValue. A rejected payload is logged and routed to
 * indicateErrorLoading, which does nothing here unless a subclass overrides it.
 */
package com.britedor;

import android.os.Bundle;
import android.util.Log;

import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsStatementValue;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentResultTypeStatement extends FragmentResultType {

    public static final String TAG = "FragmentResultTypeStatement";
    private QuestionInteractor mInteractorQuestions = null;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        mInteractorQuestions = new QuestionInteractor(getLifecycleActivity());
    }

    @Override
    public void onPause() {
        // Unregister all listeners
        if (mInteractorQuestions != null)
            mInteractorQuestions.cancelAndRemoveAll();

        super.onPause();
    }

    public abstract void showData(List<QuestionStatsStatementValue> statistics);

    public abstract void indicateLoading(boolean loading);

    public void retrieveQuestionStats() {
        // Show a loading indicator
        indicateLoading(true);

        // Load the question stats
        mInteractorQuestions.getQuestionStats(
                mQuestion.getId(),
                new QuestionInteractor.StatsCallback() {
                    @Override
                    public void onFinished(QuestionStats questionStats) {
                        Object object = questionStats.getStats();
                        // Check whether the statistics are a non-empty list
                        indicateLoading(false);
                        if (!(object instanceof List)) {
                            Log.e(TAG, "Stats object not a list.");
                            indicateErrorLoading();
                            return;
                        }

                        List<?> objects = (List<?>) object;
                        if (objects.isEmpty()) {
                            Log.e(TAG, "Stats are empty");
                            indicateErrorLoading();
                            return;
                        }

                        // Check whether the statistics are of the right type
                        object = ((List) object).get(0);
                        if (!(object instanceof QuestionStatsStatementValue)) {
                            String mUnexpectedType = object.getClass().getSimpleName();
                            String mExpectedType = QuestionStatsStatementValue.class.getSimpleName();
                            Log.e(TAG, "Wrong stats type: " + mUnexpectedType + "; should be: " + mExpectedType);

                            indicateErrorLoading();
                            return;
                        }
                        List<QuestionStatsStatementValue> values = new ArrayList<>();
                        for (Object o: objects) {
                            if (o instanceof QuestionStatsStatementValue) {
                                values.add((QuestionStatsStatementValue) o);
                            }
                        }
                        onRetrievedQuestionStats(values);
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

    public void onRetrievedQuestionStats(List<QuestionStatsStatementValue> object) {
        // Hide the loading indicator and show the charts
        indicateLoading(false);
        showData(object);
    }

    /**
     * Empty, so a failed or invalid load only leaves the loading indicator hidden unless a
     * subclass overrides this.
     */
    @Override
    protected void indicateErrorLoading() {

    }
}
