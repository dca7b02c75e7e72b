/*
 * Binds the toolbar view into ActivityChangeBankAccount's mViewToolbar field and clears it again
 * on unbind. The constructor must run after the activity's content view is set, and unbind works
 * only once per binding.
 */
package com.britedor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityChangeBankAccount_ViewBinding implements Unbinder
{
    private ActivityChangeBankAccount target;

    public ActivityChangeBankAccount_ViewBinding(ActivityChangeBankAccount target)
    {
        // Uses the window's decor view as the search root, so the whole activity layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityChangeBankAccount_ViewBinding(ActivityChangeBankAccount target, View source)
    {
        this.target = target;

        // Fails with an exception naming mViewToolbar if no Toolbar with this id exists under
        // source.
        target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        ActivityChangeBankAccount target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mViewToolbar = null;
    }
}
