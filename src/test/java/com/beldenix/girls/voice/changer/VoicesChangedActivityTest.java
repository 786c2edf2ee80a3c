/*
 * Drives VoicesChangedActivity under Robolectric with a temporary .m4a recording and checks its
 * nine-row voice list, its SoundPool playback and its back button. Each test opens the screen with
 * the recording path in the "filename" extra. It then taps rows or their play icons and reads the
 * playbacks the SoundPool shadow recorded for that path, together with the icons the adapter
 * draws. VoicesChangedActivity.images and InterstitialAd.fill are static and shared across tests,
 * so they are reset before and after each one. StreamsShadow stands in for the default SoundPool
 * shadow in one test to number streams and record stops.
 */
package com.beldenix.girls.voice.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;

@RunWith(RobolectricTestRunner.class)
public class VoicesChangedActivityTest {

    /**
     * Path of this test's recording; the SoundPool shadow's playbacks are looked up by it.
     */
    private String path;

    @Before
    public void recording() throws Exception {
        // createTempFile yields a unique "Sound…m4a" name in the app's files directory, matching
        // the names MainActivity produces.
        path = File.createTempFile("Sound", ".m4a", RuntimeEnvironment.getApplication().getFilesDir()).getPath();
        // The static images array outlives each test, so every entry is reset to the play drawable
        // to undo a pause icon left by an earlier test.
        Arrays.fill(VoicesChangedActivity.images, R.drawable.play);
    }

    @After
    public void noAdFills() {
        InterstitialAd.fill = false;
    }

    /** Opens the screen as MainActivity does, with the recording in the "filename" extra. */
    private VoicesChangedActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoicesChangedActivity.class);
        intent.putExtra("filename", path);
        return Robolectric.buildActivity(VoicesChangedActivity.class, intent).setup().get();
    }

    private static View row(VoicesChangedActivity activity, int position) {
        // Passing no convertView makes the adapter build a fresh row from its current data rather
        // than reuse an on-screen child.
        return activity.listview.getAdapter().getView(position, null, activity.listview);
    }

    private static int image(View row, int id) {
        // Yields the resource ID the icon's drawable was created from, or 0 if the drawable did
        // not come from a resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private List<Playback> playbacks(VoicesChangedActivity activity) {
        return shadowOf(activity.sp).getPathPlaybacks(path);
    }

    /**
     * A pausedRow of -1 asserts that no row shows pause; otherwise exactly that row must show it
     * among rows 0 to 8.
     */
    private static void assertIcons(VoicesChangedActivity activity, int pausedRow) {
        for (int i = 0; i < 9; i++) {
            assertEquals(i == pausedRow ? R.drawable.pause : R.drawable.play, image(row(activity, i), R.id.imageView1));
        }
    }

    @Test
    public void listShowsNineVoices() {
        VoicesChangedActivity activity = start();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.listview.getAdapter().getCount(); i++) {
            View row = row(activity, i);
            titles.add(((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertEquals(R.drawable.ic, image(row, R.id.imageView_save));
        }
        assertEquals(Arrays.asList("Small baby", "4 Years baby", "10 Year girl", "16 Year girl", "22 year girl",
                " 35 Year lady", "Old Women", "High Pitch Ton Girl", "Low Pitch Tone Girl"), titles);
        assertIcons(activity, -1);
    }

    @Test
    public void tappingRowPlaysAtItsRateThenStopsThenPlaysAgain() {
        VoicesChangedActivity activity = start();
        // The laid-out child is used because its background is checked for the highlight after
        // each tap.
        View first = activity.listview.getChildAt(0);
        activity.listview.performItemClick(first, 0, 0);
        // Row 0 plays at rate 1.8 with left volume 0.1; a second tap adds no playback and clears
        // the highlight alpha, and a third tap plays under a new sound ID, so the sample is loaded
        // again.
        Playback played = playbacks(activity).get(0);
        assertEquals(0.1f, played.leftVolume, 0.001f);
        assertEquals(1.8f, played.rate, 0.001f);
        assertNotEquals(0, ((ColorDrawable) first.getBackground()).getAlpha());

        activity.listview.performItemClick(first, 0, 0);
        assertEquals(1, playbacks(activity).size());
        assertEquals(0, ((ColorDrawable) first.getBackground()).getAlpha());
        activity.listview.performItemClick(first, 0, 0);
        assertEquals(2, playbacks(activity).size());
        assertNotEquals(played.soundId, playbacks(activity).get(1).soundId);

        activity.listview.performItemClick(row(activity, 8), 8, 8);
        // Row 8 plays at rate 0.95.
        assertEquals(0.95f, playbacks(activity).get(2).rate, 0.001f);
    }

    @Test
    public void playIconPlaysAndTurnsToPauseThenStops() {
        VoicesChangedActivity activity = start();
        activity.listview.getChildAt(2).findViewById(R.id.imageView1).performClick();
        assertEquals(1.4f, playbacks(activity).get(0).rate, 0.001f);
        assertIcons(activity, 2);
        // The loaded sound ID is kept so the stop below can be shown to replace it.
        int sample = activity.soundId;

        // Pending main-thread work is run before the second click, which adds no playback, loads a
        // new sound ID and returns every icon to play.
        shadowOf(Looper.getMainLooper()).idle();
        activity.listview.getChildAt(2).findViewById(R.id.imageView1).performClick();
        assertEquals(1, playbacks(activity).size());
        assertNotEquals(sample, activity.soundId);
        assertIcons(activity, -1);
    }

    /** Gives each play its own stream ID, as the system does, and notes the streams stopped. */
    @Implements(SoundPool.class)
    public static class StreamsShadow extends ShadowSoundPool {
        final List<Integer> stopped = new ArrayList<>();
        /**
         * The counter starts at 100, so the first play returns stream 101 and the second returns
         * 102.
         */
        private int streams = 100;

        @Override
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
            // The super call keeps the Playback records that getPathPlaybacks reads.
            super._play(soundID, left, right, priority, loop, rate);
            return ++streams;
        }

        @Implementation
        protected void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    @Test
    @Config(shadows = StreamsShadow.class)
    public void secondTapStopsThePlayingStream() {
        VoicesChangedActivity activity = start();
        List<Integer> stopped = ((StreamsShadow) Shadow.extract(activity.sp)).stopped;
        View first = activity.listview.getChildAt(0);
        activity.listview.performItemClick(first, 0, 0);
        activity.listview.performItemClick(first, 0, 0);
        // The row tap and the play icon each stop the stream their own play returned: 101, then
        // 102.
        assertEquals(Arrays.asList(101), stopped);

        activity.listview.getChildAt(3).findViewById(R.id.imageView1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.listview.getChildAt(3).findViewById(R.id.imageView1).performClick();
        assertEquals(Arrays.asList(101, 102), stopped);
    }

    @Test
    public void backResetsIconsAndFinishes() {
        VoicesChangedActivity activity = start();
        // Row 1's icon is set to pause first, so the back press can be seen to reset it.
        activity.listview.getChildAt(1).findViewById(R.id.imageView1).performClick();
        activity.onBackPressed();
        assertIcons(activity, -1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithFilledAdFinishesOnceAdCloses() {
        InterstitialAd.fill = true;
        VoicesChangedActivity activity = start();
        activity.onBackPressed();
        // With an ad filled, back does not finish at once; finishing happens after the main looper
        // is idled.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
