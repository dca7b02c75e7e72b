/*
 * Connects FragmentAnswerOpen to its inflated layout. The constructor finds the input_string
 * EditText and the hint TextView, failing if either is missing, and stores them in the fragment's
 * fields. unbind clears both fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

public class FragmentAnswerOpen_ViewBinding implements Unbinder {
  private FragmentAnswerOpen target;

  public FragmentAnswerOpen_ViewBinding(FragmentAnswerOpen target, View source) {
    this.target = target;

    target.mViewInput = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_string, "field 'mViewInput'", EditText.class);
    target.mViewHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hint, "field 'mViewHint'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerOpen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewInput = null;
    target.mViewHint = null;
  }
}
