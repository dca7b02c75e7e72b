/*
 * Submits a brand code to /api/v1/codes as a JSON POST and turns the server's answer into one of
 * six callback outcomes. The BrandCodeRequest is serialized with Gson into the raw body; the
 * request comes from the Interactor base with null for its argument, is wrapped in
 * MyDialogueHttpRequest and runs after the listener is attached. On failure the response body is
 * parsed as ErrorResponse and its error code picks a specific callback, while cancellation,
 * unknown codes and unreadable bodies all end in the generic onError.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.BrandCodeRequest;
import com.britedor.model.ErrorResponse;

public class CodeInteractor extends Interactor {
    public static final String TAG = "CodeInteractor";

    public CodeInteractor(final Context context) {
        super(context);
    }

    /**
     * For each call, a non-null callback receives exactly one of these methods.
     */
    public interface CodeCallback {
        void onSuccess();
        void onErrorRejected();
        void onErrorInvalidCode();
        void onErrorBrandCodeAlreadyUsed();
        void onErrorBrandCodeReachedMaxUsers();
        void onError();
    }

    public void code(final BrandCodeRequest code, final CodeCallback callback) {
        // A null code ends at once with onError and no request is sent.
        if (code == null) {
            callback.onError();
            return;
        }

        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/codes");

        final Gson gson = new GsonBuilder().create();
        final String brandCodeRequestJson = gson.toJson(code, BrandCodeRequest.class);

        req.setRawBody(brandCodeRequestJson);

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

                // errorHandled is set before the matching callback runs, so an exception thrown
                // from that callback is only logged and does not also trigger onError.
                boolean errorHandled = false;
                try {
                    final Gson gson = new GsonBuilder().create();
                    final String content = simpleHttpRequest.getResponseBody();
                    // A null or empty body gives a null ErrorResponse, which skips the switch and
                    // ends in onError.
                    final ErrorResponse errorResponse = gson.fromJson(content, ErrorResponse.class);

                    if (errorResponse != null) {
                        // Only the four listed codes set errorHandled; any other, e.g. 3, leaves
                        // it false and reaches onError below.
                        switch (errorResponse.getErrorCode()) {
                            case 1: //rejected
                                errorHandled = true;
                                if (callback != null) {
                                    callback.onErrorRejected();
                                }
                                break;
                            case 2: //invalid code
                                errorHandled = true;
                                if (callback != null) {
                                    callback.onErrorInvalidCode();
                                }
                                break;
                            case 14: //max users reached
                                errorHandled = true;
                                if (callback != null) {
                                    callback.onErrorBrandCodeReachedMaxUsers();
                                }
                                break;
                            case 65: //brand already enrolled
                                errorHandled = true;
                                if (callback != null) {
                                    callback.onErrorBrandCodeAlreadyUsed();
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Parse errors land here too; the errorHandled check below then still sends
                    // onError.
                    Log.e(TAG, "Error while parsing error.", e);
                }

                if (!errorHandled) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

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
