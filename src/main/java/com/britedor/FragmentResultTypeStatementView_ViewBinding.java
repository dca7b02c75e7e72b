/*
 * Binds the statement_container LinearLayout to the statements field after the base binding runs,
 * and clears the field on unbind. A second unbind throws IllegalStateException, because target is
 * nulled the first time.
 */
package com.britedor;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

public class FragmentResultTypeStatementView_ViewBinding extends FragmentResultType_ViewBinding
{
	private FragmentResultTypeStatementView target;

	public FragmentResultTypeStatementView_ViewBinding(FragmentResultTypeStatementView target, View source)
	{
		super(target, source);
		this.target = target;

		target.statements = Utils.findRequiredViewAsType(source, R.id.statement_container, "field 'statements'", LinearLayout.class);
	}

	@Override
	public void unbind()
	{
		FragmentResultTypeStatementView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.statements = null;

		super.unbind();
	}
}
