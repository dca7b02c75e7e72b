/*
 * Fetches the configuration with a GET to /api/v1/config and hands it over parsed into a
 * Configuration. The request comes from the Interactor base's JSON-content factory called without
 * arguments, is wrapped in MyDialogueHttpRequest and runs after the listener is attached; each
 * outcome calls removeRequest(req) before reporting to a non-null callback. Cancellation and
 * failure both map to onError.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.Configuration;

public class ConfigurationInteractor extends Interactor {
    public static final String TAG = "ConfigurationInteractor";

    public ConfigurationInteractor(Context context) {
        super(context);
    }

    public interface ConfigurationCallback {
        void onSuccess(final Configuration configuration);
        void onError();
    }

    public void configuration(final ConfigurationCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent();
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/config");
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

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                try {
                    final Gson gson = new GsonBuilder().create();
                    final String content = simpleHttpRequest.getResponseBody();
                    // The parsed result is not checked for null, so an empty or missing body
                    // reaches onSuccess with a null Configuration instead of onError.
                    final Configuration configuration = gson.fromJson(content, Configuration.class);
                    if (callback != null) {
                        callback.onSuccess(configuration);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Could not parse configuration.", e);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }
}
