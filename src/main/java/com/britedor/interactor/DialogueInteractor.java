/*
 * Fetches dialogue data for a brand from the REST API and hands the parsed Dialogue objects to a
 * callback supplied by the caller. Each public method builds a JSON GET request through the base
 * class, which records it and adds a Bearer header when a stored user token exists. The method
 * then points the request at the configured API base URL and wraps it in MyDialogueHttpRequest, so
 * cancel, fail and complete events arrive on one listener. Every outcome first removes the request
 * from the base-class list and then reports to the callback.
 */
package com.britedor.interactor;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.Dialogue;

import java.util.Arrays;
import java.util.List;

public class DialogueInteractor extends Interactor {

    public static final String TAG = DialogueInteractor.class.getSimpleName();

    public DialogueInteractor(final Context context) {
        super(context);
    }

    /**
     * Lists a brand's dialogues. The callback may be null, in which case the request still runs
     * and its result is dropped.
     */
    public void getDialogues(final int brandID, final DialoguesCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        // With brandID 7 the URL becomes the configured base URL followed by
        // /api/v1/brands/7/dialogues.
        req.setHttpHost(getApiHost() + "/api/v1/brands/" + brandID + "/dialogues");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        // The wrapper registers its listener on req itself, and that happens here, before
        // req.run() below starts the call; the wrapper object only carries this listener.
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // Removing req in each branch keeps finished requests out of the base-class list
                // that cancelAndRemoveAll walks.
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // Malformed JSON throws and is reported as onError. An exception thrown by
                // onFinished inside this block is caught the same way, so the callback can then
                // also receive onError.
                try {
                    final Dialogue[] dialogues = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), Dialogue[].class);
                    // Gson returns null for a null or empty body, and that is treated as an error
                    // rather than as an empty list.
                    if (null != dialogues) {
                        if (null != callback)
                            callback.onFinished(Arrays.asList(dialogues));
                    } else {
                        if (null != callback)
                            callback.onError();
                    }
                } catch (Exception e) {
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    /**
     * Fetches one dialogue. The flow matches getDialogues, except that the body is parsed as a
     * single object and the URL ends in /dialogues/ plus the id.
     */
    public void getDialogue(final int brandID, final int dialogueId, final DialogueCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setHttpHost(getApiHost() + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueId);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onCancelled();
            }

            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (null != callback)
                    callback.onError();
            }

            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                try {
                    final Dialogue dialogue = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), Dialogue.class);
                    if (null != dialogue) {
                        if (null != callback)
                            callback.onFinished(dialogue);
                    } else {
                        if (null != callback)
                            callback.onError();
                    }
                } catch (Exception e) {
                    if (null != callback)
                        callback.onError();
                }
            }
        });
        req.run();
    }

    /**
     * The URL is read on every call, so a changed ApiConfiguration url applies to requests built
     * afterwards.
     */
    private String getApiHost() {
        return ApiConfiguration.getInstance().url;
    }

    /**
     * Callback for getDialogues. onFinished gets a fixed-size list backed by the parsed array.
     */
    public interface DialoguesCallback {
        void onFinished(List<Dialogue> dialogues);

        void onCancelled();

        void onError();
    }

    public interface DialogueCallback {
        void onFinished(Dialogue dialogue);

        void onCancelled();

        void onError();
    }

}
