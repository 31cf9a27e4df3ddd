/*
 * Seeks the activity's player to position 0 and starts it, the other choice beside
 * ResumeClickListener's seek to a saved position.
 */
package app.player;

import android.content.DialogInterface;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * START OVER in the resume dialog: plays from the beginning.
 */
public class StartOverListener implements DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;

    public StartOverListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The player was paused before the dialog appeared, so it starts again only here.
        this.activity.seekTo(0);
        this.activity.startPlayback();
    }
}
