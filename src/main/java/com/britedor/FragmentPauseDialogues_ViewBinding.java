/*
 * Finds the duration list view in the given root view and assigns it to the fragment's field at
 * construction. unbind clears that field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;

import com.britedor.custom.ExpandableHeightListView;

public class FragmentPauseDialogues_ViewBinding implements Unbinder {
  private FragmentPauseDialogues target;

  public FragmentPauseDialogues_ViewBinding(FragmentPauseDialogues target, View source) {
    this.target = target;

    target.mViewDurations = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.duration, "field 'mViewDurations'", ExpandableHeightListView.class);
  }

  @Override
  public void unbind() {
    FragmentPauseDialogues target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewDurations = null;
  }
}
