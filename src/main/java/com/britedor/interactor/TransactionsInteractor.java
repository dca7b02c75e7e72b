/*
 * Fetches the user's transaction list and posts deposits to the API, each as one HTTP request
 * built from the configured base URL. Both methods follow the same order: create a JSON request,
 * set host, method and any body, attach a listener through MyDialogueHttpRequest, then run it.
 * Every listener outcome first calls removeRequest on the request and then reports to the caller's
 * callback if one was given.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.Deposit;
import com.britedor.model.Transaction;

import java.util.Arrays;
import java.util.List;

public class TransactionsInteractor extends Interactor {

  public static final String TAG = "TransactionsInteractor";

  /**
   * Each listener outcome of getTransactions calls one of these: onFinished with the parsed list,
   * onError for a failed request or an unreadable body, and onCancelled for a cancelled request.
   */
  public interface TransactionsCallback {

    void onFinished(List<Transaction> transactions);

    void onError();

    void onCancelled();

  }

  public TransactionsInteractor(final Context context) {
    super(context);
  }

  public void getTransactions(final TransactionsCallback callback) {
    // Built with a null argument, where the methods of UserInteractor pass their access token.
    final SimpleHttpRequest req = createRequestForJsonContent(null);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/transactions");
    req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if (callback != null) {
              callback.onCancelled();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if (callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            try {
              // Dates in the body are read as year-month-day with 24-hour time to the second, and
              // null fields are kept. An empty body yields a null array, which makes Arrays.asList
              // throw, so it ends in the catch and onError rather than onFinished.
              final Transaction[] transactions = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(simpleHttpRequest.getResponseBody(), Transaction[].class);
              if (callback != null) {
                callback.onFinished(Arrays.asList(transactions));
              }
            } catch (Exception e) {
              Log.e(TAG, "Could not parse transactions: " + e.getLocalizedMessage());
              if (callback != null) {
                callback.onError();
              }
            }
          }
        });
    req.run();
  }

  public void performDeposit(final Deposit deposit, final Callback callback) {
    final SimpleHttpRequest req = createRequestForJsonContent(null);
    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/transactions/deposit");
    req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
    req.setRawBody(new GsonBuilder().create().toJson(deposit));
    new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
      @Override
      public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
        // Unlike getTransactions, a cancelled deposit is reported to the caller as onError.
        removeRequest(req);
        if (callback != null) {
          callback.onError();
        }
      }

      @Override
      public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
        removeRequest(req);
        if (callback != null) {
          callback.onError();
        }
      }

      @Override
      public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
        // Any completed response counts as success; neither its status code nor its body is
        // checked.
        removeRequest(req);
        if(callback != null) {
          callback.onSuccess();
        }
      }
    });
    req.run();
  }
}
