package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Six motion styles over a photo's page: 0 zooms in, 1 zooms out, 2 and 3 pan left to right and
 * right to left, 4 and 5 pan top to bottom and bottom to top. Pans run over a slightly enlarged
 * photo so that it always covers the frame.
 */
public class DefaultImageLayout implements ImageLayout {

    private static final float ZOOM = 0.15f;

    @Override
    public int getDefaultStyle() {
        return 0;
    }

    @Override
    public void applyStyle(int styleId, Matrix out, Bitmap bitmap, int index, int frame, int width, int height) {
        int[] range = ItemUtils.getPageRange(index);
        float t = Math.max(0, Math.min(1, (frame - range[0]) / (float) Math.max(1, range[1] - range[0])));
        float zoom = 1 + (styleId == 0 ? ZOOM * t : styleId == 1 ? ZOOM * (1 - t) : ZOOM);
        // From -ZOOM/2 to ZOOM/2 of the frame size, reversed for the odd styles.
        float shift = styleId < 2 ? 0 : ZOOM * (t - 0.5f) * (styleId % 2 == 0 ? 1 : -1);
        out.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        out.postScale(zoom, zoom, width / 2f, height / 2f);
        out.postTranslate(styleId == 2 || styleId == 3 ? shift * width : 0, styleId > 3 ? shift * height : 0);
    }
}
