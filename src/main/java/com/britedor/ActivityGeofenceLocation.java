package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.britedor.model.GeoFence;

/**
 * Shows the location of a geofenced question on a map (FragmentGeofenceLocation), titled with the
 * location's name. Without a GeoFence under EXTRA_GEO_FENCE the activity finishes at once.
 */
public class ActivityGeofenceLocation extends BaseActivityTranslucent
{
    public static final String TAG = ActivityGeofenceLocation.class.getSimpleName();

    public static final String EXTRA_GEO_FENCE = "geo_fence";

    GeoFence mGeoFence = null;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        if (intent != null)
        {
            Parcelable extra = intent.getParcelableExtra(EXTRA_GEO_FENCE);

            if (extra instanceof GeoFence)
            {
                mGeoFence = (GeoFence) extra;
            }
        }

        if (mGeoFence == null)
        {
            Log.e(TAG, "No geofence provided.");
            finish();
            return;
        }

        setTitle(mGeoFence.getBestName());

        // The geofence must be set before the fragment's map becomes ready, so it is set before the
        // fragment is added.
        FragmentGeofenceLocation fragment = new FragmentGeofenceLocation();
        fragment.setGeoFence(mGeoFence);

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentGeofenceLocation.TAG)
            .disallowAddToBackStack()
            .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                break;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }
}
