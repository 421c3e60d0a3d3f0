package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The new photo rolls in within the plane: it turns a quarter about one corner of the frame,
 * from outside it into place (one direction per corner).
 */
public class Roll2DTransition extends ProgressTransition {

    public Roll2DTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        float pivotX = direction == 1 || direction == 2 ? width : 0;
        float pivotY = direction > 1 ? height : 0;
        Matrix matrix = new Matrix(layout);
        matrix.postRotate((1 - t) * (direction % 2 == 0 ? 90 : -90), pivotX, pivotY);
        canvas.drawBitmap(page, matrix, paint);
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }
}
