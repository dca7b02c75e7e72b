/*
 * Lets the user answer with a photo, either picked from the gallery or taken with the camera, and
 * shows it. onChooseButtonClicked starts a chooser through the activity, so the result comes back
 * as an ActivityResultEvent on the application bus; the fragment joins the bus in onAttach and
 * leaves it in onDetach. The result handler sets mPictureUri, may rotate the bitmap by its EXIF
 * data and write a rotated copy to the cache, and reports validity. getAnswer then resolves
 * mPictureUri to a file URI for an AnswerFile. A saved answer is only displayed from its stored
 * filename and does not set mPictureUri.
 */
package com.britedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britedor.custom.LoadingView;
import com.britedor.model.Answer;
import com.britedor.model.AnswerFile;
import com.britedor.model.AnswerString;
import com.britedor.utils.BitmapUtilities;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;

public class FragmentAnswerPicture extends FragmentAnswer {


    public static final String TAG = "FragmentAnswerPicture";

    public static final String PHOTO_PREFIX = "britedor_";
    public static final String PHOTO_EXTENSION = ".jpg";
    /**
     * Limit passed to scaleConsideringMaximumDimension before the picture is shown and before the
     * copy is written.
     */
    public static final double MAX_DIMENSION = 2048;
    public static final boolean CONSIDER_ROTATION = true;



    /**
     * Marks results that come from this fragment's chooser; onActivityResultEvent ignores results
     * with any other code.
     */
    public static final int REQUEST_SELECT_PICTURE = 100;

    /**
     * Camera target file, set before the chooser opens, because a camera result carries no URI of
     * its own.
     */
    Uri mPictureUriTemp = null;
    /**
     * The chosen picture; while it is null there is no valid answer.
     */
    Uri mPictureUri = null;

    @BindView(R.id.picture) ImageView mViewPicture;
    @BindView(R.id.loading) LoadingView mViewLoading;


    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so the bus drops its reference when the fragment
        // detaches.
        ApplicationBriteDor.BUS.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)	{
        View v = inflater.inflate(R.layout.fragment_answer_picture, container, false);
        ButterKnife.bind(this, v);

        Answer answer = mQuestion.getAnswer();
        // A saved answer is read as an AnswerString holding a filename, while a new answer is
        // built as an AnswerFile holding a URI.
        if (answer != null && answer instanceof AnswerString) {
            AnswerString answerFile = (AnswerString) answer;

            if(answer.isAnswerSet()) {
                String filename = answerFile.getAnswer();
                // The filename is turned into a full URL and loaded asynchronously. The listener
                // clears the picture and shows the spinner while loading, and hides the spinner on
                // every outcome.
                String uri = Utils.getFullImageUrl(getLifecycleActivity(), filename);
                ApplicationBriteDor.IMAGE_LOADER.displayImage(uri, mViewPicture, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        indicateLoading(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        indicateErrorLoading();
                        indicateLoading(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        indicateLoading(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        indicateLoading(false);
                    }
                });
            }
        }

        // Reports invalid even when a saved picture is displayed, because mPictureUri is still
        // null.
        mQuestionControlHost.isAnswerValid(isValidAnswer());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ApplicationBriteDor.BUS.unregister(this);
        super.onDetach();
    }

    @Override
    public Answer getAnswer() throws AnswerInvalidException {

        // Returns null rather than throwing AnswerInvalidException both when nothing has been
        // chosen and when the URI cannot be resolved.
        if(mPictureUri == null) {
            Log.w(TAG, "No picture URI so returning null.");
            return null;
        }

        Uri pictureSourceUri = getPicturePath(mPictureUri);
        if(pictureSourceUri == null) {
            Log.e(TAG, "Could not resolve to file path.");
            return null;
        }

        AnswerFile a = new AnswerFile();
        a.setQuestionId(mQuestion.getId());
        a.setAnswer(pictureSourceUri);

        return a;
    }

    /**
     * A URI whose path is a readable file is kept as it is. Any other URI, such as a gallery
     * content URI, goes to Utils.getPictureFilePathForUri, and a null result from it makes the
     * answer invalid.
     */
    private Uri getPicturePath(final Uri uriMaybe) {
        if(uriMaybe == null) {
            return null;
        }
        Uri result = uriMaybe;
        File file = new File(result.getPath());
        if(file.exists() && file.canRead()) {
            Log.i(TAG, "Uri can be read, assuming that it is already a real file: " + file.getPath());
        } else {
            Log.w(TAG , "Uri can not be read, assuming it needs to be resolved: " + result.toString());
            result = Utils.getPictureFilePathForUri(getLifecycleActivity(), result);
            Log.i(TAG, "Uri resolved to: " + result);
        }
        return result;
    }

    @Override
    public boolean isValidAnswer()	{
        // Resolves the path on every check, so each call touches the file system and may call
        // Utils.getPictureFilePathForUri.
        return getPicturePath(mPictureUri) != null;
    }

    public void showPicture(final Bitmap bitmap) {
        mViewPicture.setImageBitmap(bitmap);
    }

    @OnClick(R.id.button_media)
    public void onChooseButtonClicked() {

        // The gallery pick is the chooser's main intent; the camera intent is offered as an extra
        // entry.
        Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Looks for a camera app before preparing the output file.
        if (takePictureIntent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {

            takePictureIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, true);
            takePictureIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            // The name depends only on the question id, so every photo for a question reuses one
            // name; question 12 gives britedor_12.jpg.
            String photoFilename = PHOTO_PREFIX + mQuestion.getId() + PHOTO_EXTENSION;
            File applicationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File photoFile = new File(applicationDirectory, photoFilename);

            String path = photoFile.getAbsolutePath();
            Log.i(TAG, "Will save picture in: " + path);

            mPictureUriTemp = Uri.fromFile(photoFile);
            // The camera gets the file as a content URI: from Android 7 a file URI in an intent
            // throws at startActivityForResult.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getLifecycleActivity(),
                    getLifecycleActivity().getPackageName() + ".fileprovider", photoFile));
            // This grant lets the camera app write to the content URI passed as EXTRA_OUTPUT.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // The chooser is still started below, offering the gallery pick.
            Utils.showToast(getLifecycleActivity(), R.string.answer_error_taking_pictures_not_supported, Toast.LENGTH_LONG);
            Log.e(TAG, "Taking pictures is not supported on this device.");
        }

        Intent chooseIntent = Intent.createChooser(selectIntent, getString(R.string.answer_create_or_choose_picture));
        chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePictureIntent });
        // Started from the activity rather than the fragment, so the result reaches the activity's
        // onActivityResult; this fragment sees it only as the ActivityResultEvent handled below.
        getLifecycleActivity().startActivityForResult(chooseIntent, REQUEST_SELECT_PICTURE);
    }

    @Subscribe
    public void onActivityResultEvent(ActivityQuestions.ActivityResultEvent event) {

        int requestCode = event.requestCode;
        int resultCode = event.resultCode;
        Intent data = event.data;

        // A cancelled result or another request code leaves mPictureUri and the host's validity
        // untouched.
        if(requestCode == REQUEST_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // The gallery's data URI takes precedence, then the camera's target file. mPictureUri
            // is cleared only when neither is present.
            choosePictureUri:{
                if (data != null && data.getData() != null) { // <-- Picked from Gallery
                    mPictureUri = data.getData();
                    break choosePictureUri; // <-- Take Picture returns (null) Uri
                } else if(mPictureUriTemp != null) {
                    mPictureUri = mPictureUriTemp;
                    break choosePictureUri;
                } else {
                    Log.e(TAG, "Can not show picture since the URI is null.");
                }
                mPictureUri = null;
            }

            // Validity is reported before the bitmap is decoded, so a picture that resolves but
            // fails to decode still counts as valid.
            boolean isValid = isValidAnswer();

            if(!isValid) {
                indicateErrorReadingFile();
            }
            mQuestionControlHost.isAnswerValid(isValid);

            if(isValid && mPictureUri != null) {
                try {
                    // Decodes the full-size image from the chosen URI. Any exception from here on,
                    // including a failed write of the copy, is only logged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getLifecycleActivity().getContentResolver(), mPictureUri);
                    if (bitmap != null) {

                        Log.i(TAG, "Considering EXIF rotation.");

                        Uri sourceFileUri = getPicturePath(mPictureUri);
                        Bitmap base;

                        // rotateConsideringExifData takes a file path, so the URI is resolved
                        // first. The identity check below treats getting back the same object as
                        // no rotation.
                        base = CONSIDER_ROTATION ? BitmapUtilities.rotateConsideringExifData(sourceFileUri.getPath(), bitmap) : bitmap;
                        // From here mPictureUriTemp holds the resolved source file.
                        mPictureUriTemp = sourceFileUri;

                        // The scaled bitmap is used both for display and for the rotated copy.
                        Bitmap scaled = BitmapUtilities.scaleConsideringMaximumDimension(base, MAX_DIMENSION);

                        mViewPicture.setVisibility(View.VISIBLE);
                        mViewPicture.setImageBitmap(scaled);

                        // The rotated, scaled image is written as JPEG at quality 90 to a copy in
                        // the cache directory, which then becomes the chosen picture.
                        if(bitmap != base) { // some rotation has been done, write a rotated copy
                            Log.i(TAG, "Source bitmap not the same as rotated bitmap; so rotation has been performed.");

                            File rotatedFile = new File(getLifecycleActivity().getCacheDir(), PHOTO_PREFIX + mQuestion.getId() + PHOTO_EXTENSION);
                            // The copy replaces mPictureUri only when the cache directory is
                            // writable; otherwise the unrotated original stays chosen.
                            if(rotatedFile.getParentFile().canWrite()) {
                                Log.d(TAG, "Will write rotated copy to " + rotatedFile.getAbsolutePath());
                                FileOutputStream outputStream = new FileOutputStream(rotatedFile, false); // overwrite, rather than append
                                try {
                                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                    outputStream.flush();
                                } finally {
                                    // Closed in finally so that a failed compress does not leave
                                    // the stream open; the exception still reaches the outer
                                    // catch.
                                    outputStream.close();
                                }
                                mPictureUri = Uri.fromFile(rotatedFile);
                            }
                            else {
                                Log.e(TAG, "Could not write rotated copy.");
                            }
                        } else {
                            // When there is no rotation the scaled bitmap is only displayed, and
                            // the original file remains the answer.
                            Log.i(TAG, "Bitmap did not have to be rotated.");
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not set bitmap: " + e.getLocalizedMessage());
                }
            }
        }
    }

    public void indicateLoading(boolean loading) {
        if(loading) {
            // Clearing the image when loading starts keeps an old picture from showing next to the
            // spinner.
            mViewPicture.setImageDrawable(null);
        }
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void indicateErrorLoading() {
        mViewPicture.setImageDrawable(null);
    }

    private void indicateErrorReadingFile() {
        Utils.showToast(getLifecycleActivity(), R.string.answer_could_not_read_file, Toast.LENGTH_LONG);
    }

}
