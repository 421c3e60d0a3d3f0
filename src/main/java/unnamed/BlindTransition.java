/*
 * drawTransition adds all eight rectangles to one Path and draws the page through it with its
 * layout matrix. Each strip starts at its own top or left edge and grows by t times its share of
 * the frame.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Venetian blinds: the new photo shows through eight strips that widen until they meet,
 * across the frame (direction 0) or down it (direction 1).
 */
public class BlindTransition extends ProgressTransition {

    private static final int STRIPS = 8;

    public BlindTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Path clip = new Path();
        for (int i = 0; i < STRIPS; i++) {
            if (direction == 0) {
                // For example, with height 800, strip 3 starts at 300. At t = 0.5 it covers 300 to
                // 350, and at t = 1 it reaches 400, the next strip's top.
                float top = height * i / (float) STRIPS;
                clip.addRect(0, top, width, top + t * height / STRIPS, Path.Direction.CW);
            } else {
                float left = width * i / (float) STRIPS;
                clip.addRect(left, 0, left + t * width / STRIPS, height, Path.Direction.CW);
            }
        }
        drawClipped(canvas, clip, page, layout, paint);
    }

    @Override
    public int getDirectionCount() {
        // Two directions, so randomizeDirection picks 0 or 1.
        return 2;
    }
}
