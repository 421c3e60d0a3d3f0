package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A cross-fade: the new photo goes from transparent to opaque over the photo before it.
 */
public class FadeTransition extends BasePageTransformer {

    public FadeTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawPage(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height) {
        if (drawStill(canvas, layout, page, paint, index, frame)) {
            return;
        }
        float t = getProgress(index, frame);
        transformPaint.setAlpha((int) (255 * t));
        canvas.drawBitmap(page, layout, transformPaint);
    }
}
