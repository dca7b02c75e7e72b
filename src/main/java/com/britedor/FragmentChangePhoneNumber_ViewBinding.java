/*
 * Wires the change-mobile-number button of FragmentChangePhoneNumber to
 * onButtonChangeMobileNumberClicked through a debounced click listener, failing construction if
 * the button id is absent. No fragment fields are bound, so unbind only drops the target and
 * detaches the listener, throwing if called twice.
 */
package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentChangePhoneNumber_ViewBinding implements Unbinder {
  private FragmentChangePhoneNumber target;

  private View viewButtonChangeMobileNumber;

  @UiThread
  public FragmentChangePhoneNumber_ViewBinding(final FragmentChangePhoneNumber target, View source) {
    this.target = target;

    View view = butterknife.internal.Utils.findRequiredView(source, R.id.button_change_mobile_number, "method 'onButtonChangeMobileNumberClicked'");
    viewButtonChangeMobileNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonChangeMobileNumberClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewButtonChangeMobileNumber.setOnClickListener(null);
    viewButtonChangeMobileNumber = null;
  }
}
