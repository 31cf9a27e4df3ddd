package app.player;

/**
 * Receives the swipes that ScreenUtils turns out of raw gestures.
 */
public interface GestureCallback {
    /**
     * delta is the swipe's distance from its start as a fraction of the screen height, upward
     * positive. Mode 1 is brightness, any other mode the volume.
     */
    void adjustVolumeOrBrightness(float delta, int mode);
}
