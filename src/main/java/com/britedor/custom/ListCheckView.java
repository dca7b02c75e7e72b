package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a single- or multiple-choice answer list: a check mark and a text. Subclasses inflate
 * their row layout in their constructors and set mViewCheck and mViewText; this class keeps no
 * state of its own, so the check mark holds the checked state and the text view the text.
 */
public abstract class ListCheckView extends LinearLayout {

    /**
     * The check mark, set by the subclass
     */
    protected CompoundButton mViewCheck = null;

    /**
     * The option text (or the custom answer field), set by the subclass
     */
    protected TextView mViewText = null;

    public ListCheckView(final Context context) {
        super(context);
    }

    public ListCheckView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ListCheckView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isChecked() {
        return mViewCheck.isChecked();
    }

    public void setChecked(final boolean checked) {
        mViewCheck.setChecked(checked);
    }

    public String getText() {
        return mViewText.getText().toString();
    }

    public void setText(final String text) {
        mViewText.setText(text);
    }
}
