/*
 * Sends the three authentication calls to the configured API: registration, an OAuth2
 * password-grant token request, and logout. Each method builds a SimpleHttpRequest from the
 * Interactor base, attaches a MyDialogueHttpRequest listener, and only then calls run(). Every
 * listener outcome first calls removeRequest(req) and then reports to the caller's callback,
 * skipping the report when the callback is null. Cancellation is reported as an error in all three
 * methods, and only register passes the server's parsed error back to the caller.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.ActivationResponse;
import com.britedor.model.ErrorResponse;
import com.britedor.model.Register;

public class AuthInteractor extends Interactor {
    public static final String TAG = "AuthInteractor";

    public AuthInteractor(final Context context) {
        super(context);
    }

    /**
     * Outcome of register: onSuccess after a completed request, onError with the parsed server
     * error when one could be read, otherwise onError(null).
     */
    public interface RegisterCallback {
        void onError(final ErrorResponse response);
        void onSuccess();
    }

    /**
     * onFinish receives only a non-null parsed response; cancellation, failure, missing arguments
     * and an unparseable body all end in onError.
     */
    public interface ActivationCallback {
        void onError();
        void onFinish(final ActivationResponse response);
    }

    /**
     * Serializes the Register model to JSON with Gson and POSTs it as the raw body to
     * /api/v1/register; a completed request counts as success whatever its body holds.
     */
    public void register(final Register register, final RegisterCallback callback) {
        // A null register ends at once with onError(null) and no request is sent.
        if (register == null) {
            callback.onError(null);
            return;
        }

        final Gson gson = new GsonBuilder().create();
        final String responseJson = gson.toJson(register);

        final SimpleHttpRequest req = createRequestForJsonContent();
        req.setFailHandler(null);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/register");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.setRawBody(responseJson);

        // The listener is attached before req.run(), so every outcome of this request goes through
        // it.
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                // removeRequest runs before the callback in every outcome, so the request is
                // removed even when the callback is null or throws.
                removeRequest(req);
                if (callback != null) {
                    callback.onError(null);
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    if (simpleHttpRequest != null) {
                        if (simpleHttpRequest.getResponseBody() != null) {
                            // The failure body is parsed as ErrorResponse so the caller can read
                            // the server's error. If there is no body, a body that is not JSON or
                            // no request object, the caller gets onError(null) instead.
                            ErrorResponse response = null;
                            try {
                                response = new Gson().fromJson(simpleHttpRequest.getResponseBody(), ErrorResponse.class);
                            } catch (JsonParseException e) {
                                Log.e(TAG, "Error while parsing the error response: " + e.getLocalizedMessage());
                            }
                            callback.onError(response);
                        } else {
                            callback.onError(null);
                        }
                    } else {
                        callback.onError(null);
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

    /**
     * Exchanges msisdn and activationCode for a token with an OAuth2 password grant: msisdn is
     * sent as username and activationCode as password, together with the configured client ID and
     * secret.
     */
    public void activate(final String msisdn, final String activationCode, final ActivationCallback callback) {
        // Either argument being null ends at once with onError and sends nothing; both are checked
        // before any request is built.
        if (msisdn == null) {
            callback.onError();
            return;
        }

        if (activationCode == null) {
            callback.onError();
            return;
        }

        // The plain request factory is used here; the body is made of the post fields added below,
        // not a raw JSON string.
        final SimpleHttpRequest req = createRequest();
        req.setFailHandler(null);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/oauth/v2/token");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);

        // These field names follow the OAuth2 password grant, which expects grant_type, client_id,
        // client_secret, username and password.
        req.addPostField("grant_type", "password");
        req.addPostField("client_id", ApiConfiguration.getInstance().clientID);
        req.addPostField("client_secret", ApiConfiguration.getInstance().clientSecret);
        req.addPostField("username", msisdn);
        req.addPostField("password", activationCode);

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
                // Failure bodies are not parsed here, unlike register, so the caller learns only
                // that activation did not succeed.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                final String responseJson = simpleHttpRequest.getResponseBody();
                final Gson gson = new GsonBuilder().create();

                // Gson returns null for an empty body, and a body that is not JSON is kept as null.
                // That case is reported as onError, never as onFinish(null).
                ActivationResponse response = null;
                try {
                    response = gson.fromJson(responseJson, ActivationResponse.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "Error while parsing the activation response: " + e.getLocalizedMessage());
                }
                if (response != null) {
                    if (callback != null) {
                        callback.onFinish(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }

    /**
     * Sends a GET to /api/v1/logout carrying the current user token as a Bearer Authorization
     * header; any completed response counts as success and its body is not read.
     */
    public void logout(final Interactor.Callback callback) {
        final SimpleHttpRequest req = createRequest();
        req.setFailHandler(null);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/logout");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        // The token is read when the request is built, so logout uses whatever token the login
        // manager holds at call time.
        req.addHeader("Authorization", "Bearer " + ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        req.addHeader("Accept", "application/json");
        req.addHeader("Content-Type", "application/json");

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
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        req.run();
    }
}
