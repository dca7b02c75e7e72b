/*
 * Binds FragmentBrands to its layout: the list, scroll, header, loading and empty views, plus the
 * referrer code input, its send button and its container. The input gets a focus listener that
 * passes the new focus state to onInputReferrerFocusChanged, and the button gets a debounced click
 * listener that calls onBrandCodeSendClicked. Those two views are kept in fields so unbind can
 * detach both listeners after nulling the fragment's fields; unbind may run only once. The paused
 * dialogues view is optional and is left null when absent.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.ListenableScrollView;
import com.britedor.custom.LoadingView;

public class FragmentBrands_ViewBinding implements Unbinder {
  private FragmentBrands target;

  /**
   * Referrer input view, kept so unbind can remove its focus listener.
   */
  private View view2131296618;

  /**
   * Referrer button view, kept so unbind can remove its click listener.
   */
  private View view2131296410;

  public FragmentBrands_ViewBinding(final FragmentBrands target, View source) {
    this.target = target;

    View view;
    target.mViewBrands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'mViewBrands'", ExpandableHeightListView.class);
    target.mViewScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mViewScrollView'", ListenableScrollView.class);
    target.mViewScrollPanel = Utils.findRequiredView(source, R.id.top_panel, "field 'mViewScrollPanel'");
    target.mViewBackground = Utils.findRequiredViewAsType(source, R.id.question_background, "field 'mViewBackground'", ImageView.class);
    target.mViewBrand = Utils.findRequiredViewAsType(source, R.id.name, "field 'mViewBrand'", TextView.class);
    target.mViewLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    // Bound as a plain View with no type check, unlike the EmptyView binding in FragmentBrand.
    target.mViewEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'mViewEmpty'");
    view = Utils.findRequiredView(source, R.id.input_referrer, "field 'mViewInputReferrer' and method 'onInputReferrerFocusChanged'");
    target.mViewInputReferrer = Utils.castView(view, R.id.input_referrer, "field 'mViewInputReferrer'", EditText.class);
    view2131296618 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is the new focus state: true when the input gains focus, false when it loses it.
        target.onInputReferrerFocusChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_referrer, "field 'mViewButtonReferrer' and method 'onBrandCodeSendClicked'");
    target.mViewButtonReferrer = Utils.castView(view, R.id.button_referrer, "field 'mViewButtonReferrer'", Button.class);
    view2131296410 = view;
    // Debounced, so rapid repeat taps are dropped before they reach onBrandCodeSendClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrandCodeSendClicked();
      }
    });
    target.mViewBrandCodeContainer = Utils.findRequiredView(source, R.id.referrer_code_container, "field 'mViewBrandCodeContainer'");
    // Optional: findViewById leaves the field null if this layout has no paused dialogues view.
    target.mViewDialoguesPaused = source.findViewById(R.id.dialogues_paused);
  }

  @Override
  public void unbind() {
    FragmentBrands target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewBrands = null;
    target.mViewScrollView = null;
    target.mViewScrollPanel = null;
    target.mViewBackground = null;
    target.mViewBrand = null;
    target.mViewLoading = null;
    target.mViewEmpty = null;
    target.mViewInputReferrer = null;
    target.mViewButtonReferrer = null;
    target.mViewBrandCodeContainer = null;
    target.mViewDialoguesPaused = null;

    // Focus and click listeners are removed separately because each view got a different listener
    // type.
    view2131296618.setOnFocusChangeListener(null);
    view2131296618 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}
