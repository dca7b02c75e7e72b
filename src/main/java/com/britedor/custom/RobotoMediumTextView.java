/*
 * A TextView that passes the medium Roboto font path to FontUtilities.setTypeface at the end of
 * every constructor, after the superclass has processed XML attributes, so inflated and code-built
 * instances request the same font.
 */
package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.britedor.FontUtilities;

public class RobotoMediumTextView extends TextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        FontUtilities.setTypeface(this, "fonts/Roboto Medium.ttf");
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtilities.setTypeface(this, "fonts/Roboto Medium.ttf");
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtilities.setTypeface(this, "fonts/Roboto Medium.ttf");
    }
}
