/*
 * A slider that wraps a SeekBar in a layout with a fill bar, a value text, a hint and a pointer
 * with a label. It shifts the SeekBar's zero-based range by mMin so callers work in their own
 * range, and forwards SeekBar events to one optional external listener. Progress, range, hint and
 * size changes resize the fill and rewrite the value text through syncProgressOnChange, while
 * layout changes of the label reposition the pointer and label through syncViewsAfterMeasure.
 */
package com.britedor.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britedor.R;

public class SliderSeekBar extends LinearLayout {

    private final Handler mHandler = new Handler();

    private SeekBar mViewSeekBar = null;
    private View mViewProgressFill = null;

    private TextView mViewProgressValue = null;
    private TextView mViewProgressHint = null;
    private View mViewProgressPointer = null;
    private View mViewProgressLabel = null;

    /**
     * This is the optional outside listener; each internal SeekBar callback updates the views
     * first and then forwards the event here.
     */
    private SeekBar.OnSeekBarChangeListener mListenerOnSeekBarChange = null;

    /**
     * The corner radius dimension in pixels, used to keep the pointer inset from both slider
     * edges.
     */
    private int mCornerRadius = 0;
    /**
     * The offset between caller values and SeekBar progress: caller value = SeekBar value + mMin.
     */
    private int mMin = 0;

    public SliderSeekBar(Context context) {
        super(context);
        initialize(null);
    }

    public SliderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public SliderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(final AttributeSet attrs) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_slider_seekbar,
                this);
        mViewSeekBar = (SeekBar) view.findViewById(R.id.progress_seekbar);

        mViewProgressFill = (View) view.findViewById(R.id.progress_fill);
        mViewProgressHint = (TextView) view.findViewById(R.id.progress_hint);
        mViewProgressValue = (TextView) view.findViewById(R.id.progress_value);
        mViewProgressLabel = view.findViewById(R.id.progress_label);
        mViewProgressPointer = view.findViewById(R.id.progress_pointer);

        // The label's width is only known after layout, so the pointer and label are repositioned
        // whenever the label is laid out again, for example when a longer value widens it.
        mViewProgressLabel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                syncViewsAfterMeasure();
            }
        });

        mCornerRadius = getResources().getDimensionPixelSize(
                R.dimen.slider_seekbar_corner_radius);

        // The internal listener is set only here; setOnSeekBarChangeListener stores the outside
        // listener in a separate field, so replacing that listener never stops the syncing.
        mViewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onThisProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onThisStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onThisStopTrackingTouch(seekBar);
            }
        });
    }

    private void onThisProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        syncProgressOnChange();

        if (mListenerOnSeekBarChange != null) {
            mListenerOnSeekBarChange.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    private void onThisStartTrackingTouch(SeekBar seekBar) {
        syncProgressOnChange();

        if (mListenerOnSeekBarChange != null) {
            mListenerOnSeekBarChange.onStartTrackingTouch(seekBar);
        }
    }

    private void onThisStopTrackingTouch(SeekBar seekBar) {
        syncProgressOnChange();

        if (mListenerOnSeekBarChange != null) {
            mListenerOnSeekBarChange.onStopTrackingTouch(seekBar);
        }
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChange) {
        mListenerOnSeekBarChange = onSeekBarChange;
    }

    public void setMin(final int minValue) {
        mMin = minValue;
        // Because mMin is already updated, getMax adds the new minimum and setMax subtracts it
        // again, so the SeekBar max is unchanged and the whole caller range shifts. For example, a
        // SeekBar max of 100 with a new min of 20 gives the range 20..120. Call setMin before
        // setMax so the max is stored relative to the final minimum.
        setMax(getMax());

        syncProgressOnChange();
    }

    public int getMin() {
        return mMin;
    }

    public void setMax(int maxValue) {
        // The max is stored relative to the current mMin: with mMin 20, setMax(150) sets the
        // SeekBar max to 130.
        mViewSeekBar.setMax(maxValue - mMin);

        syncProgressOnChange();
    }

    public int getMax() {
        return mViewSeekBar.getMax() + mMin;
    }

    public void setProgress(final int progress) {
        mViewSeekBar.setProgress(progress - mMin);

        syncProgressOnChange();
    }

    public int getProgress() {
        return mViewSeekBar.getProgress() + mMin;
    }

    public void setProgressHint(final String hint) {
        mViewProgressHint.setText(hint);

        syncProgressOnChange();
    }

    public String getProgressHint() {
        return mViewProgressHint.getText().toString();
    }

    private void syncProgressOnChange() {
        // Subtracting mMin cancels the offset that getProgress and getMax add, so this is SeekBar
        // progress over SeekBar max. For example, 30 of 120 gives 0.25.
        final float progressPercent = (float) (getProgress() - mMin) / (getMax() - mMin);
        final int correctionForThumb = mViewSeekBar.getThumb().getIntrinsicWidth();
        // The fill equals the thumb width at 0% and the full width at 100%. Example: width 500,
        // thumb 40 and 50% give 250 + 20 = 270. Before the first layout, getWidth() is 0, so only
        // the thumb term counts until onSizeChanged runs this again.
        final int newWidth = (int) (getWidth() * progressPercent)
                + (int) (correctionForThumb * (1 - progressPercent));

        // The text shows the caller-facing value, which includes mMin.
        mViewProgressValue.setText(String.valueOf(getProgress()));

        final ViewGroup.LayoutParams fillLayoutParams = mViewProgressFill.getLayoutParams();
        fillLayoutParams.width = newWidth;
        mViewProgressFill.setLayoutParams(fillLayoutParams);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        syncProgressOnChange();
    }

    private void syncViewsAfterMeasure() {
        final float progressPercent = (float) (getProgress() - mMin) / (getMax() - mMin);
        final int thumbWidth = mViewSeekBar.getThumb().getIntrinsicWidth();
        // maxRight is the span over which the thumb's left edge moves. Example with width 500,
        // thumb 40, label 60, radius 8 and 50%: maxRight 460, pointer 230 (limits 8..452), label
        // 230 - 30 + 20 = 220, right edge 280, within 0..500.
        final int maxRight = getWidth() - thumbWidth;
        final int labelWidth = mViewProgressLabel.getWidth();
        // Keep the pointer at least one corner radius away from either edge
        final int pointerMin = mCornerRadius;
        final int pointerMax = maxRight - mCornerRadius;
        final int labelMin = 0;
        // labelMax is the full view width, so the label may reach under the thumb's last position
        // but not past the view's right edge.
        final int labelMax = maxRight + thumbWidth;

        int newPointerPosition = (int) (maxRight * progressPercent);
        if (newPointerPosition < pointerMin) {
            newPointerPosition = pointerMin;
        } else if (newPointerPosition > pointerMax) {
            newPointerPosition = pointerMax;
        }
        mViewProgressPointer.setX(newPointerPosition);

        // Adding half the thumb width centers the label over the thumb's middle rather than over
        // its left edge.
        final int offset = (thumbWidth / 2);
        int newLabelPosition = (int) (maxRight * progressPercent) - (labelWidth / 2)
                + offset;

        final int newLabelRight = newLabelPosition + labelWidth;
        if (newLabelPosition < labelMin) {
            newLabelPosition = labelMin;
        } else if (newLabelRight > labelMax) {
            // The label shifts left by its overhang so its right edge sits on labelMax. The left
            // clamp was tested first, so a label wider than the view ends up with a negative X.
            newLabelPosition -= newLabelRight - labelMax;
        }
        mViewProgressLabel.setX(newLabelPosition);
    }
}
