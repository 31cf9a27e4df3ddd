/*
 * Only a full or transient loss of audio focus pauses the controller's activity; every other focus
 * change leaves playback as it is.
 */
package app.player;

import android.media.AudioManager;

/**
 * Pauses playback when another app takes the audio focus.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final VideoControllerView controller;

    public AudioFocusListener(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A duck request or a regained focus falls through, so playback does not resume on its own
        // after a transient loss ends.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            this.controller.activity.pausePlayback();
        }
    }
}
