/*
 * Builds and runs an on-screen control overlay for a video activity. The constructor wires click
 * and seek listeners for back, rewind, forward, scale mode, lock, next, previous, rotation and
 * audio track. It then applies the saved or system window brightness, inflates the layout through
 * setAnchorView and calls show. show attaches the overlay, restarts a 6-second hide timer and
 * starts a progress loop, both carried as messages 1 and 2 on ControllerHandler. Touches go to a
 * GestureDetector unless the lock is on, and adjustVolumeOrBrightness turns swipe deltas into
 * window brightness or music volume, using -1 sentinels that ACTION_UP resets.
 */
package app.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import app.media.model.MediaInfo;
import app.util.MediaUtils;
import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.SplashActivity;

/**
 * Listeners that touch playback cast playerControl to VideoPlayerActivity, so the control passed
 * in ControllerOptions has to be that activity or those clicks throw ClassCastException.
 */
public class VideoControllerView extends FrameLayout implements GestureCallback {

    /**
     * Static, so every instance shares one button; each setAnchorView call overwrites it with the
     * button from the newest inflated layout.
     */
    public static ImageView rotationButton;
    public String videoTitle;
    public AudioManager audioManager;
    public ViewGroup anchorView;
    public GestureDetector gestureDetector;
    public boolean showing;
    public MediaPlayerControl playerControl;
    public VideoPlayerActivity activity;
    public View controllerView;
    /**
     * Set only in setAnchorView when volumeControlEnabled is true; it stays 0 otherwise, and the
     * volume branch of adjustVolumeOrBrightness is skipped in that case.
     */
    public int maxVolume;
    /**
     * -1 means no swipe is in progress; the first volume swipe event reads the stream volume into
     * it, and ACTION_UP in onTouchEvent puts it back to -1.
     */
    public int volumeLevel;
    /**
     * Index shared by modeNames and modeIcons; the scale listener applies the mode at this index
     * and then advances it, wrapping from 3 to 0.
     */
    public int scaleModeIndex;
    public String[] modeNames;
    public int[] modeIcons;
    public boolean flagUnused;
    /**
     * When true, onTouchEvent skips the GestureDetector and ControllerHandler skips the hide
     * animation, so the controls stay up until the lock is toggled off.
     */
    public boolean interactionLocked;
    /**
     * Starts true in the constructor; the rotation listener flips it and passes the new value to
     * setOrientationLock.
     */
    public boolean rotationLocked;
    /**
     * Same sentinel scheme as volumeLevel: -1 until the first brightness swipe event captures the
     * window brightness, reset on ACTION_UP.
     */
    public float brightnessLevel;
    public int backIconRes;
    public boolean volumeControlEnabled;
    public boolean brightnessControlEnabled;
    public boolean showControlsOption;
    public int pauseIconRes;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdContainer;
    public int playIconRes;
    public int lockOpenIconRes;
    public int lockIconRes;
    public NativeAd nativeAd;
    public TextView currentTimeText;
    /**
     * Both steps are set to 10000 ms in the constructor and are used by the rewind and forward
     * listeners.
     */
    public int rewindStepMs;
    public int forwardStepMs;
    public SeekBar seekBar;
    public TextView endTimeText;
    public boolean fullscreenMode;
    public TextView infoText;
    public RelativeLayout headLayout;
    public View topLayout;
    public TextView titleText;
    public RelativeLayout adLayout;
    public RelativeLayout centerLayout;
    public TextView volumeBrightnessText;
    public ProgressBar volumeBrightnessProgress;
    public ImageView volumeBrightnessIcon;
    public View bottomLayout;
    public ImageView pauseButton;
    public ImageView nextButton;
    public ImageButton backButton;
    public ImageView previousButton;
    public ImageView fullscreenButton;
    public ImageView backwardButton;
    public ImageView forwardButton;
    public ImageView audioTrackButton;
    public ImageView lockButton;
    /**
     * True while the user drags the seek bar; updateProgress returns 0 without touching the views,
     * so the periodic refresh does not fight the drag.
     */
    public boolean seeking;
    /**
     * Backing buffer for formatter; formatTime clears it before each format, otherwise Formatter
     * would keep appending to earlier text.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;
    /**
     * Carries message 1 (hide) and message 2 (progress refresh); see ControllerHandler.
     */
    public Handler controllerHandler;
    /**
     * Used only by showInfo, so the removeCallbacksAndMessages(null) there cancels nothing but a
     * pending info fade.
     */
    public Handler uiHandler;
    public View.OnClickListener backClickListener;
    public View.OnClickListener rewindClickListener;
    public View.OnClickListener scaleClickListener;
    public View.OnClickListener forwardClickListener;
    public View.OnClickListener lockClickListener;
    public View.OnClickListener nextClickListener;
    public View.OnClickListener playPauseClickListener;
    public View.OnClickListener previousClickListener;
    public View.OnClickListener rotationClickListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public View.OnClickListener audioTrackClickListener;

    /**
     * Field defaults and listeners are set first, then the options are copied, brightness is
     * applied, and setAnchorView and show run last. The lambdas read fields only when clicked, so
     * assigning options after creating them is fine.
     */
    public VideoControllerView(ControllerOptions options) {
        super(options.activity);
        this.modeNames = new String[]{"Fit Screen", "Crop", "Stretch", "100%"};
        this.modeIcons = new int[]{R.drawable.ic_crop, R.drawable.ic_stretch, R.drawable.ic_100, R.drawable.ic_fit_screen};
        this.rotationLocked = true;
        // Releases the player before finishing the activity, then calls
        // SplashActivity.showInterstitial; playerControl is cast without a null check here.
        this.backClickListener = view -> {
            VideoPlayerActivity playerActivity = (VideoPlayerActivity)this.playerControl;
            playerActivity.releasePlayer();
            playerActivity.finish();
            SplashActivity.showInterstitial();
        };
        // Rewind clamps at the start. Example: position 4000, step 10000 gives -6000, which is
        // below 0, so seekTo(0) runs.
        this.rewindClickListener = view -> {
            if (this.playerControl != null) {
                int position = ((VideoPlayerActivity)this.playerControl).getCurrentPosition();
                if (position - this.rewindStepMs >= 0) {
                    ((VideoPlayerActivity)this.playerControl).seekTo(position - this.rewindStepMs);
                } else {
                    ((VideoPlayerActivity)this.playerControl).seekTo(0);
                }
            }

            this.show();
        };
        // Applies the mode at the current index and then advances it. Starting from index 1, the
        // taps apply Crop, Stretch, 100%, then wrap to Fit Screen.
        this.scaleClickListener = view -> {
            if (this.scaleModeIndex < 4) {
                VideoPlayerActivity playerActivity = (VideoPlayerActivity)this.playerControl;
                String modeName = this.modeNames[this.scaleModeIndex];
                playerActivity.scaleMode = modeName;
                // Resizes the surface from the screen size, the video size and the mode name just
                // stored on the activity.
                playerActivity.surfaceView.resizeVideo(ScreenUtils.getScreenWidth(playerActivity), ScreenUtils.getScreenHeight(playerActivity), playerActivity.videoWidth, playerActivity.videoHeight, playerActivity.scaleMode);
                this.fullscreenButton.setImageResource(this.modeIcons[this.scaleModeIndex]);
                this.showInfo(this.modeNames[this.scaleModeIndex]);
            }

            // Wraps 3 back to 0 so the index never leaves the four-entry arrays.
            int nextIndex = this.scaleModeIndex;
            if (nextIndex == 3) {
                nextIndex = 0;
            } else {
                ++nextIndex;
            }

            this.scaleModeIndex = nextIndex;
            this.show();
        };
        this.brightnessLevel = -1.0F;
        this.volumeLevel = -1;
        // Forward clamps at the end. Example: position 95000 with duration 100000 gives 105000,
        // which is past the duration, so seekTo(100000) runs.
        this.forwardClickListener = view -> {
            if (this.playerControl != null) {
                int position = ((VideoPlayerActivity)this.playerControl).getCurrentPosition();
                if (this.forwardStepMs + position <= ((VideoPlayerActivity)this.playerControl).getDuration()) {
                    ((VideoPlayerActivity)this.playerControl).seekTo(position + this.forwardStepMs);
                } else {
                    ((VideoPlayerActivity)this.playerControl).seekTo(((VideoPlayerActivity)this.playerControl).getDuration());
                }
            }

            this.show();
        };
        // Created before any show call, because show and the seek listener post to it.
        this.controllerHandler = new VideoControllerView.ControllerHandler(this);
        // The no-argument Handler binds to the looper of the thread that runs the constructor.
        this.uiHandler = new Handler();
        this.interactionLocked = false;
        this.lockClickListener = view -> {
            // The lock toggles only once views and a control exist, but show still runs either
            // way.
            if (this.controllerView != null && this.fullscreenButton != null && this.playerControl != null) {
                this.interactionLocked = !this.interactionLocked;
                this.setLockedLayout(this.interactionLocked);
            }

            this.show();
        };
        // Delegates to the activity without a null check and then restarts the hide timer through
        // show.
        this.nextClickListener = view -> {
            this.activity.playNext();
            this.show();
        };
        // Toggles playback and refreshes the play/pause icon, which also switches the ad layout's
        // visibility in updatePlayPauseIcon.
        this.playPauseClickListener = view -> {
            if (this.playerControl != null) {
                if (((VideoPlayerActivity)this.playerControl).isPlaying()) {
                    ((VideoPlayerActivity)this.playerControl).pausePlayback();
                } else {
                    ((VideoPlayerActivity)this.playerControl).startPlayback();
                }

                this.updatePlayPauseIcon();
            }

            this.show();
        };
        this.previousClickListener = view -> {
            VideoPlayerActivity playerActivity = this.activity;
            List<MediaInfo> videoItems = playerActivity.videoItems;
            if (videoItems != null) {
                int index = playerActivity.currentIndex;
                if (index >= 0 && index < videoItems.size()) {
                    // The resume position is stored under the item's id as a string, so it
                    // must be saved before currentIndex changes below.
                    MediaUtils.savePosition(playerActivity, playerActivity.mediaPlayer.getCurrentPosition(), "" + playerActivity.videoItems.get(playerActivity.currentIndex).id);
                }
            }

            // Before index 0 this wraps to the last item. If the previous item has no path, it
            // steps back one more, wrapping the same way.
            int previousIndex = playerActivity.currentIndex - 1;
            if (previousIndex >= 0) {
                playerActivity.currentIndex = previousIndex;
                int size = playerActivity.videoItems.size();

                try {
                    if (playerActivity.videoItems.get(previousIndex).path == null) {
                        // Example: five items and currentIndex now 2 with a null path gives (2 - 1
                        // + 5) % 5 = 1; adding size keeps the result non-negative.
                        playerActivity.currentIndex = (playerActivity.currentIndex - 1 + size) % size;
                    }

                    playerActivity.prepareCurrent();
                } catch (Exception exception) {
                    // Any exception from the path lookup or prepareCurrent steps back one more
                    // item with the same wrap and prepares again; a failure in this second attempt
                    // is not caught here.
                    playerActivity.currentIndex = (playerActivity.currentIndex - 1 + size) % size;
                    playerActivity.prepareCurrent();
                    exception.printStackTrace();
                }
            } else {
                // From index 0 the list wraps to its last item; this branch prepares it without
                // checking the path.
                playerActivity.currentIndex = playerActivity.videoItems.size() - 1;
                playerActivity.prepareCurrent();
            }

            this.show();
        };
        // Nothing changes without a control; otherwise the icon and the orientation lock follow
        // the new rotationLocked value.
        this.rotationClickListener = view -> {
            if (this.playerControl != null) {
                this.rotationLocked = !this.rotationLocked;
                if (this.rotationLocked) {
                    VideoControllerView.rotationButton.setImageResource(R.drawable.rotation_lock);
                    ((VideoPlayerActivity)this.playerControl).setOrientationLock(true);
                } else {
                    VideoControllerView.rotationButton.setImageResource(R.drawable.rotation_unlock);
                    ((VideoPlayerActivity)this.playerControl).setOrientationLock(false);
                }
            }

            this.show();
        };
        // Overrides the default index 0, so the first scale tap applies modeNames[1].
        this.scaleModeIndex = 1;
        this.flagUnused = false;
        this.seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (VideoControllerView.this.playerControl != null && fromUser) {
                    // The bar runs from 0 to 1000 (see setMax in setAnchorView), so the position
                    // is progress × duration / 1000. The product is taken in long because, for
                    // example, 1000 × 3000000 exceeds the int range. Example: progress 250 of a
                    // 200000 ms video seeks to 50000.
                    int position = (int)((long)progress * ((VideoPlayerActivity)VideoControllerView.this.playerControl).getDuration() / 1000L);
                    ((VideoPlayerActivity)VideoControllerView.this.playerControl).seekTo(position);
                    if (VideoControllerView.this.currentTimeText != null) {
                        VideoControllerView.this.currentTimeText.setText(VideoControllerView.this.formatTime(position));
                    }

                }
            }

            // show queues message 2, so removeMessages(2) must come after it; together with
            // seeking = true this stops refreshes from moving the thumb during the drag.
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                VideoControllerView.this.show();
                VideoControllerView.this.seeking = true;
                VideoControllerView.this.controllerHandler.removeMessages(2);
            }

            // seeking is cleared first so updateProgress actually refreshes, then message 2
            // restarts the refresh loop that was stopped when tracking began.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                VideoControllerView.this.seeking = false;
                VideoControllerView.this.updateProgress();
                VideoControllerView.this.updatePlayPauseIcon();
                VideoControllerView.this.show();
                VideoControllerView.this.controllerHandler.sendEmptyMessage(2);
            }
        };
        // Lists the audio tracks in a single-choice dialog, pausing playback first; the handling
        // of the choice lives in AudioTrackSelectListener and AudioTrackCancelListener.
        this.audioTrackClickListener = view -> {
            VideoPlayerActivity activity = this.activity;
            // This index counts over all tracks, not just audio ones; the loop below converts it
            // to a position in the dialog list.
            int track = activity.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            // playbackStates is reused as the dialog's backing list, so earlier entries are
            // cleared before the new ones are added.
            activity.playbackStates.clear();
            MediaPlayer mp = activity.mediaPlayer;
            if (mp != null && mp.isPlaying()) {
                activity.pausePlayback();
            }

            MediaPlayer.TrackInfo[] tracks = activity.mediaPlayer.getTrackInfo();
            int selected = -1;
            int selIdx = 0;

            // Example: tracks [video, audio, audio] with track 2 selected gives entries for 1 and
            // 2 and selected = 1. If no audio track matches, selected stays -1 and the dialog
            // shows nothing checked.
            for (int idx = 0; idx < tracks.length; ++idx) {
                if (tracks[idx].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    MediaPlayer.TrackInfo info = tracks[idx];
                    if (track == idx) {
                        selected = selIdx;
                    }

                    ++selIdx;
                    VideoPlayerActivity.PlaybackState state = new VideoPlayerActivity.PlaybackState(activity);
                    // savedPosition keeps the full track index, and savedPath keeps the label made
                    // of the activity's videoTitle and the track language.
                    state.savedPosition = idx;
                    state.savedPath = activity.videoTitle + " - " + info.getLanguage();
                    activity.playbackStates.add(state);
                }
            }

            CharSequence[] labels = new CharSequence[activity.playbackStates.size()];

            for(int idx = 0; idx < activity.playbackStates.size(); ++idx) {
                labels[idx] = activity.playbackStates.get(idx).savedPath;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            builder.setTitle("Select audio track");
            builder.setSingleChoiceItems(labels, selected, new AudioTrackSelectListener(activity));
            builder.setOnCancelListener(new AudioTrackCancelListener(activity));
            // The dialog is kept on the activity as resumeDialog, not on this view.
            activity.resumeDialog = builder.create();
            activity.resumeDialog.show();
        };
        this.rewindStepMs = 10000;
        this.forwardStepMs = 10000;
        this.fullscreenMode = false;
        // Throws ClassCastException if the options carry any other Activity type.
        this.activity = (VideoPlayerActivity)options.activity;
        this.playerControl = options.playerControl;
        this.videoTitle = options.title;
        this.showControlsOption = options.showControls;
        this.volumeControlEnabled = options.volumeControl;
        this.brightnessControlEnabled = options.brightnessControl;
        this.backIconRes = options.backIcon;
        this.pauseIconRes = options.pauseIcon;
        this.playIconRes = options.playIcon;
        this.lockOpenIconRes = options.lockOpenIcon;
        this.lockIconRes = options.lockIcon;
        // Writes the global system brightness mode, not just this window's setting.
        Settings.System.putInt(this.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        try {
            WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
            // 101 cannot be a valid window brightness in the 0 to 1 range, so it serves as the
            // missing-value default.
            float savedBrightness = this.getContext().getSharedPreferences("videoplayer", Context.MODE_PRIVATE).getFloat("brightness11", 101.0F);
            // 101 means no brightness was saved yet, so the system brightness is used
            if (savedBrightness == 101.0F) {
                // The system setting is on a 0 to 255 scale; for example 128 becomes about 0.502
                // for the window.
                attributes.screenBrightness = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness") / 255.0F;
            } else {
                attributes.screenBrightness = this.getContext().getSharedPreferences("videoplayer", Context.MODE_PRIVATE).getFloat("brightness11", 101.0F);
            }

            this.activity.getWindow().setAttributes(attributes);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        this.setAnchorView(options.anchorView);
        this.show();
    }

    /**
     * removeAllViews runs first so a repeated call replaces the previous layout instead of
     * stacking a second one. The views are looked up from the fresh inflation, the listeners are
     * attached, and audio and gestures are set up last.
     */
    private void setAnchorView(ViewGroup view) {
        this.anchorView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.removeAllViews();
        // Inflated with no parent and added to this FrameLayout further down with match-parent
        // width.
        this.controllerView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(R.layout.media_controller, null);
        this.topLayout = this.controllerView.findViewById(R.id.layout_top);
        this.adLayout = this.controllerView.findViewById(R.id.adLayout);
        // Starts the ad request as soon as adLayout exists, before the remaining views are looked
        // up.
        this.loadNativeAd();
        this.forwardButton = this.controllerView.findViewById(R.id.bottom_forward);
        this.backwardButton = this.controllerView.findViewById(R.id.bottom_backward);
        this.headLayout = this.controllerView.findViewById(R.id.layout_head);
        this.backButton = this.controllerView.findViewById(R.id.top_back);
        this.backButton.setImageResource(this.backIconRes);
        if (this.backButton != null) {
            this.backButton.requestFocus();
            this.backButton.setOnClickListener(this.backClickListener);
        }

        this.titleText = this.controllerView.findViewById(R.id.top_title);
        this.centerLayout = this.controllerView.findViewById(R.id.layout_center);
        this.centerLayout.setVisibility(View.GONE);
        this.volumeBrightnessText = this.controllerView.findViewById(R.id.tv_volume_brightness);
        this.volumeBrightnessProgress = this.controllerView.findViewById(R.id.prg_volume_brightness);
        this.volumeBrightnessIcon = this.controllerView.findViewById(R.id.iv_volume_brightness);
        this.infoText = this.controllerView.findViewById(R.id.tv_info);
        // Assigns the shared static button, replacing the one from any earlier instance.
        VideoControllerView.rotationButton = this.controllerView.findViewById(R.id.ib_rotation);
        this.bottomLayout = this.controllerView.findViewById(R.id.layout_bottom);
        this.pauseButton = this.controllerView.findViewById(R.id.bottom_pause);
        this.lockButton = this.controllerView.findViewById(R.id.bottom_lock);
        this.nextButton = this.controllerView.findViewById(R.id.bottom_next);
        this.previousButton = this.controllerView.findViewById(R.id.bottom_previous);
        this.fullscreenButton = this.controllerView.findViewById(R.id.bottom_fullscreen);
        this.seekBar = this.controllerView.findViewById(R.id.bottom_seekbar);
        this.audioTrackButton = this.controllerView.findViewById(R.id.top_languageTrack);
        this.audioTrackButton.setOnClickListener(this.audioTrackClickListener);
        ViewConfiguration configuration = ViewConfiguration.get(this.activity);
        configuration.getScaledTouchSlop();
        if (VideoControllerView.rotationButton != null) {
            VideoControllerView.rotationButton.setOnClickListener(this.rotationClickListener);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this.playPauseClickListener);
        }

        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(this.nextClickListener);
        }

        if (this.previousButton != null) {
            this.previousButton.setOnClickListener(this.previousClickListener);
        }

        if (this.lockButton != null) {
            this.lockButton.setOnClickListener(this.lockClickListener);
        }

        if (this.fullscreenButton != null) {
            this.fullscreenButton.setOnClickListener(this.scaleClickListener);
        }

        if (this.seekBar != null) {
            this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
            // A 0 to 1000 range, which updateProgress and onProgressChanged both assume.
            this.seekBar.setMax(1000);
        }

        if (this.forwardButton != null) {
            this.forwardButton.setOnClickListener(this.forwardClickListener);
        }

        if (this.backwardButton != null) {
            this.backwardButton.setOnClickListener(this.rewindClickListener);
        }

        this.endTimeText = this.controllerView.findViewById(R.id.bottom_time);
        this.currentTimeText = this.controllerView.findViewById(R.id.bottom_time_current);
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
        // The keyguard state is only logged and has no effect on the controls.
        KeyguardManager keyguardManager = (KeyguardManager)this.activity.getSystemService("keyguard");
        String lockState;
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            lockState = "Lock";
        } else {
            lockState = "UnLock";
        }

        Log.d("PLAYERw", lockState);
        this.addView(this.controllerView, params);
        // audioManager stays null when volume control is off; the volume branch of
        // adjustVolumeOrBrightness checks the same flag, so it never uses that null.
        if (this.volumeControlEnabled) {
            this.audioManager = (AudioManager)this.activity.getSystemService("audio");
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.requestAudioFocus(new AudioFocusListener(this), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // The detector's listener gets this view, which implements GestureCallback; onTouchEvent
        // feeds it events.
        this.gestureDetector = new GestureDetector(this.activity, new ScreenUtils(this.activity, this));
    }

    /**
     * Same toggle as playPauseClickListener, but it calls only show afterwards, without
     * updatePlayPauseIcon.
     */
    public void togglePlayPause() {
        if (this.playerControl != null) {
            if (((VideoPlayerActivity)this.playerControl).isPlaying()) {
                ((VideoPlayerActivity)this.playerControl).pausePlayback();
            } else {
                ((VideoPlayerActivity)this.playerControl).startPlayback();
            }
        }

        this.show();
    }

    // mode 1 changes the brightness, any other mode the music volume
    public void adjustVolumeOrBrightness(float delta, int mode) {
        // The level is captured once per gesture and never updated here, so each call adds delta
        // to the level that held at the first call since the last ACTION_UP, not to the previous
        // call's result.
        if (mode == 1) {
            if (this.brightnessControlEnabled) {
                this.volumeBrightnessIcon.setImageResource(R.drawable.ic_brightness);
                if (this.brightnessLevel == -1.0F) {
                    this.brightnessLevel = this.activity.getWindow().getAttributes().screenBrightness;
                    // A window value of -1 (no override) or anything below 0.01 is raised to 0.01,
                    // so the sum below starts from a real level.
                    if (this.brightnessLevel <= 0.01F) {
                        this.brightnessLevel = 0.01F;
                    }
                }

                this.centerLayout.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
                float brightness = this.brightnessLevel + delta;
                attributes.screenBrightness = brightness;
                // Example: level 0.5 plus delta 0.7 gives 1.2, which is clamped to 1.0, and the
                // progress then shows 100%.
                if (brightness >= 1.0F) {
                    attributes.screenBrightness = 1.0F;
                } else if (brightness <= 0.01F) {
                    attributes.screenBrightness = 0.01F;
                }

                this.activity.getWindow().setAttributes(attributes);
                // Scales 0.01 to 1.0 into a percentage; for example 0.456 becomes 45 after
                // truncation.
                this.volumeBrightnessProgress.setProgress((int)(attributes.screenBrightness * 100.0F));
                this.volumeBrightnessText.setText(MessageFormat.format("{0}%", this.volumeBrightnessProgress.getProgress()));
                Log.d("BRITENESS", "" + this.brightnessLevel);
                // Saved under the same key the constructor reads, so the next controller restores
                // this brightness.
                SharedPreferences.Editor editor = this.getContext().getSharedPreferences("videoplayer", Context.MODE_PRIVATE).edit();
                editor.putFloat("brightness11", attributes.screenBrightness);
                editor.apply();
            }
        } else if (this.volumeControlEnabled) {
            this.volumeBrightnessIcon.setImageResource(R.drawable.ic_volume);
            this.centerLayout.setVisibility(View.VISIBLE);
            // Negative readings are floored to 0 so the sum below starts in range.
            if (this.volumeLevel == -1) {
                this.volumeLevel = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (this.volumeLevel < 0) {
                    this.volumeLevel = 0;
                }
            }

            // Example: maxVolume 15, level 6, delta 0.3 gives 6 + (int) 4.5 = 10, so the progress
            // shows 10 × 100 / 15 = 66%.
            int volume = this.volumeLevel + (int)(this.maxVolume * delta);
            volume = volume <= this.maxVolume ? volume : this.maxVolume;
            volume = volume < 0 ? 0 : volume;
            // Flags 0 means no system volume panel appears; the overlay shows the level instead.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            this.volumeBrightnessProgress.setProgress(volume * 100 / this.maxVolume);
            this.volumeBrightnessText.setText(MessageFormat.format("{0}%", this.volumeBrightnessProgress.getProgress()));
        }

    }

    /**
     * Returns the current position in milliseconds for ControllerHandler, or 0 when there is no
     * control or a drag is in progress, and in that case no view is updated.
     */
    public int updateProgress() {
        if (this.playerControl != null && !this.seeking) {
            int position = ((VideoPlayerActivity)this.playerControl).getCurrentPosition();
            int duration = ((VideoPlayerActivity)this.playerControl).getDuration();
            if (this.seekBar != null) {
                if (duration > 0) {
                    // Example: position 30000 of 120000 gives 250 on the 0 to 1000 bar; with a
                    // duration of 0 or less the bar keeps its last value.
                    long progress = position * 1000L / duration;
                    this.seekBar.setProgress((int)progress);
                }

                this.seekBar.setSecondaryProgress(0);
            }

            if (this.endTimeText != null) {
                this.endTimeText.setText(this.formatTime(duration));
            }

            if (this.currentTimeText != null) {
                this.currentTimeText.setText(this.formatTime(position));
                // After completion the current time is replaced by the duration, so both labels
                // match.
                if (((VideoPlayerActivity)this.playerControl).isCompleted) {
                    this.currentTimeText.setText(this.formatTime(duration));
                }
            }

            // The title is set again on every refresh, so a new setVideoTitle value appears on the
            // next tick.
            this.titleText.setText(this.videoTitle);
            return position;
        } else {
            return 0;
        }
    }

    /**
     * Each call postpones hiding. Any earlier message 1 is removed and a new one is queued 6000 ms
     * out, and message 2 starts a refresh at once.
     */
    public void show() {
        if (!this.showing && this.anchorView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The overlay adds itself to the anchor only when the anchor holds exactly two
            // children; with any other count, show changes state but adds no view.
            if (this.anchorView.getChildCount() == 2) {
                this.anchorView.addView(this, params);
            }
            // Set while the controls are on screen; HideAnimationListener clears it.
            this.showing = true;

            AnimHelper helper = new AnimHelper(this.topLayout);
            AnimListener listener = new AnimListener() {
                public void onPreBegin() {
                }

                public void onBegin(AnimHelper animHelper) {
                }

                public void onEnd(boolean finished) {
                }
            };
            // The listener passed here has empty callbacks; all the work attached to the top
            // layout's pre-draw goes through PreDrawListener.
            helper.view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(helper, listener));
        }

        this.updateProgress();
        if (this.pauseButton != null) {
            this.pauseButton.requestFocus();
        }

        Message message = this.controllerHandler.obtainMessage(1);
        this.controllerHandler.removeMessages(1);
        this.controllerHandler.sendMessageDelayed(message, 6000L);
        this.controllerHandler.sendEmptyMessage(2);
    }

    /**
     * Used as a tap toggle: visible controls get a hide in 100 ms, hidden ones are shown.
     */
    public void showWithDelay() {
        if (this.showing) {
            // While the controls are on screen, a tap queues message 1 after 100 ms and hides
            // them.
            Message message = this.controllerHandler.obtainMessage(1);
            this.controllerHandler.removeMessages(1);
            this.controllerHandler.sendMessageDelayed(message, 100L);
        } else {
            this.show();
        }

    }

    /**
     * Joins the two values as "first / second" after MediaUtils.formatDuration.
     */
    public final String formatRatio(int first, int second) {
        // Both numbers are turned into decimal strings before formatting.
        String firstText = MediaUtils.formatDuration("" + first);
        String secondText = MediaUtils.formatDuration("" + second);
        return firstText + " / " + secondText;
    }

    /**
     * While locked, only the lock button and the bottom bar's transparent background stay. The
     * lock button is not hidden in either branch, so the user can always unlock.
     */
    public final void setLockedLayout(boolean locked) {
        int headVisibility;
        if (locked) {
            this.bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.colorTransparent));
            this.lockButton.setImageResource(this.lockIconRes);
            // INVISIBLE controls keep their layout space. The rotation button is GONE and gives up
            // its space.
            this.pauseButton.setVisibility(View.INVISIBLE);
            this.fullscreenButton.setVisibility(View.INVISIBLE);
            this.nextButton.setVisibility(View.INVISIBLE);
            this.previousButton.setVisibility(View.INVISIBLE);
            this.seekBar.setVisibility(View.INVISIBLE);
            this.currentTimeText.setVisibility(View.INVISIBLE);
            this.endTimeText.setVisibility(View.INVISIBLE);
            VideoControllerView.rotationButton.setVisibility(View.GONE);
        } else {
            // Only the unlock path touches surfaceView's clickable state; locking leaves it as it
            // was.
            this.activity.surfaceView.setClickable(true);
            this.bottomLayout.setBackgroundColor(this.getResources().getColor(R.color.colorCyprus));
            this.lockButton.setImageResource(this.lockOpenIconRes);
            this.pauseButton.setVisibility(View.VISIBLE);
            this.fullscreenButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.previousButton.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            this.currentTimeText.setVisibility(View.VISIBLE);
            this.endTimeText.setVisibility(View.VISIBLE);
            VideoControllerView.rotationButton.setVisibility(View.VISIBLE);
        }

        if (locked) {
            headVisibility = View.INVISIBLE;
        } else {
            headVisibility = View.VISIBLE;
        }

        this.headLayout.setVisibility(headVisibility);
    }

    /**
     * The placement id comes from a string resource; the load outcome goes to AdLoadListener,
     * which is given this view.
     */
    public final void loadNativeAd() {
        this.nativeAd = new NativeAd(this.activity, this.getResources().getString(R.string.fb_native));
        AdLoadListener adListener = new AdLoadListener(this);
        this.nativeAd.loadAd(this.nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    public void showInfo(String text) {
        this.infoText.setVisibility(View.VISIBLE);
        this.infoText.setAlpha(1.0F);
        this.infoText.setText(text);
        // Cancels a pending fade from an earlier call, so rapid calls keep the newest text fully
        // visible for another 500 ms.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay, a 200 ms alpha fade to 0 is set up with an end listener
                // that makes the text GONE.
                AnimHelper helper = new AnimHelper(VideoControllerView.this.infoText);
                AnimHelper.Builder builder = new AnimHelper.Builder(helper);
                builder.animator.alpha(0.0F);
                builder.animator.setDuration(200L);
                builder.endListener = new AnimEndListener() {
                    @Override
                    public void onEnd() {
                        VideoControllerView.this.infoText.setVisibility(View.GONE);
                    }
                };
            }
        }, 500L);
    }

    /**
     * Example: 3725000 ms is 3725 s, which formats as 1:02:05; 65000 ms formats as 01:05. The hour
     * field appears only when hours is greater than 0.
     */
    public String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        this.formatBuilder.setLength(0);
        Formatter result;
        if (hours > 0) {
            result = this.formatter.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = this.formatter.format("%02d:%02d", minutes, seconds);
        }

        // toString copies the builder's text, so the next call's setLength(0) does not change
        // strings already returned.
        return result.toString();
    }

    /**
     * The ad layout is shown while paused and hidden while playing, alongside the play or pause
     * icon.
     */
    public void updatePlayPauseIcon() {
        if (this.controllerView != null && this.pauseButton != null && this.playerControl != null) {
            if (((VideoPlayerActivity)this.playerControl).isPlaying()) {
                this.adLayout.setVisibility(View.GONE);
                this.pauseButton.setImageResource(this.pauseIconRes);
            } else {
                this.adLayout.setVisibility(View.VISIBLE);
                this.pauseButton.setImageResource(this.playIconRes);
            }

        }
    }

    /**
     * Always returns true, so this view consumes every touch that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP ends a swipe and hides the level overlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.volumeLevel = -1;
            this.brightnessLevel = -1.0F;
            this.centerLayout.setVisibility(View.GONE);
        }

        // The lock blocks gestures, but the ACTION_UP reset above still runs while locked.
        if (!this.interactionLocked && this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.pauseButton != null) {
            this.pauseButton.setEnabled(enabled);
        }

        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * Swapping the control refreshes the icon at once against the new control's playing state.
     */
    public void setMediaPlayerControlListener(MediaPlayerControl control) {
        this.playerControl = control;
        this.updatePlayPauseIcon();
    }

    public void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    /**
     * Empty marker type; the code treats its implementations as VideoPlayerActivity.
     */
    public interface MediaPlayerControl {
    }

    /**
     * Holds the constructor's inputs with defaults: all three control flags on, stock icons and an
     * empty title. The controller reads the activity, control, title, flags and five of the icons.
     */
    public static class ControllerOptions {
        public ViewGroup anchorView;
        public SurfaceView surfaceView;
        public boolean brightnessControl;
        public boolean volumeControl;
        public boolean showControls;
        public int backIcon;
        public int lockOpenIcon;
        public int nextIcon;
        public int pauseIcon;
        public int playIcon;
        public int previousIcon;
        public int fullScreenIcon;
        public int fitScreenIcon;
        public int lockIcon;
        public String title;
        public Activity activity;
        public MediaPlayerControl playerControl;

        public ControllerOptions(Activity activity, MediaPlayerControl playerControl) {
            this.brightnessControl = true;
            this.volumeControl = true;
            this.showControls = true;
            this.backIcon = R.drawable.ic_back;
            this.lockOpenIcon = R.drawable.ic_lock_open;
            this.nextIcon = R.drawable.ic_next;
            this.pauseIcon = R.drawable.ic_pause;
            this.playIcon = R.drawable.ic_play;
            this.previousIcon = R.drawable.ic_previous;
            this.fullScreenIcon = R.drawable.ic_100;
            this.fitScreenIcon = R.drawable.ic_fit_screen;
            this.lockIcon = R.drawable.ic_lock;
            this.title = "";
            this.activity = activity;
            this.playerControl = playerControl;
        }
    }

    // message 1 hides the controls, message 2 refreshes the progress
    public static class ControllerHandler extends Handler {
        public final WeakReference<VideoControllerView> ownerRef;

        public ControllerHandler(VideoControllerView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            VideoControllerView owner = this.ownerRef.get();
            if (owner != null && owner.playerControl != null) {
                int what = message.what;
                if (what == 1) {
                    // Slides the top bar up and the bottom bar down by their own heights over 300
                    // ms; HideAnimationListener gets the owner when the bottom animation ends.
                    if (!owner.interactionLocked && owner.anchorView != null) {
                        AnimHelper topHelper = new AnimHelper(owner.topLayout);
                        AnimHelper.Builder topBuilder = new AnimHelper.Builder(topHelper);
                        float topOffset = -owner.topLayout.getHeight();
                        topBuilder.animator.translationY(topOffset);
                        topBuilder.animator.setDuration(300L);
                        AnimHelper.Builder bottomBuilder = topBuilder.with(owner.bottomLayout);
                        float bottomOffset = owner.bottomLayout.getHeight();
                        bottomBuilder.animator.translationY(bottomOffset);
                        bottomBuilder.animator.setDuration(300L);
                        bottomBuilder.endListener = new HideAnimationListener(owner);
                    }
                } else if (what == 2) {
                    // The refresh always runs once, even when the conditions below stop the loop.
                    int position = owner.updateProgress();
                    if (!owner.seeking && owner.showing && ((VideoPlayerActivity)owner.playerControl).isPlaying()) {
                        // Schedules the next refresh at the next whole second of playback.
                        // Example: position 12345 gives a delay of 1000 - 345 = 655 ms. The loop
                        // continues only while not seeking, showing is set and playback is
                        // running.
                        this.sendMessageDelayed(this.obtainMessage(2), 1000 - position % 1000);
                    }
                }
            }
        }
    }
}
