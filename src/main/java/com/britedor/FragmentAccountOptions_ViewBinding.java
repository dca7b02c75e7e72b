/*
 * Binds the fragment's options container from the inflated layout when constructed and clears it
 * on unbind. A second unbind throws because the target reference was already cleared.
 */
package com.britedor;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentAccountOptions_ViewBinding implements Unbinder {
  private FragmentAccountOptions target;

  public FragmentAccountOptions_ViewBinding(FragmentAccountOptions target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or has a different type.
    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.account_options_container, "field 'mViewContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FragmentAccountOptions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewContainer = null;
  }
}
