/*
 * Binds the header and question text views of the statement result screen, and clears them on
 * unbind. It throws if unbind is called twice.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentResultStatement_ViewBinding implements Unbinder
{
    private FragmentResultStatement target;

    public FragmentResultStatement_ViewBinding(FragmentResultStatement target, View source)
    {
        this.target = target;

        // Both lookups are required, so a layout without header or question_text fails here with
        // an exception.
        target.mViewHeader = Utils.findRequiredView(source, R.id.header, "field 'mViewHeader'");
        target.mViewQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mViewQuestionText'", TextView.class);
    }

    @Override
    public void unbind()
    {
        FragmentResultStatement target = this.target;

        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a second unbind throw above.
        this.target = null;

        target.mViewHeader = null;
        target.mViewQuestionText = null;
    }
}
