package app.player;

import android.content.DialogInterface;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * Switches to the audio track picked in the dialog, closes the dialog and carries on playing.
 */
public class AudioTrackSelectListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public AudioTrackSelectListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog lists audio tracks only, and savedPosition holds each one's index among all
        // of the player's tracks.
        this.activity.mediaPlayer.selectTrack(this.activity.playbackStates.get(which).savedPosition);
        dialog.dismiss();
        this.activity.startPlayback();
    }
}
