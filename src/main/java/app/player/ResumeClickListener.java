/*
 * Seeks the activity's player to the position captured when the resume dialog was built, then
 * starts playback.
 */
package app.player;

import android.content.DialogInterface;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * RESUME in the resume dialog: plays on from the saved position.
 */
public class ResumeClickListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;
    public final long position;

    public ResumeClickListener(VideoPlayerActivity activity, long position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Seeking before starting makes playback begin at the saved point rather than where the
        // paused player stands.
        this.activity.seekTo((int) this.position);
        this.activity.startPlayback();
    }
}
