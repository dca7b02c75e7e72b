/*
 * Reads and changes the user's brands through the API: the full brand list, one brand by ID, and
 * rejecting or unrejecting a brand. Each method builds a JSON request from the Interactor base,
 * attaches a MyDialogueHttpRequest listener and then calls run(); every outcome calls
 * removeRequest(req) before notifying a non-null callback. Loading the list also sums the
 * unanswered questions of the active brands and posts that total on ApplicationBriteDor.BUS as a
 * DialogueQuestionsUpdateEvent before the caller's onFinished. The two reads pass null to the
 * request factory, while reject and unreject pass the login manager's user token.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.event.DialogueQuestionsUpdateEvent;
import com.britedor.model.Brand;
import com.britedor.model.UserBrands;

import java.util.ArrayList;
import java.util.List;

public class BrandsInteractor extends Interactor {
    public static final String TAG = "BrandsInteractor";

    public BrandsInteractor(final Context context) {
        super(context);
    }

    /**
     * Only this callback separates cancellation from failure; getUserBrand reports both as
     * onError.
     */
    public interface UserBrandsCallback {
        void onFinished(final UserBrands userBrands);
        void onCancelled();
        void onError();
    }

    public interface UserBrandCallback {
        void onFinished(final Brand userBrand);
        void onError();
    }

    /**
     * GETs /api/v1/user/brands, parses the body into UserBrands, posts the question-count event
     * and then hands the result to the callback.
     */
    public void getUserBrands(final UserBrandsCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/brands");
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
                // The whole completion path sits in one try, so a parse error, or an exception
                // thrown by onFinished itself, ends in onError.
                try {
                    final Gson gson = new GsonBuilder().create();
                    final String content = simpleHttpRequest.getResponseBody();
                    final UserBrands brands = gson.fromJson(content, UserBrands.class);
                    // Gson returns null for an empty body; that case goes to onError and no event
                    // is posted.
                    if (brands != null) {
                        // The event is posted before onFinished is called, and it cannot break
                        // this path because postDialogueQuestionsUpdateEvent catches its own
                        // exceptions.
                        postDialogueQuestionsUpdateEvent(brands);
                        if (callback != null) {
                            callback.onFinished(brands);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }

    /**
     * GETs one brand by appending brandID in decimal, e.g. 42 gives /api/v1/user/brands/42; no
     * question-count event is posted for a single brand.
     */
    public void getUserBrand(final int brandID, final UserBrandCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/brands/" + brandID);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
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
                    final Brand brand = gson.fromJson(content, Brand.class);
                    // As in getUserBrands, an empty body parses to null and is reported as
                    // onError, as is any parse exception.
                    if (brand != null) {
                        if (callback != null) {
                            callback.onFinished(brand);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }

    /**
     * POSTs to /api/v1/user/brands/{brandID}/reject without setting a body, authenticated with the
     * current user token; any completed response is success and its body is not read.
     */
    public void rejectBrand(final int brandID, final Interactor.Callback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/brands/" + brandID + "/reject");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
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

    /**
     * Same as rejectBrand but against the /unreject path, with the same token, outcome mapping and
     * unread body.
     */
    public void unrejectBrand(final int brandID, final Interactor.Callback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(ApplicationBriteDor.LOGIN_MANAGER.getUserToken());
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/brands/" + brandID + "/unreject");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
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

    /**
     * Adds up getUnansweredQuestions over the active brands and posts the total, e.g. active
     * brands with 2, 0 and 5 unanswered questions post an event with 7.
     */
    public void postDialogueQuestionsUpdateEvent(final UserBrands brands) {
        try {
            int total = 0;
            // A null active list is not an error: the total stays 0 and an event with 0 is still
            // posted.
            if (brands.getActive() != null) {
                final List<Brand> brandList = new ArrayList<>(brands.getActive());
                for (Brand brand : brandList) {
                    total += brand.getUnansweredQuestions();
                }
            }
            ApplicationBriteDor.BUS.post(new DialogueQuestionsUpdateEvent(total));
        } catch (Exception e) {
            Log.e(TAG, "Error while posting DialogueQuestionsUpdateEvent", e);
        }
    }
}
