/*
 * Connects FragmentChangeBankAccount to its inflated layout. The constructor looks up the name
 * field, the IBAN field and the save button by id, failing if any is missing or of the wrong type,
 * and routes debounced save clicks to onSaveButtonClicked. unbind clears the three fields and the
 * click listener, and may run only once.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentChangeBankAccount_ViewBinding implements Unbinder {
  private FragmentChangeBankAccount target;

  private View viewButtonSave;

  @UiThread
  public FragmentChangeBankAccount_ViewBinding(final FragmentChangeBankAccount target, View source) {
    this.target = target;

    target.mEditTextName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mEditTextName'", EditText.class);
    target.mEditTextIBAN = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.input_iban, "field 'mEditTextIBAN'", EditText.class);
    View view = butterknife.internal.Utils.findRequiredView(source, R.id.button_save, "field 'mButtonSave' and method 'onSaveButtonClicked'");
    target.mButtonSave = butterknife.internal.Utils.castView(view, R.id.button_save, "field 'mButtonSave'", Button.class);
    // Kept so unbind can still detach the click listener after the fragment's button field has
    // been nulled.
    viewButtonSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentChangeBankAccount target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextName = null;
    target.mEditTextIBAN = null;
    target.mButtonSave = null;

    viewButtonSave.setOnClickListener(null);
    viewButtonSave = null;
  }
}
