package com.britedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.britedor.model.Configuration;

import java.text.DecimalFormat;

import org.iban4j.Iban;

/**
 * Static helpers shared across screens. Most of them catch and log failures, then return a
 * fallback value instead of throwing.
 */
public class Utils {

    /**
     * Shared DecimalFormat instances are not thread-safe, so use them from one thread only.
     * Separators come from the default locale; in money mode 123456 credits become 1234.56, shown
     * as 1,234.56 with English symbols.
     */
    public static final DecimalFormat MONEY_FORMATTER = new DecimalFormat("###,##0.00");
    public static final DecimalFormat POINTS_FORMATTER = new DecimalFormat("###,###");

    /**
     * Money mode treats credits as integer hundredths and points mode as whole units. Each factor
     * converts the stored integer before formatting.
     */
    public static final double MONEY_FORMATTER_FACTOR = 0.01;
    public static final double POINTS_FORMATTER_FACTOR = 1.0;

    /**
     * The very short forms drop grouping separators, so 123456 credits in money mode print as
     * 1234.56.
     */
    public static final DecimalFormat MONEY_FORMATTER_VERY_SHORT = new DecimalFormat("#####0.00");
    public static final DecimalFormat POINTS_FORMATTER_VERY_SHORT = new DecimalFormat("######");

    /**
     * The Play Services error dialog returns its result to the activity with this request code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String TAG = Utils.class.getSimpleName();

    /**
     * Normalizes the phone number passed by the user.
     *
     * @param phoneNumber Phone number to be normalized.
     *
     * @return normalized phone number.
     */
    public static String normalizePhoneNumber(final String phoneNumber) {
        // Keeps only the ASCII digits 0-9 and drops everything else, including a leading plus, so
        // "+1 (555) 010" becomes "1555010". Empty input returns an empty string and null input
        // throws.
        StringBuilder normalizedPhoneNumber = new StringBuilder();

        for (int i = 0; i < phoneNumber.length(); i++) {
            char character = phoneNumber.charAt(i);

            if (PhoneNumberUtils.isISODigit(character)) {
                normalizedPhoneNumber.append(character);
            }
        }

        return normalizedPhoneNumber.toString();
    }

    /**
     * Checks if there is data available.
     *
     * @param context Context of the application.
     *
     * @return True if there is a data connection, false when there isn't.
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivityManager;

        // If the connectivity service cannot be obtained, the network is reported as available, so
        // callers go ahead rather than block on an unknown state.
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception exception) {
            Log.e(TAG, "Could not retrieve connectivity manager.", exception);
            return true;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network means offline.
        if (activeNetworkInfo == null) {
            return false;
        }

        NetworkInfo.State status = activeNetworkInfo.getState();

        // A network that is still connecting already counts as available.
        return status == NetworkInfo.State.CONNECTED || status == NetworkInfo.State.CONNECTING;
    }

    /**
     * Checks if location can be obtained.
     *
     * @param context Context of the application.
     *
     * @return True if location can be obtained, false when it cannot be.
     */
    public static boolean isLocationAvailable(final Context context) {
        // Both flags must be true. Any provider query that throws leaves its flag false, so the
        // result is false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean networkStatus = false;
        boolean gpsStatus = false;

        try {
            gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception exception) {
            Log.e(TAG, "Could not get status of location services.", exception);
        }

        try {
            networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception exception) {
            Log.e(TAG, "Could not get status of location services.", exception);
        }

        // Equivalent to gpsStatus && networkStatus.
        return !(!gpsStatus || !networkStatus);
    }

    /**
     * Checks if location can be obtained.
     *
     * @param context Context of the application.
     *
     * @return True if location can be obtained, false when it cannot be.
     */
    public static boolean isLocationAvailable(final Context context, boolean useGps, boolean useNetwork) {
        // A check that is not requested stays true and does not affect the result. A requested
        // check that throws counts as unavailable.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean networkStatus = true;
        boolean gpsStatus = true;

        if (useGps) {
            try {
                gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception exception) {
                Log.e(TAG, "Could not get status of location services.", exception);
                gpsStatus = false;
            }
        }

        try {
            networkStatus = useNetwork ? locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : true;
        } catch (Exception exception) {
            Log.e(TAG, "Could not get status of location services.", exception);
            networkStatus = false;
        }

        return !(!gpsStatus || !networkStatus);
    }

    /**
     * Shows a dialog saying that there is no connectivity.
     *
     * @param context Context of the application.
     */
    public static void showNoConnectivityDialog(final Context context) {
        // A null listener means the OK button only dismisses the dialog.
        Utils.showNoConnectivityDialog(context, null);
    }

    /**
     * Shows a dialog saying that there is no connectivity.
     *
     * @param context Context of the application.
     * @param onClickListener Click listener for the positive button.
     */
    public static void showNoConnectivityDialog(final Context context, DialogInterface.OnClickListener onClickListener) {
        // Not cancelable, so only OK closes it. Showing from a context without a window, such as
        // the application context, throws; that is logged and swallowed.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_no_network_title)
                    .setMessage(R.string.dialog_no_network_message)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setCancelable(false)
                    .show();
        } catch (Exception exception) {
            Log.e(TAG, "Could not show no connectivity dialog.", exception);
        }
    }

    /**
     * Shows a dialog saying that there is no location available.
     *
     * @param context Context of the application.
     */
    public static void showNoLocationDialog(final Context context) {
        Utils.showNoLocationDialog(context, null);
    }

    /**
     * Shows a dialog saying that there is no location available.
     *
     * @param context Context of the application.
     * @param onClickListener Click listener for the positive button.
     */
    public static void showNoLocationDialog(final Context context, DialogInterface.OnClickListener onClickListener) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.dialog_no_location_title)
                    .setMessage(R.string.dialog_no_location_message)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setCancelable(false)
                    .show();
        } catch (Exception exception) {
            Log.e(TAG, "Could not show no location dialog.", exception);
        }
    }

    /**
     * Shows a simple dialog with title and message.
     *
     * @param context Context of the application.
     * @param title Title of the dialog.
     * @param message Message of the dialog.
     */
    public static void showSimpleErrorDialog(final Context context, final String title, final String message) {
        // Unlike the connectivity and location dialogs, this one stays cancelable with the back
        // button.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception exception) {
            Log.e(TAG, "Could not show error dialog.", exception);
        }
    }

    /**
     * Displays a toast message for a given duration.
     *
     * @param context Context of the application.
     * @param messageId The message to be shown.
     * @param duration The duration of the toast.
     */
    public static void showToast(final Context context, final int messageId, final int duration) {
        // Checked here because context.getString would throw before the string overload's try
        // block is reached.
        if (context == null) {
            Log.e(TAG, "Could not show toast, context is null.");
            return;
        }

        Utils.showToast(context, context.getString(messageId), duration);
    }

    /**
     * Displays a toast message for a given duration.
     *
     * @param context Context of the application.
     * @param message The message to be shown.
     * @param duration The duration of the toast.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        // Failures such as calling from a thread without a Looper are logged rather than thrown.
        try {
            Toast.makeText(context, message, duration).show();
        } catch (Exception e) {
            Log.e(TAG, "Could not show toast: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the height of the status bar in pixels.
     *
     * @param context Context of the application.
     *
     * @return Height of the status bar in pixels.
     */
    public static int getStatusBarHeight(final Context context) {
        if(context == null) {
            return 0;
        }

        // Below KitKat the height is always 0. From KitKat on it comes from the app's own
        // dimension resource, not from the system.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
        }

        return 0;
    }

    /**
     * Returns the size of the action bar in pixels.
     *
     * @param context Context of the application.
     *
     * @return size of the action bar in pixels.
     */
    public static int getActionBarSize(final Context context) {
        // Returns 0 when the theme does not define actionBarSize or when the lookup fails.
        TypedValue tv = new TypedValue();

        try {
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
        } catch(Exception exception) {
            Log.w(TAG, "Could not resolve the default action bar size.", exception);
        }

        return 0;
    }

    /**
     * Converts a given URI to a picture file path.
     *
     * @param context Context of the application.
     * @param uri URI of the file which will be parsed.
     *
     * @return The file path of the given ressource identifier.
     */
    public static Uri getPictureFilePathForUri(final Context context, final Uri uri) {
        // Reads the DATA column holding the file path and wraps it in a Uri. A null cursor, an
        // empty result, a missing column or a null value all end in the catch and return null.
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Images.Media.DATA };

            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            return Uri.parse(cursor.getString(columnIndex));
        } catch (Exception exception) {
            Log.e(TAG, "Could not resolve URI.", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Converts a given URI to a video file path.
     *
     * @param context Context of the application.
     * @param uri URI of the file which will be parsed.
     *
     * @return The file path of the given ressource identifier.
     */
    public static Uri getVideoFilePathForUri(final Context context, final Uri uri) {
        // Same lookup as getPictureFilePathForUri, using the video media column.
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Video.Media.DATA };

            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            cursor.moveToFirst();
            return Uri.parse(cursor.getString(columnIndex));
        } catch (Exception exception) {
            Log.e(TAG, "Could not resolve URI.", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the full URL to load an image.
     *
     * @param context Context of the application.
     * @param path Path of the image.
     *
     * @return The full image URL.
     */
    public static String getFullImageUrl(final Context context, final String path) {
        // The path is joined with a single slash, so it is expected without a leading slash.
        return ApplicationBriteDor.getFileHost(context) + "/" + path;
    }

    /**
     * Promotions switch display between points and money. With promotions off, 1250 credits become
     * 12.50 and go, with the configured currency, into the long money string. Returns an empty
     * string when no configuration is loaded.
     */
    public static String getFormattedCredits(final Context context, final int credits) {
        Configuration configuration = ApplicationBriteDor.getConfiguration(context);

        if(configuration == null) {
            return "";
        }

        boolean showPoints = configuration.isPromotionsEnabled();
        double factor = showPoints ? POINTS_FORMATTER_FACTOR : MONEY_FORMATTER_FACTOR;

        double calculatedCredits = credits * factor;

        Log.e(TAG, "Formatted credits: " + calculatedCredits);

        if (showPoints) {
            return context.getString(R.string.credits_points_long, POINTS_FORMATTER.format(calculatedCredits));
        } else {
            return context.getString(R.string.credits_money_long, configuration.getCurrency(), MONEY_FORMATTER.format(calculatedCredits));
        }
    }

    /**
     * Same conversion as getFormattedCredits, but points use the short string resource.
     */
    public static String getFormattedCreditsShort(final Context context, final int credits) {
        Configuration configuration = ApplicationBriteDor.getConfiguration(context);

        if(configuration == null) {
            return "";
        }

        boolean showPoints = configuration.isPromotionsEnabled();
        double factor = showPoints ? POINTS_FORMATTER_FACTOR : MONEY_FORMATTER_FACTOR;

        double calculatedCredits = credits * factor;

        if (showPoints) {
            return context.getString(R.string.credits_points_short, POINTS_FORMATTER.format(calculatedCredits));
        } else {
            return context.getString(R.string.credits_money_long, configuration.getCurrency(), MONEY_FORMATTER.format(calculatedCredits));
        }
    }

    /**
     * Returns only the number, without currency or label. Money drops grouping (123456 becomes
     * 1234.56), while points keep grouping.
     */
    public static String getFormattedCreditsVeryShort(final Context context, final int credits) {
        Configuration configuration = ApplicationBriteDor.getConfiguration(context);

        if(configuration == null) {
            return "";
        }

        boolean showPoints = configuration.isPromotionsEnabled();
        double factor = showPoints ? POINTS_FORMATTER_FACTOR : MONEY_FORMATTER_FACTOR;

        double calculatedCredits = credits * factor;

        if (showPoints) {
            return POINTS_FORMATTER.format(calculatedCredits);
        } else {
            return MONEY_FORMATTER_VERY_SHORT.format(calculatedCredits);
        }
    }

    /**
     * Checks whether an International Bank Account Number (IBAN) is valid or not.
     *
     * @param iban IBAN to be checked.
     *
     * @return True if the IBAN is valid, false if it not.
     */
    public static boolean isIBANValid(final String iban) {
        // Whitespace around the value and spaces inside it are removed before parsing, so grouped
        // input validates. Null input throws inside the try and counts as invalid.
        try {
            Iban.valueOf(compactIBAN(iban));
        } catch (Exception exception) {
            Log.w(TAG, "Invalid IBAN: " + exception.getLocalizedMessage());
            return false;
        }

        return true;
    }

    /**
     * Strips an IBAN from its spaces and trims it.
     *
     * @param iban IBAN to be checked.
     *
     * @return IBAN without spaces.
     */
    public static String compactIBAN(final String iban) {
        // Only the ASCII space is removed inside the string; tabs or other separators there
        // remain. Null input throws.
        return iban.trim().replace(" ", "");
    }

    /**
     * Returns a formatted IBAN.
     *
     * @param iban IBAN to be formatted.
     *
     * @return Formatted IBAN.
     */
    public static String formatIBAN(final String iban) {
        String formattedIban;

        try {
            // Returns an empty string for any input the parser rejects. Otherwise the result is
            // printed in groups of four.
            formattedIban = Iban.valueOf(compactIBAN(iban)).toFormattedString();
        } catch (Exception exception) {
            Log.e(TAG, "Could not format IBAN: " + exception.getLocalizedMessage());
            return "";
        }

        return formattedIban;
    }

    /**
     * Checks whether Google Play Services are available on the phone.
     *
     * @param activity Activity needed to determine the context of the application.
     *
     * @return True if Google Play Services are available, false if they are not.
     */
    public static boolean checkPlayServices(final Activity activity) {
        // Returns false for every non-success code. Recoverable codes also show the platform error
        // dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }

            return false;
        }

        return true;
    }

    /**
     * Hide and keyboard that is currently in focus.
     *
     * @param activity Activity needed to determine the context of the application.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            // The window token comes from the focused view, so nothing happens when no view has
            // focus. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
            View view = activity.getCurrentFocus();

            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception exception) {
            Log.e(TAG, "Could not hide keyboard.", exception);
        }
    }

    public static boolean isVvaa() {
        return false;
    }

    /**
     * Converts DPs to pixels.
     *
     * @param context Context of the application to get the display density.
     * @param dp DP value to be converted.
     *
     * @return Value in pixels.
     */
    public static float dpToPx(Context context, float dp) {
        // For example, 16 dp at a density of 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Checks whether Google Maps is installed on the device.
     *
     * @param context Context of the application to get access to the package manager.
     *
     * @return True if Google Maps is installed, false if it not.
     */
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            // Only a missing package is caught; other exceptions, such as from a null context,
            // reach the caller.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        // Null and empty count as invalid; otherwise the whole string must match the platform
        // email pattern.
        if(TextUtils.isEmpty(email)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getStringIgnoringNull(Context context, final int id) {
        // A resource whose text is "null" in any letter case maps to Java null, so a resource
        // value can stand for no value.
        String stringId = context.getString(id);

        if(stringId.equalsIgnoreCase("null")) {
            return null;
        }

        return stringId;
    }
}
