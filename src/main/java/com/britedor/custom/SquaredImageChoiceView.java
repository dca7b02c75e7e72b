/*
 * A selectable image tile: a FrameLayout that inflates an image, a check mark, overlay text, a
 * highlight and a loading indicator, and toggles each one's visibility. loadImageUrl hands the URL
 * to the app's shared Universal Image Loader instance and shows the loading indicator from load
 * start until the load completes, fails or is cancelled. Setting overlay text hides the check
 * mark, but showing the check mark leaves any overlay text visible.
 */
package com.britedor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britedor.ApplicationBriteDor;
import com.britedor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SquaredImageChoiceView extends FrameLayout {

    private SquaredImageView mImageView = null;
    private View mCheckedView = null;
    private TextView mOverlayTextView = null;
    private View mHighlightView = null;
    private View mLoadingView = null;

    public SquaredImageChoiceView(final Context context) {
        super(context);
        initialize();
    }

    public SquaredImageChoiceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SquaredImageChoiceView(final Context context, final AttributeSet attrs,
                                  final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Every constructor runs this, so the child fields are set before any other method is used.
     */
    public void initialize() {
        final View view = LayoutInflater.from(getContext()).inflate(
                R.layout.squared_image_choice_view, this);
        mImageView = (SquaredImageView) view.findViewById(R.id.image);
        mCheckedView = view.findViewById(R.id.image_check);
        mOverlayTextView = (TextView) view.findViewById(R.id.text);
        mHighlightView = view.findViewById(R.id.highlight);
        mLoadingView =  view.findViewById(R.id.loading);

    }

    public void showSelectedIcon(final boolean doShow) {
        // The whole frame is marked selected too, and ViewGroup passes the selected state down to
        // its children, so selector drawables follow the check mark.
        super.setSelected(doShow);

        // INVISIBLE rather than GONE keeps the check mark's space in the layout while it is
        // hidden.
        mCheckedView.setVisibility(doShow ? View.VISIBLE : View.INVISIBLE);
        if (doShow) {
            // This moves the check mark to the end of the frame's drawing order, so it draws over
            // the image and the other overlays.
            mCheckedView.bringToFront();
        }
    }

    public void showHighlight(final boolean doHighlight) {
        mHighlightView.setVisibility(doHighlight ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOverlayText(final String overlayText) {
        // A null value hides the text with GONE, while any non-null string, including an empty
        // one, shows the text and clears the selection.
        if (overlayText != null) {
            showSelectedIcon(false);

            mOverlayTextView.setText(overlayText);
            mOverlayTextView.setVisibility(View.VISIBLE);
        } else {
            mOverlayTextView.setVisibility(View.GONE);
        }
    }

    public void loadImageUrl(String imageUrl) {
        // Each of the three ending callbacks hides the indicator, whichever way the load ends; the
        // bitmap and failure reason are not used.
        ApplicationBriteDor.IMAGE_LOADER.displayImage(imageUrl, mImageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String url, final View view) {
                        indicateLoading(true);
                    }

                    @Override
                    public void onLoadingFailed(final String url, final View view,
                                                final FailReason failReason) {
                        indicateLoading(false);
                    }

                    @Override
                    public void onLoadingComplete(final String url, final View view,
                                                  final Bitmap bitmap) {
                        indicateLoading(false);
                    }

                    @Override
                    public void onLoadingCancelled(final String url, final View view) {
                        indicateLoading(false);
                    }
                });
    }

    public void indicateLoading(final boolean doIndicate) {
        mLoadingView.setVisibility(doIndicate ? View.VISIBLE : View.GONE);
    }
}
