/*
 * Shows a progress indicator with a message inflated into this LinearLayout, with the first
 * message read from the LoadingView styleable attributes in the layout XML. There are only
 * XML-style constructors, and the two setText overloads replace the message afterwards.
 */
package com.britedor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britedor.R;

public class LoadingView extends LinearLayout {

    public static final String TAG = "LoadingView";

    private TextView mViewMessage = null;
    private ProgressBar mViewProgressIndicator = null;

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public LoadingView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /** Inflate layout XML, set field references, and customize view attributes from XML. */
    private void initialize(final AttributeSet attrs) {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.loading_view, this);
        mViewMessage = (TextView) view.findViewById(R.id.loading_message);
        mViewProgressIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);

        // The default style attribute and default style resource are both 0, so only the XML
        // attributes and the theme supply values.
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.LoadingView, 0, 0);
        try {
            // Index 0 is the first attribute of the LoadingView styleable; getString returns null
            // when the layout does not set it.
            mViewMessage.setText(typedArray.getString(0));
        } finally {
            // TypedArray instances are pooled, so recycle runs in finally even if setting the text
            // throws.
            typedArray.recycle();
        }
    }

    public void setText(final String text) {
        mViewMessage.setText(text);
    }

    public void setText(final int textResourceId) {
        mViewMessage.setText(textResourceId);
    }
}
