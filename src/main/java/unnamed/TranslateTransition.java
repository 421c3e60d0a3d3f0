/*
 * Push transition: the photo before slides out by the same offset the new photo slides in, both
 * along the edge chosen by direction through SlideTransition's shift helpers, so the two move
 * together.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A push: the new photo comes in from one edge and pushes the photo before it out of the
 * other.
 */
public class TranslateTransition extends ProgressTransition {

    public TranslateTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        float shiftX = SlideTransition.getShiftX(direction, width);
        float shiftY = SlideTransition.getShiftY(direction, height);
        // When the photo before has no bitmap, only the incoming photo is drawn.
        Bitmap before = getItemBitmap(index);
        if (before != null) {
            Matrix out = new Matrix(current);
            // Offsets differ by one full shift, keeping the photos edge to edge; e.g. direction 0,
            // width 1000, t=0.25 puts the old photo at -250 and the new at +750.
            out.postTranslate(-shiftX * t, -shiftY * t);
            canvas.drawBitmap(before, out, paint);
        }
        Matrix matrix = new Matrix(layout);
        matrix.postTranslate(shiftX * (1 - t), shiftY * (1 - t));
        canvas.drawBitmap(page, matrix, paint);
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }
}
