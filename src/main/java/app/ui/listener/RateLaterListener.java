/*
 * Handles the rate dialog's later choice by setting a static flag, storing "isRated" as false and
 * cancelling the dialog.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.prefs2.AppSettings;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.FirstActivity;

public class RateLaterListener
        implements View.OnClickListener {

    public final FirstActivity activity;
    public final Dialog dialog;

    public RateLaterListener(FirstActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This static flag lives only in memory, so it resets when the process restarts, while the
        // saved preference remains.
        AppSettings.rateLater = true;
        AppSettings.saveBoolean(activity, "isRated", false);
        // cancel() triggers any cancel listener on the dialog and then dismisses it, unlike
        // dismiss() used by the other buttons.
        dialog.cancel();
    }
}
