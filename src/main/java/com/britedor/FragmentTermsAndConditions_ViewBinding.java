/*
 * Binds FragmentTermsAndConditions: its WebView field and three click handlers (accept, full terms
 * and privacy), each looked up as a required view in source. Every listener is a
 * DebouncingOnClickListener that forwards to the matching fragment method. The clicked views are
 * kept in fields so that unbind can detach them, and unbind may run only once.
 */
package com.britedor;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentTermsAndConditions_ViewBinding implements Unbinder {
  private FragmentTermsAndConditions target;

  private View view7f090085;

  private View view7f0900a3;

  private View view7f090098;

  @UiThread
  public FragmentTermsAndConditions_ViewBinding(final FragmentTermsAndConditions target,
      View source) {
    this.target = target;

    target.mViewText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mViewText'", WebView.class);
    // The local variable view is reused for each button lookup, and the field set after each
    // lookup keeps the reference once the constructor returns.
    View view;
    view = Utils.findRequiredView(source, R.id.button_accept, "method 'onButtonAcceptClicked'");
    view7f090085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAcceptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_terms_and_conditions, "method 'onButtonTermsAndConditionsClicked'");
    view7f0900a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTermsAndConditionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_privacy_conditions, "method 'onButtonPrivacyConditionsClicked'");
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPrivacyConditionsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTermsAndConditions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewText = null;

    // Removing the listeners matters because each anonymous listener holds the fragment, so a view
    // that outlives the binding would otherwise keep the fragment reachable.
    view7f090085.setOnClickListener(null);
    view7f090085 = null;
    view7f0900a3.setOnClickListener(null);
    view7f0900a3 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
