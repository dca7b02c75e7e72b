/*
 * Binds FragmentResultTypeOrder's statements field to the statement_container LinearLayout after
 * the base binding runs, and clears it again on unbind.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;

public class FragmentResultTypeOrder_ViewBinding extends FragmentResultType_ViewBinding {
  private FragmentResultTypeOrder target;

  public FragmentResultTypeOrder_ViewBinding(FragmentResultTypeOrder target, View source) {
    super(target, source);

    this.target = target;

    target.statements = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.statement_container, "field 'statements'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentResultTypeOrder target = this.target;
    // Unbinding twice throws rather than clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statements = null;

    super.unbind();
  }
}
