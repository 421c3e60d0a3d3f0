/*
 * Reveals the new photo through a 16x16 grid of cells. Each cell has a random threshold, drawn
 * once when the object is made, and shows once the transition's progress t passes it. The shown
 * cells are joined into one clip path, and drawClipped draws the page through it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The new photo appears in small blocks, in an order drawn at random for each photo.
 */
public class DissolveTransition extends ProgressTransition {

    private static final int CELLS = 16;
    /**
     * One threshold per cell, row by row, each in 0 to 1, so at t = 0.5 about half the cells show
     * on average and all show as t nears 1.
     */
    private final float[] thresholds = new float[CELLS * CELLS];

    public DissolveTransition(PhotoRenderer renderer) {
        super(renderer);
        for (int i = 0; i < thresholds.length; i++) {
            thresholds[i] = random.nextFloat();
        }
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Path clip = new Path();
        for (int i = 0; i < thresholds.length; i++) {
            if (thresholds[i] < t) {
                // Cell i is in column i % 16 and row i / 16. For example, cell 17 is column 1, row
                // 1, and starts at width/16 and height/16.
                float left = width * (i % CELLS) / (float) CELLS;
                float top = height * (i / CELLS) / (float) CELLS;
                clip.addRect(left, top, left + width / (float) CELLS, top + height / (float) CELLS, Path.Direction.CW);
            }
        }
        drawClipped(canvas, clip, page, layout, paint);
    }
}
