/*
 * Connects FragmentAnswerNumeric to its inflated layout. The constructor finds the input_numeric
 * EditText and stores it in the fragment's field, and unbind clears that field. A second unbind
 * throws IllegalStateException because the target is already gone.
 */
package com.britedor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

public class FragmentAnswerNumeric_ViewBinding implements Unbinder {
  private FragmentAnswerNumeric target;

  public FragmentAnswerNumeric_ViewBinding(FragmentAnswerNumeric target, View source) {
    this.target = target;

    target.mViewInputNumeric = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_numeric, "field 'mViewInputNumeric'", EditText.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerNumeric target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewInputNumeric = null;
  }
}
