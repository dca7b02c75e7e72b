/*
 * Sends a push registration to the backend by serializing the request to JSON with Gson and
 * POSTing it to the configured API base URL plus a fixed register path. The outcome goes to the
 * supplied Callback: cancellation, failure and completion each first call removeRequest on the
 * same request, then call onError or onSuccess.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.PushRegisterRequest;

public class PushInteractor extends Interactor {
    public static final String TAG = PushInteractor.class.getSimpleName();

    public PushInteractor(Context c) {
        super(c);
    }

    /**
     * A null registration fails fast with onError before any request is built; callback may be
     * null, so every call to it is guarded.
     */
    public void register(final PushRegisterRequest registrationInfo, final Callback callback) {
        if (registrationInfo == null) {
            Log.e(TAG, "Registration info not provided.");
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final SimpleHttpRequest req = createAuthorizedRequest();
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/push/register");
        req.addHeader("Content-Type", "application/json");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);

        Gson gson = new GsonBuilder().create();
        // Passing the declared class makes Gson serialize by PushRegisterRequest's fields rather
        // than by a subclass's runtime type.
        String json = gson.toJson(registrationInfo, PushRegisterRequest.class);
        req.setRawBody(json);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            // Completion maps to onSuccess without reading the response.
            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        req.run();
    }
}
