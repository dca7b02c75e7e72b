/*
 * Binds the fragment's views and click handlers to an inflated layout, and later undoes that
 * binding. The constructor looks up each required view by id and assigns the four view fields. It
 * wires the show-where, accept and reject buttons through debouncing listeners to the fragment's
 * handlers, and unbind clears fields and listeners and may succeed only once.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentQuestionGeofenceAccept_ViewBinding implements Unbinder {
  private FragmentQuestionGeofenceAccept target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View answerShowWhereView;

  private View answerAcceptView;

  private View answerRejectView;

  public FragmentQuestionGeofenceAccept_ViewBinding(final FragmentQuestionGeofenceAccept target, View source) {
    this.target = target;

    // Required lookups fail with an error naming the field when a view is missing or has the wrong
    // type.
    target.mViewQuestionBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.question_background, "field 'mViewQuestionBackground'", ImageView.class);
    target.mViewQuestionIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.question_icon, "field 'mViewQuestionIcon'", ImageView.class);
    target.mViewGeofenceDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.geofence_description, "field 'mViewGeofenceDescription'", TextView.class);
    View view;
    // This one view serves as both a field and a click target, so it is looked up once and then
    // cast.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.answer_show_where, "field 'mViewShowWhere' and method 'onShowWhereClicked'");
    target.mViewShowWhere = butterknife.internal.Utils.castView(view, R.id.answer_show_where, "field 'mViewShowWhere'", Button.class);
    answerShowWhereView = view;
    // The debouncing listener ignores a click that follows too quickly after another, so a double
    // tap does not call a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowWhereClicked();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.answer_accept, "method 'onAcceptClicked'");
    answerAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClicked();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.answer_reject, "method 'onRejectClicked'");
    answerRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentQuestionGeofenceAccept target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewQuestionBackground = null;
    target.mViewQuestionIcon = null;
    target.mViewGeofenceDescription = null;
    target.mViewShowWhere = null;

    // Removing the listeners drops the views' references back to the fragment.
    answerShowWhereView.setOnClickListener(null);
    answerShowWhereView = null;
    answerAcceptView.setOnClickListener(null);
    answerAcceptView = null;
    answerRejectView.setOnClickListener(null);
    answerRejectView = null;
  }
}
