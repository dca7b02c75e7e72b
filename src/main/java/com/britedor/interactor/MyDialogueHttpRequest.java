/*
 * Bridges a SimpleHttpRequest's response listener to the simpler HttpRequestListener, and reports
 * API error details to analytics when a request fails. The constructor registers a listener on the
 * request passed in, not on this object. That listener forwards cancel, fail and complete to
 * whatever HttpRequestListener is in the listener field when each event fires. Callers therefore
 * construct the wrapper, call setListener, and only then run the original request.
 */
package com.britedor.interactor;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.model.ErrorEvent;
import com.britedor.model.ErrorResponse;
import com.britedor.utils.AnalyticsUtils;

public class MyDialogueHttpRequest extends SimpleHttpRequest {

    /**
     * A failure body containing this text anywhere is parsed as ErrorResponse; any other body is
     * parsed as the Error model.
     */
    private static final String STATUS_CODE = "status_code";

    /**
     * Read only when an event fires, so it must be set before the wrapped request finishes.
     */
    private HttpRequestListener listener;

    MyDialogueHttpRequest(final Context context, final SimpleHttpRequest request) {
        super(context);
        request.registerListener(new SimpleHttpRequestResponseListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                listener.onSimpleHttpRequestCancelled(simpleHttpRequest);
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                // Without a body there is nothing to report, so only the failure is forwarded.
                if (simpleHttpRequest.getResponseBody() != null) {
                    ErrorEvent event = null;
                    try {
                        if (simpleHttpRequest.getResponseBody().contains(STATUS_CODE)) {
                            final ErrorResponse apiError = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), ErrorResponse.class);
                            if (apiError != null) {
                                // The event carries the request's host URL, the HTTP status code
                                // as text and the server's message.
                                event = new ErrorEvent(simpleHttpRequest.getHttpHost(),
                                        String.valueOf(simpleHttpRequest.getResponseCode()),
                                        apiError.getErrorMessage());
                            }
                        } else {
                            final com.britedor.model.Error error = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), com.britedor.model.Error.class);
                            if (error != null) {
                                event = new ErrorEvent(simpleHttpRequest.getHttpHost(),
                                        String.valueOf(simpleHttpRequest.getResponseCode()),
                                        error.getError());
                            }
                        }
                    } catch (JsonParseException e) {
                        // Malformed JSON yields no event; only JsonParseException is caught here.
                        event = null;
                    }
                    if (event != null) {
                        AnalyticsUtils.sendErrorEvent(event);
                    }
                }
                // Forwarding happens whether or not an event was sent, and after it, so the
                // analytics call is made before the caller's own failure handling.
                listener.onSimpleHttpRequestFailed(simpleHttpRequest);
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                listener.onSimpleHttpRequestCompleted(simpleHttpRequest);
            }
        });
    }

    public void setListener(HttpRequestListener listener) {
        this.listener = listener;
    }

    public interface HttpRequestListener {
        void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest);

        void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest);

        void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest);
    }
}
