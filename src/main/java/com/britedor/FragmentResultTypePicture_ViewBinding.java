/*
 * Assigns FragmentResultTypePicture's picture and loading views from the inflated layout after the
 * base binding runs; unbind nulls both and then unbinds the base.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;

import com.britedor.custom.LoadingView;

public class FragmentResultTypePicture_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypePicture target;

  public FragmentResultTypePicture_ViewBinding(FragmentResultTypePicture target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or of another
    // class.
    target.mViewPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.picture, "field 'mViewPicture'", ImageView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypePicture target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPicture = null;
    target.mViewLoading = null;

    super.unbind();
  }
}
