package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * Binds the private-answer message of FragmentResultType, the base of every result type's binding.
 * Subclass bindings call this constructor first and unbind() last. The lookup is optional, because
 * not every result layout has the message and indicatePrivateAnswer() checks the field for null.
 */
public class FragmentResultType_ViewBinding implements Unbinder {
  private FragmentResultType target;

  @UiThread
  public FragmentResultType_ViewBinding(FragmentResultType target, View source) {
    this.target = target;

    target.mViewPrivateMessage = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.private_message_container, "field 'mViewPrivateMessage'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentResultType target = this.target;
    // A second unbind throws. The target is dropped first, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPrivateMessage = null;
  }
}
