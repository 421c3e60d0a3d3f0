package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The new photo appears in small blocks, in an order drawn at random for each photo.
 */
public class DissolveTransition extends BasePageTransformer {

    private static final int CELLS = 16;
    private final float[] thresholds = new float[CELLS * CELLS];

    public DissolveTransition(PhotoRenderer renderer) {
        super(renderer);
        for (int i = 0; i < thresholds.length; i++) {
            thresholds[i] = random.nextFloat();
        }
    }

    @Override
    void drawPage(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height) {
        if (drawStill(canvas, layout, page, paint, index, frame)) {
            return;
        }
        float t = getProgress(index, frame);
        Path clip = new Path();
        for (int i = 0; i < thresholds.length; i++) {
            if (thresholds[i] < t) {
                float left = width * (i % CELLS) / (float) CELLS;
                float top = height * (i / CELLS) / (float) CELLS;
                clip.addRect(left, top, left + width / (float) CELLS, top + height / (float) CELLS, Path.Direction.CW);
            }
        }
        drawClipped(canvas, clip, page, layout, paint);
    }
}
