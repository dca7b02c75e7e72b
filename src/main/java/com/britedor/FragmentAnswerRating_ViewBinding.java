/*
 * Connects the five rating image views to `FragmentAnswerRating`. Each view's clicks go to its own
 * handler, and the same views are collected into the fragment's option list. `unbind` reverses
 * both steps.
 */
package com.britedor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.CheckableImageView;

public class FragmentAnswerRating_ViewBinding implements Unbinder {
  private FragmentAnswerRating target;

  /**
   * These references are kept only so that `unbind` can detach the click listeners.
   */
  private View viewRatingOption1;
  private View viewRatingOption2;
  private View viewRatingOption3;
  private View viewRatingOption4;
  private View viewRatingOption5;

  public FragmentAnswerRating_ViewBinding(final FragmentAnswerRating target, View source) {
    this.target = target;

    View view;
    // Fails if the layout lacks this view; the message names the handler it would call.
    view = Utils.findRequiredView(source, R.id.rating_option_1, "method 'onRatingClicked1'");
    viewRatingOption1 = view;
    // Butter Knife's debouncing listener filters rapid repeated clicks before calling `doClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked1();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_option_2, "method 'onRatingClicked2'");
    viewRatingOption2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked2();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_option_3, "method 'onRatingClicked3'");
    viewRatingOption3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked3();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_option_4, "method 'onRatingClicked4'");
    viewRatingOption4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked4();
      }
    });
    view = Utils.findRequiredView(source, R.id.rating_option_5, "method 'onRatingClicked5'");
    viewRatingOption5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingClicked5();
      }
    });
    // The list order, option 1 to option 5, is what the fragment relies on when it maps index i to
    // rating i + 1. Each lookup throws if a view is missing or is not a `CheckableImageView`, so
    // the list holds all five.
    target.mViewsRatingOptions = Utils.listFilteringNull(Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_1, "field 'mViewsRatingOptions'", CheckableImageView.class), Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_2, "field 'mViewsRatingOptions'", CheckableImageView.class), Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_3, "field 'mViewsRatingOptions'", CheckableImageView.class), Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_4, "field 'mViewsRatingOptions'", CheckableImageView.class), Utils.<CheckableImageView>findRequiredViewAsType(source, R.id.rating_option_5, "field 'mViewsRatingOptions'", CheckableImageView.class));
  }

  @Override
  public void unbind() {
    FragmentAnswerRating target = this.target;
    // A second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewsRatingOptions = null;

    // The listeners are removed so the views no longer call into the released fragment.
    viewRatingOption1.setOnClickListener(null);
    viewRatingOption1 = null;
    viewRatingOption2.setOnClickListener(null);
    viewRatingOption2 = null;
    viewRatingOption3.setOnClickListener(null);
    viewRatingOption3 = null;
    viewRatingOption4.setOnClickListener(null);
    viewRatingOption4 = null;
    viewRatingOption5.setOnClickListener(null);
    viewRatingOption5 = null;
  }
}
