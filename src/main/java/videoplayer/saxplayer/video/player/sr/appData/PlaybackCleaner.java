package videoplayer.saxplayer.video.player.sr.appData;

import app.player.VideoControllerView;

/**
 * Drops what the player leaves behind in static fields once it closes.
 */
public class PlaybackCleaner {

    public static void clear() {
        // The static button would otherwise keep the closed controller's views, and with them the
        // activity, alive.
        VideoControllerView.rotationButton = null;
    }
}
