/*
 * Holds three constant int identifiers as static fields; one is assigned in the static initializer
 * instead of inline.
 */
package unnamed;

public final class CardViewDimens {
    public final static int cardview_compat_inset_shadow;
    public final static int cardview_default_elevation = 2131099742;
    public final static int cardview_default_radius = 2131099743;

    static {
        cardview_compat_inset_shadow = 2131099741;
    }
}
