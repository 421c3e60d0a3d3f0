package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The new photo spins in about the centre, one full turn while it grows to its full size.
 */
public class RotateTransition extends ProgressTransition {

    public RotateTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Matrix matrix = new Matrix(layout);
        matrix.postScale(t, t, width / 2f, height / 2f);
        matrix.postRotate(360 * (1 - t), width / 2f, height / 2f);
        canvas.drawBitmap(page, matrix, paint);
    }
}
