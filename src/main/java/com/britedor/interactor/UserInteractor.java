/*
 * Reads, updates and deletes the user's record, and reads or writes the user's configuration,
 * through the API, every request carrying the access token passed to the constructor. Each method
 * builds a JSON request, sets host, method and body, attaches a listener through
 * MyDialogueHttpRequest and then runs it. Every listener outcome first calls removeRequest and
 * then reports to the callback if it is non-null, with cancellation and failure both reported as
 * onError. getUser and getUserConfiguration also store what the server returns through
 * ApplicationBriteDor, and getUserConfiguration can answer from that stored copy without a
 * request.
 */
package com.britedor.interactor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.ApplicationBriteDor;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.UserConfiguration;
import com.britedor.model.UserDetails;

public class UserInteractor extends Interactor {

  public static final String TAG = "UserInteractor";
  /**
   * Set once at construction and passed to createRequestForJsonContent by every method, so one
   * instance always sends the same token.
   */
  private final String mAccessToken;

  public UserInteractor(final Context context, final String accessToken) {
    super(context);
    mAccessToken = accessToken;
  }

  /**
   * Reports through RequestUserDetailsCallback rather than Callback, so that success can carry the
   * parsed UserDetails, which are saved through ApplicationBriteDor before onSuccess is called.
   */
  public void getUser(final RequestUserDetailsCallback callback) {
    final SimpleHttpRequest req = createRequestForJsonContent(mAccessToken);
    req.setFailHandler(null);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user");
    req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            // Any parse exception is reported as onError. A null result, such as from an empty
            // body, is reported as onError and nothing is stored.
            final UserDetails userDetails;
            try {
              userDetails = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), UserDetails.class);
            } catch(Exception e) {
              Log.e(TAG, "Error while parsing user details: " + e.getLocalizedMessage());
              if(callback != null) {
                callback.onError();
              }
              return;
            }
            if(userDetails == null) {
              if(callback != null) {
                callback.onError();
              }
            } else {
              ApplicationBriteDor.saveuserDetails(getContext(), userDetails);
              if(callback != null) {
                callback.onSuccess(userDetails);
              }
            }
          }
        });
    req.run();
  }

  public void updateUser(final UserDetails userDetails, final Callback callback) {
    // The body is serialized before the request is created; with default Gson settings, null
    // fields of userDetails are left out of the JSON, so only the fields that are set are sent.
    final String details = new GsonBuilder().create().toJson(userDetails);
    final SimpleHttpRequest req = createRequestForJsonContent(mAccessToken);
    req.setFailHandler(null);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user");
    req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
    req.setRawBody(details);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            // Any completed response is treated as success without checking its status code,
            // unlike deleteUser.
            if(callback != null) {
              callback.onSuccess();
            }
          }
        });
    req.run();
  }

  /**
   * Used by getUser; onSuccess receives the parsed and already stored details, and onError covers
   * cancellation, failure, parse errors and a null result.
   */
  public interface RequestUserDetailsCallback {

    void onSuccess(final UserDetails userDetails);
    void onError();

  }

  public void deleteUser(final Callback callback) {
    final SimpleHttpRequest req = createRequestForJsonContent(mAccessToken);
    req.setFailHandler(null);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user");
    req.setRequestMethod(SimpleHttpRequest.HTTP.DELETE);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            // Only status 204 counts as a successful delete; any other completed response, a 200
            // for example, is reported as onError.
            if(simpleHttpRequest.getResponseCode() == 204) {
              if(callback != null) {
                callback.onSuccess();
              }
            } else {
              if(callback != null) {
                callback.onError();
              }
            }
          }
        });
    req.run();
  }

  /**
   * Posts a configuration holding only the device's current language and stores the configuration
   * the server returns. With useCache set, a stored configuration is handed back directly, without
   * any request, when its language matches the device language.
   */
  public void getUserConfiguration(final boolean useCache, final RequestUserConfigurationCallback callback) {
    // Only the language code of the device locale is used, so regional variants compare equal:
    // en_US and en_GB both give en.
    final String currentLanguage = getContext().getResources().getConfiguration().locale.getLanguage();

    if (useCache) {
      final UserConfiguration cachedUserConfiguration = ApplicationBriteDor.getUserConfiguration(getContext());
      // All four conditions must hold for a cache hit: a stored configuration, a non-empty
      // language, a case-insensitive match such as stored EN against device en, and a non-null
      // callback. If any fails, for example a stored de on an en device, the method falls through
      // to the request below.
      if (cachedUserConfiguration != null && !TextUtils.isEmpty(cachedUserConfiguration.getLanguage()) && cachedUserConfiguration.getLanguage().equalsIgnoreCase(currentLanguage) && callback != null) {
        callback.onSuccess(cachedUserConfiguration);
        return;
      }
    }

    // Only the language is set on this new configuration before it is serialized as the request
    // body.
    final UserConfiguration newUserConfiguration = new UserConfiguration();
    newUserConfiguration.setLanguage(currentLanguage);

    final String newUserConfigurationString = new GsonBuilder().create().toJson(newUserConfiguration);
    final SimpleHttpRequest req = createRequestForJsonContent(mAccessToken);
    req.setFailHandler(null);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/configuration");
    req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
    req.setRawBody(newUserConfigurationString);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            try {
              final UserConfiguration userConfiguration = new GsonBuilder().create().fromJson(simpleHttpRequest.getResponseBody(), UserConfiguration.class);
              if(userConfiguration != null) {
                final Context context = getContext();
                // The configuration and its file host are stored before onSuccess; an exception
                // from these calls lands in the catch and is reported as onError, just as a parse
                // error is.
                ApplicationBriteDor.saveUserConfiguration(context, userConfiguration);
                ApplicationBriteDor.setFileHost(context, userConfiguration.getFileHost());
                if (callback != null) {
                  callback.onSuccess(userConfiguration);
                }
              } else if(callback != null) {
                callback.onError();
              }
            } catch(Exception e) {
              Log.e(TAG, "Error while parsing user information: " + e.getLocalizedMessage());
              if(callback != null) {
                callback.onError();
              }
            }
          }
        });
    req.run();
  }

  public void setUserConfiguration(final UserConfiguration userConfiguration, final Callback callback) {
    // Unlike getUserConfiguration, this posts the caller's configuration as given, stores nothing
    // locally and treats any completed response as success.
    final String userConfigurationString = new GsonBuilder().create().toJson(userConfiguration);
    final SimpleHttpRequest req = createRequestForJsonContent(mAccessToken);

    req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/user/configuration");
    req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
    req.setRawBody(userConfigurationString);
    new MyDialogueHttpRequest(getContext(), req).setListener(
        new MyDialogueHttpRequest.HttpRequestListener() {
          public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onError();
            }
          }


          public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
            removeRequest(req);
            if(callback != null) {
              callback.onSuccess();
            }
          }
        });
    req.run();
  }

  /**
   * Used by getUserConfiguration; onSuccess receives either the stored configuration or the one
   * the server just returned, which has already been saved.
   */
  public interface RequestUserConfigurationCallback {

    void onSuccess(final UserConfiguration userConfiguration);
    void onError();

  }
}
