/*
 * ButterKnife binding for ActivityProfileQuestionsConfirm. It finds the circular progress view and
 * its text view, assigns them to the activity's fields, and attaches a debounced Start listener.
 * unbind nulls the fields and detaches the listener. The base class's progress code relies on
 * these fields being set before onPostCreate runs.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.britedor.custom.CircularProgressView;

public class ActivityProfileQuestionsConfirm_ViewBinding implements Unbinder {
  private ActivityProfileQuestionsConfirm target;

  private View view2131296418;

  @UiThread
  public ActivityProfileQuestionsConfirm_ViewBinding(ActivityProfileQuestionsConfirm target) {
    // The decor view is the search root, so the subclass must have set its layout before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProfileQuestionsConfirm_ViewBinding(final ActivityProfileQuestionsConfirm target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or has the wrong type, so each confirm layout needs
    // these two views.
    target.mCircularProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'mCircularProgress'", CircularProgressView.class);
    target.mProgressText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_start, "method 'onButtonStartClicked'");
    view2131296418 = view;
    // The call goes through target, so a subclass's override of onButtonStartClicked is the one
    // that runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonStartClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityProfileQuestionsConfirm target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircularProgress = null;
    target.mProgressText = null;

    // The listener is detached so the button no longer calls back into the activity once unbound.
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
