/*
 * Shows a title, a text body and an optional image on a simple information screen. Callers set
 * mTitle, mContent and mImage through the setters before the view is created. onCreateView copies
 * them into the bound views once, so setter calls made later don't change a view that is already
 * built. A non-blank image name is turned into a full URL and loaded into mViewImage on a later
 * pass of the handler's message queue.
 */
package com.britedor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FragmentSimpleInformation extends BaseFragmentAutoInstanceState {
    public static final String TAG = FragmentSimpleInformation.class.getSimpleName();

    private final Handler mHandler = new Handler();
    String mTitle = null;
    String mContent = null;
    String mImage = null;

    @BindView(R.id.name)
    TextView mViewName;
    @BindView(R.id.image)
    ImageView mViewImage;
    @BindView(R.id.description)
    TextView mViewDescription;

    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setContent(final String content) {
        mContent = content;
    }

    public void setImage(final String image) {
        mImage = image;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_simple_information, container, false);
        ButterKnife.bind(this, view);
        mViewName.setText(mTitle);
        mViewDescription.setText(mContent);
        // Blank names count as absent: "  " trims to empty, so the image view is set to GONE and
        // takes no layout space.
        if (mImage != null && !mImage.trim().isEmpty()) {
            mViewImage.setVisibility(View.VISIBLE);
            final String imageUrl = Utils.getFullImageUrl(getLifecycleActivity(), mImage);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showImage(imageUrl);
                }
            });
        } else {
            mViewImage.setVisibility(View.GONE);
        }
        return view;
    }

    public void showImage(final String url) {
        ApplicationBriteDor.IMAGE_LOADER.displayImage(url, mViewImage);
    }


}
