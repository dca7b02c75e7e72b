/*
 * Shared base for result screens: it holds the question, dialogue and brand and logs a screen view
 * with their dimensions on resume. Subclasses pick the child result fragment through
 * getResultTypeFragment.
 */
package com.britedor;

import com.britedor.custom.GADimension;
import com.britedor.model.Brand;
import com.britedor.model.Dialogue;
import com.britedor.model.Question;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentResultBase extends BaseFragmentAutoInstanceState
{
    public static final String TAG = FragmentResult.class.getSimpleName();
    public static final String EXTRA_QUESTION = "question";
    public static final String SCREEN_NAME = "Dialogue Result";

    Question mQuestion = null;
    Dialogue mDialogue = null;
    Brand mBrand = null;

    public void setQuestion(final Question question)
    {
        mQuestion = question;
    }

    public void setBrand(final Brand brand)
    {
        mBrand = brand;
    }

    public void setDialogue(final Dialogue dialogue)
    {
        mDialogue = dialogue;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Dimensions 3 and 4 carry the dialogue, 1 and 2 the brand, and 9 and 10 the question. A
        // null object leaves its pair out, so an empty list is sent if none was set.
        final List<GADimension> params = new ArrayList<>();

        if (mDialogue != null)
        {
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

    /**
     * Implementations return a fragment that already holds the question, ready to place in a
     * result container.
     */
    public abstract FragmentResultType getResultTypeFragment(final Question question);
}
