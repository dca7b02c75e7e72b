/*
 * Binds the two picker containers, the DatePicker, the TimePicker and the hint of a
 * FragmentAnswerDateTime to their fields, then releases all five on unbind. The containers are
 * fetched as plain Views with findRequiredView, matching their View field type, while the pickers
 * and the hint are cast to their widget types.
 */
package com.britedor;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;

public class FragmentAnswerDateTime_ViewBinding implements Unbinder {
  private FragmentAnswerDateTime target;

  public FragmentAnswerDateTime_ViewBinding(FragmentAnswerDateTime target, View source) {
    this.target = target;

    // Each required lookup fails at once if its ID is missing from the given layout, rather than
    // leaving a null field for onCreateView to trip over.
    target.mViewTimePickerContainer = butterknife.internal.Utils.findRequiredView(source, R.id.time_picker_container, "field 'mViewTimePickerContainer'");
    target.mViewDatePickerContainer = butterknife.internal.Utils.findRequiredView(source, R.id.date_picker_container, "field 'mViewDatePickerContainer'");
    target.mViewTimePicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'mViewTimePicker'", TimePicker.class);
    target.mViewDatePicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'mViewDatePicker'", DatePicker.class);
    target.mViewHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hint, "field 'mViewHint'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerDateTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTimePickerContainer = null;
    target.mViewDatePickerContainer = null;
    target.mViewTimePicker = null;
    target.mViewDatePicker = null;
    target.mViewHint = null;
  }
}
