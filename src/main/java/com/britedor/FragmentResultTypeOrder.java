/*
 * Shows the results of an ordering question as one child fragment per statement inside a
 * LinearLayout. Each onResume asks the interactor for stats; the callback accepts only a non-empty
 * list led by a QuestionStatsSortingValue and passes the matching items through
 * onRetrievedQuestionStats to showData. showData clears the container and its child fragments,
 * then adds a FragmentResultTypeStatementSingle per statement and gives it that statement's
 * percentages. Requests still pending go to cancelAndRemoveAll in onPause.
 */
package com.britedor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsSortingValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeOrder extends FragmentResultType
{
    public static final String TAG = "FragmentResultTypeOrder";

    private QuestionInteractor mInteractorQuestions = null;

    /**
     * Bound to statement_container, the same id that child fragments are added to in showData.
     */
    @BindView(R.id.statement_container)
    LinearLayout statements;



    public FragmentResultTypeOrder()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before any view exists, so retrieveQuestionStats can use it from onResume on.
        this.mInteractorQuestions = new QuestionInteractor(this.getLifecycleActivity());
    }


    @Override
    public View onCreateView(final LayoutInflater layoutinflater, final ViewGroup viewgroupParent, final Bundle bundleState)
    {
        // Inflating fragment view...
        final View fragment = layoutinflater.inflate(R.layout.fragment_result_type_statement_container, viewgroupParent, false);
        ButterKnife.bind(this, fragment);

        return fragment;
    }


    public void retrieveQuestionStats()
    {
        this.indicateLoading(true);

        this.mInteractorQuestions.getQuestionStats(this.mQuestion.getId(), new QuestionInteractor.StatsCallback()
        {
            @Override
            public void onFinished(final QuestionStats stats)
            {
                final Object objectStats = stats.getStats();

                // Hidden before the stats are checked, so every branch below leaves the spinner
                // off.
                FragmentResultTypeOrder.this.indicateLoading(false);

                if(objectStats instanceof List == false)
                {
                    Log.e(TAG, "Stats object not a list.");
                    FragmentResultTypeOrder.this.indicateErrorLoading();
                }

                else if(((List) objectStats).isEmpty() == true)
                {
                    Log.e(TAG, "Stats are empty");
                    FragmentResultTypeOrder.this.indicateErrorLoading();
                }

                else
                {
                    // Only the first item's type is checked; later items of other types are
                    // dropped by the filter loop.
                    final Object firstItem = ((List) objectStats).get(0);

                    if(firstItem instanceof QuestionStatsSortingValue == false)
                    {
                        Log.e(TAG, "Wrong stats type: " + firstItem.getClass().getSimpleName() + "; should be: " + QuestionStatsSortingValue.class.getSimpleName());
                        FragmentResultTypeOrder.this.indicateErrorLoading();
                    }

                    else
                    {
                        final List<QuestionStatsSortingValue> statsSorting = new ArrayList<>();

                        for(final Object statsObject : (List)objectStats)
                        {
                            if(statsObject instanceof QuestionStatsSortingValue == true)
                            {
                                statsSorting.add((QuestionStatsSortingValue) statsObject);
                            }
                        }

                        FragmentResultTypeOrder.this.onRetrievedQuestionStats(statsSorting);
                    }
                }
            }

            @Override
            public void onError()
            {
                FragmentResultTypeOrder.this.indicateLoading(false);
                FragmentResultTypeOrder.this.indicateErrorLoading();
            }

            @Override
            public void onCancelled()
            {
                FragmentResultTypeOrder.this.indicateLoading(false);
            }
        });
    }


    public void showData(final List<QuestionStatsSortingValue> statsOriginal)
    {
        // Both the plain views and the child fragments in the container are cleared, so a fetch on
        // every resume does not stack duplicate rows.
        this.statements.removeAllViews();

        removeChildFragments(R.id.statement_container);

        for (final QuestionStatsSortingValue stats : statsOriginal) {
            // The percentages for one statement, passed through unchanged to its row.
            final ArrayList<Float> orderedStatements = stats.getPercent();
            final FragmentResultTypeStatementSingle single = new FragmentResultTypeStatementSingle();
            // One transaction per statement; allowing state loss means a commit after the state is
            // saved does not throw.
            final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.add(R.id.statement_container, single);
            fragmentTransaction.commitAllowingStateLoss();

            // Called right after commit; commits run later on the main thread, so the child has
            // not yet created its view at this point.
            single.saveOrder(orderedStatements, stats.getStatement());
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so returning to the fragment reloads the rows.
        this.retrieveQuestionStats();
    }

    @Override
    public void onPause()
    {
        if(this.mInteractorQuestions != null)
        {
            this.mInteractorQuestions.cancelAndRemoveAll();
        }

        super.onPause();
    }

    /**
     * A failed or empty load leaves the statement container as it was.
     */
    @Override
    protected void indicateErrorLoading()
    {

    }

    public void onRetrievedQuestionStats(final List<QuestionStatsSortingValue> orderedResponses)
    {
        this.indicateLoading(false);
        this.showData(orderedResponses);
    }

    public void indicateLoading(final boolean loading)
    {
    }
}
