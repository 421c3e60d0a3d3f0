/*
 * Clips the new photo to a band centred on the frame and draws it through drawClipped. The band
 * grows in width (direction 0) or in height (direction 1) with progress t, until it covers the
 * frame at t = 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The new photo opens from the centre line to the edges, sideways (direction 0) or up and
 * down (direction 1).
 */
public class ExpandTransition extends ProgressTransition {

    public ExpandTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Path clip = new Path();
        if (direction == 0) {
            // The band runs from width/2*(1-t) to width/2*(1+t). With width 800 and t 0.25, that
            // is 300 to 500.
            clip.addRect(width / 2f * (1 - t), 0, width / 2f * (1 + t), height, Path.Direction.CW);
        } else {
            clip.addRect(0, height / 2f * (1 - t), width, height / 2f * (1 + t), Path.Direction.CW);
        }
        drawClipped(canvas, clip, page, layout, paint);
    }

    @Override
    public int getDirectionCount() {
        return 2;
    }
}
