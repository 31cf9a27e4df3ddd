/*
 * Plays videos from a list on a SurfaceView, using a MediaPlayer and a VideoControllerView that
 * drives it through the MediaPlayerControl methods here. onCreate takes the list and start index
 * from the video_info bundle, or a URI from the intent data, then waits for the surface.
 * surfaceCreated calls openVideo, which replaces any player, builds the controller once and
 * prepares the source. onPrepared picks the orientation from the video's shape, starts playback
 * and may offer to resume from a position saved under the video's id. When a video ends, playNext
 * saves the position, advances past empty entries with wraparound and calls prepareCurrent, which
 * reopens the player; back saves the position and releases the player.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.MediaUtils;

import app.player.RememberCheckListener;
import app.player.ResumeClickListener;
import app.player.StartOverListener;
import app.player.ResumeCancelListener;
import app.player.ScreenUtils;
import app.player.VideoControllerView;

import app.media.model.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.SplashActivity;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {
    /**
     * videoHeight and videoWidth are set in onPrepared from the player. While either is 0, the
     * resize work in onVideoSizeChanged and onConfigurationChanged is skipped.
     */
    public int videoHeight;
    public View videoContainer;
    public HDvp_ResizeSurfaceView surfaceView;
    /**
     * Null before the first openVideo, after releasePlayer and after back, which is why the
     * control methods below check it.
     */
    public MediaPlayer mediaPlayer;
    public VideoControllerView playerController;
    public String videoPath;
    public Uri videoUri;
    public View loadingView;
    public int videoWidth;
    /**
     * True after a video ends; onPrepared and startPlayback clear it.
     */
    public boolean isCompleted;
    public String videoTitle;
    /**
     * Received from VideoListActivity, null entries included. It stays empty when the activity is
     * started with a URI, so no resume prompt is offered and playNext does nothing.
     */
    public List<MediaInfo> videoItems = new ArrayList<>();
    /**
     * Index into videoItems of the playing entry. playNext sets it to -1 briefly while wrapping
     * around.
     */
    public int currentIndex;
    public AlertDialog resumeDialog;
    public ArrayList<PlaybackState> playbackStates = new ArrayList<>();
    /**
     * Scaling name handed to resizeVideo on configuration changes; nothing here changes it from
     * Fit Screen.
     */
    public String scaleMode = "Fit Screen";

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public void pausePlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Returns 0 instead of touching a player while none exists.
     */
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * With locked true, the screen can still turn between the two landscape sides or the two
     * portrait sides, but not between landscape and portrait. onCreate starts unlocked.
     */
    public void setOrientationLock(boolean locked) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Log.e("===", "onRotLockBtnClick z: " + locked + "  && isLandScape: " + landscape);
        if (locked) {
            // lock to the sensor variant of the current landscape or portrait orientation
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            // The sensor chooses freely.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        // The bundle is present when VideoListActivity starts playback; otherwise the intent's
        // data URI is played on its own.
        Bundle bundleExtra = getIntent().getBundleExtra("video_info");
        if (bundleExtra != null) {
            // The list arrives with the same null entries and index numbering used by
            // VideoListActivity.
            this.videoItems = (List) bundleExtra.getSerializable("video_list");
            this.currentIndex = bundleExtra.getInt("video_index");
            this.videoPath = this.videoItems.get(this.currentIndex).path;
            this.videoTitle = this.videoItems.get(this.currentIndex).title;
            if (this.videoPath == null || this.videoPath.equals("")) {
                finish();
            } else {
                this.videoUri = MediaUtils.getUriForFile(this, new File(this.videoPath));
            }
        } else {
            this.videoUri = getIntent().getData();
        }
        this.surfaceView = findViewById(R.id.videoSurface);
        this.videoContainer = findViewById(R.id.video_container);
        this.loadingView = findViewById(R.id.loading);
        // Nothing is loaded here; playback begins once the surface exists and surfaceCreated runs.
        this.surfaceView.getHolder().addCallback(this);
        this.videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the video area shows the controls. The controller exists only after
                // openVideo has run.
                VideoPlayerActivity.this.playerController.showWithDelay();
            }
        });
        setOrientationLock(false);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.loadingView.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.VISIBLE);
        this.isCompleted = false;
        this.videoHeight = player.getVideoHeight();
        this.videoWidth = player.getVideoWidth();
        // Strictly wider videos follow the sensor in landscape. Portrait and square videos, such
        // as 1080x1920 or 720x720, are fixed to portrait.
        if (this.videoWidth > this.videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.mediaPlayer.start();
        this.playerController.updatePlayPauseIcon();
        // Attached to each new player, since openVideo replaces the player for every video.
        this.mediaPlayer.setOnCompletionListener(this);
        boolean hasItems = false;
        boolean hasList = this.videoItems != null;
        if (this.videoItems.size() > 0) {
            hasItems = true;
        }
        if (hasList && hasItems) {
            // Saved positions live in the VIDEOPLAYERS preferences under lptrack plus the id, with
            // -1 meaning nothing is saved. The prompt needs a nonzero saved value, a duration of
            // at least 1800000 ms (30 minutes) and AlwaseStartTrack unset, so a 20-minute video
            // gets no prompt.
            String videoKey = "" + this.videoItems.get(this.currentIndex).id;
            final long savedPosition = getSharedPreferences("VIDEOPLAYERS", MODE_PRIVATE).getLong("lptrack" + videoKey, -1);
            // offer to resume long videos with a saved position
            if (savedPosition != -1 && savedPosition != 0 && this.mediaPlayer.getDuration() >= 1800000 && !getSharedPreferences("VIDEOPLAYERS", MODE_PRIVATE).getBoolean("AlwaseStartTrack", false)) {
                this.playerController.togglePlayPause();
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText("Use by default");
                checkBox.setTextColor(Color.WHITE);
                // Unchecked and checked use the same grey.
                checkBox.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{Color.parseColor("#cccccc"), Color.parseColor("#cccccc")}));
                // The checkbox and the three dialog outcomes are handled by listener classes given
                // this activity; only the resume one also receives savedPosition.
                checkBox.setOnCheckedChangeListener(new RememberCheckListener(this));
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;
                layoutParams.gravity = Gravity.START;
                checkBox.setLayoutParams(layoutParams);
                linearLayout.setPadding(55, 10, 10, 10);
                linearLayout.addView(checkBox);
                // The dark theme matches the white checkbox text.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setView(linearLayout);
                builder.setTitle(this.videoItems.get(this.currentIndex).title);
                builder.setMessage("Do you wish to resume from where you stopped?");
                builder.setPositiveButton("RESUME", new ResumeClickListener(this, savedPosition));
                builder.setNegativeButton("START OVER", new StartOverListener(this));
                builder.setOnCancelListener(new ResumeCancelListener(this));
                builder.show();
            }
        }
        MediaPlayer.TrackInfo[] trackInfo = this.mediaPlayer.getTrackInfo();
        for (MediaPlayer.TrackInfo track : trackInfo) {
            track.getTrackType();
        }
        // The audio track button appears once a video is prepared.
        this.playerController.audioTrackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the current position, then moves to the next playable entry. With entries [a, b, null,
     * c] and index 1, index 2 is null, so reading its path throws and the catch moves on to c at
     * index 3. From index 3, the else branch sets -1 and recurses, and that call lands on a at
     * index 0.
     */
    public void playNext() {
        // The guard skips saving when the index is -1 during the wraparound call.
        if (this.videoItems != null && this.currentIndex >= 0) {
            if (this.currentIndex < this.videoItems.size()) {
                MediaUtils.savePosition(this, this.mediaPlayer.getCurrentPosition(), "" + this.videoItems.get(this.currentIndex).id);
            }
        }
        if (this.currentIndex + 1 < this.videoItems.size()) {
            this.currentIndex++;
            try {
                // empty slots are skipped, wrapping to the start past the last entry
                if (this.videoItems.get(this.currentIndex).path == null) {
                    this.currentIndex = (this.currentIndex + 1) % this.videoItems.size();
                    prepareCurrent();
                    return;
                }
                prepareCurrent();
            } catch (Exception e) {
                this.currentIndex = (this.currentIndex + 1) % this.videoItems.size();
                prepareCurrent();
                e.printStackTrace();
            }
        } else if (!this.videoItems.isEmpty()) {
            // wrap around to the start of the list
            this.currentIndex = -1;
            playNext();
        }
    }

    /**
     * Needs an existing controller, since it sets the title on it, and an index pointing at a
     * non-null entry with a path. The entry is marked watched before openVideo replaces the
     * player.
     */
    public final void prepareCurrent() {
        MediaUtils.setPlayed(this, true, "" + this.videoItems.get(this.currentIndex).id);
        this.videoPath = this.videoItems.get(this.currentIndex).path;
        this.videoTitle = this.videoItems.get(this.currentIndex).title;
        this.videoUri = MediaUtils.getUriForFile(this, new File(this.videoPath));
        this.playerController.setVideoTitle(this.videoTitle);
        openVideo();
    }

    public void seekTo(int position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(position);
        }
    }

    public void startPlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.isCompleted = false;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Sizes reported before onPrepared has recorded videoWidth and videoHeight are ignored.
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            // The surface is first fitted to the container; its minimum and maximum size limits
            // are then set below.
            this.surfaceView.resizeVideo(this.videoContainer.getWidth(), this.videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "Fit Screen");
            HDvp_ResizeSurfaceView surface = this.surfaceView;
            int newWidth = this.mediaPlayer.getVideoWidth();
            int newHeight = this.mediaPlayer.getVideoHeight();
            DisplayMetrics displayMetrics = surface.getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Two cases set width limits, from screen width times 3 and video width divided by 3:
            // a wider-than-tall video on a landscape screen, and a video no wider than tall on a
            // portrait screen. The other two set height limits, from screen height times 4 and
            // video height divided by 3. The other side follows from the aspect ratio, multiplied
            // for wider videos and divided otherwise; a 1920x1080 video on a 2400x1080 screen gets
            // maxWidth 7200 and minWidth 640.
            float aspectRatio = surface.computeAspectRatio(newWidth, newHeight);
            // size limits of the surface, derived from the screen and the video and kept at its aspect ratio
            if (newWidth > newHeight) {
                if (screenWidth > screenHeight) {
                    surface.maxWidth = screenWidth * 3;
                    surface.minWidth = newWidth / 3;
                    surface.minHeight = (int) (surface.minWidth * aspectRatio);
                    surface.maxHeight = (int) (surface.maxWidth * aspectRatio);
                    return;
                }
                surface.maxHeight = screenHeight * 4;
                surface.minHeight = newHeight / 3;
                surface.minWidth = (int) (surface.minHeight * aspectRatio);
                surface.maxWidth = (int) (surface.maxHeight * aspectRatio);
                return;
            } else if (screenWidth > screenHeight) {
                surface.maxHeight = screenHeight * 4;
                surface.minHeight = newHeight / 3;
                surface.minWidth = (int) (surface.minHeight / aspectRatio);
                surface.maxWidth = (int) (surface.maxHeight / aspectRatio);
                return;
            } else {
                surface.maxWidth = screenWidth * 3;
                surface.minWidth = newWidth / 3;
                surface.minHeight = (int) (surface.minWidth / aspectRatio);
                surface.maxHeight = (int) (surface.maxWidth / aspectRatio);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the controller reports interactionLocked. Otherwise the position
        // is saved while the player still exists, and only then is the player stopped and
        // released.
        if (this.playerController != null && !this.playerController.interactionLocked) {
            if (this.videoItems != null && this.currentIndex >= 0) {
                if (this.currentIndex < this.videoItems.size()) {
                    MediaUtils.savePosition(this, this.mediaPlayer.getCurrentPosition(), "" + this.videoItems.get(this.currentIndex).id);
                }
            }
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            // With the controller null, the later surfaceDestroyed call goes to releasePlayer,
            // which finds no player.
            this.playerController = null;
            PlaybackCleaner.clear();
            finish();
            SplashActivity.showInterstitial();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Refits the surface to the new screen size, but only once a video has been prepared.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.surfaceView.resizeVideo(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), this.surfaceView.getWidth(), this.surfaceView.getHeight(), this.scaleMode);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the seek bar, the play icon and the position, then playNext advances to the next
        // entry.
        this.isCompleted = true;
        this.playerController.seekBar.setProgress(0);
        this.playerController.pauseButton.setImageResource(this.playerController.playIconRes);
        ((VideoPlayerActivity) this.playerController.playerControl).seekTo(0);
        playNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback continues when the activity pauses with the screen still interactive; only a
        // screen that is off pauses it.
        if (((PowerManager) getSystemService("power")).isInteractive()) {
            return;
        }
        this.mediaPlayer.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is the request code handled here.
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Permission Denied");
            builder.setMessage("We need 'Phone' permission for automatically video play and pause when you make phone calls. If you deny this then the video is never paused during calls.").setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (ContextCompat.checkSelfPermission(VideoPlayerActivity.this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayerActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, 101);
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the activity leaves a playing video paused; the user resumes it from the
        // controls.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface opens the video. A later one, after the activity returns, gets the
        // existing player attached to it and left paused.
        if (this.mediaPlayer == null) {
            openVideo();
            return;
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
        this.mediaPlayer.pause();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // After back the controller is null, so the player is released. Otherwise the player is
        // only paused and kept for the next surfaceCreated.
        if (this.playerController == null) {
            releasePlayer();
            return;
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Replaces any current player with a new one for videoUri. The controller is created on the
     * first call, with this activity as both context and player control, and reset on later calls.
     */
    public final void openVideo() {
        releasePlayer();
        // The screen stays on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        if (this.playerController == null) {
            VideoControllerView.ControllerOptions controllerOptions = new VideoControllerView.ControllerOptions(this, this);
            controllerOptions.title = this.videoTitle;
            controllerOptions.surfaceView = this.surfaceView;
            controllerOptions.volumeControl = true;
            controllerOptions.showControls = true;
            controllerOptions.anchorView = findViewById(R.id.videoSurfaceContainer);
            this.playerController = new VideoControllerView(controllerOptions);
        } else {
            this.playerController.seekBar.setProgress(0);
            this.playerController.pauseButton.setImageResource(this.playerController.playIconRes);
            ((VideoPlayerActivity) this.playerController.playerControl).seekTo(0);
        }
        // Shown until onPrepared hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        try {
            this.mediaPlayer.setDataSource(this, this.videoUri);
            // prepare() blocks the UI thread until the source is ready or throws, and the prepared
            // listener is attached only after it returns. Any failure shows a toast and finishes
            // the activity.
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnPreparedListener(this);
        } catch (Throwable e) {
            e.printStackTrace();
            this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }

    public static class PlaybackState {
        public int savedPosition = -1;
        public String savedPath = "";

        public PlaybackState(VideoPlayerActivity videoPlayerActivity) {
        }
    }

    /**
     * Does nothing without a player, which lets openVideo call it before creating one. reset comes
     * before release.
     */
    public final void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            // always raises a NullPointerException, which is only logged
            try {
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
