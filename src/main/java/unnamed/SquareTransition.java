/*
 * Reveals the new photo inside a centred square clip whose half-side grows linearly with progress
 * t, so the clip covers the whole frame when t reaches 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A square grows from the centre, showing the new photo, until it covers the frame.
 */
public class SquareTransition extends ProgressTransition {

    public SquareTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        // Uses the longer side so the square covers a non-square frame at t=1; e.g. 1280x720 at
        // t=0.5 gives half 320, clip x 320..960, y 40..680.
        float half = t * Math.max(width, height) / 2;
        Path clip = new Path();
        clip.addRect(width / 2f - half, height / 2f - half, width / 2f + half, height / 2f + half, Path.Direction.CW);
        drawClipped(canvas, clip, page, layout, paint);
    }
}
