/*
 * Connects a FragmentQuestionDialogueStack to its inflated layout. The constructor lets the base
 * binding fill the shared fields first, then looks up each required view by id, casts it into the
 * fragment's fields, and wires the next button to onNextClicked. unbind reverses this exactly
 * once, clearing the fields and the click listener before the base unbind; a second call throws.
 */
package com.britedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britedor.custom.Button;
import com.britedor.utils.SwipeFlingAdapterView;
import com.britedor.utils.SwipeFlingAdapterViewHorizontal;

public class FragmentQuestionDialogueStack_ViewBinding extends FragmentQuestion_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's fields; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  private FragmentQuestionDialogueStack target;

  /**
   * The next button is held so unbind can remove the listener attached here.
   */
  private View view2131296404;

  public FragmentQuestionDialogueStack_ViewBinding(final FragmentQuestionDialogueStack target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has a different
    // type, so the layout and the field types must match.
    target.flingContainer = Utils.findRequiredViewAsType(source, R.id.frame, "field 'flingContainer'", SwipeFlingAdapterView.class);
    target.flingContainerHor = Utils.findRequiredViewAsType(source, R.id.frame_hor, "field 'flingContainerHor'", SwipeFlingAdapterViewHorizontal.class);
    target.disagree = Utils.findRequiredViewAsType(source, R.id.button_disagree, "field 'disagree'", Button.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.button_agree, "field 'agree'", Button.class);
    target.neutral = Utils.findRequiredViewAsType(source, R.id.button_neutral, "field 'neutral'", Button.class);
    target.mViewQuestionBackground = Utils.findRequiredViewAsType(source, R.id.question_background, "field 'mViewQuestionBackground'", ImageView.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'bottomPanel'", RelativeLayout.class);
    target.mTextThank = Utils.findRequiredViewAsType(source, R.id.text_thank_you, "field 'mTextThank'", TextView.class);
    target.mDemoViewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mDemoViewTitle'", TextView.class);
    target.mDemoViewContainer = Utils.findRequiredViewAsType(source, R.id.stack_item_container, "field 'mDemoViewContainer'", RelativeLayout.class);
    target.mDemoViewContainerLayout = Utils.findRequiredViewAsType(source, R.id.stack_item_container_layout, "field 'mDemoViewContainerLayout'", RelativeLayout.class);
    view2131296404 = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClicked'");
    // The debouncing listener ignores clicks that follow too quickly, so a fast double tap reaches
    // onNextClicked once.
    view2131296404.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentQuestionDialogueStack target = this.target;
    // Reads the target into a local before nulling the field, so a second unbind fails here
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flingContainer = null;
    target.flingContainerHor = null;
    target.disagree = null;
    target.agree = null;
    target.neutral = null;
    target.mViewQuestionBackground = null;
    target.bottomPanel = null;
    target.mTextThank = null;
    target.mDemoViewTitle = null;
    target.mDemoViewContainer = null;
    target.mDemoViewContainerLayout = null;

    view2131296404.setOnClickListener(null);
    view2131296404 = null;

    // The base unbind runs last, after this class's own fields and listener are cleared.
    super.unbind();
  }
}
