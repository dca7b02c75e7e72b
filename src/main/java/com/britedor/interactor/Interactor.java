/*
 * Base for the API interactors. It creates SimpleHttpRequest objects bound to one Context, turns
 * on parallel execution and records each request in a list, so the owner can cancel them all at
 * once. Subclasses build a request with one of the create methods, set its URL and method, run it,
 * and call removeRequest when it ends. cancelAndRemoveAll cancels whatever is still recorded. The
 * JSON helpers differ only in the headers they add.
 */
package com.britedor.interactor;

import android.content.Context;

import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;

import java.util.ArrayList;

/**
 * Base class for all Interactor implementations. This class provides methods to simplify creation of API requests.
 */
public class Interactor {

    public static final String EMPTY_BODY = "";
    /**
     * Pattern for 24-hour timestamps with seconds, given to Gson when PromotionsInteractor parses
     * promotion dates.
     */
    public static final String DATE_FORMAT_MYSQL = "yyyy-MM-dd HH:mm:ss";
    public static final boolean USE_PARALLEL_EXECUTION = true;
    private final Context mContext;
    /**
     * Holds every request made through createRequest until removeRequest or cancelAndRemoveAll
     * drops it.
     */
    private final ArrayList<SimpleHttpRequest> mRequestQueue;

    public Interactor(final Context context) {
        mContext = context;
        mRequestQueue = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }

    public SimpleHttpRequest createRequest() {
        SimpleHttpRequest request = new SimpleHttpRequest(mContext);
        request.setParallelExecution(USE_PARALLEL_EXECUTION);
        mRequestQueue.add(request);
        return request;
    }

    /**
     * Perform authorized request for generic content requests.
     */
    public SimpleHttpRequest createAuthorizedRequest() {
        SimpleHttpRequest request = createRequest();
        request.addHeader("Accept", "application/json");
        request.addHeader("Authorization", "Bearer " + ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        return request;
    }

    /**
     * Perform request for JSON content requests. This does not include credential headers!
     */
    public SimpleHttpRequest createRequestForJsonContent() {
        return createRequestForJsonContent0();
    }

    private SimpleHttpRequest createRequestForJsonContent0() {
        SimpleHttpRequest request = createRequest();
        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json");
        return request;
    }

    /**
     * A non-null accessToken wins. Otherwise the stored user token is used if present, and with
     * neither the request goes out without an Authorization header. The subclasses shown pass
     * null, so they rely on the stored token.
     */
    public SimpleHttpRequest createRequestForJsonContent(final String accessToken) {
        SimpleHttpRequest request = createRequestForJsonContent();
        if (null != accessToken)
            request.addHeader("Authorization", "Bearer " + accessToken);
        else if (null != ApplicationBriteDor.LOGIN_MANAGER.getUserToken())
            request.addHeader("Authorization", "Bearer " + ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        return request;
    }

    /**
     * Null is ignored, and a request that is not in the list leaves the list unchanged.
     */
    public void removeRequest(SimpleHttpRequest request) {
        if (request != null)
            mRequestQueue.remove(request);
    }

    /**
     * Cancels and removes all current request
     */
    public void cancelAndRemoveAll() {
        // Requests already cancelled are not cancelled again. Clearing afterwards means that
        // callbacks which fire later call removeRequest on an empty list and find nothing to
        // remove.
        for (SimpleHttpRequest r : mRequestQueue) {
            if (!r.isCancelled())
                r.cancel();
        }
        mRequestQueue.clear();
    }


    public interface Callback {
        void onSuccess();

        void onError();
    }
}
