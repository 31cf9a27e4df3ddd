/*
 * Handles the rate dialog's confirm button by storing the rated flag, calling
 * FirstActivity.rateApp and closing the dialog.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import app.prefs2.AppSettings;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.FirstActivity;

public class RateDialogConfirmListener
        implements View.OnClickListener {

    public final FirstActivity activity;
    public final Dialog dialog;

    public RateDialogConfirmListener(FirstActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag is saved first, so it is kept even if rateApp throws.
        AppSettings.saveBoolean(activity, "isRated", true);
        activity.rateApp();
        dialog.dismiss();
    }
}
