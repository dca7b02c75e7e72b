/*
 * Binds the view with id frame into the fragment's flingContainer field when the binding is
 * created, and clears that field on unbind. Unbinding works once: the target reference is nulled
 * first, so a second call throws IllegalStateException.
 */
package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.britedor.utils.SwipeFlingAdapterView;

public class FragmentAnswerStack_ViewBinding implements Unbinder {
  private FragmentAnswerStack target;

  @UiThread
  public FragmentAnswerStack_ViewBinding(FragmentAnswerStack target, View source) {
    this.target = target;

    // The quoted field name is only used in the error ButterKnife raises when the required view is
    // absent or has the wrong type.
    target.flingContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.frame, "field 'flingContainer'", SwipeFlingAdapterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAnswerStack target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flingContainer = null;
  }
}
