/*
 * Adds a toolbar title swap to the fade. After the parent updates alpha and endHeight, the title
 * is shown once the scroll passes endHeight and cleared otherwise, so the title appears in the
 * toolbar when the faded view is gone.
 */
package com.britedor.custom.animation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class FadeOutCloseToActionBarToolbarAnimationHelper extends FadeOutCloseToActionBarAnimationHelper {


    protected final Toolbar toolbar;
    protected final String title;


    public FadeOutCloseToActionBarToolbarAnimationHelper(final Activity activity,
                                                         final View containerView,
                                                         final View animationView,
                                                         final boolean considerActionBarPadding,
                                                         final boolean considerStatusBarPadding,
                                                         final Toolbar toolbar,
                                                         final String title) {
        super(activity, containerView, animationView, considerActionBarPadding, considerStatusBarPadding);
        this.toolbar = toolbar;
        this.title = title;
    }


    @Override
    public void handleScroll(float currentScroll) {
        // super must run first because endHeight is computed there. On a repeated scroll value it
        // keeps its last result, so the check below still has a threshold.
        super.handleScroll(currentScroll);

        // Show the title in the toolbar once the view has faded out.
        if (toolbar != null) {
            if (currentScroll > endHeight) {
                // Setting only on a null title avoids setting the same title again on every scroll
                // event.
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
