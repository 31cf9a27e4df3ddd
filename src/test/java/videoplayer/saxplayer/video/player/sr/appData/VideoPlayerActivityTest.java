/*
 * Tests the player screen through its controls, with MediaPlayer shadowed by
 * ShadowDeviceMediaPlayer, which adds a zero duration before a source is set, fixed track info and
 * track selection. open hands the activity a bundle holding a video list and a start index, then
 * calls surfaceCreated and fires the prepared listener. Positions and timers are checked after
 * idling the main looper, where seeks complete. Saved positions are read from the VIDEOPLAYERS
 * preferences under "lptrack" plus the video id.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.model.MediaInfo;
import app.player.VideoControllerView;

/**
 * Puts the device-like shadow in place of ShadowMediaPlayer's default for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerActivityTest.ShadowDeviceMediaPlayer.class)
public class VideoPlayerActivityTest {
    /**
     * Fifty minutes in ms: long enough to get the resume offer, and large enough that 750 times it
     * is 2,250,000,000, past the int maximum.
     */
    private static final int LONG_VIDEO = 50 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() {
        // Preferences and system services come from this application, so saved positions and
        // brightness carry from one open to the next within a test.
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * What the device's media framework does beyond ShadowMediaPlayer: before a data source is set
     * getDuration reports 0 instead of failing, and a file reports its
     * tracks, here a video track and two audio tracks.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at 1, the first audio track in getTrackInfo, which is why the dialog opens with
         * its first item checked.
         */
        private int selected = 1;

        @Implementation
        protected int getDuration() {
            // getMediaInfo is null until a data source with registered info is set, so the
            // duration reads 0 then.
            return getMediaInfo() == null ? 0 : super.getDuration();
        }

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            // Index 0 is the video track (type 1); 1 and 2 are audio (type 2) tagged eng and fra.
            return new MediaPlayer.TrackInfo[]{track(1, "und"), track(2, "eng"), track(2, "fra")};
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            return selected;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }

        private static MediaPlayer.TrackInfo track(int type, String language) throws Exception {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_LANGUAGE, language);
            // TrackInfo's (type, format) constructor is not public, so it is made accessible and
            // called by reflection.
            Constructor<MediaPlayer.TrackInfo> constructor = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            constructor.setAccessible(true);
            return constructor.newInstance(type, format);
        }
    }

    /** The list the list screens hand on: an ad slot (null) at 3. Keys are ids 1000 + i. */
    private ArrayList<MediaInfo> videos(int durationMs) {
        // Five entries with null at 3; each real entry registers its source with the given
        // duration and a zero preparation delay.
        ArrayList<MediaInfo> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (i == 3) {
                list.add(null);
                continue;
            }
            MediaInfo item = new MediaInfo();
            // Paths must match source(i), since the checks compare the player's data source with
            // that value.
            item.path = "/sdcard/Movies/video" + i + ".mp4";
            item.title = "Video " + i;
            item.id = 1000 + i;
            list.add(item);
            ShadowMediaPlayer.addMediaInfo(source(i), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return list;
    }

    private DataSource source(int i) {
        return DataSource.toDataSource(context, Uri.fromFile(new File("/sdcard/Movies/video" + i + ".mp4")));
    }

    private VideoPlayerActivity open(int index, int durationMs) {
        return open(videos(durationMs), index);
    }

    /** Starts the player on entry index and lets Android create the surface and report prepared. */
    private VideoPlayerActivity open(ArrayList<MediaInfo> list, int index) {
        // The same bundle keys the list screens put under "video_info".
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", list);
        bundle.putInt("video_index", index);
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("video_info", bundle);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The surface is reported by hand before the prepared listener fires.
        activity.surfaceCreated(activity.surfaceView.getHolder());
        prepared(activity);
        return activity;
    }

    private static void prepared(VideoPlayerActivity activity) {
        // Fires the prepared callback, then runs whatever it posted without moving the clock.
        shadowOf(activity.mediaPlayer).invokePreparedListener();
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ShadowMediaPlayer player(VideoPlayerActivity activity) {
        return shadowOf(activity.mediaPlayer);
    }

    /**
     * Returns -1 when nothing is saved for that key.
     */
    private static long saved(Context context, int key) {
        return context.getSharedPreferences("VIDEOPLAYERS", 0).getLong("lptrack" + key, -1);
    }

    @Test
    public void opensChosenVideoPlayPauseTogglesAndFocusLossPauses() {
        // Index 1 plays video1's source, is playing once prepared, and shows its title.
        VideoPlayerActivity activity = open(1, 60000);
        assertEquals(source(1), player(activity).getDataSource());
        assertTrue(activity.isPlaying());
        assertEquals("Video 1", activity.playerController.titleText.getText().toString());

        // Pause stops playback and shows the ad area; a second tap plays and hides it.
        activity.playerController.pauseButton.performClick();
        assertFalse(activity.isPlaying());
        // The ad area shows only while paused.
        assertEquals(View.VISIBLE, activity.playerController.adLayout.getVisibility());
        activity.playerController.pauseButton.performClick();
        assertTrue(activity.isPlaying());
        assertEquals(View.GONE, activity.playerController.adLayout.getVisibility());

        // Another app taking the audio focus pauses playback.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the latest focus request receives a permanent loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.isPlaying());
    }

    /** A user's tap; the seek it makes completes on the main looper as on a device. */
    private static void tap(View view) {
        view.performClick();
        idle(0);
    }

    private static void seek(VideoPlayerActivity activity, int ms) {
        activity.seekTo(ms);
        idle(0);
    }

    @Test
    public void forwardRewindClampAndSeekBarIsPerMille() {
        VideoPlayerActivity activity = open(0, LONG_VIDEO);
        VideoControllerView controls = activity.playerController;
        tap(controls.pauseButton);
        // Forward adds 10 s: 0 becomes 10000.
        tap(controls.forwardButton);
        assertEquals(10000, activity.getCurrentPosition());
        seek(activity, LONG_VIDEO - 4000);
        // From 4 s before the end, forward stops at the end, not past it.
        tap(controls.forwardButton);
        assertEquals(LONG_VIDEO, activity.getCurrentPosition());

        seek(activity, 30000);
        // Rewind takes off 10 s, 30000 to 20000; from 4000 it stops at 0.
        tap(controls.backwardButton);
        assertEquals(20000, activity.getCurrentPosition());
        seek(activity, 4000);
        tap(controls.backwardButton);
        assertEquals(0, activity.getCurrentPosition());

        // 750 per mille of 50 minutes: the product overflows int unless taken in long.
        SeekBar bar = controls.seekBar;
        // A user drag to 750 of 1000 on a 3,000,000 ms video: 750 × 3,000,000 / 1000 = 2,250,000
        // ms, three quarters of the length.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 750, true);
        idle(0);
        assertEquals(LONG_VIDEO / 4 * 3, activity.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousStepOverTheAdSlotAndWrap() {
        VideoPlayerActivity activity = open(2, 60000);
        // Three seconds of playback on video 2 before leaving it, saved under key 1002.
        idle(3000);
        // Next from 2 skips the null at 3 and lands on 4.
        activity.playerController.nextButton.performClick();
        // The position of the video left behind is kept.
        assertEquals(3000, saved(context, 1002));
        assertEquals(4, activity.currentIndex);
        assertEquals(source(4), player(activity).getDataSource());
        assertEquals("Video 4", activity.videoTitle);

        // Next from the last entry wraps to 0.
        activity.playerController.nextButton.performClick();
        assertEquals(0, activity.currentIndex);
        assertEquals(source(0), player(activity).getDataSource());

        // Previous from 0 wraps to 4, then previous from 4 skips the null at 3 and reaches 2.
        activity.playerController.previousButton.performClick();
        assertEquals(4, activity.currentIndex);
        activity.playerController.previousButton.performClick();
        assertEquals(2, activity.currentIndex);
        assertEquals(source(2), player(activity).getDataSource());
    }

    @Test
    public void entriesWithoutAPathAreSteppedOverWrappingBothWays() {
        ArrayList<MediaInfo> list = videos(10000);
        // The list becomes: no path at 0, then 1, 2, null, 4, and an empty entry with no path at
        // 5; playback opens at 4.
        list.get(0).path = null;
        list.add(new MediaInfo());
        VideoPlayerActivity activity = open(list, 4);
        // the last entry has no path: completion wraps past it, and past the first, to 1
        idle(10500);
        assertEquals(1, activity.currentIndex);
        assertEquals(source(1), player(activity).getDataSource());
        // previous from 1: the first has no path, so it wraps to the end, where the last has none
        activity.playerController.previousButton.performClick();
        assertEquals(4, activity.currentIndex);
        assertEquals(source(4), player(activity).getDataSource());
    }

    @Test
    public void completionPlaysTheNextVideo() {
        // Completion on video 2 after 10 s moves over the ad slot to 4.
        VideoPlayerActivity activity = open(2, 10000);
        idle(10500);
        assertEquals(4, activity.currentIndex);
        assertEquals(source(4), player(activity).getDataSource());
    }

    @Test
    public void backSavesThePositionAndTheResumeOfferActsOnEachChoice() {
        VideoPlayerActivity first = open(0, LONG_VIDEO);
        // Ten minutes in, then back saves 600000 under lptrack1000 and finishes.
        seek(first, 600000);
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(600000, saved(context, 1000));
        // Leaving also clears the static rotation button.
        assertNull(VideoControllerView.rotationButton);

        // RESUME seeks to the saved position and plays.
        VideoPlayerActivity activity = open(0, LONG_VIDEO);
        // Reopening the same video with a saved position shows the offer, and playback waits until
        // it is answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isPlaying());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Within 100 ms of the saved position.
        assertEquals(600000, activity.getCurrentPosition(), 100);
        assertTrue(activity.isPlaying());

        // START OVER plays from 0.
        activity = open(0, LONG_VIDEO);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A seek made before answering; START OVER still returns to 0.
        seek(activity, 5000);
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(0, activity.getCurrentPosition(), 100);
        assertTrue(activity.isPlaying());

        // Cancelling plays on; "Use by default" stops later offers.
        activity = open(0, LONG_VIDEO);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is a LinearLayout whose first child is the "Use by default"
        // box.
        CheckBox useByDefault = (CheckBox) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        useByDefault.performClick();
        dialog.cancel();
        idle(0);
        assertTrue(activity.isPlaying());
        open(0, LONG_VIDEO);
        // The later open shows no new dialog, so the latest is still the cancelled one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shortVideoGetsNoResumeOffer() {
        // A 5000 ms position is saved for video 0, but at 29 minutes it gets no offer and plays at
        // once.
        context.getSharedPreferences("VIDEOPLAYERS", 0).edit().putLong("lptrack1000", 5000).apply();
        VideoPlayerActivity activity = open(0, 29 * 60 * 1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void lockHidesControlsKeepsThemShownAndBlocksBack() {
        VideoPlayerActivity activity = open(0, 60000);
        VideoControllerView controls = activity.playerController;
        // Lock hides the playback controls and the rotation button.
        controls.lockButton.performClick();
        assertEquals(View.INVISIBLE, controls.pauseButton.getVisibility());
        assertEquals(View.INVISIBLE, controls.seekBar.getVisibility());
        assertEquals(View.GONE, VideoControllerView.rotationButton.getVisibility());
        // Back is ignored while locked.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Seven seconds on, past the six after which unlocked controls hide, the locked controls
        // are still attached to the container.
        idle(7000);
        assertSame(activity.findViewById(videoplayer.player5k.mediaplayer5k.new2021.R.id.videoSurfaceContainer), controls.getParent());

        // Unlocking shows the controls again and lets back finish.
        controls.lockButton.performClick();
        assertEquals(View.VISIBLE, controls.pauseButton.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void rotationLockTogglesRequestedOrientation() {
        VideoPlayerActivity activity = open(0, 60000);
        // rotationButton is static on VideoControllerView, so it is read from the class.
        VideoControllerView.rotationButton.performClick();
        // The first tap sets one requested orientation and the second another.
        assertEquals(4, activity.getRequestedOrientation());
        VideoControllerView.rotationButton.performClick();
        // Locks to the orientation the screen is in.
        assertEquals(6, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void fitScreenKeepsTheShapeOfAVideoTallerThanTheLandscapeScreen() {
        VideoPlayerActivity activity = open(0, 60000);
        // Display size under the land qualifier.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // fitted to the width this 4:3 video would be taller than the screen
        activity.videoWidth = 400;
        activity.videoHeight = 300;
        // Checks the premise: the video fitted to the screen width would be taller than the
        // screen.
        assertTrue(width * 3 / 4 > Math.max(height, 300));
        // Four taps cycle Crop, Stretch and 100% to Fit Screen.
        for (int i = 0; i < 4; i++) {
            activity.playerController.fullscreenButton.performClick();
        }
        assertEquals("Fit Screen", activity.scaleMode);
        ViewGroup.LayoutParams size = activity.surfaceView.getLayoutParams();
        // Fit Screen sizes the surface to the screen height and sets the width from the 4:3 ratio,
        // height × 4 / 3, within 1 pixel for rounding.
        assertEquals(height, size.height);
        assertEquals(height * 4 / 3, size.width, 1);
    }

    @Test
    public void scaleButtonCyclesModesAndShowsTheModeName() {
        VideoPlayerActivity activity = open(0, 60000);
        VideoControllerView controls = activity.playerController;
        // Five taps run through the four modes and back to Crop, each name shown in infoText.
        for (String mode : Arrays.asList("Crop", "Stretch", "100%", "Fit Screen", "Crop")) {
            controls.fullscreenButton.performClick();
            assertEquals(mode, activity.scaleMode);
            assertEquals(mode, controls.infoText.getText().toString());
            assertEquals(View.VISIBLE, controls.infoText.getVisibility());
        }
        // The name fades out after half a second.
        idle(1000);
        assertEquals(View.GONE, controls.infoText.getVisibility());
    }

    @Test
    public void controlsHideAfterSixSecondsAndATapBringsThemBack() {
        VideoPlayerActivity activity = open(0, 60000);
        VideoControllerView controls = activity.playerController;
        ViewGroup anchor = activity.findViewById(videoplayer.player5k.mediaplayer5k.new2021.R.id.videoSurfaceContainer);
        // At 5 s the controls are still attached; the seek bar then needs at least 66 of 1000,
        // about 4 s of the 60 s video.
        idle(5000);
        assertSame(anchor, controls.getParent());
        // While shown, the seek bar follows playback, refreshed each whole second.
        assertTrue(controls.seekBar.getProgress() >= 66);
        // At 6.5 s the controls are detached and the container keeps its other two children.
        idle(1500);
        assertNull(controls.getParent());
        assertEquals(2, anchor.getChildCount());

        // A tap on the video container attaches them again, with both bars slid back to offset 0.
        activity.videoContainer.performClick();
        assertSame(anchor, controls.getParent());
        assertEquals(0f, controls.topLayout.getTranslationY(), 0f);
        assertEquals(0f, controls.bottomLayout.getTranslationY(), 0f);
    }

    private static void swipe(View view, float x, float fromY, float toY) {
        // Sends down, four evenly spaced moves 20 ms apart, then up at 100 ms, all at one x,
        // straight to the view's onTouchEvent.
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            float y = fromY + (toY - fromY) * step / 4;
            view.onTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void swipeLeftHalfSetsKeptBrightnessRightHalfSetsVolume() {
        VideoPlayerActivity activity = open(0, 60000);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume is fixed at 5 so the change can be worked out.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        float before = activity.getWindow().getAttributes().screenBrightness;

        // Left quarter, up 40% of the screen height: brightness rises by 0.4 from at least 0.01,
        // because the window's value may start below zero when it has no override.
        swipe(activity.playerController, width * 0.25f, height * 0.8f, height * 0.4f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals(Math.max(before, 0.01f) + 0.4f, brightness, 0.02f);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The same swipe on the right quarter raises the volume by 40% of the maximum, truncated:
        // a maximum of 15 gives 5 + 6 = 11; brightness stays the same.
        swipe(activity.playerController, width * 0.75f, height * 0.8f, height * 0.4f);
        assertEquals(5 + (int) (max * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0f);
        // The brightness set is the one the next opening starts with.
        assertEquals(brightness, open(0, 60000).getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void audioTrackDialogListsAudioTracksAndSelectsOne() {
        VideoPlayerActivity activity = open(0, 60000);
        // Opening the dialog pauses playback.
        activity.playerController.audioTrackButton.performClick();
        assertFalse(activity.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> labels = Arrays.asList(shadowOf(dialog).getItems());
        // Only the two audio tracks are listed, labelled with the title and language; item 0 is
        // checked because selected index 1 is the first audio track.
        assertEquals(Arrays.asList("Video 0 - eng", "Video 0 - fra"), labels);
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        // Item 1 selects track index 2, one past it because the video track is left out of the
        // list; the dialog closes and playback resumes.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(2, activity.mediaPlayer.getSelectedTrack(2));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isPlaying());

        activity.playerController.audioTrackButton.performClick();
        // Cancelling selects nothing and playback resumes.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        assertTrue(activity.isPlaying());
    }
}
