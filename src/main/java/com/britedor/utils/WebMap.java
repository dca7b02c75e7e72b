package com.britedor.utils;

import android.app.Application;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Feeds the province map page (assets/index.html) with the answer percentages and colours per
 * Dutch province, keyed by province code ("NL-GE", "NL-ZH", ...). The page asks for them through
 * the interface object, added to the WebView as "Android", when its initialize() function runs;
 * generateJs gives the URL that runs it.
 */
public class WebMap {

    private final HashMap<String, Object> mDataByRegion;
    private final HashMap<String, Object> mColorsByRegion;

    /**
     * @param dataByRegion the percentage (a number) per province code.
     * @param colorsByRegion the CSS colour (e.g. "rgba(30,136,229,0.95)") per province code.
     */
    public WebMap(final HashMap<String, Object> dataByRegion, final HashMap<String, Object> colorsByRegion) {
        mDataByRegion = dataByRegion;
        mColorsByRegion = colorsByRegion;
    }

    /**
     * The object to add to the WebView as "Android". It holds only this map's data, no Activity,
     * so the WebView cannot leak a screen through it; the application is not needed for that.
     */
    public Object getInterface(final Application application) {
        return new MapInterface();
    }

    /**
     * @return the javascript: URL that lets the loaded page draw the map from the data.
     */
    public String generateJs() {
        return "javascript:initialize();";
    }

    /**
     * The methods the page calls on window.Android. Both return a JSON object keyed by province
     * code, e.g. {"NL-GE":12.5,"NL-ZH":30}.
     */
    public class MapInterface {

        @JavascriptInterface
        public String getData() {
            return new JSONObject(mDataByRegion).toString();
        }

        @JavascriptInterface
        public String getColors() {
            return new JSONObject(mColorsByRegion).toString();
        }
    }
}
