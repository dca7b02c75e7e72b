/*
 * Shows the fence attached to the current question in two ways: as a location name in text, and on
 * a map with a marker and a filled circle. onCreateView reads the fence from mQuestion and fills
 * both labels. onViewCreated builds the map at once if location permission is already held, and
 * otherwise requests it; onRequestPermissionsResult then builds the map once either entry is
 * granted. initMapFragment places a SupportMapFragment and posts the map request through mHandler,
 * and onMapReady draws the fence and zooms to it. onDestroyView drops any post that has not yet
 * run.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.britedor.model.GeoFence;
import com.britedor.utils.GeoUtilities;

public class FragmentResultTypeGeofence extends FragmentResultType
        implements OnMapReadyCallback
{
    public static final String TAG = FragmentResultTypeGeofence.class.getSimpleName();

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to its
     * own permission request.
     */
    private static final Integer REQ_PERMISSION = 21;

    /**
     * Built with the looper of the thread that constructs the fragment. It only defers getMapAsync
     * and is emptied in onDestroyView.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.location_name) TextView mViewLocationName;
    @BindView(R.id.location_not_visited) TextView mViewLocationNotVisited;

    /**
     * Stays null when the question has no fence. The labels then keep their layout text and the
     * map gets neither a marker nor a circle.
     */
    GeoFence mGeoFence = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        View view = inflater.inflate(R.layout.fragment_result_type_geofence, container, false);
        ButterKnife.bind(this, view);

        // mQuestion is inherited and is dereferenced here without a check, so it must be set
        // before the view is created.
        mGeoFence = mQuestion.getGeoFence();

        if(mGeoFence != null)
        {
            mViewLocationName.setText(mGeoFence.getBestName());
            // The fence's best name is formatted into the string resource, so both labels name the
            // same place.
            mViewLocationNotVisited.setText(
                    getString(R.string.result_location_not_visited, mGeoFence.getBestName()));
        }
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        // Below API 23 location permissions are granted at install time, so there is nothing to
        // ask for and the map is built straight away.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            initMapFragment();
            return;
        }
        // A request is made only when neither fine nor coarse location is granted; holding either
        // one is enough to build the map here.
        if(PackageManager.PERMISSION_GRANTED !=
           ActivityCompat.checkSelfPermission(getLifecycleActivity(),
                                              Manifest.permission.ACCESS_FINE_LOCATION) &&
           PackageManager.PERMISSION_GRANTED !=
           ActivityCompat.checkSelfPermission(getLifecycleActivity(),
                                              Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            // The answer arrives in onRequestPermissionsResult, which builds the map if either
            // entry is granted. A denial leaves the map container empty.
            requestPermissions(
                    new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION,
                                  Manifest.permission.ACCESS_FINE_LOCATION }, REQ_PERMISSION);
        }
        else
        {
            initMapFragment();
        }
    }

    private void initMapFragment()
    {
        // Each call creates a new map fragment. Because replace is used, it takes the place of any
        // earlier fragment in container_map rather than stacking on top of it.
        final SupportMapFragment fragmentMap = SupportMapFragment.newInstance();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container_map, fragmentMap,
                            SupportMapFragment.class.getSimpleName());
        // Allows the commit even after the host has saved its state, for instance when the
        // permission answer arrives late. A transaction committed that way may be lost on restore.
        transaction.commitAllowingStateLoss();

        // Runs the transaction synchronously so the map fragment is attached before getMapAsync is
        // called on it.
        getChildFragmentManager().executePendingTransactions();

        final OnMapReadyCallback callback = this;
        // The map request is posted to a later turn of the looper instead of being made inline
        // during the transaction.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                fragmentMap.getMapAsync(callback);
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // A null token removes every pending callback and message, so a posted getMapAsync cannot
        // run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Left empty: loading errors change nothing in this result type.
     */
    protected void indicateErrorLoading()
    {
    }

    @Override
    public void onMapReady(final GoogleMap googleMap)
    {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // setMyLocationEnabled requires location permission. The my-location layer is turned on
        // only when both fine and coarse are granted; otherwise the map is drawn without it.
        if(PackageManager.PERMISSION_GRANTED ==
           ActivityCompat.checkSelfPermission(getLifecycleActivity(),
                                              Manifest.permission.ACCESS_FINE_LOCATION) &&
           PackageManager.PERMISSION_GRANTED ==
           ActivityCompat.checkSelfPermission(getLifecycleActivity(),
                                              Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setBuildingsEnabled(true);

        if(mGeoFence != null)
        {
            int primaryTranslucentColor =
                    getResources().getColor(R.color.background_translucent);
            int accentColor = getResources().getColor(R.color.background);
            // Center and radius of the fence circle
            LatLng latLng = new LatLng(mGeoFence.getLat(), mGeoFence.getLon());
            // CircleOptions takes its radius in meters.
            double radius = mGeoFence.getRadius();

            // Gives the map an accessibility description that names the fence.
            googleMap.setContentDescription(mGeoFence.getBestName());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);

            googleMap.addMarker(markerOptions);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(radius);
            circleOptions.strokeColor(accentColor);
            circleOptions.fillColor(primaryTranslucentColor);
            Circle boundingCircle = googleMap.addCircle(circleOptions);

            // A padding of 20 dp, converted to pixels for the camera update, kept between the
            // circle's bounds and the map edges.
            int margin = (int) Utils.dpToPx(getLifecycleActivity(), 20);

            // Any exception thrown while computing the bounds or moving the camera is only logged,
            // and the map keeps its default camera.
            try
            {
                LatLngBounds bounds = GeoUtilities.getLatLngBounds(boundingCircle);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, margin));
            }
            catch(Exception e)
            {
                Log.w(TAG, "Could not zoom in.");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Forwards the result to the base class first. The length check that follows also covers a
        // grantResults array shorter than the request, such as an empty one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 0 is coarse and index 1 is fine, in request order, and either one suffices.
        if(requestCode == REQ_PERMISSION && grantResults.length >= 2 &&
           (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
            grantResults[1] == PackageManager.PERMISSION_GRANTED))
        {
            initMapFragment();
        }
    }
}
