/*
 * Binds the header and question text views of a result fragment from its inflated layout and sets
 * both fields back to null on unbind.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentResult_ViewBinding implements Unbinder {
    private FragmentResult target;

    public FragmentResult_ViewBinding(FragmentResult target, View source) {
        this.target = target;

        // The header is bound as a plain View, while the question text has to be a TextView.
        target.mViewHeader = Utils.findRequiredView(source, R.id.header, "field 'mViewHeader'");
        target.mViewQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mViewQuestionText'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentResult target = this.target;
        // Unbinding twice throws, since the first call has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewHeader = null;
        target.mViewQuestionText = null;
    }
}
