/*
 * Finds the toolbar under a source view, by default the decor view, and stores it in
 * ActivityChangePhoneNumber's mViewToolbar. Unbind nulls that field and clears target, so a second
 * unbind throws IllegalStateException.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityChangePhoneNumber_ViewBinding implements Unbinder
{
    private ActivityChangePhoneNumber target;

    public ActivityChangePhoneNumber_ViewBinding(ActivityChangePhoneNumber target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityChangePhoneNumber_ViewBinding(ActivityChangePhoneNumber target, View source)
    {
        this.target = target;

        // Throws if the toolbar view is absent or is not a Toolbar.
        target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        ActivityChangePhoneNumber target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewToolbar = null;
    }
}
