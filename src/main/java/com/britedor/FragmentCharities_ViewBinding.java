/*
 * Binds the list, the empty view and the loading view of FragmentCharities from the inflated
 * layout, each required to exist with the expected type. There are no click bindings here, because
 * the fragment sets the list's item listener itself. unbind nulls the three fields and throws if
 * the bindings were already cleared.
 */
package com.britedor;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;

public class FragmentCharities_ViewBinding implements Unbinder {
  private FragmentCharities target;

  @UiThread
  public FragmentCharities_ViewBinding(FragmentCharities target, View source) {
    this.target = target;

    target.mViewCharities = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mViewCharities'", ListView.class);
    target.mViewEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCharities target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewCharities = null;
    target.mViewEmpty = null;
    target.mViewLoading = null;
  }
}
