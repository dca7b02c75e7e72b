/*
 * Binds FragmentTransactions' three view fields from an inflated layout by id and clears them
 * again. The constructor looks up each id as a required view of the expected type, and unbind
 * nulls the fields and drops the target.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;

import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.LoadingView;

public class FragmentTransactions_ViewBinding implements Unbinder {
  private FragmentTransactions target;

  public FragmentTransactions_ViewBinding(FragmentTransactions target, View source) {
    this.target = target;

    target.mViewTransactions = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mViewTransactions'", ExpandableHeightListView.class);
    target.mViewEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
  }

  @Override
  public void unbind() {
    FragmentTransactions target = this.target;
    // unbind works once; a second call finds target null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTransactions = null;
    target.mViewEmpty = null;
    target.mViewLoading = null;
  }
}
