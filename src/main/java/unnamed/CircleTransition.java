package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A circle grows from the centre, showing the new photo, until it covers the frame.
 */
public class CircleTransition extends BasePageTransformer {

    public CircleTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawPage(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height) {
        if (drawStill(canvas, layout, page, paint, index, frame)) {
            return;
        }
        float t = getProgress(index, frame);
        Path clip = new Path();
        clip.addCircle(width / 2f, height / 2f, t * (float) Math.hypot(width, height) / 2, Path.Direction.CW);
        drawClipped(canvas, clip, page, layout, paint);
    }
}
