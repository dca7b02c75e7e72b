package com.britedor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.britedor.R;

/**
 * @description: A view holding an icon with a badge notification.
 */
public class BadgeIconView extends FrameLayout {

    /**
     * The badge visibility
     */
    private boolean mActivated = false;

    /**
     * Constructor
     *
     * @param context The view context
     * @param attrs   The view attributes
     */
    public BadgeIconView(final Context context, final AttributeSet attrs) {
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
    public BadgeIconView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Method that initializes the badge icon view.
     *
     * @param attrs The view attributes
     */
    private void initialize(final AttributeSet attrs) {
        // Inflating with this view as root attaches the layout and returns the root, so view is
        // this BadgeIconView itself.
        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.badge_icon_view, this);

        if (null != attrs) {
            // Indexes follow the attribute order in the BadgeIconView styleable: 0 is the
            // activation flag, 1 the background.
            final TypedArray attributes = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BadgeIconView, 0, 0);

            try {
                final Drawable background = attributes.getDrawable(1);

                if (null != background) {
                    view.setBackground(background);
                }

                mActivated = attributes.getBoolean(0, false);
            } finally {
                // Recycling in finally releases the TypedArray even when reading an attribute
                // throws.
                attributes.recycle();
            }
        }

        // Runs even without attributes, so a badge with no flag starts hidden.
        this.setBadgeActivated(mActivated);
    }

    /**
     * Method that sets the badge visibility
     *
     * @param mActivated True when the badge should be visible,
     *                   false when it should be removed
     */
    public void setBadgeActivated(final boolean mActivated) {
        this.mActivated = mActivated;
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        this.setVisibility(mActivated ? VISIBLE : GONE);
        this.invalidate();
    }
}
