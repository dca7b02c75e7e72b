package com.britedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife binding for ActivityProfileQuestionsConfirmRequired built on top of the base
 * binding. The base binds the progress views and a Start listener. This class then adds a
 * debounced listener for Complete profile and sets a second one on button_start. A View keeps only
 * one OnClickListener, so the later listener replaces the base one; both call
 * target.onButtonStartClicked, which runs the subclass override.
 */
public class ActivityProfileQuestionsConfirmRequired_ViewBinding extends ActivityProfileQuestionsConfirm_ViewBinding {
  private ActivityProfileQuestionsConfirmRequired target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View view2131296395;

  private View view2131296418;

  @UiThread
  public ActivityProfileQuestionsConfirmRequired_ViewBinding(ActivityProfileQuestionsConfirmRequired target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityProfileQuestionsConfirmRequired_ViewBinding(final ActivityProfileQuestionsConfirmRequired target, View source) {
    // The base binds first, so its button_start listener exists before it is replaced below.
    super(target, source);

    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_complete_profile, "method 'onButtonCompleteProfileClicked'");
    view2131296395 = view;
    // DebouncingOnClickListener drops a rapid second tap, so a double tap starts one question
    // lookup, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCompleteProfileClicked();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_start, "method 'onButtonStartClicked'");
    view2131296418 = view;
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
    // Only this class's own listeners are cleared here; super.unbind then nulls the base's fields
    // and clears button_start again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;

    super.unbind();
  }
}
