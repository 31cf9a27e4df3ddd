/*
 * Closes the given dialog and then opens FirstActivity from BackActivity.
 */
package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import videoplayer.saxplayer.video.player.sr.splashExit.activity.BackActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.FirstActivity;

public class BackToFirstListener
        implements View.OnClickListener {

    public final BackActivity activity;
    public final Dialog dialog;

    public BackToFirstListener(BackActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // BackActivity is not finished here, so under default launch settings it stays below
        // FirstActivity on the back stack.
        activity.startActivity(new Intent(activity, FirstActivity.class));
    }
}
