/*
 * Binds the views of a question fragment to its fields and routes the next and skip buttons to its
 * handlers through debouncing listeners. Unbind nulls the fields and removes the listeners; a
 * second unbind throws.
 */
package com.britedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.ListenableScrollView;

public class FragmentQuestion_ViewBinding implements Unbinder
{
    private FragmentQuestion target;
    private View nextButtonView;
    private View skipButtonView;

    public FragmentQuestion_ViewBinding(final FragmentQuestion target, View source)
    {
        this.target = target;

        View view;
        // Each required lookup fails with an exception if the id is missing from the layout or the
        // view has the wrong type, so the layout must contain all of them.
        target.mViewQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mViewQuestionText'", TextView.class);
        target.mViewQuestionCount = Utils.findRequiredViewAsType(source, R.id.question_count, "field 'mViewQuestionCount'", TextView.class);
        target.mViewQuestionBackground = Utils.findRequiredViewAsType(source, R.id.question_background, "field 'mViewQuestionBackground'", ImageView.class);
        target.mViewQuestionIcon = Utils.findRequiredViewAsType(source, R.id.question_icon, "field 'mViewQuestionIcon'", ImageView.class);
        // The same view is fetched once, then both stored as mButtonNext and given the click
        // listener.
        view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'onNextClicked'");
        target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onNextClicked();
            }
        });
        target.mViewScrollPanel = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mViewScrollPanel'", ListenableScrollView.class);
        target.mViewQuestionHeader = Utils.findRequiredViewAsType(source, R.id.question_header, "field 'mViewQuestionHeader'", ViewGroup.class);
        // The skip button is optional: a plain lookup that may return null, in which case no
        // listener is set and skipButtonView stays null.
        view = source.findViewById(R.id.button_skip);

        if (view != null)
        {
            skipButtonView = view;

            view.setOnClickListener(new DebouncingOnClickListener()
            {
                @Override
                public void doClick(View p0)
                {
                    target.onSkipClicked();
                }
            });
        }
    }

    @Override
    public void unbind()
    {
        // A local copy is used because the field is cleared before the target's fields are nulled.
        FragmentQuestion target = this.target;

        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the field first makes any later unbind call hit the exception above.
        this.target = null;

        target.mViewQuestionText = null;
        target.mViewQuestionCount = null;
        target.mViewQuestionBackground = null;
        target.mViewQuestionIcon = null;
        target.mButtonNext = null;
        target.mViewScrollPanel = null;
        target.mViewQuestionHeader = null;

        {
            // Always present, because the constructor required the next button.
            nextButtonView.setOnClickListener(null);
            nextButtonView = null;
        }

        {
            View view = skipButtonView;

            // Only cleared when the constructor found a skip button.
            if (view != null)
            {
                view.setOnClickListener(null);
                skipButtonView = null;
            }
        }
    }
}
