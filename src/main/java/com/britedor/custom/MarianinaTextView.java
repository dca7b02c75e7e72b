/*
 * A TextView that requests the regular Marianina font through FontUtilities.setTypeface at the end
 * of every constructor, after the superclass has read XML attributes, so the font applies to
 * inflated and code-built instances alike.
 */
package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.britedor.FontUtilities;

public class MarianinaTextView extends TextView {

    public MarianinaTextView(Context context) {
        super(context);
        FontUtilities.setTypeface(this, "fonts/Marianina FY.ttf");
    }

    public MarianinaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtilities.setTypeface(this, "fonts/Marianina FY.ttf");
    }

    public MarianinaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtilities.setTypeface(this, "fonts/Marianina FY.ttf");
    }
}
