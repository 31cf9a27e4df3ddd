package app.player;

import android.view.ViewTreeObserver;

/**
 * Runs the listener's stages for the helper's view once, just before the view is next drawn, when
 * its layout is known.
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final AnimHelper helper;
    public final AnimListener listener;

    public PreDrawListener(AnimHelper helper, AnimListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver observer = this.helper.view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        this.listener.onPreBegin();
        this.listener.onBegin(this.helper);
        this.listener.onEnd(true);
        return true;
    }
}
