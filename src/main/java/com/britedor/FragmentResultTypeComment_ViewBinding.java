/*
 * Assigns the comment text view and image view of a FragmentResultTypeComment from an inflated
 * layout after the parent binding has set inherited fields, and unbind nulls both before letting
 * the parent clear its own.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View bindings for {@link FragmentResultTypeComment}.
 */
public class FragmentResultTypeComment_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypeComment target;

  public FragmentResultTypeComment_ViewBinding(FragmentResultTypeComment target, View source) {
    super(target, source);

    this.target = target;

    target.mViewComment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comment, "field 'mViewComment'", TextView.class);
    target.mViewImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mViewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypeComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any further unbind call hits the exception above.
    this.target = null;

    target.mViewComment = null;
    target.mViewImage = null;

    super.unbind();
  }
}
