package app.player;

/**
 * Ends the auto-hide once the bars have slid away: the controller leaves its anchor, and the bars
 * are put back in place for the next show, which adds it again.
 */
public class HideAnimationListener implements AnimEndListener {
    public final VideoControllerView controller;

    public HideAnimationListener(VideoControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void onEnd() {
        this.controller.anchorView.removeView(this.controller);
        this.controller.showing = false;
        this.controller.topLayout.setTranslationY(0.0F);
        this.controller.bottomLayout.setTranslationY(0.0F);
    }
}
