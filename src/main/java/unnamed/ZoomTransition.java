package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The new photo grows from the centre of the frame to its full size.
 */
public class ZoomTransition extends ProgressTransition {

    public ZoomTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Matrix matrix = new Matrix(layout);
        matrix.postScale(t, t, width / 2f, height / 2f);
        canvas.drawBitmap(page, matrix, paint);
    }
}
