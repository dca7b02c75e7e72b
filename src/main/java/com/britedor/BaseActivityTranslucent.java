/*
 * Draws the activity's content behind the status bar on API 19 and later and, when the window uses
 * adjustResize, resizes the content to fit above the soft keyboard by hand. Setup runs in
 * onPostCreate. It finds the first child of the content frame and attaches a global layout
 * listener to it. On each layout pass the listener compares the window's visible display frame
 * with the frame's full height. A large loss of height shrinks the child's layout height, and
 * anything else restores the full height. The root view, the child and the last seen visible
 * height are kept in fields, and onDestroy detaches the listener.
 */
package com.britedor;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseActivityTranslucent extends BaseActivityAutoInstanceState {

	public static final String TAG = BaseActivityTranslucent.class.getSimpleName();

	/**
	 * Matched exactly against the lowercased Build.MANUFACTURER, so entries must be lowercase to
	 * match.
	 */
	public static final String[] MANUFACTURERS_WITH_BROKEN_STATUS_BARS = {"samsung"};

	/**
	 * Compared with Build.VERSION.SDK_INT; both the fullscreen layout flags and the keyboard
	 * monitor are gated on it.
	 */
	public static final int ENABLE_HACK_FROM_API = 19;

	// the bigger the number the more sensitive detection is
	public static final int HEIGHT_DIFFERENCE_RATIO = 4;

	private FrameLayout mViewRoot = null;
	private View mViewFirstChild = null;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;

	/**
	 * Starts at a value no real height can equal, so the first layout callback always applies a
	 * height.
	 */
	private int mVisibleHeightPrevious = Integer.MIN_VALUE;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= ENABLE_HACK_FROM_API) {
			Log.d(TAG, "Setting flags since SDK_INT == " + Build.VERSION.SDK_INT);

			// With these flags the content lays out behind the status bar, which is why the resize
			// handler adds the status bar height back.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate, so the subclass has already called setContentView and the content
		// frame has its first child.
		initializePotentialLayoutResize();
	}

	@Override public void onDestroy() {
		// The listener is set only after mViewFirstChild was found, so the child is non-null here;
		// the early returns in setup leave both fields for the null check to skip.
		if (mGlobalLayoutListener != null) {
			mViewFirstChild.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
			mGlobalLayoutListener = null;
		}

		super.onDestroy();
	}

	private void initializePotentialLayoutResize() {
		int softInputMode = getWindow().getAttributes().softInputMode;

		// adjustResize is tested against the adjust part of the combined soft input mode.
		if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
			Log.d(TAG, "Skipping keyboard monitor since adjustResize is not set.");
			return;
		}

		if (Build.VERSION.SDK_INT < ENABLE_HACK_FROM_API) {
			Log.d(TAG, "Skipping keyboard monitor since SDK_INT == " + Build.VERSION.SDK_INT);
			return;
		}

		mViewRoot = findViewById(android.R.id.content);

		if (mViewRoot == null) {
			Log.w(TAG, "Could not get root view.");
			return;
		}

		if (mViewRoot.getChildCount() > 0) {
			mViewFirstChild = mViewRoot.getChildAt(0);

			if (mViewFirstChild == null) {
				Log.w(TAG, "Invalid first child.");
				return;
			}
		} else {
			Log.w(TAG, "Could not get first child view.");
			return;
		}

		// Global layout fires after every layout pass, not only on keyboard changes, so the
		// handler filters by visible height itself.
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override public void onGlobalLayout() {
				handlePotentialLayoutResize();
			}
		};

		mViewFirstChild.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		Log.i(TAG, "Added OnGlobalLayoutListener for detecting keyboard up events.");
	}

	/**
	 * Handle if something changed.
	 */
	private void handlePotentialLayoutResize() {
		// Stays 0 below the API gate or on listed manufacturers, so no status bar compensation is
		// applied there.
		int statusHeight = 0;

		// figure out status bar height
		if (Build.VERSION.SDK_INT >= ENABLE_HACK_FROM_API) {
			String deviceManufacturer = Build.MANUFACTURER;
			deviceManufacturer = deviceManufacturer.toLowerCase();

			boolean brokenStatusBar = false;

			for (String oneManufacturer : MANUFACTURERS_WITH_BROKEN_STATUS_BARS) {
				if (deviceManufacturer.equals(oneManufacturer)) {
					brokenStatusBar = true;
					break;
				}
			}

			// devices with broken status bars get no status bar compensation
			if (!brokenStatusBar) {
				statusHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
			}
		}

		int fullHeight = mViewRoot.getHeight();
		Rect r = new Rect();
		// The visible display frame excludes the areas covered by system windows such as the soft
		// keyboard.
		mViewFirstChild.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.bottom - r.top;

		// requestLayout below triggers another layout pass, but that pass sees the same visible
		// height and stops here, so the handler does not loop.
		if (visibleHeight != mVisibleHeightPrevious) {
			int heightDiff = fullHeight - visibleHeight;
			ViewGroup.LayoutParams layoutParams = mViewFirstChild.getLayoutParams();

			// The threshold is a quarter of the frame. For example, with fullHeight 2000,
			// visibleHeight 1100 and statusHeight 60, heightDiff is 900, which exceeds 500, so the
			// height becomes 2000 - (900 - 60) = 1160.
			if (heightDiff > fullHeight / HEIGHT_DIFFERENCE_RATIO) {
				// keyboard probably just became visible
				layoutParams.height = fullHeight - (heightDiff - statusHeight);
			} else {
				// keyboard probably just became hidden
				layoutParams.height = fullHeight;
			}

			mViewFirstChild.requestLayout();
			// Recorded only after applying, so the same visible height is handled once.
			mVisibleHeightPrevious = visibleHeight;
		}
	}
}
