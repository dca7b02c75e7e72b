/*
 * Connects FragmentAuthConfirm's fields and click handlers to the views inside the inflated
 * source, and unbind undoes this. The constructor finds each required view by id and stores it in
 * the fragment. It also keeps both buttons so their click listeners can be removed later.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.DeleteKeyAwareEditText;

public class FragmentAuthConfirm_ViewBinding implements Unbinder {
  private FragmentAuthConfirm target;

  private View viewConfirm;

  private View viewGoBack;

  public FragmentAuthConfirm_ViewBinding(final FragmentAuthConfirm target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, so the layout must contain all four digit fields.
    target.mEditTextDigit1 = Utils.findRequiredViewAsType(source, R.id.input_digit_1, "field 'mEditTextDigit1'", DeleteKeyAwareEditText.class);
    target.mEditTextDigit2 = Utils.findRequiredViewAsType(source, R.id.input_digit_2, "field 'mEditTextDigit2'", DeleteKeyAwareEditText.class);
    target.mEditTextDigit3 = Utils.findRequiredViewAsType(source, R.id.input_digit_3, "field 'mEditTextDigit3'", DeleteKeyAwareEditText.class);
    target.mEditTextDigit4 = Utils.findRequiredViewAsType(source, R.id.input_digit_4, "field 'mEditTextDigit4'", DeleteKeyAwareEditText.class);
    View view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm' and method 'onButtonConfirmClicked'");
    target.mButtonConfirm = Utils.castView(view, R.id.button_confirm, "field 'mButtonConfirm'", Button.class);
    viewConfirm = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap on Confirm starts one activation request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonConfirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_go_back, "field 'mButtonGoBack' and method 'onButtonGoBackClicked'");
    target.mButtonGoBack = Utils.castView(view, R.id.button_go_back, "field 'mButtonGoBack'", Button.class);
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonGoBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAuthConfirm target = this.target;
    // A second unbind throws; after the first call target is null and every bound field of the
    // fragment has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextDigit1 = null;
    target.mEditTextDigit2 = null;
    target.mEditTextDigit3 = null;
    target.mEditTextDigit4 = null;
    target.mButtonConfirm = null;
    target.mButtonGoBack = null;

    // The anonymous handlers capture the fragment, so removing them stops the buttons from holding
    // a reference to it.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
