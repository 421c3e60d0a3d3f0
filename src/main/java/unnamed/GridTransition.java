/*
 * Clips the new photo to 16 rectangles on a 4x4 grid and draws it through drawClipped. Each
 * rectangle grows from its cell's centre. Starts are staggered over the first half of progress,
 * and each cell takes half the progress to fill, so the last cell is full at t = 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The new photo appears cell by cell on a 4x4 grid, each cell growing from its centre a
 * little after the one before it.
 */
public class GridTransition extends ProgressTransition {

    private static final int CELLS = 4;

    public GridTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Path clip = new Path();
        int count = CELLS * CELLS;
        for (int i = 0; i < count; i++) {
            // Cell i starts at t = i*0.5/15 and grows at twice the rate of t. Cell 0 is full at t
            // = 0.5; cell 15 starts at 0.5 and is full at 1.
            float grown = Math.max(0, Math.min(1, (t - i * 0.5f / (count - 1)) * 2));
            float cellWidth = width / (float) CELLS;
            float cellHeight = height / (float) CELLS;
            float centerX = cellWidth * (i % CELLS + 0.5f);
            float centerY = cellHeight * (i / CELLS + 0.5f);
            clip.addRect(centerX - grown * cellWidth / 2, centerY - grown * cellHeight / 2,
                    centerX + grown * cellWidth / 2, centerY + grown * cellHeight / 2, Path.Direction.CW);
        }
        drawClipped(canvas, clip, page, layout, paint);
    }
}
