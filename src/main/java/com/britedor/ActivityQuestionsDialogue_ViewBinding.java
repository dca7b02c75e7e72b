/*
 * Looks up the loading view, its progress bar and text, and the toolbar of an
 * ActivityQuestionsDialogue by id, and stores them in its fields; unbind clears them again, and a
 * second unbind throws.
 */
package com.britedor;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityQuestionsDialogue_ViewBinding implements Unbinder {
  private ActivityQuestionsDialogue target;

  public ActivityQuestionsDialogue_ViewBinding(ActivityQuestionsDialogue target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityQuestionsDialogue_ViewBinding(ActivityQuestionsDialogue target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is absent or, for the typed ones, the view has
    // another class; the quoted text names the field in that error.
    target.mViewLoading = Utils.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    target.mViewLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'mViewLoadingProgress'", ProgressBar.class);
    target.mViewLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mViewLoadingText'", TextView.class);
    target.mViewToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityQuestionsDialogue target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLoading = null;
    target.mViewLoadingProgress = null;
    target.mViewLoadingText = null;
    target.mViewToolbar = null;
  }
}
