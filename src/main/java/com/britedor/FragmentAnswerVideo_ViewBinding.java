/*
 * Binds the VideoView with id video into mViewVideo and attaches a click listener on button_media
 * that calls onChooseButtonClicked. The button is kept in a field so unbind can remove its
 * listener. Unbinding works once: the target is nulled first, so a second call throws
 * IllegalStateException.
 */
package com.britedor;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentAnswerVideo_ViewBinding implements Unbinder {
  private FragmentAnswerVideo target;

  private View buttonMediaView;

  @UiThread
  public FragmentAnswerVideo_ViewBinding(final FragmentAnswerVideo target, View source) {
    this.target = target;

    View view;
    target.mViewVideo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.video, "field 'mViewVideo'", VideoView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_media, "method 'onChooseButtonClicked'");
    buttonMediaView = view;
    // The debouncing listener collapses rapid repeated taps into one, so a double tap does not
    // start the chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAnswerVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewVideo = null;

    // Removing the listener stops later clicks from reaching a fragment whose bindings were
    // cleared.
    buttonMediaView.setOnClickListener(null);
    buttonMediaView = null;
  }
}
