package com.britedor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britedor.R;

/**
 * @description: A view holding a counter with a badge notification.
 */
public class BadgeView extends FrameLayout {

    /**
     * Whether the badge is hidden when the counter is zero
     */
    private boolean mHideWhenZero = false;

    /**
     * The counter value
     */
    private int mCounter = 0;

    /**
     * The counter view
     */
    private TextView mTextViewCounter = null;

    /**
     * The zero view
     */
    private View mViewCounterZero = null;

    /**
     * Constructor
     *
     * @param context The view context
     * @param attrs   The view attributes
     */
    public BadgeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Constructor
     *
     * @param context  The view context
     * @param attrs    The view attributes
     * @param defStyle The default style
     */
    public BadgeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Method that initializes the badge view.
     * @param attrs The view attributes
     */
    private void initialize(final AttributeSet attrs) {
        // Inflating with this view as root returns this BadgeView, so the lookups below search its
        // own children.
        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.badge_view, this);

        // Both ids must exist in badge_view, because setCounterValue dereferences these fields
        // without a null check.
        this.mTextViewCounter = (TextView) view.findViewById(R.id.badge_view_counter);
        this.mViewCounterZero = view.findViewById(R.id.badge_view_counter_zero);

        if(null != attrs) {
            final TypedArray attributes = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BadgeView, 0, 0);

            try {
                // Index 0 of the BadgeView styleable is the hide-when-zero flag, defaulting to
                // false.
                mHideWhenZero = attributes.getBoolean(0, false);
            } finally {
                attributes.recycle();
            }
        }

        // Runs after the attributes are read, so the initial counter of 0 respects mHideWhenZero.
        this.setCounterValue(mCounter);
    }

    /**
     * Method that sets the badge counter value and updates the view to match the value.
     * @param value The counter value
     */
    public void setCounterValue(final int value) {
        this.mCounter = value;

        // Zero and negative values both count as empty: hidden when mHideWhenZero is set,
        // otherwise the zero view is shown instead of the number.
        if(mHideWhenZero) {
            this.setVisibility(value > 0 ? VISIBLE : GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // Activated while the counter is positive
        this.setActivated(mCounter > 0);

        // The text is set even when it is hidden, so it always holds the latest counter.
        this.mTextViewCounter.setText(String.valueOf(mCounter));
        this.mTextViewCounter.setVisibility(mCounter > 0 ? VISIBLE : GONE);
        this.mViewCounterZero.setVisibility(mCounter <= 0 ? VISIBLE : GONE);
        this.invalidate();
    }
}
