/*
 * Wires FragmentShare's mButtonShare to the ImageView with id button_share inside source, and
 * fails at construction if the layout lacks that view. unbind nulls the field so the fragment no
 * longer holds the view, and a second unbind throws.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentShare_ViewBinding implements Unbinder {
  private FragmentShare target;

  @UiThread
  public FragmentShare_ViewBinding(FragmentShare target, View source) {
    this.target = target;

    target.mButtonShare = Utils.findRequiredViewAsType(source, R.id.button_share, "field 'mButtonShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentShare target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonShare = null;
  }
}
