/*
 * Binds the three views of FragmentSimpleInformation from source into its fields: the name and
 * description TextViews and the image ImageView. The constructor throws if any view is missing or
 * has another type. unbind releases the views and marks the binding as used, so a second unbind
 * raises IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentSimpleInformation_ViewBinding implements Unbinder {
  private FragmentSimpleInformation target;

  @UiThread
  public FragmentSimpleInformation_ViewBinding(FragmentSimpleInformation target, View source) {
    this.target = target;

    target.mViewName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mViewName'", TextView.class);
    target.mViewImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mViewImage'", ImageView.class);
    target.mViewDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mViewDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSimpleInformation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.mViewName = null;
    target.mViewImage = null;
    target.mViewDescription = null;
  }
}
