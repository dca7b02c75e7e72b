/*
 * Binds the video VideoView to mViewVideo after the base binding runs. On unbind it clears that
 * field before the base class clears its own, and unbinding twice throws.
 */
package com.britedor;

import android.view.View;
import android.widget.VideoView;

import butterknife.internal.Utils;

public class FragmentResultTypeVideo_ViewBinding extends FragmentResultType_ViewBinding
{
	private FragmentResultTypeVideo target;

	public FragmentResultTypeVideo_ViewBinding(FragmentResultTypeVideo target, View source)
	{
		super(target, source);
		this.target = target;

		target.mViewVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mViewVideo'", VideoView.class);
	}

	@Override
	public void unbind()
	{
		FragmentResultTypeVideo target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mViewVideo = null;

		super.unbind();
	}
}
