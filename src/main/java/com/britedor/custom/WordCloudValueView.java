/*
 * Shows a word label with four triangular arrow views inflated from a layout into this
 * LinearLayout, of which the show methods leave at most one visible. setWordScale sizes the word's
 * text and padding together by interpolating between dp bounds that initialize converts to pixels.
 * Every constructor runs initialize, so the child views and bounds exist before any setter is
 * called. setWordColor colors only the arrows, not the word text.
 */
package com.britedor.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedor.R;
import com.britedor.Utils;

public class WordCloudValueView extends LinearLayout {

    private TextView mViewWord = null;
    private WordCloudValueArrowView mViewArrorTopLeft = null;
    private WordCloudValueArrowView mViewArrorTopRight = null;
    private WordCloudValueArrowView mViewArrorBottomLeft = null;
    private WordCloudValueArrowView mViewArrorBottomRight = null;

    /**
     * Pixel bounds for setWordScale. They stay NEGATIVE_INFINITY until initialize fills them.
     */
    private float mMaxFont = Float.NEGATIVE_INFINITY;
    private float mMinFont = Float.NEGATIVE_INFINITY;
    private float mMaxPaddingVertical = Float.NEGATIVE_INFINITY;
    private float mMinPaddingVertical = Float.NEGATIVE_INFINITY;
    private float mMaxPaddingHorizontal = Float.NEGATIVE_INFINITY;
    private float mMinPaddingHorizontal = Float.NEGATIVE_INFINITY;
    private int mColor =  Color.BLACK;


    //**********************************************************************************************
    // View Methods
    //**********************************************************************************************

    public WordCloudValueView(Context context) {
        super(context);
        initialize();
    }


    public WordCloudValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public WordCloudValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    //**********************************************************************************************
    // Methods
    //**********************************************************************************************



    private void initialize() {
        // Inflating with this as root attaches the layout's children to this view and returns
        // this, so the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.word_cloud_value, this);
        mViewWord = view.findViewById(R.id.word);
        mViewArrorTopLeft = view.findViewById(R.id.arrow_top_left);
        mViewArrorTopRight = view.findViewById(R.id.arrow_top_right);
        mViewArrorBottomLeft = view.findViewById(R.id.arrow_bottom_left);
        mViewArrorBottomRight = view.findViewById(R.id.arrow_bottom_right);

        mMinFont = Utils.dpToPx(getContext(), 8);
        mMaxFont = Utils.dpToPx(getContext(), 26);

        mMinPaddingVertical = Utils.dpToPx(getContext(), 2);
        mMaxPaddingVertical = Utils.dpToPx(getContext(), 12);

        mMinPaddingHorizontal = Utils.dpToPx(getContext(), 4);
        mMaxPaddingHorizontal = Utils.dpToPx(getContext(), 16);

        // The arrows start with the default black until setWordColor is called.
        mViewArrorTopLeft.setColor(mColor);
        mViewArrorTopRight.setColor(mColor);
        mViewArrorBottomLeft.setColor(mColor);
        mViewArrorBottomRight.setColor(mColor);
        // Asks for wrap-content width and height, using LinearLayout's params type.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Hiding all arrows first keeps at most one arrow visible. The null check covers a layout
     * without this arrow.
     */
    public void showArrowTopLeft() {
        hideAllArrows();

        if (mViewArrorTopLeft != null) {
            mViewArrorTopLeft.setVisibility(View.VISIBLE);
        }
    }

    public void showArrowTopRight() {
        hideAllArrows();

        if (mViewArrorTopRight != null) {
            mViewArrorTopRight.setVisibility(View.VISIBLE);
        }
    }

    public void showArrowBottomLeft() {
        hideAllArrows();

        if (mViewArrorBottomLeft != null) {
            mViewArrorBottomLeft.setVisibility(View.VISIBLE);
        }
    }

    public void showArrowBottomRight() {
        hideAllArrows();

        if (mViewArrorBottomRight != null) {
            mViewArrorBottomRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The catch swallows the exception thrown when an arrow id is missing from the layout. The
     * first failure ends the block, so arrows after a missing one keep their visibility.
     */
    private void hideAllArrows() {
        try {
            mViewArrorTopLeft.setVisibility(View.GONE);
            mViewArrorTopRight.setVisibility(View.GONE);
            mViewArrorBottomLeft.setVisibility(View.GONE);
            mViewArrorBottomRight.setVisibility(View.GONE);
        } catch (Exception e) {
            // Ignore missing arrow views.
        }
    }


    public void setWordText(final String word) {
        mViewWord.setText(word);
    }


    /**
     * Takes a drawable resource id, which the word label uses as its background.
     */
    public void setWordBackground(final int backgroundRedId) {
        mViewWord.setBackgroundResource(backgroundRedId);
    }


    /**
     * The new color reaches the arrows as stored state only; each arrow repaints with it on its
     * next draw.
     */
    public void setWordColor(final int color) {
        mColor  = color;

        try {
            mViewArrorTopLeft.setColor(color);
            mViewArrorTopRight.setColor(mColor);
            mViewArrorBottomLeft.setColor(mColor);
            mViewArrorBottomRight.setColor(mColor);
        } catch (Exception e) {
            // Ignore missing arrow views.
        }
    }


    /**
     * Linearly interpolates each size as min + scale*(max-min). For example, scale 0.5 gives 17dp
     * text, 7dp vertical padding and 10dp horizontal padding, in pixels. Values outside 0..1
     * extrapolate past the bounds, and padding is truncated to int.
     */
    public void setWordScale(final float scale) {
        float min, max;

        // Scale word
        min = mMinFont;
        max = mMaxFont;
        // COMPLEX_UNIT_PX is used because the bounds are already pixels; a scaled unit would
        // convert them a second time.
        mViewWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, min + (scale * (max - min)));

        // Scale word padding
        min = mMinPaddingVertical;
        max = mMaxPaddingVertical;
        int paddingVertical = (int)(min + (scale * (max - min)));

        min = mMinPaddingHorizontal;
        max = mMaxPaddingHorizontal;
        int paddingHorizontal = (int)(min + (scale * (max - min)));

        mViewWord.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }
}
