/*
 * A NumberPicker restyled in two ways. At construction, reflection replaces the platform's private
 * selection divider field with a solid drawable of the background color. Each EditText added as a
 * child also gets the medium text size and the primary text color.
 */
package com.britedor.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.britedor.R;

import java.lang.reflect.Field;

public class StyleableNumberPicker extends NumberPicker {

    public StyleableNumberPicker(Context context) {
        super(context);
        changeHiddenStyles();
    }

    public StyleableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeHiddenStyles();
    }

    public StyleableNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        changeHiddenStyles();
    }

    private void changeHiddenStyles() {
        try {
            // The field is looked up on the platform NumberPicker class, because getDeclaredField
            // does not search superclasses and getClass() would return this subclass.
            Class <?> numberPickerClass = Class.forName("android.widget.NumberPicker");
            Field selectionDivider = numberPickerClass.getDeclaredField("mSelectionDivider");
            if (selectionDivider != null) {
                selectionDivider.setAccessible(true);
                selectionDivider.set(
                        this, new ColorDrawable(getResources().getColor(R.color.background)));
            }
        } catch (Exception e) {
            // Hidden field not accessible; keep the default divider
        }
    }

    @Override
    public void addView(View child) {
        // These overrides also catch children that NumberPicker's own constructor adds when it
        // inflates its layout, so its built-in input EditText gets restyled.
        super.addView(child);
        updateViewStyle(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateViewStyle(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateViewStyle(child);
    }

    private void updateViewStyle(final View child) {
        if (child instanceof EditText) {
            final EditText editText = (EditText) child;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.text_medium));
            editText.setTextColor(getContext().getResources().getColor(R.color.primary));
        }
    }
}
