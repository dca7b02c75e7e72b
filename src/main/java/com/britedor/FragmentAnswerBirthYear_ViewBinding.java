/*
 * Binds the birth year picker from the inflated layout to the fragment when constructed, and
 * clears it on unbind. Unbinding a second time throws because the target was already released.
 */
package com.britedor;

import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentAnswerBirthYear_ViewBinding implements Unbinder {
  private FragmentAnswerBirthYear target;

  public FragmentAnswerBirthYear_ViewBinding(FragmentAnswerBirthYear target, View source) {
    this.target = target;

    target.mViewInputBirthYear = Utils.findRequiredViewAsType(source, R.id.input_birthyear, "field 'mViewInputBirthYear'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerBirthYear target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewInputBirthYear = null;
  }
}
