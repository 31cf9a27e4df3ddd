/*
 * Posted from the splash screen: it opens MainActivity, finishes the splash activity and then
 * calls SplashActivity.showInterstitial.
 */
package app.ui.listener;

import android.content.Intent;

import videoplayer.saxplayer.video.player.sr.MainActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.SplashActivity;

public class OpenMainRunnable
        implements Runnable {

    public final SplashActivity activity;

    public OpenMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        // This runs after finish(), because finish() only schedules the activity's teardown and
        // does not stop this method.
        SplashActivity.showInterstitial();
    }
}
