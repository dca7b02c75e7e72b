/*
 * Shows the result of a dialogue question: a title and a child fragment chosen by the question's
 * type or geofence state. Analytics carry the dialogue, brand and question dimensions. setQuestion
 * must run before onCreateView, which dereferences mQuestion. Its question, dialogue and brand
 * fields hide those of FragmentResultBase, and its setters write only these.
 */
package com.britedor;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.GADimension;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.GeoFence;
import com.britedor.model.Question;
import com.britedor.model.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class FragmentResult extends FragmentResultBase
{
    public static final String TAG = FragmentResult.class.getSimpleName();
    public static final String EXTRA_QUESTION = "question";
    public static final String SCREEN_NAME = "Dialogue Result";

    @BindView(R.id.header)
    View mViewHeader;

    @BindView(R.id.question_text)
    TextView mViewQuestionText;

    /**
     * Read by onCreateView and by getResultTypeFragment through onCreateView; a null value there
     * throws.
     */
    Question mQuestion = null;
    Dialogue mDialogue = null;
    Brand mBrand = null;

    @Override
    public void setQuestion(final Question question)
    {
        mQuestion = question;
    }

    @Override
    public void setBrand(final Brand brand)
    {
        mBrand = brand;
    }

    @Override
    public void setDialogue(final Dialogue dialogue)
    {
        mDialogue = dialogue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        final View view = inflater.inflate(R.layout.fragment_result, container, false);
        ButterKnife.bind(this, view);

        mViewQuestionText.setMovementMethod(ScrollingMovementMethod.getInstance());

        showQuestionTitle(mQuestion.getTitle());

        final GeoFence geoFence = mQuestion.getGeoFence();

        // A locked geofence replaces the question title with the location prompt string.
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
        // The commit is allowed even after state was saved, and executePendingTransactions applies
        // it right away.
        getChildFragmentManager().beginTransaction().replace(R.id.result_container, fragmentResultType, FragmentResultType.TAG).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final List<GADimension> params = new ArrayList<>();

        if (mDialogue != null)
        {
            // Dimensions 3 and 4 carry the dialogue, 1 and 2 the brand, and 9 and 10 the question;
            // any missing object leaves its pair out.
            params.add(new GADimension(3, String.valueOf(mDialogue.getId())));
            params.add(new GADimension(4, mDialogue.getTitle()));
        }

        if (mBrand != null)
        {
            params.add(new GADimension(1, String.valueOf(mBrand.getID())));
            params.add(new GADimension(2, mBrand.getName()));
        }

        if (mQuestion != null)
        {
            params.add(new GADimension(9, String.valueOf(mQuestion.getId())));
            params.add(new GADimension(10, mQuestion.getTitle()));
        }

        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME, params);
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

        // With a geofence there are two shortcuts: a locked fence, or an unlocked fence on an
        // unanswered question, both show the geofence result. An unlocked fence on an answered
        // question falls through to the type-based choice below.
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

        // Types are matched by comparing the question's type string with each QuestionType name,
        // so a null type throws on equals.
        Log.i(TAG, "Getting result fragment for question type: " + question.getType());

        if (question.getType().equals(QuestionType.DATETIME.name))
        {
            result = new FragmentResultTypeDateTime();
        }

        else if (question.getType().equals(QuestionType.DATE.name))
        {
            result = new FragmentResultTypeDate();
        }

        else if (question.getType().equals(QuestionType.TIME.name))
        {
            result = new FragmentResultTypeTime();
        }

        else if (question.getType().equals(QuestionType.PICTURE.name))
        {
            result = new FragmentResultTypePicture();
        }

        else if (question.getType().equals(QuestionType.VIDEO.name))
        {
            result = new FragmentResultTypeVideo();
        }

        else if (question.getType().equals(QuestionType.RATING.name))
        {
            result = new FragmentResultTypeRating();
        }

        else if (question.getType().equals(QuestionType.IMAGE_CHOICE.name))
        {
            result = new FragmentResultTypeImageChoice();
        }

        else if (question.getType().equals(QuestionType.SINGLE_ANSWER.name))
        {
            // Single-answer questions reuse the scale result with argument 1, while SCALE below
            // uses 0.
            result = FragmentResultTypeScale.newInstance(1);
        }

        else if (question.getType().equals(QuestionType.MULTI_ANSWER.name))
        {
            result = new FragmentResultTypeChoice();
        }

        else if (question.getType().equals(QuestionType.SLIDER.name))
        {
            result = new FragmentResultTypeSlider();
        }

        else if (question.getType().equals(QuestionType.NUMERIC.name))
        {
            result = new FragmentResultTypeNumeric();
        }

        else if (question.getType().equals(QuestionType.OPEN_QUESTION.name))
        {
            result = new FragmentResultTypeOpen();
        }

        else if (question.getType().equals(QuestionType.COMMENT.name))
        {
            result = new FragmentResultTypeComment();
        }

        else if (question.getType().equals(QuestionType.STATEMENT.name))
        {
            // Statement questions share the choice result with multi-answer questions here, as
            // birth-year questions share the slider one.
            result = new FragmentResultTypeChoice();
        }

        else if (question.getType().equals(QuestionType.ORDER.name))
        {
            result = new FragmentResultTypeOrder();
        }

        else if (question.getType().equals(QuestionType.BIRTH_YEAR.name))
        {
            result = new FragmentResultTypeSlider();
        }

        else if (question.getType().equals(QuestionType.SCALE.name))
        {
            result = FragmentResultTypeScale.newInstance(0);
        }

        else if (question.getType().equals(QuestionType.POSTAL_CODE.name) || question.getType().equals(QuestionType.POSTAL_CODE_NL.name))
        {
            result = new FragmentResultTypeZipCode();
        }

        else
        {
            // Any type not listed, including a new QuestionType, ends up with the
            // unsupported-result fragment.
            result = new FragmentResultTypeUnsupported();
        }

        // Only type-chosen fragments reach this line; the geofence branches set the question
        // before returning.
        result.setQuestion(question);

        return result;
    }
}
