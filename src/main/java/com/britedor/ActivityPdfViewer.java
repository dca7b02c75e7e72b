/*
 * Displays a document URL in two ways. The activity loads the URL from its EXTRA_URL extra into a
 * WebView with JavaScript on and uses EXTRA_TITLE as its title, closing if no URL was sent. The
 * static showPdf does not start this activity. Instead it wraps the URL in a Google Docs viewer
 * link and hands it to any app that handles ACTION_VIEW.
 */
package com.britedor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ActivityPdfViewer extends BaseActivityTranslucent {

    public static final String TAG = ActivityPdfViewer.class.getSimpleName();

    public final static boolean LOAD_IN_APP = false;
    public final static boolean CONDITION_PDF_FILES_AVAILABLE = true;

    public final static String EXTRA_URL = "url";
    public final static String EXTRA_TITLE = "title";

    /* Views */
    @BindView(R.id.toolbar) Toolbar mViewToolbar;
    @BindView(R.id.webview) WebView mViewWebView;

    /* Data */
    String mUrl = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_pdf_viewer);
        ButterKnife.bind(this);
        /* Initialize toolbar */
        setSupportActionBar(mViewToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Intent receivedIntent = getIntent();
        if(receivedIntent != null) {
            mUrl = receivedIntent.getStringExtra(EXTRA_URL);
            setTitle(receivedIntent.getStringExtra(EXTRA_TITLE));
        }
        /* Ensure that we have a URL so we can load the PDF */
        if(mUrl == null) {
            // The return is needed because finish() does not stop onCreate, and the WebView would
            // otherwise be asked to load a null URL.
            Log.e(TAG, "No URL to load.");
            finish();
            return;
        } else {
            Log.d(TAG, "Will load URL: " + mUrl);
        }
        /* Load URL */
        final WebSettings webSettings = mViewWebView.getSettings();
        if(webSettings != null) {
            // JavaScript is switched on before loadUrl so that the page's scripts run from the
            // first load.
            webSettings.setJavaScriptEnabled(true);
        }
        mViewWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow closes the activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /******************
     * STATIC METHODS *
     ******************/
    public static void showPdf(final Context context, final String title, final String url) {
        /* Show the PDF with an external aplication */
        final Uri uri = Uri.parse(
        "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url));
        uri.toString();
        // showPdf does not open this activity. It hands a viewer link to whatever app handles
        // ACTION_VIEW, and url is appended in encoded form after "url=".
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, a url of a/b c.pdf is appended as a%2Fb%20c.pdf, so its slashes and spaces
        // cannot be read as part of the viewer link itself.
        intent.setData(uri);
        // With NO_HISTORY the launched viewer activity is not kept in the back stack once the user
        // leaves it. startActivity throws ActivityNotFoundException to the caller when no app can
        // handle the link.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

}
