package unnamed;

/**
 * Page geometry on the frame axis. Photo i starts at i*(pageLength-overlap) seconds and stays for
 * pageLength seconds, so it overlaps the photo before it during the first overlap seconds: its
 * transition window.
 */
public class ItemUtils {

    private static float getStart(int index) {
        return index * (Config.pageLength - Config.overlap) * Config.density;
    }

    /**
     * First and last frame (both inclusive) in which photo index is drawn.
     */
    public static int[] getPageRange(int index) {
        return new int[]{(int) getStart(index), (int) (getStart(index) + Config.pageLength * Config.density)};
    }

    /**
     * True from the start of photo index to the last frame of the photo before it.
     */
    public static boolean isTransitionFrame(int index, int frame) {
        return frame >= (int) getStart(index) && frame <= (int) (getStart(index) + Config.overlap * Config.density);
    }

    /**
     * True when photo index is the lowest photo drawn at frame: it stays current through the
     * window in which the next photo comes in.
     */
    public static boolean isCurrentPage(int index, int frame) {
        int[] range = getPageRange(index);
        return frame >= range[0] && frame <= range[1] && (index == 0 || frame > getPageRange(index - 1)[1]);
    }
}
