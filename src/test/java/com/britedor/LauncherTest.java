/*
 * Starts the app from its launcher entry, checks that the first activity is ActivityStart, then
 * waits until the application's configuration is non-null.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherShowsTheStartScreenAndLoadsTheConfiguration() throws Exception {
        final Activity activity = startFromLauncher().get();
        assertEquals(ActivityStart.class, activity.getClass());
        waitFor(() -> ApplicationBriteDor.getConfiguration(activity) != null);
    }
}
