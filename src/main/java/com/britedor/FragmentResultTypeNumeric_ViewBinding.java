/*
 * Binds the numeric fragment's loading view, answer text, the two bubbles with their labels and
 * the stats container from an inflated layout. The parent binding first sets the base class's
 * fields. unbind nulls all seven of this class's fields and then lets the parent clear its own.
 * Each lookup is required, so the layout must contain every id.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.britedor.custom.BubbleView;
import com.britedor.custom.LoadingView;

public class FragmentResultTypeNumeric_ViewBinding extends FragmentResultType_ViewBinding
{
    private FragmentResultTypeNumeric target;

    @UiThread public FragmentResultTypeNumeric_ViewBinding(FragmentResultTypeNumeric target,
                                                           View source)
    {
        // The base class's fields are bound first, so they are available when this class's fields
        // are assigned.
        super(target, source);
        this.target = target;

        target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field " +
                                                                                 "'mViewLoading'",
                                                           LoadingView.class);
        target.mViewAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field " +
                                                                               "'mViewAnswer'",
                                                          TextView.class);
        target.mViewBubbleUser = Utils.findRequiredViewAsType(source, R.id.bubble_user, "field " +
                                                                                        "'mViewBubbleUser'",
                                                              BubbleView.class);
        target.mViewBubbleAverage = Utils.findRequiredViewAsType(source, R.id.bubble_average,
                                                                 "field " +
                                                                 "'mViewBubbleAverage'",
                                                                 BubbleView.class);
        target.mViewBubbleUserText = Utils.findRequiredViewAsType(source, R.id.bubble_user_text,
                                                                  "field " +
                                                                  "'mViewBubbleUserText'",
                                                                  TextView.class);
        target.mViewBubbleAverageText = Utils.findRequiredViewAsType(source,
                                                                     R.id.bubble_average_text,
                                                                     "field " +
                                                                     "'mViewBubbleAverageText'",
                                                                     TextView.class);
        // The stats container is looked up as a plain View with no type cast, because it is used
        // only for its visibility through indicatePrivateAnswer.
        target.mViewStatsContainer = Utils.findRequiredView(source, R.id.stats_container,
                                                            "field 'mViewStatsContainer'");
    }

    @Override public void unbind()
    {
        FragmentResultTypeNumeric target = this.target;
        // A second unbind throws. The target is nulled before any field is cleared, so a repeated
        // or concurrent call on this binding cannot clear a fragment twice.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewLoading = null;
        target.mViewAnswer = null;
        target.mViewBubbleUser = null;
        target.mViewBubbleAverage = null;
        target.mViewBubbleUserText = null;
        target.mViewBubbleAverageText = null;
        target.mViewStatsContainer = null;

        // The parent is unbound last, after this class's own references are released.
        super.unbind();
    }
}
