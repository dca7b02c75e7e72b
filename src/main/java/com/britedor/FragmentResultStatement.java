/*
 * Result screen for statement questions: it shows the title and places either a geofence result or
 * a statement result view. Its setters write both its own hiding fields and the base-class ones,
 * so FragmentResultBase.onResume, which is not overridden here, logs with the set values.
 */
package com.britedor;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.GeoFence;
import com.britedor.model.Question;

/**
 * Duplicate of FragmentResult, but changed to fit statement questions
 */

public class FragmentResultStatement extends FragmentResultBase
{
    public static final String TAG = FragmentResultStatement.class.getSimpleName();
    public static final String EXTRA_QUESTION = "question";
    public static final String SCREEN_NAME = "Dialogue Result";

    @BindView(R.id.header)
    View mViewHeader;

    @BindView(R.id.question_text)
    TextView mViewQuestionText;

    /**
     * These hide the base-class fields. The overriding setters below write these and the base-class ones.
     */
    Question mQuestion = null;
    Dialogue mDialogue = null;
    Brand mBrand = null;

    @Override
    public void setQuestion(final Question question)
    {
        mQuestion = question;
        // The super call fills the base field that the inherited onResume reads.
        super.setQuestion(question);
    }

    @Override
    public void setBrand(final Brand brand)
    {
        mBrand = brand;
        super.setBrand(brand);
    }

    @Override
    public void setDialogue(final Dialogue dialogue)
    {
        mDialogue = dialogue;
        super.setDialogue(dialogue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        final View view = inflater.inflate(R.layout.fragment_result_statement, container, false);
        ButterKnife.bind(this, view);

        mViewQuestionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // setQuestion must run before the view is created, or these dereferences throw.
        showQuestionTitle(mQuestion.getTitle());

        final GeoFence geoFence = mQuestion.getGeoFence();

        // A locked geofence swaps the title for the location prompt string.
        if (geoFence != null && geoFence.isLocked())
        {
            showQuestionTitle(getString(R.string.result_location_question));
        }

        else
        {
            showQuestionTitle(mQuestion.getTitle());
        }

        // Open result
        final FragmentResultType fragmentResultType = getResultTypeFragment(mQuestion);
        // Committed even after state was saved, and applied at once by executePendingTransactions.
        getChildFragmentManager().beginTransaction().replace(R.id.result_container, fragmentResultType, FragmentResultType.TAG).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        return view;
    }

    public void showQuestionTitle(String title)
    {
        mViewQuestionText.setText(title);
    }

    @Override
    public FragmentResultType getResultTypeFragment(final Question question)
    {
        FragmentResultType result;
        final GeoFence geoFence = question.getGeoFence();

        // The same geofence shortcuts as FragmentResult: locked, or unlocked with no answer set,
        // gives the geofence view.
        if (geoFence != null)
        {
            if (!geoFence.isLocked() && !question.hasAnswerSet())
            {
                result = new FragmentResultTypeGeofence();
                result.setQuestion(question);

                return result;
            }

            if (geoFence.isLocked())
            {
                result = new FragmentResultTypeGeofence();
                result.setQuestion(question);

                return result;
            }
        }

        // Every other case gets the statement view, whatever the question's type string says.
        result = new FragmentResultTypeStatementView();
        result.setQuestion(question);

        return result;
    }
}
