/*
 * Drives MainActivity under Robolectric and checks its record button, its store buttons and its
 * back button by reading shadows of the recorder, the activity and the alert dialogs. Each test
 * builds a fresh activity with start(), clicks views or calls onBackPressed, then inspects the
 * intents it started, the recorder state and the view state. The static InterstitialAd.fill flag
 * is shared by every test. Tests that set it to true see navigation held back until the main
 * looper is idled, and noAdFills resets it after each test.
 */
package com.beldenix.girls.voice.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected data URIs of the intents fired by the store buttons and the back dialog when an
     * activity can handle market: links.
     */
    private static final String STORE_SEARCH = "market://search?q=pub:SampleStudio";
    private static final String STORE_PAGE = "market://details?id=com.beldenix.girls.voice.changer";

    /**
     * Runs after every test, because InterstitialAd.fill is static and a true value would
     * otherwise carry a filled ad into the next test.
     */
    @After
    public void noAdFills() {
        InterstitialAd.fill = false;
    }

    private MainActivity start() {
        // setup() runs create, start, post-create and resume, so views and click listeners are
        // wired before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pops the oldest started intent not yet read, so consecutive calls see launches in order; if
     * nothing was started it returns null and getDataString throws NullPointerException.
     */
    private static String startedUri(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * One click must start a mic recording to MPEG-4/AAC in a "Sound…m4a" file in a "Girl Voice
     * Changer" folder on external storage, show and run the animation, and switch the button to
     * its pressed drawable.
     */
    @Test
    public void recordWritesAnM4aUnderExternalStorage() {
        // A mounted state makes external storage the expected parent of the recording folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start();
        activity.btn_record.performClick();

        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        File file = new File(recorder.getOutputPath());
        assertTrue(file.exists());
        assertTrue(file.getName().matches("Sound.*\\.m4a"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Girl Voice Changer"),
                file.getParentFile());
        assertEquals(View.VISIBLE, activity.AnimImg.getVisibility());
        assertTrue(activity.anim.isRunning());
        assertEquals(R.drawable.recording_pressed,
                shadowOf(activity.btn_record.getBackground()).getCreatedFromResId());
    }

    @Test
    public void recordFallsBackToFilesDirWithoutStorage() {
        // With storage removed, the same folder name is expected under the app's private files
        // directory instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = start();
        activity.btn_record.performClick();

        assertEquals(new File(activity.getFilesDir(), "Girl Voice Changer"),
                new File(shadowOf(activity.recorder).getOutputPath()).getParentFile());
    }

    @Test
    public void stopReleasesRecorderAndOpensVoices() {
        MainActivity activity = start();
        activity.btn_record.performClick();
        // The recorder and its path are captured before the second click, so the checks target
        // this recorder whatever the field holds afterwards.
        MediaRecorder recorder = activity.recorder;
        String path = shadowOf(recorder).getOutputPath();
        activity.btn_record.performClick();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(activity.anim.isRunning());
        assertEquals(View.GONE, activity.AnimImg.getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoicesChangedActivity.class.getName(), next.getComponent().getClassName());
        // The recording path travels under the "filename" extra, the same key
        // VoicesChangedActivityTest uses to open that screen.
        assertEquals(path, next.getStringExtra("filename"));
        assertEquals(R.drawable.recording_unpressstat,
                shadowOf(activity.btn_record.getBackground()).getCreatedFromResId());
    }

    @Test
    public void stopWithFilledAdOpensVoicesOnceAdCloses() {
        InterstitialAd.fill = true;
        MainActivity activity = start();
        activity.btn_record.performClick();
        activity.btn_record.performClick();

        // With an ad filled, stopping launches nothing at once; idling the main looper runs the
        // queued work, after which VoicesChangedActivity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoicesChangedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordThatCannotStartShowsNoRecordingAndStopsClean() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Girl Voice Changer");
        // The parent directory is created first so createNewFile can place a plain file exactly
        // where the recording folder should be, which keeps the recording from starting.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        MainActivity activity = start();
        activity.btn_record.performClick();
        assertFalse(activity.isRecording);

        // The second click on a recording that never started must leave the animation hidden and
        // open no voices screen.
        activity.btn_record.performClick();
        assertFalse(activity.anim.isRunning());
        assertEquals(View.GONE, activity.AnimImg.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingWhileRecordingReleasesRecorder() {
        // The controller is kept so the lifecycle can be driven past setup; the test only requires
        // the recorder to be released once destroy has run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().btn_record.performClick();
        MediaRecorder recorder = controller.get().recorder;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void moreFreeAppsOpensStoreSearch() {
        MainActivity activity = start();
        activity.moreFreeApps.performClick();
        assertEquals(STORE_SEARCH, startedUri(activity));
    }

    @Test
    public void rateMeOpensThisAppsStorePage() {
        MainActivity activity = start();
        activity.rateme.performClick();
        assertEquals(STORE_PAGE, startedUri(activity));
    }

    @Test
    public void storeButtonsOpenWebPagesWithoutStoreApp() {
        MainActivity activity = start();
        // checkActivities(true) makes startActivity throw for intents with no resolving activity,
        // so the market: URIs fail and the buttons must fall back to the https pages registered
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String search = "https://play.google.com/store/apps/developer?id=SampleStudio";
        String page = "https://play.google.com/store/apps/details?id=com.beldenix.girls.voice.changer";
        for (String web : new String[] {search, page}) {
            // Registers a handler for the exact ACTION_VIEW intent carrying each web URI.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        }

        activity.moreFreeApps.performClick();
        assertEquals(search, startedUri(activity));
        activity.rateme.performClick();
        assertEquals(page, startedUri(activity));
    }

    @Test
    public void firstBackShowsDialogWhoseItemsOpenStoreAndExit() {
        MainActivity activity = start();
        // A recording is started first so that choosing Exit can be shown to release the recorder.
        activity.btn_record.performClick();
        MediaRecorder recorder = activity.recorder;
        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Girl Voice Changer", shadow.getTitle().toString());
        assertEquals(Arrays.asList("Rate this app", "More apps", "Exit"),
                Arrays.asList(shadow.getItems()).stream().map(Object::toString).toList());
        // Items 0 and 1 open the store page and the store search and leave the activity running;
        // only item 2 releases the recorder and finishes it.
        shadow.clickOnItem(0);
        assertEquals(STORE_PAGE, startedUri(activity));
        shadow.clickOnItem(1);
        assertEquals(STORE_SEARCH, startedUri(activity));
        assertFalse(activity.isFinishing());
        shadow.clickOnItem(2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackLeaves() {
        MainActivity activity = start();
        // Without an ad fill the first back press only shows the dialog; the second one finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstBackWithFilledAdShowsAdInsteadOfDialog() {
        InterstitialAd.fill = true;
        MainActivity activity = start();
        activity.onBackPressed();
        // Idling lets the ad path run; it must create no AlertDialog and must not finish the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
