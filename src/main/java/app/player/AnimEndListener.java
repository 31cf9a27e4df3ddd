package app.player;

/**
 * Called once an AnimHelper.Builder's animation has ended.
 */
public interface AnimEndListener {
    void onEnd();
}
