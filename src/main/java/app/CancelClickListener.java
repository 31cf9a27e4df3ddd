package app;

import android.app.Dialog;
import android.view.View;

import videoplayer.saxplayer.video.player.sr.MainActivity;

/**
 * The exit dialog's cancel button: closes the dialog and stays on the main screen.
 */
public class CancelClickListener
        implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public CancelClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
