/*
 * A Toolbar that restyles its own title text and clears its bottom padding before each measure
 * pass. After construction and after each setTitle call, it scans its direct children for a
 * TextView without an ID whose text equals the current title, then gives it the medium Neo Sans
 * font, the text_medium size and centered gravity.
 */
package com.britedor.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.britedor.FontUtilities;
import com.britedor.R;

public class NonGrowingToolbar extends Toolbar {

    public NonGrowingToolbar(Context context) {
        super(context);
        initializeTypeface();
    }

    public NonGrowingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeTypeface();
    }

    public NonGrowingToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeTypeface();
    }

    private void initializeTypeface() {
        CharSequence toolbarTitle = getTitle();
        View subView;
        TextView tView;
        // Only direct children are scanned and the match is by text, so nothing is styled while
        // the title is empty, and any ID-less TextView showing the same text is styled too.
        for (int i = 0; i < getChildCount(); i++) {
            subView = getChildAt(i);
            if (subView != null && subView instanceof TextView) {
                tView = (TextView) subView;
                final CharSequence viewText = tView.getText();
                if (!TextUtils.isEmpty(viewText) && viewText.equals(toolbarTitle)) {
                    if (tView.getId() == View.NO_ID) {
                        tView.setTypeface(FontUtilities.getTypeface(getContext(), "fonts/Neo Sans Std Medium.ttf"));
                        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to
                        // avoid scaling the size a second time.
                        tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
                        tView.setGravity(Gravity.CENTER);

                    }
                }
            }
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        // The superclass runs first so the title view already holds the new text when the scan
        // compares it with getTitle.
        initializeTypeface();
    }

    @Override
    public void setTitle(final int titleResId) {
        super.setTitle(titleResId);
        initializeTypeface();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Bottom padding is forced to 0 before the superclass measures, so padding from XML or a
        // style never adds to the height.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
