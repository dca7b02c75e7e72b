/*
 * Binds FragmentPromotion's eight view fields from an inflated layout and wires two click
 * handlers: the image view forwards to onBackgroundImageClicked and the register button to
 * onRegisterClicked. Each clicked view is also kept in a field here, so unbind can detach its
 * listener. unbind nulls the fragment's fields, then removes both listeners, and throws if it is
 * called twice.
 */
package com.britedor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentPromotion_ViewBinding implements Unbinder {
  private FragmentPromotion target;

  /**
   * Holds the same view as the fragment's image field; it is kept here because unbind nulls that
   * field before removing this listener.
   */
  private View mViewImageClickTarget;

  private View mViewRegisterButton;

  public FragmentPromotion_ViewBinding(final FragmentPromotion target, View source) {
    this.target = target;

    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mViewTitle'", TextView.class);
    target.mViewDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mViewDescription'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and the description names both in
    // the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.image, "field 'mViewImage' and method 'onBackgroundImageClicked'");
    target.mViewImage = Utils.castView(view, R.id.image, "field 'mViewImage'", ImageView.class);
    mViewImageClickTarget = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not fire the
    // callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundImageClicked();
      }
    });
    target.mViewExpirationDate = Utils.findRequiredViewAsType(source, R.id.expiration_date, "field 'mViewExpirationDate'", TextView.class);
    target.mViewPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'mViewPoints'", TextView.class);
    target.mViewSubscribed = Utils.findRequiredViewAsType(source, R.id.subscribed, "field 'mViewSubscribed'", TextView.class);
    target.mViewRegisterContainer = Utils.findRequiredView(source, R.id.button_register_container, "field 'mViewRegisterContainer'");
    target.mViewInputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mViewInputEmail'", EditText.class);
    // The register button has no field on the fragment, only a click method, so it is found as a
    // plain View.
    view = Utils.findRequiredView(source, R.id.button_register, "method 'onRegisterClicked'");
    mViewRegisterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPromotion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTitle = null;
    target.mViewDescription = null;
    target.mViewImage = null;
    target.mViewExpirationDate = null;
    target.mViewPoints = null;
    target.mViewSubscribed = null;
    target.mViewRegisterContainer = null;
    target.mViewInputEmail = null;

    // Clearing the listeners stops clicks from reaching the fragment after its view is torn down.
    mViewImageClickTarget.setOnClickListener(null);
    mViewImageClickTarget = null;
    mViewRegisterButton.setOnClickListener(null);
    mViewRegisterButton = null;
  }
}
