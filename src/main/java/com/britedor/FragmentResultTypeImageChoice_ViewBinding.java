/*
 * Binds the image-choice fragment's grid and loading view from an inflated layout and clears both
 * on unbind, chaining to the parent binding for the inherited fields.
 */
package com.britedor;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.britedor.custom.ExpandableHeightGridView;
import com.britedor.custom.LoadingView;

public class FragmentResultTypeImageChoice_ViewBinding extends FragmentResultType_ViewBinding
{
    private FragmentResultTypeImageChoice target;

    @UiThread public FragmentResultTypeImageChoice_ViewBinding(FragmentResultTypeImageChoice target,
                                                               View source)
    {
        super(target, source);
        this.target = target;

        target.mViewImagesContainer = Utils.findRequiredViewAsType(source, R.id.images_container,
                                                                   "field 'mViewImagesContainer'",
                                                                   ExpandableHeightGridView.class);
        target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field " +
                                                                                 "'mViewLoading'",
                                                           LoadingView.class);
    }

    @Override public void unbind()
    {
        FragmentResultTypeImageChoice target = this.target;
        // A second unbind throws. The target is nulled before its fields are cleared, which makes
        // any repeated call fail at this check.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewImagesContainer = null;
        target.mViewLoading = null;

        super.unbind();
    }
}
