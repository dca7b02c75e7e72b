/*
 * Shows one geofence on a map hosted in a child SupportMapFragment. On Android M and later it
 * first requests location access when neither fine nor coarse permission is held, and builds the
 * map only after at least one is granted; on older versions the map is built at once. When the map
 * is ready, the geofence passed to setGeoFence is drawn as a marker and a circle, and the camera
 * zooms to fit the circle. A pending map request is dropped when the view is destroyed.
 */
package com.britedor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.britedor.model.GeoFence;
import com.britedor.utils.GeoUtilities;

public class FragmentGeofenceLocation extends BaseFragmentAutoInstanceState
			implements OnMapReadyCallback {

	public static final String TAG = "FragmentGeofenceLocation";

	/**
	 * The request code is checked in onRequestPermissionsResult to recognise this fragment's own
	 * request.
	 */
	private static final Integer REQ_PERMISSION = 21;

	/**
	 * The Handler is created with the fragment and is used only to defer getMapAsync.
	 */
	final private Handler mHandler = new Handler();

	GeoFence mGeoFence = null;

	public void setGeoFence(final GeoFence geoFence) {
		mGeoFence = geoFence;
	}

	@Override
	public View onCreateView(
				final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_geofence_location, container, false);
		ButterKnife.bind(this, layout);
		return layout;
	}

	@Override
	public void onViewCreated(final View v, final Bundle savedInstanceState) {
		// Runtime permissions exist only from M on, and older versions go straight to the map.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
							REQ_PERMISSION
				);

				// The map is created later in onRequestPermissionsResult, and only if at least one
				// is granted; otherwise the container stays empty.
				return;
			}

			initMapFragment();
		} else {
			initMapFragment();
		}
	}

	private void initMapFragment() {
		final SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		final FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		// Using replace with a fixed tag means a second call swaps out the earlier map fragment
		// rather than stacking another.
		tx.replace(R.id.container_map, mapFragment, SupportMapFragment.class.getSimpleName());
		// Allowing state loss lets this run even from a permission result that arrives after the
		// state was saved, where a plain commit would throw.
		tx.commitAllowingStateLoss();

		// Running the transaction now attaches the map fragment before getMapAsync is requested on
		// it.
		getChildFragmentManager().executePendingTransactions();

		final OnMapReadyCallback callback = this;

		// Posting defers getMapAsync to a later message on the handler's thread, after the current
		// call has finished.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mapFragment.getMapAsync(callback);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Clears any posted getMapAsync that has not run yet, so the map is not requested after
		// the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The my-location layer is enabled only when both permissions are granted, even though
		// either one is enough to build the map.
		if (ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(getLifecycleActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			googleMap.setMyLocationEnabled(true);
		}

		googleMap.setBuildingsEnabled(true);
		// Without a geofence, the map stays a plain map with no marker, circle or zoom.
		if (mGeoFence != null) {
			final int colorFill = getResources().getColor(R.color.background_translucent);
			final int colorStroke = getResources().getColor(R.color.background);

			final LatLng center = new LatLng(mGeoFence.getLat(), mGeoFence.getLon());
			// CircleOptions takes the radius in metres, so the geofence radius is used as metres.
			final double radius = mGeoFence.getRadius();

			googleMap.setContentDescription(mGeoFence.getBestName());

			final MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(center);

			googleMap.addMarker(markerOptions);

			final CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(center);
			circleOptions.radius(radius);
			circleOptions.strokeColor(colorStroke);
			circleOptions.fillColor(colorFill);
			final Circle circle = googleMap.addCircle(circleOptions);

			// A 20 dp margin is converted to pixels so the circle is not drawn against the map
			// edges.
			final int padding = (int) Utils.dpToPx(getLifecycleActivity(), 20);

			// A failing camera update is logged and skipped, which leaves the camera where it was
			// while the marker and circle are still shown.
			try {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
						GeoUtilities.getLatLngBounds(circle), padding));
			} catch (Exception e) {
				Log.w(TAG, "Could not zoom in", e);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
														final int[] grantResults) {
		// The base class handles the result first, and the map is then built only for this
		// fragment's own request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// the result arrays are empty when the permission request was interrupted
		if(requestCode == REQ_PERMISSION && grantResults.length >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
					grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
			// One grant of the two is enough to build the map.
			initMapFragment();
		}
	}
}
