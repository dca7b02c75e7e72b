/*
 * Shows the toolbar title once scrolling passes the bottom of monitorView minus both bar sizes,
 * and clears it while above; no view is moved.
 */
package com.britedor.custom.animation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class UpdateToolbarOnStaticPanelScroll extends AnimationHelper {


    protected final Toolbar toolbar;
    protected final View monitorView;
    protected final String title;


    public UpdateToolbarOnStaticPanelScroll(final Activity activity, final Toolbar toolbar,
                                            final View monitorView, final String title) {
        super(activity);
        this.toolbar = toolbar;
        this.monitorView = monitorView;
        this.title = title;
    }


    @Override
    public void handleScroll(float currentScroll) {
        // super fills totalPadding with the bar sum; before it runs that field is 0.
        super.handleScroll(currentScroll);

        // Update toolbar title on condition.
        int mostBottomVisibleY = monitorView.getHeight() - totalPadding;
        // Example: monitor height 500 and bars totalling 150 give a threshold of 350, so scroll
        // 351 shows the title. Unlike the fade helpers, this runs on every call, including
        // repeated values.
        if (toolbar != null) {
            if (currentScroll > mostBottomVisibleY) {
                if (toolbar.getTitle() == null) {
                    toolbar.setTitle(title);
                }
            } else {
                if (toolbar.getTitle() != null) {
                    toolbar.setTitle(null);
                }
            }
        }
    }
}
