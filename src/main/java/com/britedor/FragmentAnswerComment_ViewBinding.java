/*
 * Looks up the text and image views of a FragmentAnswerComment in the inflated layout and assigns
 * them to its fields. On unbind it nulls those fields so the fragment no longer references that
 * view hierarchy.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

public class FragmentAnswerComment_ViewBinding implements Unbinder {
  private FragmentAnswerComment target;

  public FragmentAnswerComment_ViewBinding(FragmentAnswerComment target, View source) {
    this.target = target;

    target.mViewText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'mViewText'", TextView.class);
    target.mViewImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mViewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw.
    this.target = null;

    target.mViewText = null;
    target.mViewImage = null;
  }
}
