/*
 * Sets the single answer label of a FragmentResultTypeDateTime from an inflated layout after the
 * parent binding runs, and nulls it on unbind before the parent clears its own fields.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

/**
 * View bindings for {@link FragmentResultTypeDateTime}.
 */
public class FragmentResultTypeDateTime_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypeDateTime target;

  public FragmentResultTypeDateTime_ViewBinding(FragmentResultTypeDateTime target, View source) {
    super(target, source);

    this.target = target;

    target.mViewAnswer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypeDateTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewAnswer = null;

    // Parent cleanup runs last, mirroring the constructor's order.
    super.unbind();
  }
}
