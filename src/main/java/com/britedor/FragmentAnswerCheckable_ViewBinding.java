/*
 * Wires the options container and hint views of a FragmentAnswerCheckable to its fields by
 * resource ID when constructed, and sets them back to null in unbind. The binding keeps its
 * reference to the fragment until unbind runs, and unbind may run only once.
 */
package com.britedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

public class FragmentAnswerCheckable_ViewBinding implements Unbinder {
  private FragmentAnswerCheckable target;

  public FragmentAnswerCheckable_ViewBinding(FragmentAnswerCheckable target, View source) {
    this.target = target;

    target.mGroupOptions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.options_container, "field 'mGroupOptions'", ViewGroup.class);
    target.mViewHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hint, "field 'mViewHint'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerCheckable target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupOptions = null;
    target.mViewHint = null;
  }
}
