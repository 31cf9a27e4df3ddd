package app.player;

import android.content.DialogInterface;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * The audio track dialog was dismissed without a choice: playback carries on.
 */
public class AudioTrackCancelListener implements DialogInterface.OnCancelListener {
    public final VideoPlayerActivity activity;

    public AudioTrackCancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.startPlayback();
    }
}
