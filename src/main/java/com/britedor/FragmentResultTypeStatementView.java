/*
 * Shows the results of each statement as its own FragmentResultTypeStatementSingle, stacked in one
 * container. onResume asks the inherited retrieveQuestionStats for data. showData rebuilds the
 * container by removing the old views and child fragments, then adding one child per statement. It
 * hands each child its results, a running number starting at 1, and the statement text.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.QuestionStatsStatementValue;
import com.britedor.model.StatementResult;

import java.util.ArrayList;
import java.util.List;

public class FragmentResultTypeStatementView extends FragmentResultTypeStatement {

    public static final String TAG = "FragmentResultTypeStatementView";

    @BindView(R.id.statement_container) LinearLayout statements;

    @Override
    public void indicateLoading(boolean isLoading) {

    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_result_type_statement_container, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        retrieveQuestionStats();
    }

    @Override
    public void showData(final List<QuestionStatsStatementValue> statsOriginal) {
        statements.removeAllViews();

        removeChildFragments(R.id.statement_container);

        int count = 1;

        for (QuestionStatsStatementValue valueOriginal : statsOriginal) {

            ArrayList<StatementResult> value1 = valueOriginal.getResult();

            FragmentResultTypeStatementSingle fragment = new FragmentResultTypeStatementSingle();

            FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
            fragTransaction.add(R.id.statement_container, fragment);
            fragTransaction.commitAllowingStateLoss();

            // saveData can follow the commit because the commit only schedules the add; the
            // child's onCreateView runs later and reads the stored data.
            fragment.saveData(value1, count++, valueOriginal.getStatement());

        }
    }

}
