/*
 * Closes the dialog, opens ThankYouActivity and finishes BackActivity, so pressing back from the
 * thank-you screen does not return to it.
 */
package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import videoplayer.saxplayer.video.player.sr.splashExit.activity.BackActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.ThankYouActivity;

public class ThankYouListener
        implements View.OnClickListener {

    public final BackActivity activity;
    public final Dialog dialog;

    public ThankYouListener(BackActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, ThankYouActivity.class));
        // Finishing after startActivity keeps BackActivity out of the back stack.
        activity.finish();
    }
}
