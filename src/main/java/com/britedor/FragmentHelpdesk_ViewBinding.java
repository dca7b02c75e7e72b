/*
 * Assigns FragmentHelpdesk's list and question button from the inflated layout, failing if either
 * ID is missing or of the wrong type, and unbind clears them again.
 */
package com.britedor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.britedor.custom.Button;

public class FragmentHelpdesk_ViewBinding implements Unbinder {
  private FragmentHelpdesk target;

  public FragmentHelpdesk_ViewBinding(FragmentHelpdesk target, View source) {
    this.target = target;

    target.helpdeskRv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.helpdeskRv, "field 'helpdeskRv'", RecyclerView.class);
    // The button is cast to the app's own Button class, so the layout must use that class for this
    // ID.
    target.questionButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.question_button, "field 'questionButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentHelpdesk target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpdeskRv = null;
    target.questionButton = null;
  }
}
