package com.britedor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britedor.interactor.AuthInteractor;

/**
 * This class stores the user's access token and phone number, if any.
 */
public class LoginManager {

    // Log tag
    public static final String TAG = LoginManager.class.getName();

    // Keys in the SharedPreferences map
    public static final String KEY_TOKEN = "auth.token";
    public static final String KEY_PHONE = "auth.phone";

    // Session data
    private Context mContext = null;
    private AuthInteractor mInteractorAuth = null;

    /**
     * Context setter
     * @param context the application context
     */
    public void setContext(Context context) {
        // Every other method reads the preferences through this context. Until it is set,
        // getUserToken returns null.
        mContext = context;
        mInteractorAuth = new AuthInteractor(context);

    }

    /**
     * Access token setter
     * @param accessToken the new access token
     */
    public synchronized void setAccessToken(String accessToken) {

        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(mContext).edit();

        // A null or whitespace-only token removes the key, so isAuthenticated then reports false.
        if(accessToken != null && !accessToken.trim().isEmpty()) {
            editor.putString(KEY_TOKEN, accessToken);
        } else {
            editor.remove(KEY_TOKEN);
        }

        // commit writes synchronously, so the token is stored when this returns. setPhoneNumber
        // uses apply, which writes in the background.
        editor.commit();
    }

    /**
     * Set the phone number of the user.
     * @param phoneNumber the new phone number
     */
    public void setPhoneNumber(String phoneNumber) {

        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(mContext).edit();

        // A null or blank number removes the key, and getPhoneNumber then returns "".
        if(phoneNumber != null && !phoneNumber.trim().isEmpty()) {
            editor.putString(KEY_PHONE, phoneNumber);
        } else {
            editor.remove(KEY_PHONE);
        }

        editor.apply();
    }

    /**
     * Return the phone number of the user.
     * @return User's phone number, or an empty string if not set.
     */
    public String getPhoneNumber() {

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);

        return prefs.getString(LoginManager.KEY_PHONE, "");
    }

    /**
     * User access token getter
     * @return the user access token, or null if the user is not logged in,
     * or if the login manager was not initialized.
     */
    public String getUserToken() {

        // Only this getter checks for a missing context.
        if(mContext == null) {
            Log.e(TAG, "Could not return user access token because the login manager was not initialized.");
            return null;
        }

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);

        return prefs.getString(LoginManager.KEY_TOKEN, null);
    }

    /**
     * Returns true if the user is logged in, false otherwise.
     * @return True if the user is logged in, false otherwise
     */
    public boolean isAuthenticated() {
        // Any stored token counts, since blank tokens are never stored. The token is not checked
        // against the back-end.
        return (getUserToken() != null);
    }

    /**
     * Checks if the login manager was initialized with a context.
     * @return True if context was set, false otherwise
     */
    public boolean isInitialized() { return (mContext != null); }
}
