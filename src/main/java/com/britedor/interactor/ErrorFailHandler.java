/*
 * Reacts to a failed HTTP request by logging the user out when the response code is 401, and
 * ignores every other failure and a null request.
 */
package com.britedor.interactor;

import android.content.Context;

import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;

public class ErrorFailHandler implements SimpleHttpRequest.FailHandler {
    public static final String TAG = ErrorFailHandler.class.getSimpleName();
    public static final int RESPONSE_CODE_TOKEN_EXPIRED = 401;

    @Override
    public void onFail(final SimpleHttpRequest request, final Context context) {
        if (null == request)
            return;
        if (request.getResponseCode() == RESPONSE_CODE_TOKEN_EXPIRED)
            onTokenExpiredError(context);
    }

    /**
     * Synchronized on this handler, so simultaneous 401 failures run this check one at a time.
     * Logout is skipped when there is no login manager or no authenticated user.
     */
    private synchronized void onTokenExpiredError(final Context context) {
        // Token has expired: log out the current user
        if (null == ApplicationBriteDor.LOGIN_MANAGER)
            return;
        if (!ApplicationBriteDor.LOGIN_MANAGER.isAuthenticated())
            return;

        ApplicationBriteDor.logout(context, true);
    }
}
