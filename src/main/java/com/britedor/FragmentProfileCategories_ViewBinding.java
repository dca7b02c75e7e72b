/*
 * Looks up the list, loading and empty views of a FragmentProfileCategories by id and stores them
 * in its fields; unbind clears those fields.
 */
package com.britedor;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;

public class FragmentProfileCategories_ViewBinding implements Unbinder {
  private FragmentProfileCategories target;

  public FragmentProfileCategories_ViewBinding(FragmentProfileCategories target, View source) {
    this.target = target;

    target.mViewList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mViewList'", ListView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
  }

  @Override
  public void unbind() {
    FragmentProfileCategories target = this.target;
    // A second unbind call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewList = null;
    target.mViewLoading = null;
    target.mViewEmpty = null;
  }
}
