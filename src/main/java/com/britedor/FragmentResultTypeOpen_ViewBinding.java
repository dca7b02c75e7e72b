/*
 * Connects FragmentResultTypeOpen's bound fields to views in its inflated layout: after the base
 * binding runs, the constructor looks up four required views by id and assigns them, and unbind
 * nulls the same fields before unbinding the base.
 */
package com.britedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedor.custom.LoadingView;

public class FragmentResultTypeOpen_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypeOpen target;

  public FragmentResultTypeOpen_ViewBinding(FragmentResultTypeOpen target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or one of the wrong class fails at once with an exception naming the field.
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewAnswer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.answer, "field 'mViewAnswer'", TextView.class);
    target.mViewCloud = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cloud, "field 'mViewCloud'", ViewGroup.class);
    // Assigned as a plain View with no type check, since the field is declared as View.
    target.mViewCloudContainer = butterknife.internal.Utils.findRequiredView(source, R.id.cloud_container, "field 'mViewCloudContainer'");
  }

  @Override
  public void unbind() {
    FragmentResultTypeOpen target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLoading = null;
    target.mViewAnswer = null;
    target.mViewCloud = null;
    target.mViewCloudContainer = null;

    super.unbind();
  }
}
