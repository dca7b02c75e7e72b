/*
 * Reads promotions from the REST API and registers the user for one, reporting through a callback
 * interface for each call. Each call builds a JSON request with the stored user token via the base
 * class and wraps it in MyDialogueHttpRequest. It removes the request from the base-class list
 * before any callback. The two reads parse dates with the base-class date pattern. Registration
 * POSTs a JSON body and turns known API error codes from a failed response into their own
 * callbacks, falling back to onError.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.ErrorResponse;
import com.britedor.model.Promotion;
import com.britedor.model.RegisterPromotionRequest;

import java.util.Arrays;
import java.util.List;

public class PromotionsInteractor extends Interactor {
    public static final String TAG = PromotionsInteractor.class.getSimpleName();

    public PromotionsInteractor(final Context context) {
        super(context);
    }

    /**
     * Lists all promotions. A null parse result makes Arrays.asList throw inside the try, so it is
     * logged and reported as onError rather than as an empty list.
     */
    public void promotions(final PromotionsCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(getApiHost() + "/api/v1/promotions");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                try {
                    // A date string that does not match the pattern makes Gson throw, which the
                    // catch below logs and reports as onError.
                    final Promotion[] promotions = new GsonBuilder().serializeNulls().setDateFormat(Interactor.DATE_FORMAT_MYSQL).create().fromJson(simpleHttpRequest.getResponseBody(), Promotion[].class);

                    if (null != callback)
                        callback.onFinished(Arrays.asList(promotions));
                } catch (Exception e) {
                    Log.e(TAG, "Could not parse promotions: " + e.getLocalizedMessage());
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    /**
     * Fetches one promotion by id. Unlike promotions(), a null parse result from a null or empty
     * body is passed to onFinished unchanged.
     */
    public void promotion(final int promotionId, final PromotionCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(getApiHost() + "/api/v1/promotions/" + promotionId);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                try {
                    final Promotion promotion = new GsonBuilder().serializeNulls().setDateFormat(Interactor.DATE_FORMAT_MYSQL).create().fromJson(simpleHttpRequest.getResponseBody(), Promotion.class);

                    if (null != callback)
                        callback.onFinished(promotion);
                } catch (Exception e) {
                    Log.e(TAG, "Could not parse promotion: " + e.getLocalizedMessage());
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    /**
     * Registers for the promotion by POSTing registerRequest as JSON. Cancellation is reported as
     * onError because PromotionRegisterCallback has no cancel method.
     */
    public void register(final int promotionId, RegisterPromotionRequest registerRequest, final PromotionRegisterCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(getApiHost() + "/api/v1/promotions/" + promotionId + "/register");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        // Gson serializes the request object with default settings, so null fields are left out of
        // the body.
        req.setRawBody(new GsonBuilder().create().toJson(registerRequest, RegisterPromotionRequest.class));

        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // Records whether a specific callback already ran, so onError is called only for
                // an unknown code, a null parse result or a body that fails to parse.
                boolean errorHandled = false;
                try {
                    ErrorResponse errorResponse = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), ErrorResponse.class);
                    if (null != errorResponse) {
                        // For example, a failure body whose error code is 85 calls onExpired and
                        // skips the final onError, while any other code matches no case and falls
                        // through to onError.
                        switch (errorResponse.getErrorCode()) {
                            case 86: // already subscribed
                                errorHandled = true;
                                if (null != callback)
                                    callback.onAlreadySubscribed();
                                break;
                            case 85: // expired
                                errorHandled = true;
                                if (null != callback)
                                    callback.onExpired();
                                break;
                            case 84: // insufficient balance
                                errorHandled = true;
                                if (null != callback)
                                    callback.onInsufficientBalance();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; errorHandled stays false, so the caller still
                    // gets onError.
                    Log.e(TAG, "Error while parsing error.", e);
                }
                if (!errorHandled && null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                // Success needs no body parsing, so any completed response, whatever its content,
                // is reported as onSuccess.
                removeRequest(req);
                if (null != callback)
                    callback.onSuccess();
            }
        });
        req.run();
    }

    private String getApiHost() {
        return ApiConfiguration.getInstance().url;
    }

    public interface PromotionCallback {
        void onFinished(Promotion promotion);

        void onCancelled();

        void onError();
    }

    public interface PromotionsCallback {
        void onFinished(List<Promotion> promotions);

        void onCancelled();

        void onError();
    }

    /**
     * onError covers cancellation, transport failures and error codes that are not recognised
     * alike; the three specific methods are reached only from a failed response.
     */
    public interface PromotionRegisterCallback {
        void onSuccess();

        void onInsufficientBalance();

        void onExpired();

        void onAlreadySubscribed();

        void onError();

    }
}
