/*
 * Looks up the fragment's list, loading and empty views by id in an inflated layout and assigns
 * them to its fields, then nulls those fields in unbind. The fragment may use the fields only
 * after the constructor runs, and unbind may run only once.
 */
package com.britedor;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;

public class FragmentProfileQuestions_ViewBinding implements Unbinder {
  private FragmentProfileQuestions target;

  public FragmentProfileQuestions_ViewBinding(FragmentProfileQuestions target, View source) {
    this.target = target;

    target.mViewList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mViewList'", ListView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
  }

  @Override
  public void unbind() {
    FragmentProfileQuestions target = this.target;
    // Because target is cleared just below, a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewList = null;
    target.mViewLoading = null;
    target.mViewEmpty = null;
  }
}
