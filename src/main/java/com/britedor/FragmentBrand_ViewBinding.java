/*
 * Binds FragmentBrand's layout views into its fields and adds no listeners. Most lookups are
 * required and fail if the id is missing. The reward plan disabled view and its text are optional
 * and stay null when the layout lacks them, so the fragment must check them before use. unbind may
 * run once and nulls every field the constructor set.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.ListenableScrollView;
import com.britedor.custom.LoadingView;

public class FragmentBrand_ViewBinding implements Unbinder {
  private FragmentBrand target;

  public FragmentBrand_ViewBinding(FragmentBrand target, View source) {
    this.target = target;

    target.mViewDialogues = Utils.findRequiredViewAsType(source, R.id.dialogues, "field 'mViewDialogues'", ExpandableHeightListView.class);
    target.mViewScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mViewScrollView'", ListenableScrollView.class);
    target.mViewScrollPanel = Utils.findRequiredView(source, R.id.top_panel, "field 'mViewScrollPanel'");
    target.mViewBrand = Utils.findRequiredViewAsType(source, R.id.name, "field 'mViewBrand'", TextView.class);
    target.mViewBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mViewBackground'", ImageView.class);
    target.mViewLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mViewLogo'", ImageView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    // Uses the platform android.R.id.empty id rather than an app id, and requires the view to be
    // an EmptyView.
    target.mViewEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mViewEmpty'", EmptyView.class);
    target.mViewSingleBrandContainer = Utils.findRequiredView(source, R.id.header_singlebrand_container, "field 'mViewSingleBrandContainer'");
    target.mViewMultiBrandContainer = Utils.findRequiredView(source, R.id.header_multibrand_container, "field 'mViewMultiBrandContainer'");
    target.mViewTitleSingleBrand = Utils.findRequiredViewAsType(source, R.id.single_brand_title, "field 'mViewTitleSingleBrand'", TextView.class);
    // Plain findViewById, so a missing view leaves the field null with no error.
    target.mViewRewardPlanDisabled = source.findViewById(R.id.reward_plan_disabled);
    // Optional lookup: the field is null when the view is absent, but a view of the wrong type
    // still fails the cast.
    target.mViewRewardPlanDisabledText = Utils.findOptionalViewAsType(source, R.id.reward_plan_disabled_text, "field 'mViewRewardPlanDisabledText'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentBrand target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewDialogues = null;
    target.mViewScrollView = null;
    target.mViewScrollPanel = null;
    target.mViewBrand = null;
    target.mViewBackground = null;
    target.mViewLogo = null;
    target.mViewLoading = null;
    target.mViewEmpty = null;
    target.mViewSingleBrandContainer = null;
    target.mViewMultiBrandContainer = null;
    target.mViewTitleSingleBrand = null;
    target.mViewRewardPlanDisabled = null;
    target.mViewRewardPlanDisabledText = null;
  }
}
