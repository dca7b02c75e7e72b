/*
 * Binds the geofence fragment's two location text views from an inflated layout and clears them
 * again on unbind. The parent binding handles the fields inherited from the base fragment class.
 */
package com.britedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

public class FragmentResultTypeGeofence_ViewBinding extends FragmentResultType_ViewBinding
{
    private FragmentResultTypeGeofence target;

    @UiThread public FragmentResultTypeGeofence_ViewBinding(FragmentResultTypeGeofence target,
                                                            View source)
    {
        // The parent binding runs first, so the inherited fields are set before this class's own
        // fields.
        super(target, source);
        this.target = target;

        target.mViewLocationName = Utils.findRequiredViewAsType(source, R.id.location_name,
                                                                "field 'mViewLocationName'",
                                                                TextView.class);
        target.mViewLocationNotVisited = Utils.findRequiredViewAsType(source,
                                                                      R.id.location_not_visited,
                                                                      "field " +
                                                                      "'mViewLocationNotVisited'",
                                                                      TextView.class);
    }

    @Override public void unbind()
    {
        FragmentResultTypeGeofence target = this.target;
        // A second unbind throws. The target is nulled before its fields are cleared, so a repeat
        // call fails at the check above.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewLocationName = null;
        target.mViewLocationNotVisited = null;

        super.unbind();
    }
}
