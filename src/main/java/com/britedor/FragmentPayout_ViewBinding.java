/*
 * Binds the views of an inflated payout layout into a FragmentPayout's fields and connects two
 * buttons to its click handlers. The constructor looks up each view by id, casting it to the type
 * of its field where the field needs one. It keeps the two clickable views so unbind can detach
 * their listeners later. unbind clears every field it set and may run only once, because it nulls
 * target and a second call throws IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.Button;

public class FragmentPayout_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private FragmentPayout target;

  /**
   * Kept only so unbind can remove the pay button's click listener.
   */
  private View viewButtonPayout;

  /**
   * Kept only so unbind can remove the terms-and-conditions click listener, since no fragment
   * field holds this view.
   */
  private View viewButtonTermsAndConditions;

  public FragmentPayout_ViewBinding(final FragmentPayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is absent or the view has another
    // type; the quoted text names the field in that error.
    target.mViewAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mViewAmount'", EditText.class);
    target.mViewName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mViewName'", AutoCompleteTextView.class);
    target.mViewIBAN = Utils.findRequiredViewAsType(source, R.id.input_iban, "field 'mViewIBAN'", EditText.class);
    target.mViewIBANDivider = Utils.findRequiredView(source, R.id.input_iban_divider, "field 'mViewIBANDivider'");
    target.mViewIBANWarning = Utils.findRequiredView(source, R.id.iban_warning, "field 'mViewIBANWarning'");
    target.mViewTransactionDescription = Utils.findRequiredViewAsType(source, R.id.transaction_description, "field 'mViewTransactionDescription'", EditText.class);
    target.mViewCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mViewCurrency'", TextView.class);
    target.mViewToC = Utils.findRequiredView(source, R.id.container_terms_and_conditions, "field 'mViewToC'");
    target.mCheckBoxTCAccepted = Utils.findRequiredViewAsType(source, R.id.input_tc_accepted, "field 'mCheckBoxTCAccepted'", CheckBox.class);
    // This view backs both a field and a click method, so the description names both, and it is
    // first fetched untyped so castView can report a type mismatch for the field.
    view = Utils.findRequiredView(source, R.id.button_payout, "field 'mButtonPay' and method 'onButtonPayClicked'");
    target.mButtonPay = Utils.castView(view, R.id.button_payout, "field 'mButtonPay'", Button.class);
    viewButtonPayout = view;
    // The debouncing listener drops rapid repeat taps, so a double tap calls onButtonPayClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPayClicked();
      }
    });
    target.mViewMinMaxAmount = Utils.findRequiredViewAsType(source, R.id.min_max_amount, "field 'mViewMinMaxAmount'", TextView.class);
    // No field is bound for this button; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.button_terms_and_conditions, "method 'onButtonTermsAndConditionsClicked'");
    viewButtonTermsAndConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTermsAndConditionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPayout target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind call fail here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewAmount = null;
    target.mViewName = null;
    target.mViewIBAN = null;
    target.mViewIBANDivider = null;
    target.mViewIBANWarning = null;
    target.mViewTransactionDescription = null;
    target.mViewCurrency = null;
    target.mViewToC = null;
    target.mCheckBoxTCAccepted = null;
    target.mButtonPay = null;
    target.mViewMinMaxAmount = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // fragment.
    viewButtonPayout.setOnClickListener(null);
    viewButtonPayout = null;
    viewButtonTermsAndConditions.setOnClickListener(null);
    viewButtonTermsAndConditions = null;
  }
}
