/*
 * Binds FragmentWallet's six view fields and wires three buttons to its click methods. Each button
 * gets a DebouncingOnClickListener that forwards to the fragment, and each button view is also
 * kept here so unbind can remove its listener. The transactions button is bound for its click only
 * and has no field. unbind clears the fields and listeners and may run once.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.britedor.custom.LoadingView;

public class FragmentWallet_ViewBinding implements Unbinder {
  private FragmentWallet target;

  private View viewButtonPay;
  private View viewButtonPromotions;
  private View viewButtonTransactions;

  public FragmentWallet_ViewBinding(final FragmentWallet target, View source) {
    this.target = target;

    target.mViewCredits = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.credits, "field 'mViewCredits'", TextView.class);
    target.mViewLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'mViewLoading'", LoadingView.class);
    target.mViewCreditsLongContainer = butterknife.internal.Utils.findRequiredView(source, R.id.credits_long_container, "field 'mViewCreditsLongContainer'");
    target.mViewCreditsLong = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.credits_long, "field 'mViewCreditsLong'", TextView.class);
    // The description string names the field and method for the error raised when the id is
    // missing from the layout.
    View viewButtonPay = butterknife.internal.Utils.findRequiredView(source, R.id.button_pay, "field 'mViewButtonPay' and method 'onButtonPayClicked'");
    target.mViewButtonPay = butterknife.internal.Utils.castView(viewButtonPay, R.id.button_pay, "field 'mViewButtonPay'", Button.class);
    this.viewButtonPay = viewButtonPay;
    // ButterKnife's debouncing listener drops clicks that come in quick succession; the pay
    // handler receives the clicked view.
    viewButtonPay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPayClicked(p0);
      }
    });
    View viewButtonPromotions = butterknife.internal.Utils.findRequiredView(source, R.id.button_promotions, "field 'mViewButtonPromotions' and method 'onButtonPromotionsClicked'");
    target.mViewButtonPromotions = butterknife.internal.Utils.castView(viewButtonPromotions, R.id.button_promotions, "field 'mViewButtonPromotions'", Button.class);
    this.viewButtonPromotions = viewButtonPromotions;
    viewButtonPromotions.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPromotionsClicked();
      }
    });
    // Only a click handler is bound for this id; the fragment keeps no field for it.
    View viewButtonTransactions = butterknife.internal.Utils.findRequiredView(source, R.id.button_transactions, "method 'onButtonTransactionsClicked'");
    this.viewButtonTransactions = viewButtonTransactions;
    viewButtonTransactions.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonTransactionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentWallet target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewCredits = null;
    target.mViewLoading = null;
    target.mViewCreditsLongContainer = null;
    target.mViewCreditsLong = null;
    target.mViewButtonPay = null;
    target.mViewButtonPromotions = null;

    // Each listener is removed so the button views no longer hold the fragment, and the stored
    // views are dropped afterwards.
    viewButtonPay.setOnClickListener(null);
    viewButtonPay = null;
    viewButtonPromotions.setOnClickListener(null);
    viewButtonPromotions = null;
    viewButtonTransactions.setOnClickListener(null);
    viewButtonTransactions = null;
  }
}
