package app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import videoplayer.saxplayer.video.player.sr.MainActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.BackActivity;

/**
 * The exit dialog's exit button: closes the dialog and leaves the main screen for the exit
 * screen.
 */
public class ExitClickListener
        implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public ExitClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, BackActivity.class));
        // Finishing removes the main screen from the back stack, as ThankYouListener does for the
        // exit screen.
        activity.finish();
    }
}
