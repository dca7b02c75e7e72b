/*
 * Connects ActivityStart's five view fields to the views with matching ids under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. Each lookup goes through findRequiredViewAsType, which fails when a view is
 * missing or has the wrong type and names the field in its message.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britedor.custom.CircularProgressView;

public class ActivityStart_ViewBinding implements Unbinder {
  private ActivityStart target;

  public ActivityStart_ViewBinding(ActivityStart target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityStart_ViewBinding(ActivityStart target, View source) {
    this.target = target;

    target.mViewImageMain = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mViewImageMain'", ImageView.class);
    target.mViewCircularProgress = Utils.findRequiredViewAsType(source, R.id.splash_progress, "field 'mViewCircularProgress'", CircularProgressView.class);
    target.mViewCircularProgressPart1 = Utils.findRequiredViewAsType(source, R.id.splash_progress_part_1, "field 'mViewCircularProgressPart1'", CircularProgressView.class);
    target.mViewCircularProgressPart2 = Utils.findRequiredViewAsType(source, R.id.splash_progress_part_2, "field 'mViewCircularProgressPart2'", CircularProgressView.class);
    target.mViewTextMain = Utils.findRequiredViewAsType(source, R.id.splash_image_text, "field 'mViewTextMain'", TextView.class);
  }

  /**
   * A second call throws because the first one nulled target. The five fields are then set to
   * null, so the activity stops referencing those views.
   */
  @Override
  public void unbind() {
    ActivityStart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewImageMain = null;
    target.mViewCircularProgress = null;
    target.mViewCircularProgressPart1 = null;
    target.mViewCircularProgressPart2 = null;
    target.mViewTextMain = null;
  }
}
