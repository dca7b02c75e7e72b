/*
 * Extends the question binding for the profile screen: the parent constructor binds the shared
 * views, then button_next gets its own debounced listener. Unbind clears this class's state first
 * and then the parent's.
 */
package com.britedor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentQuestionProfile_ViewBinding extends FragmentQuestion_ViewBinding
{
    private FragmentQuestionProfile target;
    private View nextButtonView;

    public FragmentQuestionProfile_ViewBinding(final FragmentQuestionProfile target, View source)
    {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
        nextButtonView = view;
        // This replaces the listener the parent constructor set on the same view, so one tap calls
        // onNextClicked once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onNextClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        if (target == null)
        {
            // A second unbind fails here because target was cleared by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        {
            nextButtonView.setOnClickListener(null);
            nextButtonView = null;
        }

        super.unbind();
    }
}
