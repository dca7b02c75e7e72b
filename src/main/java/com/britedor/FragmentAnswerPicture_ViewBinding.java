/*
 * Connects FragmentAnswerPicture to its inflated layout. The constructor stores the picture
 * ImageView and the LoadingView in the fragment and routes clicks on button_media to
 * onChooseButtonClicked. unbind clears both fields, removes the click listener and drops the
 * button reference. Because the target is nulled first, a second unbind throws
 * IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.britedor.custom.LoadingView;

public class FragmentAnswerPicture_ViewBinding implements Unbinder {
  private FragmentAnswerPicture target;

  private View viewButtonMedia;

  public FragmentAnswerPicture_ViewBinding(final FragmentAnswerPicture target, View source) {
    this.target = target;

    target.mViewPicture = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.picture, "field 'mViewPicture'", ImageView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    viewButtonMedia = butterknife.internal.Utils.findRequiredView(source, R.id.button_media, "method 'onChooseButtonClicked'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap does not start two choosers.
    viewButtonMedia.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAnswerPicture target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPicture = null;
    target.mViewLoading = null;

    // Removing the listener stops it from holding the fragment after unbind.
    viewButtonMedia.setOnClickListener(null);
    viewButtonMedia = null;
  }
}
