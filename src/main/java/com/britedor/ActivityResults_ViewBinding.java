/*
 * Assigns ActivityResults' seven view fields from a layout and clears them again. The one-argument
 * constructor searches the window's decor view. Each lookup finds a view by ID and casts it to the
 * field type, naming the field in its error if the view is absent. unbind() sets every field to
 * null and refuses a second call.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

public class ActivityResults_ViewBinding implements Unbinder {
  private ActivityResults target;

  public ActivityResults_ViewBinding(ActivityResults target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityResults_ViewBinding(ActivityResults target, View source) {
    this.target = target;

    // Every one of these IDs must exist in the layout set in onCreate, or binding throws.
    target.mViewToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mViewToolbar'", Toolbar.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mViewBrandBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.brand_background, "field 'mViewBrandBackground'", ImageView.class);
    target.mViewBrandLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'mViewBrandLogo'", ImageView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty, "field 'mViewEmpty'", EmptyView.class);
  }

  @Override
  public void unbind() {
    ActivityResults target = this.target;
    // Clearing target first means a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewToolbar = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mViewBrandBackground = null;
    target.mViewBrandLogo = null;
    target.mViewLoading = null;
    target.mViewEmpty = null;
  }
}
