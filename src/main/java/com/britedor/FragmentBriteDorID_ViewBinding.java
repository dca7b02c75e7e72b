/*
 * Assigns FragmentBriteDorID's two views. The constructor finds both IDs in the inflated layout
 * and fails if either is absent or not a TextView, and unbind clears them again.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class FragmentBriteDorID_ViewBinding implements Unbinder {
  private FragmentBriteDorID target;

  public FragmentBriteDorID_ViewBinding(FragmentBriteDorID target, View source) {
    this.target = target;

    target.mTextViewID = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mdid, "field 'mTextViewID'", TextView.class);
    target.mButtonRemoveAccount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_remove, "field 'mButtonRemoveAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentBriteDorID target = this.target;
    // Bindings can be cleared only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewID = null;
    target.mButtonRemoveAccount = null;
  }
}
