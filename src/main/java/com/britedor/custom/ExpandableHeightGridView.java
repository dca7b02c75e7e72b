package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when expanded, measures all its rows and takes their full height, so it can sit
 * inside a ScrollView without scrolling on its own.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean mExpanded = false;

    public ExpandableHeightGridView(final Context context) {
        super(context);
    }

    public ExpandableHeightGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(final boolean expanded) {
        mExpanded = expanded;
        requestLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mExpanded) {
            // The largest size a MeasureSpec can carry: AT_MOST with it makes the grid measure
            // every row and report their total height.
            final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
