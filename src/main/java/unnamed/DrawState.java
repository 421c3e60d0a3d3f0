package unnamed;

/**
 * How a text comes in at the start of its time range and goes out at its end.
 */
public enum DrawState {
    NONE, FADE, FLY, GROW, LANDING, EXPAND, ROTATION, RANDOM_BAR, FLIP_V, FLIP_H, TRANSLATE_X, TRANSLATE_Y
}
