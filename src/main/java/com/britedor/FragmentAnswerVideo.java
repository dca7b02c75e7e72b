/*
 * Lets the user pick a gallery video or record one, previews it in a VideoView, and turns the
 * choice into an AnswerFile. A button click checks the storage-read permission on API 23 and up,
 * then getVideo starts a chooser from the host activity. The activity's result comes back as an
 * ActivityResultEvent on the application bus, which this fragment is subscribed to between
 * onAttach and onDetach. onActivityResult stores the chosen Uri, checks that it resolves to a
 * readable file and that it lasts at most about one hour, reports the outcome to the host, and
 * plays the video. getAnswer and isValidAnswer both resolve that stored Uri through getVideoPath.
 */
package com.britedor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.model.Answer;
import com.britedor.model.AnswerFile;
import com.britedor.model.AnswerString;
import com.squareup.otto.Subscribe;

import java.io.File;

/** Fragment containing the input elements for question type VIDEO.
 */
public class FragmentAnswerVideo extends FragmentAnswer {

    public final static String TAG = "FragmentAnswerVideo";

    /**
     * When true, a successful pick also installs a completion listener that restarts playback.
     */
    public final static boolean LOOP_VIDEO = false;
    /**
     * Matched in onRequestPermissionsResult to continue into getVideo once the read permission is
     * granted.
     */
    public static final int REQ_PERMISSION_READ = 45;
    /**
     * Matched against bus events rather than the fragment's own result callback, because the
     * chooser is started from the activity.
     */
    public static final int REQUEST_SELECT_VIDEO = 200;

    @BindView(R.id.video)
    VideoView mViewVideo;

    /**
     * Set only in onActivityResult. It stays null until a video is picked, and it is reset to null
     * when a result arrives without data.
     */
    Uri mVideoUri = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lets ActivityResultEvent posts reach onActivityResult; onDetach removes it.
        ApplicationBriteDor.BUS.register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_answer_video, container, false);
        ButterKnife.bind(this, view);

        // A previously stored string answer is expanded into a full URL through
        // Utils.getFullImageUrl and played straight away.
        final Answer answer = mQuestion.getAnswer();
        if (answer != null) {
            if (answer instanceof AnswerString) {
                final AnswerString answerString = (AnswerString)answer;
                if (answer.isAnswerSet()) {
                    // Restore the display of video.
                    final String fullVideoURI = Utils.getFullImageUrl(getLifecycleActivity(), answerString.getAnswer());
                    mViewVideo.setVisibility(View.VISIBLE);
                    mViewVideo.setVideoPath(fullVideoURI);
                    mViewVideo.start();
                }
            }
        }

        // With no video chosen yet, getVideoPath gets null, so the host is told the answer is
        // invalid.
        mQuestionControlHost.isAnswerValid(isValidAnswer());

        return view;
    }


    @Override
    public void onDestroyView() {
        // Any loop listener is detached before playback stops, so nothing restarts the video while
        // the view is torn down.
        mViewVideo.setOnCompletionListener(null);
        mViewVideo.stopPlayback();
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        ApplicationBriteDor.BUS.unregister(this);
        super.onDetach();
    }


    @Nullable
    @Override
    public Answer getAnswer() throws AnswerInvalidException {

        // Returns null when nothing was chosen or the path cannot be resolved. Otherwise it
        // returns an AnswerFile carrying the question id and the resolved file Uri.
        if (mVideoUri == null) {
            Log.w(TAG, "No video URI so returning null.");
            return null;
        }

        final Uri fileUri = getVideoPath(mVideoUri);
        if (fileUri == null) {
            Log.e(TAG, "Could not resolve to file path.");
            return null;
        }

        AnswerFile answerFile = new AnswerFile();
        answerFile.setQuestionId(mQuestion.getId());
        answerFile.setAnswer(fileUri);
        return answerFile;
    }


    /**
     * The Uri's path is first treated as a plain file path. If that file exists and can be read,
     * the Uri is returned unchanged; otherwise Utils.getVideoFilePathForUri maps it, and its
     * result, possibly null, is returned. For example, a content Uri whose path is not a file on
     * disk goes to the resolving branch.
     */
    private Uri getVideoPath(final Uri uri) {
        Uri fileUri = uri;
        if (fileUri == null) {
            return null;
        }

        // Obtain the file
        File file = new File(fileUri.getPath());
        if (file.exists() && file.canRead()) {
            Log.i(TAG, "Uri can be read, assuming that it is already a real file: " + file.getPath());
        } else {
            Log.w(TAG, "Uri can not be read, assuming it needs to be resolved: " + fileUri.toString());
            // convert the given content URI to a real file path
            fileUri = Utils.getVideoFilePathForUri(getLifecycleActivity(), fileUri);
            Log.i(TAG, "Uri resolved to: " + String.valueOf(fileUri));
        }

        return fileUri;
    }


    @Override
    public boolean isValidAnswer() {
        // This check touches the file system on every call, and it is false whenever mVideoUri is
        // null.
        if (getVideoPath(mVideoUri) != null) {
            return true;
        } else {
            return false;
        }
    }


    @OnClick(R.id.button_media)
    public void onChooseButtonClicked() {
        // Below API 23, permissions are granted at install time, so the picker is opened directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check for permissions
            if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The callback method gets the result of the request.
                FragmentAnswerVideo.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERMISSION_READ);
            } else {
                getVideo();
            }
        } else {
            getVideo();
        }


    }


    private void getVideo() {
        // The gallery pick is the chooser's main target, and the read-grant flag lets the app open
        // the returned Uri.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The capture extras are set only when some app can handle video capture. The camera
        // intent is added to the chooser in both cases.
        if (cameraIntent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, true);
            cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60 * 60); // measured in seconds, so one hour limit
            cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024 * 1024);  // measured in bytes, therefore 100mb
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, true);
            cameraIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

        } else {
            Utils.showToast(getLifecycleActivity(), R.string.answer_error_taking_pictures_not_supported, Toast.LENGTH_LONG);
            Log.e(TAG, "Taking pictures is not supported on this device.");
        }
        // The chooser lists gallery apps and adds the capture intent through
        // EXTRA_INITIAL_INTENTS.
        Intent chooser = Intent.createChooser(galleryIntent, getString(R.string.answer_create_or_choose_video));
        Intent[] intentArray = new Intent[]{cameraIntent};
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // The activity receives the result and forwards it over the bus as an ActivityResultEvent.
        getLifecycleActivity().startActivityForResult(chooser, REQUEST_SELECT_VIDEO);
    }


    @Subscribe
    public void onActivityResult(final ActivityQuestions.ActivityResultEvent event) {
        final int requestCode = event.requestCode;
        final int resultCode = event.resultCode;
        final Intent data = event.data;

        // Other request codes, and results other than RESULT_OK such as a cancel, leave the stored
        // Uri and the preview unchanged.
        if (requestCode == REQUEST_SELECT_VIDEO) {

            if (resultCode == Activity.RESULT_OK) {
                Uri selectedVideo = null;
                if ((data != null) && (data.getData() != null)) {
                    selectedVideo = data.getData();
                } else {
                    Log.e(TAG, "Cannot show video since the URI is null.");
                }

                // Set the URI
                mVideoUri = selectedVideo;

                // success starts true and is cleared by either a read failure or a length failure.
                boolean success = true;

                // Verify if answer is valid.
                boolean validAnswer = isValidAnswer();
                if (!validAnswer) {
                    success = false;
                    indicateErrorReadingFile();
                }

                boolean validLength = success;
                if (validAnswer) {
                    // The limit is 60 * 60 * 1000 + 1000 = 3,601,000 ms, which is one hour plus
                    // one second over the 3600 s capture limit. getVideoLength returns 0 when
                    // metadata cannot be read, so such a file passes this check.
                    validLength = getVideoLength(getLifecycleActivity(), mVideoUri) < 60 * 60 * 1000 + 1000;
                    if (!validLength) {
                        indicateErrorFileTooLong();
                        success = false;
                    }
                }

                // The host gets the combined result, which is false if either check failed.
                mQuestionControlHost.isAnswerValid(success);

                // Playback starts only when the file resolved and the length passed.
                if ((success) && (validAnswer) && (validLength) && (mVideoUri != null)) {
                    // Display video in the Video View.
                    mViewVideo.setVisibility(View.VISIBLE);
                    mViewVideo.setVideoURI(mVideoUri);
                    mViewVideo.start();

                    if (LOOP_VIDEO) {
                        initializeLoop();
                    }
                }

            }

        }
    }


    private void initializeLoop() {
        // Each completion restarts playback. Any exception from the restart is logged rather than
        // thrown.
        mViewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                try {
                    mViewVideo.start();
                } catch (Exception e) {
                    Log.e(TAG, "Could not loop video: " + e.getLocalizedMessage());
                }
            }
        });
    }


    private void indicateErrorReadingFile() {
        Utils.showToast(getLifecycleActivity(), R.string.answer_could_not_read_file, Toast.LENGTH_LONG);
    }

    private void indicateErrorFileTooLong() {
        Utils.showToast(getLifecycleActivity(), R.string.answer_video_too_long, Toast.LENGTH_LONG);
    }


    /**
     * @param context the context
     * @param videoUri The the URI to calculate the length from.
     * @return the length of the videofile in milliseconds, or 0 if it could not be determined.
     */
    private long getVideoLength(final Context context, Uri videoUri) {
        // The retriever is released in finally on every path, and a failure to release is only
        // logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            String duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a string in milliseconds. A null or non-numeric value makes
            // parseLong throw NumberFormatException, which is caught and turned into 0.
            return Long.parseLong(duration);
        } catch (Exception e) {
            Log.e(TAG, "Could not parse video length.", e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "Could not release metadata retriever.", e);
            }
        }
    }


    /**
     * Result from requesting permissions.
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQ_PERMISSION_READ is handled. A denial does nothing further, so the user must tap
        // the button again.
        switch (requestCode) {
            case REQ_PERMISSION_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVideo();
                }
                return;
            }
        }
    }
}
