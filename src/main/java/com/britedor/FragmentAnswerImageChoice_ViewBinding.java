/*
 * Binds the single grid view of a FragmentAnswerImageChoice as an ExpandableHeightGridView and
 * nulls it on unbind. Calling unbind twice throws, because the first call clears the target
 * reference.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;

import com.britedor.custom.ExpandableHeightGridView;

public class FragmentAnswerImageChoice_ViewBinding implements Unbinder {
  private FragmentAnswerImageChoice target;

  public FragmentAnswerImageChoice_ViewBinding(FragmentAnswerImageChoice target, View source) {
    this.target = target;

    target.mViewImagesContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.images_container, "field 'mViewImagesContainer'", ExpandableHeightGridView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerImageChoice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewImagesContainer = null;
  }
}
