package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Animates one view through its ViewPropertyAnimator.
 */
public class AnimHelper {
    public View view;

    public AnimHelper(View view) {
        this.view = view;
    }

    /**
     * The animation starts on its own once the caller has set it up. endListener may be assigned
     * after construction: it is read when the animation ends.
     */
    public static class Builder {
        public ViewPropertyAnimator animator;
        public AnimEndListener endListener;

        public Builder(AnimHelper helper) {
            this.animator = helper.view.animate();
            // The view keeps one animator, so this replaces the listener of any earlier Builder.
            this.animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Builder.this.endListener != null) {
                        Builder.this.endListener.onEnd();
                    }
                }
            });
        }

        public Builder with(View other) {
            return new Builder(new AnimHelper(other));
        }
    }
}
