/*
 * Binds only a click handler for FragmentContact. Debounced taps on the send-email button call
 * onButtonSendEmailClicked, and unbind removes that listener.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentContact_ViewBinding implements Unbinder {
  private FragmentContact target;

  private View view7f09009f;

  public FragmentContact_ViewBinding(final FragmentContact target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_send_email, "method 'onButtonSendEmailClicked'");
    view7f09009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSendEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is checked and cleared directly, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the button's hold on the fragment through the anonymous
    // listener.
    view7f09009f.setOnClickListener(null);
    view7f09009f = null;
  }
}
