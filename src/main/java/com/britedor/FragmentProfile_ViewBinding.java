/*
 * Fills FragmentProfile's seven view fields from an inflated layout by id and nulls them again in
 * unbind. Five fields use a typed lookup that also casts to the field's type, while the loading
 * view and the scroll panel are taken as plain View. Any id absent from the layout makes the
 * constructor fail, so the layout and the fields must change together.
 */
package com.britedor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.Button;
import com.britedor.custom.CircularProgressView;
import com.britedor.custom.ListenableScrollView;

public class FragmentProfile_ViewBinding implements Unbinder {
  private FragmentProfile target;

  public FragmentProfile_ViewBinding(FragmentProfile target, View source) {
    this.target = target;

    target.mViewProfileOptionsContainer = Utils.findRequiredViewAsType(source, R.id.profile_options_container, "field 'mViewProfileOptionsContainer'", ViewGroup.class);
    target.mCircularProgress = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'mCircularProgress'", CircularProgressView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
    // No cast is made here, so the layout may use any View type for this id.
    target.mViewLoading = Utils.findRequiredView(source, R.id.loading, "field 'mViewLoading'");
    target.mViewSrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mViewSrollContainer'", ListenableScrollView.class);
    target.mViewScrollPanel = Utils.findRequiredView(source, R.id.top_panel, "field 'mViewScrollPanel'");
    target.mQuestionButton = Utils.findRequiredViewAsType(source, R.id.question_button, "field 'mQuestionButton'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentProfile target = this.target;
    // A second call throws because the target reference is cleared just below, so the bindings are
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the fragment's old view hierarchy be released while the
    // fragment itself lives on.
    target.mViewProfileOptionsContainer = null;
    target.mCircularProgress = null;
    target.mProgressText = null;
    target.mViewLoading = null;
    target.mViewSrollContainer = null;
    target.mViewScrollPanel = null;
    target.mQuestionButton = null;
  }
}
