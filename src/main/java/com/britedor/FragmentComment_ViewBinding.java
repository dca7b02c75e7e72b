/*
 * Wires FragmentComment's layout. Five views are looked up and stored on the fragment, and the
 * next button gets a click listener that calls onNextClicked. The button is kept in a field so
 * that unbind can detach its listener. Unbind also nulls the fragment's view fields and may run
 * only once.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentComment_ViewBinding implements Unbinder {
  private FragmentComment target;

  private View view7f090094;

  public FragmentComment_ViewBinding(final FragmentComment target, View source) {
    this.target = target;

    target.mViewText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'mViewText'", TextView.class);
    target.mViewImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mViewImage'", ImageView.class);
    target.mViewQuestionBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.question_background, "field 'mViewQuestionBackground'", ImageView.class);
    target.mViewQuestionIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.question_icon, "field 'mViewQuestionIcon'", ImageView.class);
    // The header container is stored as a plain View, so it is not checked against any widget
    // type.
    target.mViewHeaderImageContainer = butterknife.internal.Utils.findRequiredView(source, R.id.header_image_container, "field 'mViewHeaderImageContainer'");
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
    view7f090094 = view;
    // The debouncing listener ignores further taps that arrive right after one is handled, so a
    // quick double tap calls onNextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewText = null;
    target.mViewImage = null;
    target.mViewQuestionBackground = null;
    target.mViewQuestionIcon = null;
    target.mViewHeaderImageContainer = null;

    // Detaching the listener drops the anonymous class's reference to the fragment held by the
    // button.
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
  }
}
