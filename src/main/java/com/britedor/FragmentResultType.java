/*
 * Base class for the child fragments that draw one question's result. It keeps the question and
 * can swap a graph view for a private-answer message. It can also clear child fragments from a
 * container before new ones are shown.
 */
package com.britedor;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.britedor.model.Question;

public abstract class FragmentResultType extends BaseFragmentAutoInstanceState
{
    public static final String TAG = FragmentResultType.class.getSimpleName();

    /**
     * May be null when the layout lacks the container, which is why indicatePrivateAnswer checks
     * it.
     */
    @BindView(R.id.private_message_container)
    View mViewPrivateMessage;

    Question mQuestion = null;

    protected abstract void indicateErrorLoading();

    public void setQuestion(final Question question)
    {
        mQuestion = question;
    }

    /**
     * Removes the child fragments shown in the container, so that data shown again replaces the
     * earlier set instead of adding to it.
     */
    protected void removeChildFragments(final int containerId)
    {
        final FragmentTransaction removal = getChildFragmentManager().beginTransaction();
        // Only children placed in the given container are removed; children in other containers
        // stay.
        for (final Fragment child : getChildFragmentManager().getFragments())
        {
            if (child.getId() == containerId)
            {
                removal.remove(child);
            }
        }
        // The removal is committed without executePendingTransactions, so it runs later, and it is
        // allowed even after state was saved.
        removal.commitAllowingStateLoss();
    }

    /**
     * When indicate is true the graph is hidden and the message shown, and false reverses both.
     * Nothing changes when the message view is missing, and a null graph view only skips the
     * graph.
     */
    protected void indicatePrivateAnswer(final boolean indicate, final View graphView)
    {
        if (mViewPrivateMessage != null)
        {
            if (graphView != null)
            {
                graphView.setVisibility(indicate ? View.GONE : View.VISIBLE);
            }

            mViewPrivateMessage.setVisibility(indicate ? View.VISIBLE : View.GONE);
        }
    }
}
