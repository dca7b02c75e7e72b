/*
 * Connects the two view fields of FragmentPayoutThankYouCharity to views found by id in the
 * inflated layout, and clears them again on unbind.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class FragmentPayoutThankYouCharity_ViewBinding implements Unbinder {
  private FragmentPayoutThankYouCharity target;

  @UiThread
  public FragmentPayoutThankYouCharity_ViewBinding(FragmentPayoutThankYouCharity target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the message names the
    // field.
    target.mViewThankYou = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.thankyou, "field 'mViewThankYou'", TextView.class);
    target.mViewLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.logo, "field 'mViewLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPayoutThankYouCharity target = this.target;
    // A second unbind fails at once because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewThankYou = null;
    target.mViewLogo = null;
  }
}
