/*
 * Binds FragmentQuestionDialogue's view after the base binding has set the shared fields:
 * button_next is a required lookup and its debounced clicks call onNextClicked. unbind may run
 * only once; it clears the target and the listener before the base unbind, and a second call
 * throws.
 */
package com.britedor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentQuestionDialogue_ViewBinding extends FragmentQuestion_ViewBinding {
  private FragmentQuestionDialogue target;

  private View view2131296404;

  public FragmentQuestionDialogue_ViewBinding(final FragmentQuestionDialogue target, View source) {
    super(target, source);

    this.target = target;

    view2131296404 = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
    view2131296404.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296404.setOnClickListener(null);
    view2131296404 = null;

    super.unbind();
  }
}
