/*
 * Looks up the nine slider views in the inflated layout and assigns them to
 * `FragmentAnswerSlider`'s fields; `unbind` sets them all back to null.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.CircularSeekBar;
import com.britedor.custom.SliderSeekBar;

public class FragmentAnswerSlider_ViewBinding implements Unbinder {
  private FragmentAnswerSlider target;

  public FragmentAnswerSlider_ViewBinding(FragmentAnswerSlider target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // successful bind fills every field.
    target.mViewProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mViewProgress'", SliderSeekBar.class);
    target.mViewProgressMin = Utils.findRequiredViewAsType(source, R.id.progress_min, "field 'mViewProgressMin'", TextView.class);
    target.mViewProgressMax = Utils.findRequiredViewAsType(source, R.id.progress_max, "field 'mViewProgressMax'", TextView.class);
    target.mViewCircular = Utils.findRequiredViewAsType(source, R.id.progress_arc, "field 'mViewCircular'", CircularSeekBar.class);
    target.mViewProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mViewProgressText'", TextView.class);
    target.question2Title = Utils.findRequiredViewAsType(source, R.id.question_2, "field 'question2Title'", TextView.class);
    target.mViewProgress2 = Utils.findRequiredViewAsType(source, R.id.progress_2, "field 'mViewProgress2'", SliderSeekBar.class);
    target.mViewProgressMin2 = Utils.findRequiredViewAsType(source, R.id.progress_2_min, "field 'mViewProgressMin2'", TextView.class);
    target.mViewProgressMax2 = Utils.findRequiredViewAsType(source, R.id.progress_2_max, "field 'mViewProgressMax2'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentAnswerSlider target = this.target;
    // Guards against a second call, which would otherwise act on a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its view code, such as `getAnswer`, must
    // not run again until it is rebound.
    target.mViewProgress = null;
    target.mViewProgressMin = null;
    target.mViewProgressMax = null;
    target.mViewCircular = null;
    target.mViewProgressText = null;
    target.question2Title = null;
    target.mViewProgress2 = null;
    target.mViewProgressMin2 = null;
    target.mViewProgressMax2 = null;
  }
}
