/*
 * Wires ActivityImageChoiceImage's title, image and two button fields to views under a source
 * view, and routes button clicks to onButtonNextClicked and onButtonCancelClicked. The button
 * views are kept in their own fields so that unbind can remove their click listeners as well as
 * null the activity's fields. Unbind works once, and a second call throws IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityImageChoiceImage_ViewBinding implements Unbinder
{
    private ActivityImageChoiceImage target;

    private View buttonNextView;

    private View buttonCancelView;

    public ActivityImageChoiceImage_ViewBinding(ActivityImageChoiceImage target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityImageChoiceImage_ViewBinding(final ActivityImageChoiceImage target, View source)
    {
        this.target = target;

        target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mViewTitle'", TextView.class);
        target.mViewImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mViewImage'", ImageView.class);

        // The button is found once as a plain View and then cast for the field, so the same
        // instance gets the click listener. The description names both field and method for the
        // failure message.
        View view = Utils.findRequiredView(source, R.id.button_next, "field 'mViewButtonNext' and method 'onButtonNextClicked'");
        target.mViewButtonNext = Utils.castView(view, R.id.button_next, "field 'mViewButtonNext'", Button.class);
        buttonNextView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not call onButtonNextClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onButtonNextClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_cancel, "field 'mViewButtonCancel' and method 'onButtonCancelClicked'");
        target.mViewButtonCancel = Utils.castView(view, R.id.button_cancel, "field 'mViewButtonCancel'", Button.class);
        buttonCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onButtonCancelClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        ActivityImageChoiceImage target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail the check above.
        this.target = null;

        target.mViewTitle = null;
        target.mViewImage = null;
        target.mViewButtonNext = null;
        target.mViewButtonCancel = null;

        // Removing the listener stops the view from holding the anonymous listener, which still
        // references target.
        buttonNextView.setOnClickListener(null);
        buttonNextView = null;

        buttonCancelView.setOnClickListener(null);
        buttonCancelView = null;
    }
}
