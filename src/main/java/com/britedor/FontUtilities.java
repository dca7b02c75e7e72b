/*
 * Loads typefaces from the app's assets and applies them to TextViews with subpixel text
 * rendering. Each typeface is cached by asset path in a shared static table, so a path is read
 * from assets once and reused afterwards.
 */
package com.britedor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.Hashtable;

public class FontUtilities {

	public static final String TAG = FontUtilities.class.getSimpleName();

	public static final Hashtable<String, Typeface> CACHE = new Hashtable<>();

	public static void setTypeface(final TextView v, final String font) {
		try {
			Typeface tf = getTypeface(v.getContext(), font);

			if (tf != null) {
				v.setTypeface(tf);
				v.setPaintFlags(v.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			}
		} catch (Exception e) {
			// Any exception from loading or applying the font is logged, and the view keeps its
			// current typeface.
			Log.w(TAG, "Could not set font: " + e.getLocalizedMessage());
		}
	}

	public static Typeface getTypeface(final Context c, final String assetPath) {
		Typeface t = CACHE.get(assetPath);

		if (t == null) {
			t = Typeface.createFromAsset(c.getAssets(), assetPath);
			CACHE.put(assetPath, t);
		}

		return t;
	}
}
