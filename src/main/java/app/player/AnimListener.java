package app.player;

/**
 * The stages PreDrawListener reports for its helper's view.
 */
public interface AnimListener {
    void onPreBegin();

    void onBegin(AnimHelper helper);

    void onEnd(boolean finished);
}
