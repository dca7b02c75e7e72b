/*
 * A LinearLayout row that inflates a layout holding a title TextView and a Switch into itself,
 * then lets callers set the title text and reach the Switch directly. All three constructors run
 * the same inflation, so the child references are set before any setter can be called.
 */
package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.britedor.R;

public class ListToggleView extends LinearLayout {

    private TextView mViewMessage = null;
    private Switch mViewToggle = null;

    public ListToggleView(final Context context) {
        super(context);
        initialize();
    }

    public ListToggleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ListToggleView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** Inflate layout XML and set field references. */
    private void initialize() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.list_item_toggle, this);
        // The lookups run on the view returned by inflate, which is this layout itself because the
        // inflated content was attached to it.
        mViewMessage = (TextView) view.findViewById(R.id.title);
        mViewToggle = (Switch) view.findViewById(R.id.toggle);
    }

    public void setText(final String text) {
        mViewMessage.setText(text);
    }

    public void setText(final int textResourceId) {
        mViewMessage.setText(textResourceId);
    }

    /**
     * Callers attach their own listeners to the returned Switch, since this class sets none.
     */
    public Switch getToggleButton() {
        return mViewToggle;
    }
}
