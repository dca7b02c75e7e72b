/*
 * Connects FragmentResultTypeRating to its inflated layout. The constructor looks up each required
 * view by id and stores it in the fragment's fields, and unbind clears those fields again. The
 * parent binding handles the views of the base fragment, so both the constructor and unbind call
 * through to it. Each instance holds one target, and unbind may run only once.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.britedor.custom.CheckableImageView;
import com.britedor.custom.CircularProgressView;
import com.britedor.custom.LoadingView;

public class FragmentResultTypeRating_ViewBinding extends FragmentResultType_ViewBinding {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private FragmentResultTypeRating target;

  public FragmentResultTypeRating_ViewBinding(FragmentResultTypeRating target, View source) {
    // Binds the base fragment's views first, before the fields below are set.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or has another type, so a layout change fails here rather than later.
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewStatsContainer = Utils.findRequiredView(source, R.id.stats_container, "field 'mViewStatsContainer'");
    // The five lookups run in rating order 1 to 5, the index order the fragment relies on; every
    // lookup is required, so none is null and the list keeps all five.
    target.mViewsRatingOptions = Utils.listFilteringNull(
        Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_1, "field 'mViewsRatingOptions'", CheckableImageView.class),
        Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_2, "field 'mViewsRatingOptions'", CheckableImageView.class),
        Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_3, "field 'mViewsRatingOptions'", CheckableImageView.class),
        Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_4, "field 'mViewsRatingOptions'", CheckableImageView.class),
        Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_5, "field 'mViewsRatingOptions'", CheckableImageView.class));
    target.mViewResultOptions = Utils.listFilteringNull(
        Utils.<CircularProgressView>findRequiredViewAsType(source, R.id.rating_result_1, "field 'mViewResultOptions'", CircularProgressView.class),
        Utils.<CircularProgressView>findRequiredViewAsType(source, R.id.rating_result_2, "field 'mViewResultOptions'", CircularProgressView.class),
        Utils.<CircularProgressView>findRequiredViewAsType(source, R.id.rating_result_3, "field 'mViewResultOptions'", CircularProgressView.class),
        Utils.<CircularProgressView>findRequiredViewAsType(source, R.id.rating_result_4, "field 'mViewResultOptions'", CircularProgressView.class),
        Utils.<CircularProgressView>findRequiredViewAsType(source, R.id.rating_result_5, "field 'mViewResultOptions'", CircularProgressView.class));
    target.mViewTextOptions = Utils.listFilteringNull(
        Utils.<TextView>findRequiredViewAsType(source, R.id.rating_text_1, "field 'mViewTextOptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.rating_text_2, "field 'mViewTextOptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.rating_text_3, "field 'mViewTextOptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.rating_text_4, "field 'mViewTextOptions'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.rating_text_5, "field 'mViewTextOptions'", TextView.class));
  }

  @Override
  public void unbind() {
    FragmentResultTypeRating target = this.target;
    // A second unbind on the same binding throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.mViewLoading = null;
    target.mViewStatsContainer = null;
    target.mViewsRatingOptions = null;
    target.mViewResultOptions = null;
    target.mViewTextOptions = null;

    // The parent unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
