package com.britedor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards, one per adapter item, with the first item on top. The top card can be dragged
 * and leaves the stack to the left, to the top or to the right, either when it is let go far enough
 * in that direction or when pressDisagree, pressNeutral or pressAgree is called. A card that does
 * not go far enough springs back.
 * <p>
 * When a card leaves, it flies out of view while the listener is told, on the next main loop turn:
 * first removeFirstObjectInAdapter, in which the item must be removed from the adapter and the
 * adapter notified, then the exit callback with the item, then onAdapterAboutToEmpty when few
 * items are left. The next card is on top as soon as the adapter has been notified. While a card is
 * dragged, onScroll reports the progress to the left (-1) or to the right (1), and moveTop the
 * progress to the top (0 to 1), whichever way the card has moved most.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * Told about the cards' movements and exits.
     */
    public interface onFlingListener {
        /**
         * The top card has left: remove the first item from the adapter and notify it.
         */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onTopExit(Object dataObject);

        /**
         * The top card is dragged upwards; alpha runs from 0 (not moved) to 1 (far enough to
         * leave at the top).
         */
        void moveTop(float alpha);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * The top card is dragged sideways; the progress runs from -1 (far enough to leave at the
         * left) through 0 to 1 (far enough to leave at the right).
         */
        void onScroll(float scrollProgressPercent);
    }

    protected static final int EXIT_LEFT = 0;
    protected static final int EXIT_TOP = 1;
    protected static final int EXIT_RIGHT = 2;

    /**
     * The number of cards shown at once.
     */
    private static final int MAX_VISIBLE = 3;

    /**
     * onAdapterAboutToEmpty is called after an exit that leaves at most this many items.
     */
    private static final int MIN_ADAPTER_STACK = 6;

    /**
     * The rotation in degrees of a card dragged one card width sideways.
     */
    private static final float MAX_ROTATION = 15f;

    /**
     * The duration in ms of a card's exit and of its return.
     */
    private static final long ANIMATION_DURATION = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshCards();
        }

        @Override
        public void onInvalidated() {
            refreshCards();
        }
    };

    private Adapter mAdapter = null;
    private onFlingListener mFlingListener = null;

    /**
     * The card on top that can be dragged, null while there is none or while the card that left
     * has not yet been removed from the adapter.
     */
    private View mActiveCard = null;

    /**
     * Cards that have left and are still flying out of view, drawn above the others.
     */
    private final List<View> mExitingCards = new ArrayList<>();

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***************************************************
     *    AdapterView
     **************************************************/

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        refreshCards();
    }

    /**
     * @return the top card, or null when there is none.
     */
    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    /**
     * Not supported: the top card is always the first item.
     */
    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    public void setFlingListener(onFlingListener flingListener) {
        mFlingListener = flingListener;
    }

    /***************************************************
     *    Buttons
     **************************************************/

    /**
     * Lets the top card leave to the right, if there is one.
     */
    public void pressAgree() {
        if (mActiveCard != null) {
            reportScroll(1f);
            exitCard(EXIT_RIGHT);
        }
    }

    /**
     * Lets the top card leave to the left, if there is one.
     */
    public void pressDisagree() {
        if (mActiveCard != null) {
            reportScroll(-1f);
            exitCard(EXIT_LEFT);
        }
    }

    /**
     * Lets the top card leave to the top, if there is one and this stack has a top exit.
     */
    public void pressNeutral() {
        if (mActiveCard != null && hasTopExit()) {
            reportMoveTop(1f);
            exitCard(EXIT_TOP);
        }
    }

    /***************************************************
     *    Exits
     **************************************************/

    /**
     * Whether cards can leave to the top.
     */
    protected boolean hasTopExit() {
        return true;
    }

    protected void reportScroll(float scrollProgressPercent) {
        mFlingListener.onScroll(scrollProgressPercent);
    }

    protected void reportMoveTop(float alpha) {
        mFlingListener.moveTop(alpha);
    }

    /**
     * Tells the listener that the top card has left in the given direction with its item.
     */
    protected void reportExit(int direction, Object dataObject) {
        mFlingListener.removeFirstObjectInAdapter();
        switch (direction) {
            case EXIT_LEFT:
                mFlingListener.onLeftCardExit(dataObject);
                break;
            case EXIT_TOP:
                mFlingListener.onTopExit(dataObject);
                break;
            default:
                mFlingListener.onRightCardExit(dataObject);
                break;
        }
        if (mAdapter.getCount() <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
        }
    }

    /**
     * Sends the top card out of view in the given direction. The listener is told on the next
     * main loop turn, so not from within a touch or a button press, and whatever the animation
     * does; the card is removed once it is out of view.
     */
    private void exitCard(final int direction) {
        final View card = mActiveCard;
        final Object dataObject = mAdapter.getItem(0);
        mActiveCard = null;
        card.setOnTouchListener(null);
        mExitingCards.add(card);

        // Far enough to take the whole card past the edge of this view.
        final float distanceX = Math.max(getWidth(), card.getWidth()) + card.getWidth();
        final float distanceY = Math.max(getHeight(), card.getHeight()) + card.getHeight();
        float translationX = card.getTranslationX();
        float translationY = card.getTranslationY();
        float rotation = card.getRotation();
        if (direction == EXIT_LEFT) {
            translationX = -distanceX;
            rotation = -MAX_ROTATION;
        } else if (direction == EXIT_RIGHT) {
            translationX = distanceX;
            rotation = MAX_ROTATION;
        } else {
            translationY = -distanceY;
        }

        card.animate()
                .translationX(translationX)
                .translationY(translationY)
                .rotation(rotation)
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mExitingCards.remove(card);
                        removeViewInLayout(card);
                        invalidate();
                    }
                });

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reportExit(direction, dataObject);
            }
        });
    }

    /**
     * Brings a card that was not dragged far enough back to its place and hides the labels.
     */
    private void resetCard(final View card) {
        card.animate()
                .translationX(0)
                .translationY(0)
                .rotation(0)
                .setDuration(ANIMATION_DURATION)
                .setListener(null);
        reportScroll(0);
    }

    /***************************************************
     *    Cards
     **************************************************/

    /**
     * Rebuilds the cards from the adapter: up to MAX_VISIBLE cards, the first item on top. Cards
     * that are still flying out stay above them.
     */
    private void refreshCards() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (!mExitingCards.contains(child)) {
                removeViewInLayout(child);
            }
        }
        mActiveCard = null;

        final int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
        // The deepest card goes in first, so the first item ends up last and is drawn on top.
        for (int position = count - 1, index = 0; position >= 0; position--, index++) {
            final View card = mAdapter.getView(position, null, this);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(params)) {
                params = generateLayoutParams(params);
            }
            addViewInLayout(card, index, params, true);
            if (getWidth() > 0) {
                // Already laid out: size and place the card now, not only on the next layout.
                measureCard(card, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layoutCard(card);
            }
            if (position == 0) {
                mActiveCard = card;
                card.setOnTouchListener(new CardDragListener());
            }
        }

        requestLayout();
        invalidate();
    }

    private void measureCard(final View card, final int widthMeasureSpec, final int heightMeasureSpec) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        card.measure(
                getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                        + params.leftMargin + params.rightMargin, params.width),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom()
                        + params.topMargin + params.bottomMargin, params.height));
    }

    /**
     * Places the card inside the padding by its layout_gravity; without one it is centred at the
     * top.
     */
    private void layoutCard(final View card) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        final int gravity = params.gravity == -1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : params.gravity;
        final Rect container = new Rect(
                getPaddingLeft() + params.leftMargin,
                getPaddingTop() + params.topMargin,
                getWidth() - getPaddingRight() - params.rightMargin,
                getHeight() - getPaddingBottom() - params.bottomMargin);
        final Rect bounds = new Rect();
        Gravity.apply(gravity, card.getMeasuredWidth(), card.getMeasuredHeight(), container, bounds,
                getLayoutDirection());
        card.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            measureCard(child, widthMeasureSpec, heightMeasureSpec);
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            layoutCard(getChildAt(i));
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof FrameLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof MarginLayoutParams) {
            return new FrameLayout.LayoutParams((MarginLayoutParams) params);
        }
        return new FrameLayout.LayoutParams(params);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    /***************************************************
     *    Dragging
     **************************************************/

    /**
     * Moves and tilts the top card with the finger, reports the progress and decides on release
     * whether the card leaves: a quarter of the card's width sideways, or a quarter of its height
     * upwards when that is the larger movement and the stack has a top exit.
     */
    private class CardDragListener implements OnTouchListener {

        private float mStartX;
        private float mStartY;

        @Override
        public boolean onTouch(View card, MotionEvent event) {
            final float distanceX = event.getRawX() - mStartX;
            final float distanceY = event.getRawY() - mStartY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps scrolling parents from taking over the drag.
                    requestDisallowInterceptTouchEvent(true);
                    card.animate().cancel();
                    mStartX = event.getRawX() - card.getTranslationX();
                    mStartY = event.getRawY() - card.getTranslationY();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    card.setTranslationX(distanceX);
                    card.setTranslationY(distanceY);
                    card.setRotation(MAX_ROTATION * distanceX / Math.max(1, card.getWidth()));
                    if (isMovingToTop(distanceX, distanceY)) {
                        reportMoveTop(Math.min(1f, -distanceY / getThresholdY(card)));
                    } else {
                        reportScroll(Math.max(-1f, Math.min(1f, distanceX / getThresholdX(card))));
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    if (isMovingToTop(distanceX, distanceY) && -distanceY >= getThresholdY(card)) {
                        exitCard(EXIT_TOP);
                    } else if (distanceX >= getThresholdX(card)) {
                        exitCard(EXIT_RIGHT);
                    } else if (distanceX <= -getThresholdX(card)) {
                        exitCard(EXIT_LEFT);
                    } else {
                        resetCard(card);
                    }
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    resetCard(card);
                    return true;

                default:
                    return false;
            }
        }

        private boolean isMovingToTop(float distanceX, float distanceY) {
            return hasTopExit() && distanceY < 0 && -distanceY > Math.abs(distanceX);
        }

        private float getThresholdX(View card) {
            return Math.max(1, card.getWidth() / 4f);
        }

        private float getThresholdY(View card) {
            return Math.max(1, card.getHeight() / 4f);
        }
    }
}
