/*
 * Finds the toolbar under the given source view, by default the decor view, and stores it in
 * ActivityContact's mViewToolbar. Unbind nulls that field and clears target, so a second unbind
 * throws IllegalStateException.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityContact_ViewBinding implements Unbinder
{
    private ActivityContact target;

    public ActivityContact_ViewBinding(ActivityContact target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityContact_ViewBinding(ActivityContact target, View source)
    {
        this.target = target;

        // Throws if the toolbar is absent or is not a Toolbar.
        target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        ActivityContact target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewToolbar = null;
    }
}
