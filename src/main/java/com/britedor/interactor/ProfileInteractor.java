/*
 * Loads the user's profile categories and profile completion percentage from the REST API and
 * delivers them through callbacks. Both calls use the base-class JSON request with the stored user
 * token and wrap it in MyDialogueHttpRequest. On every outcome they remove the request from the
 * base-class list before calling back. A successful category load also posts a
 * ProfileQuestionsUpdatedEvent on the application bus with the total number of unanswered
 * questions, before the callback sees the list. parseCategories is static, so it can turn category
 * JSON into a list without an instance.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.event.ProfileQuestionsUpdatedEvent;
import com.britedor.model.ProfileCategory;
import com.britedor.model.ProfileProgress;

import java.util.ArrayList;
import java.util.List;

public class ProfileInteractor extends Interactor {

    public static final String TAG = ProfileInteractor.class.getSimpleName();

    public ProfileInteractor(final Context context) {
        super(context);
    }

    /**
     * Returns null when the JSON is malformed (the exception is logged) or when Gson yields null
     * for a null or empty input. Otherwise it returns a new mutable ArrayList in array order,
     * which is empty for []. serializeNulls only affects writing JSON, so it does not change this
     * parse.
     */
    public static List<ProfileCategory> parseCategories(final String json) {
        List<ProfileCategory> categories = null;
        try {
            final ProfileCategory[] arr = new GsonBuilder().serializeNulls().create().fromJson(json, ProfileCategory[].class);
            if (null != arr) {
                categories = new ArrayList<>();
                for (final ProfileCategory category : arr) {
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not parse profile categories: " + e.getLocalizedMessage());
        }
        return categories;
    }

    /**
     * A null result from parseCategories is reported as onError, while an empty category list
     * still counts as success.
     */
    public void getCategories(final CategoriesCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(getApiHost() + "/api/v1/profile/categories");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                final List<ProfileCategory> categories = parseCategories(simpleHttpRequest.getResponseBody());
                if (null != categories) {
                    // The event gets its own copy, so bus subscribers do not share the list handed
                    // to onFinished. The post runs before the callback.
                    postProfileQuestionsUpdatedEvent(new ArrayList<>(categories));
                    if (null != callback)
                        callback.onFinished(categories);
                } else {
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    public void getProgress(final ProgressCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(getApiHost() + "/api/v1/profile/progress");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // A null or empty body makes Gson return null, and the resulting
                // NullPointerException on getPercentage lands in the catch as onError. Malformed
                // JSON and an exception from onFinished end up there too.
                try {
                    final ProfileProgress progress = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), ProfileProgress.class);

                    if (null != callback)
                        callback.onFinished(progress.getPercentage());
                } catch (Exception e) {
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    /**
     * Sums unanswered questions over all categories, so counts of 2, 0 and 3 give 5. The total is
     * posted even when it is 0 or the list is null. Any exception, such as one from a null
     * category element, is logged and swallowed, so the caller's success callback still runs.
     */
    private void postProfileQuestionsUpdatedEvent(final List<ProfileCategory> categories) {
        try {
            int numberOfQuestions = 0;
            if (null != categories) {
                for (final ProfileCategory category : categories) {
                    numberOfQuestions += category.getNumberOfUnsansweredQuestions();
                }
            }
            ApplicationBriteDor.BUS.post(new ProfileQuestionsUpdatedEvent(numberOfQuestions));
        } catch (Exception e) {
            Log.e(TAG, "Error while posting ProfileQuestionsUpdatedEvent", e);
        }
    }

    private String getApiHost() {
        return ApiConfiguration.getInstance().url;
    }

    /**
     * Callback for getProgress. The percentage is passed through exactly as ProfileProgress
     * reports it.
     */
    public interface ProgressCallback {
        void onFinished(int percentage);

        void onCancelled();

        void onError();
    }

    public interface CategoriesCallback {
        void onFinished(List<ProfileCategory> profileCategories);

        void onCancelled();

        void onError();
    }
}
