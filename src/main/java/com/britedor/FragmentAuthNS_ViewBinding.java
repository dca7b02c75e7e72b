/*
 * Connects FragmentAuthNS to its inflated layout: the constructor looks up four views by id into
 * the fragment's fields and wires the next and terms buttons to the fragment's click handlers
 * through debounced listeners. The two button views are kept in fields so unbind can detach their
 * listeners; unbind also nulls the fragment's view fields.
 */
package com.britedor;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentAuthNS_ViewBinding implements Unbinder {
	private FragmentAuthNS target;

	private View view2131296404;
	private View view2131296419;

	public FragmentAuthNS_ViewBinding(final FragmentAuthNS target, View source) {
		this.target = target;

		View view;
		// Required lookups fail with the quoted description if the layout lacks the id.
		target.mViewTermsAndConditions = Utils.findRequiredView(source, R.id.container_terms_and_conditions, "field 'mViewTermsAndConditions'");
		target.mCheckBoxTCAccepted = Utils.findRequiredViewAsType(source, R.id.input_tc_accepted, "field 'mCheckBoxTCAccepted'", CheckBox.class);
		target.mEditTextEmaiAddress = Utils.findRequiredViewAsType(source, R.id.input_email_address, "field 'mEditTextEmaiAddress'", EditText.class);
		// One lookup serves both the field and the click handler.
		view = Utils.findRequiredView(source, R.id.button_next, "field 'mButtonNext' and method 'onButtonNextClicked'");
		target.mButtonNext = Utils.castView(view, R.id.button_next, "field 'mButtonNext'", Button.class);
		view2131296404 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onButtonNextClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_terms_and_conditions, "method 'onButtonTermsAndConditionsClicked'");
		view2131296419 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onButtonTermsAndConditionsClicked();
			}
		});
	}

	@Override
	public void unbind() {
		FragmentAuthNS target = this.target;
		// A second unbind throws, since target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mViewTermsAndConditions = null;
		target.mCheckBoxTCAccepted = null;
		target.mEditTextEmaiAddress = null;
		target.mButtonNext = null;

		view2131296404.setOnClickListener(null);
		view2131296404 = null;
		view2131296419.setOnClickListener(null);
		view2131296419 = null;
	}
}
