package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An ImageView with a checked state. The state is merged into the drawable state as
 * state_checked, so selector drawables and tints show whether the image is checked.
 */
public class CheckableImageView extends ImageView implements Checkable {

    /**
     * The state set added while the view is checked
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * Whether the view is checked; a new view starts unchecked
     */
    private boolean mChecked = false;

    public CheckableImageView(final Context context) {
        super(context);
    }

    public CheckableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Refreshes the drawable state only when the state really changes.
     */
    @Override
    public void setChecked(final boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
