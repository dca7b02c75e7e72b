package com.britedor.custom;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ScrollView;

import com.britedor.FragmentBrands;
import com.britedor.configuration.ApplicationConfiguration;
import com.britedor.model.Brand;

/**
 * @description: This class handles a swipe-to-delete feature for a custom brand list view.
 */
public class BrandsListSwipeDetector implements View.OnTouchListener {

    /**
     * The constant holding the direction values.
     * <p/>
     * These can be combined with a bitwise disjunction (e.g. bitmask)
     */
    public static final int DIRECTION_LEFT = 0x1;
    /**
     * Direction values are bit flags: DIRECTION_BOTH is 0x1 | 0x2 = 0x3, and membership is tested
     * with a bitwise AND.
     */
    public static final int DIRECTION_RIGHT = 0x2;
    public static final int DIRECTION_BOTH = DIRECTION_LEFT | DIRECTION_RIGHT;

    /**
     * The constant holding the swipe divider. This divider will be applied to the total view width
     * to retrieve the total amount of pixels that the list item should be swiped before the value is
     * accepted as a click-and-hold.
     */
    public static final int SNAP_DIVIDER = 10;

    /**
     * The constant holding the action divider. This divider will be applied to the total view width
     * to retrieve the total amount of pixels that the list item should be swiped before the value is
     * taken as an action.
     */
    public static final int ACTION_DIVIDER = 2;

    /**
     * The direction to perform animation on.
     */
    private final int direction;

    /**
     * The width measured from the item view.
     */
    private int viewWidth = 0;

    /**
     * The distance for an action-swipe.
     */
    private int actionDistance = 0;

    /**
     * The distance for a snap-swipe.
     */
    private int snapDistance = 0;

    /**
     * The list view being dealt with.
     */
    private final ListView listView;
    /**
     * Once a swipe passes the snap distance, this scroll view is told to stop intercepting, so a
     * horizontal swipe is not taken as a vertical scroll.
     */
    private final ScrollView scrollView;

    /**
     * The current holder.
     */
    private FragmentBrands.BrandItemViewHolder holder = null;

    /**
     * The current view.
     */
    private View view = null;

    /**
     * The raw down x coordinate. This value is used to calculate deltas.
     */
    private float downX = 0;

    /**
     * The delta between the down x coordinate and the current move coordinate.
     */
    private float deltaX = 0;

    /**
     * The flag trigged when the swipe threshold has been met. Don't perform a click if this flag is set.
     */
    private boolean blockClick = false;

    /**
     * Flag that notifies the swipe detector that it's time for action.
     */
    private boolean performAction = false;

    /**
     * The listener that signifies when an action needs to be performed.
     */
    private final SwipeActionListener swipeActionListener;

    /**
     * Constructor
     *
     * @param direction           The direction in which to dismiss
     * @param listView            The list view being handled by this detector
     * @param swipeActionListener The listener to be picked from the swipe action
     * @param scrollView          The scroll view holding the list view
     */
    public BrandsListSwipeDetector(final int direction, final ListView listView, final SwipeActionListener swipeActionListener, final ScrollView scrollView) {
        this.direction = direction;
        this.listView = listView;
        this.swipeActionListener = swipeActionListener;
        this.scrollView = scrollView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // getAction() is not masked, so pointer-up and pointer-down events carry index bits and
        // fall through to default.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.deltaX = 0;
                this.downX = motionEvent.getX();
                this.performAction = false;

                // Only the attached, visible children are tested, so the hit test covers rows on
                // screen.
                final int totalItemCount = this.listView.getChildCount();

                // The item view under the touch, if any.
                View viewToEvaluate = null;

                // Compute the rectangle for the hit test.
                final Rect hitRect = new Rect();

                final int[] location = new int[2];
                // Child hit rects are in list coordinates, so raw screen coordinates are shifted
                // by the list's screen position before testing.
                this.listView.getLocationOnScreen(location);

                // Compute view relative to screen.
                final int viewX = (int) motionEvent.getRawX() - location[0];
                final int viewY = (int) motionEvent.getRawY() - location[1];

                // Iterate through all item views
                for (int i = 0; i < totalItemCount; i++) {
                    final View child = this.listView.getChildAt(i);
                    child.getHitRect(hitRect);

                    if (hitRect.contains(viewX, viewY)) {
                        viewToEvaluate = child;
                        break;
                    }
                }

                // If the view was found, set it (and it's holder).
                if (null != viewToEvaluate) {
                    // Distances are taken from the touched row. For example, a width of 1080 gives
                    // an action distance of 540 and a snap distance of 108.
                    this.viewWidth = viewToEvaluate.getWidth();
                    this.actionDistance = this.viewWidth / ACTION_DIVIDER;
                    this.snapDistance = this.viewWidth / SNAP_DIVIDER;

                    // If the tag is a BrandItemViewHolder, exit this touch listener to continue regular events.
                    if (viewToEvaluate.getTag() instanceof FragmentBrands.BrandItemViewHolder) {
                        // Only brand rows become swipe targets; any other row leaves the holder as
                        // it was.
                        this.view = viewToEvaluate;
                        this.holder = (FragmentBrands.BrandItemViewHolder) viewToEvaluate.getTag();

                        // Exit this listener to continue normal touch events.
                        return false;
                    }
                }

                // Exit this listener to continue normal touch events.
                return false;
            }
            // ACTION_DOWN + 1 is ACTION_UP.
            case MotionEvent.ACTION_DOWN + 1: {
                if (this.holder != null) {
                    if (this.performAction) {
                        // Uses deltaX from the last move, whose sign picks the direction the row
                        // leaves in.
                        this.performAction(this.view, this.holder, this.deltaX);
                        this.performAction = false;
                    } else {
                        // A swipe that ended short of the action distance snaps the row back.
                        this.holder.content.setTranslationX(0);
                    }

                    // Clearing the holder keeps later move events from translating this row until
                    // a new brand row is pressed.
                    this.holder = null;
                }

                // Exit this listener to continue normal touch events.
                return false;
            }
            // ACTION_DOWN + 2 is ACTION_MOVE.
            case MotionEvent.ACTION_DOWN + 2: {
                // A positive delta means the finger moved left of where it went down.
                this.deltaX = this.downX - motionEvent.getX();

                // Only swipe if the holder is not null.
                if (null != this.holder) {
                    // Check the state of the swipe direction.
                    if (this.deltaX > 0 && (this.direction & DIRECTION_LEFT) != DIRECTION_LEFT) {
                        // Exit this listener to continue normal touch events.
                        return false;
                    }

                    // A swipe in a direction that is not in the mask is ignored and passed on.
                    if (this.deltaX < 0 && (this.direction & DIRECTION_RIGHT) != DIRECTION_RIGHT) {
                        // Exit this listener to continue normal touch events.
                        return false;
                    }

                    // If the delta is larger than the action divider, notify it.
                    if (Math.abs(deltaX) > actionDistance) {
                        // Once set, this stays true for the rest of the gesture, even if the
                        // finger moves back under the threshold.
                        this.performAction = true;
                    }

                    if (Math.abs(deltaX) > this.snapDistance) {
                        // Prevent the scroll view from intercepting the swipe.
                        this.scrollView.requestDisallowInterceptTouchEvent(true);

                        // Stays set until isRequestClickBlocked reads it, so the click that
                        // follows the swipe can be suppressed.
                        this.blockClick = true;
                        // The row content follows the finger, so it moves opposite to the delta.
                        this.holder.content.setTranslationX(-this.deltaX);

                        // Exit this listener and block normal touch events.
                        return true;
                    }

                    // Exit this listener to continue normal touch events.
                    return false;
                }

                // Exit this listener to continue normal touch events.
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture snaps the row back and clears the swipe state.
                if (this.holder != null) {
                    this.holder.content.setTranslationX(0);
                    this.holder = null;
                }
                this.performAction = false;

                // Exit this listener to continue normal touch events.
                return false;
            }
            default: {
                // Exit this listener to continue normal touch events.
                return false;
            }
        }
    }

    /**
     * Method that performs an action provided by opt-in fragment swipes.
     *
     * @param view       The view to perform the action on
     * @param viewHolder The view holder for rolling back the animation
     * @param x          The x value tells you the direction
     */
    private void performAction(final View view, final FragmentBrands.BrandItemViewHolder viewHolder, final float x) {
        // A positive x means a leftward swipe, so the row leaves to the left. With a width of 1080
        // it travels -2160.
        final int factor = x > 0 ? -1 : 1;

        // Create the animation while sending the view outside the window.
        final TranslateAnimation animation = new TranslateAnimation(0, this.viewWidth * factor * 2, 0, 0);
        // With fill off, the view returns to its place when the animation ends, so it is hidden
        // with GONE instead.
        animation.setFillEnabled(false);
        animation.setFillAfter(false);
        animation.setFillBefore(false);
        animation.setDuration(ApplicationConfiguration.DEFAULT_ANIMATION_DURATION);
        animation.setInterpolator(new LinearInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAnimationStart(final Animation animation) {
                // Override for no action.
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAnimationEnd(final Animation animation) {
                // The row is hidden and its content reset before the listener runs, so the
                // listener sees a view that is already out of the way.
                view.setVisibility(View.GONE);
                viewHolder.content.setTranslationX(0);
                BrandsListSwipeDetector.this.swipeActionListener.onBrandSwiped(viewHolder.brand);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onAnimationRepeat(final Animation animation) {
                // Override for no action.
            }
        });

        view.startAnimation(animation);
    }

    /**
     * Method that indicates whether the click of a swipe action has been blocked or not.
     *
     * @return True if the click was blocked, false if the click was allowed
     */
    public boolean isRequestClickBlocked() {
        // Read-and-clear: a second call returns false until another swipe passes the snap
        // distance.
        final boolean hasBlocked = this.blockClick;

        // Reset the received state.
        this.blockClick = false;

        return hasBlocked;
    }

    /**
     * Interface that encapsulates that which comes after one swipe action.
     */
    public interface SwipeActionListener {

        /**
         * Method called after the full swipe action.
         *
         * @param brand The brand to act upon
         */
        void onBrandSwiped(final Brand brand);
    }
}
