package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A rectangle wipe: the new photo shows in a rectangle that grows from one corner of the frame
 * to the opposite one.
 */
public class RectTransition extends ProgressTransition {

    public RectTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        float left = direction == 1 || direction == 2 ? width * (1 - t) : 0;
        float top = direction > 1 ? height * (1 - t) : 0;
        Path clip = new Path();
        clip.addRect(left, top, left + width * t, top + height * t, Path.Direction.CW);
        drawClipped(canvas, clip, page, layout, paint);
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }
}
