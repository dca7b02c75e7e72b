/*
 * Binds FragmentAuth to its layout in the same way as the email variant, but with a phone number
 * field and a country spinner among the required views. The next and terms buttons get debounced
 * click listeners that call the fragment's handlers. unbind may run once; it clears the five view
 * fields and removes both listeners.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentAuth_ViewBinding implements Unbinder {
  private FragmentAuth target;

  /**
   * Kept so unbind can remove the next button's click listener.
   */
  private View view2131296404;

  /**
   * Kept for the terms button, which has a handler but no field in the fragment.
   */
  private View view2131296419;

  public FragmentAuth_ViewBinding(final FragmentAuth target, View source) {
    this.target = target;

    View view;
    target.mViewTermsAndConditions = Utils.findRequiredView(source, R.id.container_terms_and_conditions, "field 'mViewTermsAndConditions'");
    target.mCheckBoxTCAccepted = Utils.findRequiredViewAsType(source, R.id.input_tc_accepted, "field 'mCheckBoxTCAccepted'", CheckBox.class);
    target.mEditTextPhoneNumber = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'mEditTextPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'onButtonNextClicked'");
    target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
    view2131296404 = view;
    // The debounced listener drops rapid repeat clicks before they reach onButtonNextClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonNextClicked();
      }
    });
    // Looked up after the next listener is set; a missing required id here throws before the terms
    // listener is attached.
    target.mSpinnerCountries = Utils.findRequiredViewAsType(source, R.id.input_country, "field 'mSpinnerCountries'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.button_terms_and_conditions, "method 'onButtonTermsAndConditionsClicked'");
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTermsAndConditionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAuth target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTermsAndConditions = null;
    target.mCheckBoxTCAccepted = null;
    target.mEditTextPhoneNumber = null;
    target.mButtonNext = null;
    target.mSpinnerCountries = null;

    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
  }
}
