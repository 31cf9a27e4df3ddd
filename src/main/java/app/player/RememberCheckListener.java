package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

/**
 * The resume dialog's "Use by default" box. While it is stored as checked, onPrepared makes no
 * resume offer.
 */
public class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final VideoPlayerActivity activity;

    public RememberCheckListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("AlwaseStartTrack", checked);
        editor.apply();
    }
}
