package app.player;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture listener behind the controller's GestureDetector. A vertical swipe on the left half
 * of the screen adjusts brightness, anywhere else the volume.
 */
public class ScreenUtils extends GestureDetector.SimpleOnGestureListener {
    public final Activity activity;
    public final GestureCallback callback;

    public ScreenUtils(Activity activity, GestureCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        if (start == null) {
            return false;
        }
        float dx = current.getX() - start.getX();
        float dy = start.getY() - current.getY();
        // Mostly horizontal swipes are left alone.
        if (Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // The delta runs from the gesture's start, because the callback captures its base level
        // once per gesture.
        int mode = start.getRawX() < getScreenWidth(this.activity) / 2f ? 1 : 2;
        this.callback.adjustVolumeOrBrightness(dy / getScreenHeight(this.activity), mode);
        return true;
    }
}
