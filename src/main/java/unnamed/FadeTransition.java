package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A cross-fade: the new photo goes from transparent to opaque over the photo before it.
 */
public class FadeTransition extends ProgressTransition {

    public FadeTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        transformPaint.setAlpha((int) (255 * t));
        canvas.drawBitmap(page, layout, transformPaint);
    }
}
