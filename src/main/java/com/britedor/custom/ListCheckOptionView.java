package com.britedor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britedor.R;

/**
 * A preset option row: a check mark, the option text and a bottom divider. The check mark does not
 * take clicks itself; the owner listens to clicks on the whole row and sets the checked state.
 */
public class ListCheckOptionView extends ListCheckView {

    private View mViewDividerBottom = null;

    public ListCheckOptionView(final Context context) {
        super(context);
        initialize();
    }

    public ListCheckOptionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ListCheckOptionView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /** Inflate layout XML and set field references. */
    private void initialize() {
        // The row and its divider are stacked; the layout's root is a merge into this view.
        setOrientation(VERTICAL);

        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_list_check_option, this);
        mViewCheck = (CompoundButton) view.findViewById(R.id.list_check_box);
        mViewText = (TextView) view.findViewById(R.id.list_check_text);
        mViewDividerBottom = view.findViewById(R.id.list_check_divider_bottom);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDividerBottomVisibility(final int visibility) {
        mViewDividerBottom.setVisibility(visibility);
    }
}
