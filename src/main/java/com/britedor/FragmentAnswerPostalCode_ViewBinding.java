/*
 * Looks up the postal code `EditText` in the inflated view and stores it on the fragment; `unbind`
 * clears it again.
 */
package com.britedor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentAnswerPostalCode_ViewBinding implements Unbinder {
  private com.britedor.FragmentAnswerPostalCode target;

  public FragmentAnswerPostalCode_ViewBinding(com.britedor.FragmentAnswerPostalCode target, View source) {
    this.target = target;

    // Throws if the view is missing from the layout or is not an `EditText`.
    target.mViewInputPostalCode = Utils.findRequiredViewAsType(source, R.id.input_postal_code, "field 'mViewInputPostalCode'", EditText.class);
  }

  @Override
  public void unbind() {
    com.britedor.FragmentAnswerPostalCode target = this.target;
    // A second `unbind` call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewInputPostalCode = null;
  }
}
