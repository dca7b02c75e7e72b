/*
 * Loads all charities with an authenticated GET to /api/v1/charities and hands them to the caller
 * as a List. The request comes from the Interactor base with the login manager's user token, is
 * wrapped in MyDialogueHttpRequest and runs after the listener is attached; each outcome calls
 * removeRequest(req) before reporting to a non-null callback. Cancellation maps to onCancelled,
 * while failure and any parse error map to onError.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.Charity;

import java.util.Arrays;
import java.util.List;

public class CharitiesInteractor extends Interactor {
    public static final String TAG = "CharitiesInteractor";

    public CharitiesInteractor(final Context context) {
        super(context);
    }

    public interface CharitiesCallback {
        void onFinished(final List<Charity> charities);
        void onCancelled();
        void onError();
    }

    public void getAllCharities(final CharitiesCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/charities");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                try {
                    final Gson gson = new GsonBuilder().serializeNulls().create();
                    final String content = simpleHttpRequest.getResponseBody();
                    // An empty body parses to a null array, and Arrays.asList then throws
                    // NullPointerException, so that case is reported through the catch as onError.
                    final Charity[] charities = gson.fromJson(content, Charity[].class);
                    if (callback != null) {
                        // Arrays.asList gives a fixed-size list backed by the parsed array, so the
                        // caller cannot add or remove entries.
                        callback.onFinished(Arrays.asList(charities));
                    }
                } catch (Exception e) {
                    // An exception thrown by onFinished also lands here and is followed by
                    // onError.
                    Log.e(TAG, "Could not parse charities: " + e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }
}
