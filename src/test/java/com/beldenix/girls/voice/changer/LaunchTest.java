/*
 * Launches the app the way the home screen would, under Robolectric, by resolving the package's
 * launch intent rather than naming an activity. It then checks the first screen: the record toggle
 * starts unchecked, both store buttons are visible and the animation image is hidden.
 */
package com.beldenix.girls.voice.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app as the launcher does, from the manifest's launcher entry. */
    @Test
    public void launcherEntryShowsTheRecordingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so the next line would throw and fail the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the checks below see the
        // views as first shown.
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        assertFalse(((ToggleButton) activity.findViewById(R.id.btnRecord)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.morefreeapps).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateme).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView1).getVisibility());
    }
}
