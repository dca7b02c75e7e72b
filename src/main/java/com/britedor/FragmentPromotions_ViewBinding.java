/*
 * Binds the three view fields of FragmentPromotions to views found by id under the given root, and
 * clears them again on unbind. The constructor fails if any required view is missing or has the
 * wrong type.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;

import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.LoadingView;

public class FragmentPromotions_ViewBinding implements Unbinder {
  private FragmentPromotions target;

  public FragmentPromotions_ViewBinding(FragmentPromotions target, View source) {
    this.target = target;

    target.mViewPromotions = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mViewPromotions'", ExpandableHeightListView.class);
    target.mViewEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
  }

  @Override
  public void unbind() {
    FragmentPromotions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, which makes a second unbind
    // throw instead of silently doing nothing.
    this.target = null;

    target.mViewPromotions = null;
    target.mViewEmpty = null;
    target.mViewLoading = null;
  }
}
