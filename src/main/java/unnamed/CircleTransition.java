package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A circle grows from the centre, showing the new photo, until it covers the frame.
 */
public class CircleTransition extends ProgressTransition {

    public CircleTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Path clip = new Path();
        clip.addCircle(width / 2f, height / 2f, t * (float) Math.hypot(width, height) / 2, Path.Direction.CW);
        drawClipped(canvas, clip, page, layout, paint);
    }
}
