/*
 * Handles the rate dialog's OK button the same way as the confirm button: it saves "isRated" as
 * true, calls rateApp and dismisses the dialog.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.prefs2.AppSettings;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.FirstActivity;

public class RateDialogOkListener
        implements View.OnClickListener {

    public final FirstActivity activity;
    public final Dialog dialog;

    public RateDialogOkListener(FirstActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Storing the flag before rateApp keeps it even when rateApp fails.
        AppSettings.saveBoolean(activity, "isRated", true);
        activity.rateApp();
        dialog.dismiss();
    }
}
