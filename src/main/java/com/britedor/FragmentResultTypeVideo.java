/*
 * Plays a video answer on the result screen. onCreateView binds the VideoView and attaches a
 * MediaController anchored to it. When the question's answer is an AnswerString, it turns the
 * answer text into a full URL and sets that URL as the video path.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.model.Answer;
import com.britedor.model.AnswerString;

public class FragmentResultTypeVideo extends FragmentResultType {

    public static final String TAG = "FragmentResultTypeVideo";

    @BindView(R.id.video) VideoView mViewVideo;

    private MediaController mMediaController = null;

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_result_type_video, container, false);
        ButterKnife.bind(this, view);

        // Anchoring to the video view places the playback controls over it.
        mMediaController = new MediaController(getLifecycleActivity());
        mMediaController.setAnchorView(mViewVideo);
        mViewVideo.setMediaController(mMediaController);

        Answer answer = mQuestion.getAnswer();

        // Any other answer type, or no answer, leaves the view's visibility and path as the layout
        // set them.
        if (answer != null && answer instanceof AnswerString) {
            AnswerString textAnswer = (AnswerString) answer;
            String url = Utils.getFullImageUrl(getLifecycleActivity(), textAnswer.getAnswer());

            mViewVideo.setVisibility(View.VISIBLE);
            mViewVideo.setVideoPath(url);
        }

        return view;
    }

    @Override
    protected void indicateErrorLoading() {

    }

}
