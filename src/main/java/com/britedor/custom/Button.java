/*
 * Subclasses the platform Button so that each of its three constructors first runs the superclass
 * and then applies the NEO_SANS_STD font through FontUtilities.
 */
package com.britedor.custom;

import static com.britedor.configuration.FontConfiguration.NEO_SANS_STD;

import android.content.Context;
import android.util.AttributeSet;

import com.britedor.FontUtilities;

/**
 * @description: Custom button
 */
public class Button extends android.widget.Button {

    /**
     * {@inheritDoc}
     */
    public Button(Context context) {
        super(context);

        // Set the typeface
        FontUtilities.setTypeface(this, NEO_SANS_STD);
    }

    /**
     * {@inheritDoc}
     */
    public Button(Context context, AttributeSet attrs) {
        // Layout inflation uses this two-argument form; the font call follows super, after the XML
        // attributes have been read.
        super(context, attrs);

        // Set the typeface
        FontUtilities.setTypeface(this, NEO_SANS_STD);
    }

    /**
     * {@inheritDoc}
     */
    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set the typeface
        FontUtilities.setTypeface(this, NEO_SANS_STD);
    }
}
