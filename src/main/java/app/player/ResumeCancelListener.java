package app.player;

import android.content.DialogInterface;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * The resume dialog was dismissed without a choice. onPrepared paused playback before showing it,
 * so playback carries on from where it is.
 */
public class ResumeCancelListener implements DialogInterface.OnCancelListener {
    public final VideoPlayerActivity activity;

    public ResumeCancelListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.startPlayback();
    }
}
