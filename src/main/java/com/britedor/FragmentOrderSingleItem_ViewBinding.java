/*
 * Assigns FragmentOrderSingleItem's four views from the inflated layout, failing if any ID is
 * missing or of the wrong type. The ID handler is bound to mCircle, and the ID text is bound to
 * mTitle.
 */
package com.britedor;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

public class FragmentOrderSingleItem_ViewBinding implements Unbinder {
  private FragmentOrderSingleItem target;

  public FragmentOrderSingleItem_ViewBinding(FragmentOrderSingleItem target, View source) {
    this.target = target;

    target.mPopup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.popup, "field 'mPopup'", RelativeLayout.class);
    target.mTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.mDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mCircle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.handler, "field 'mCircle'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentOrderSingleItem target = this.target;
    // Bindings can be cleared only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the destroyed view hierarchy.
    target.mPopup = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mCircle = null;
  }
}
