package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The new photo slides in over the photo before it, from the right, the left, the bottom or
 * the top.
 */
public class SlideTransition extends ProgressTransition {

    public SlideTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        Matrix matrix = new Matrix(layout);
        matrix.postTranslate(getShiftX(direction, width) * (1 - t), getShiftY(direction, height) * (1 - t));
        canvas.drawBitmap(page, matrix, paint);
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }

    static float getShiftX(int direction, int width) {
        return direction == 0 ? width : direction == 1 ? -width : 0;
    }

    static float getShiftY(int direction, int height) {
        return direction == 2 ? height : direction == 3 ? -height : 0;
    }
}
